/*
 * Collects a class invitation code and a personal note, then submits them to py_joinclass. On
 * success it updates the cached login info to show class membership and returns RESULT_OK to the
 * caller before closing.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.bean.ResultEntity;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

/**
 * @describe:  加入班级
 */

public class MainJoinClassActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app status is -1, onCreate stops before the layout is set, so no button is
        // wired.
        if (AppStatusManager.getInstance().getAppStatus() == -1) { return; }
        setContentView(R.layout.activity_main_join_class);

        //返回
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //提交，连接服务器进行数据验证
        TextView tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invitation code is checked before the note, so an empty code shows its own
                // toast even if the note is also empty. Whitespace-only text is not empty and
                // passes.
                String incode = ((EditText)findViewById(R.id.et_incode)).getText().toString();
                if (incode.isEmpty()){
                    Toast.makeText(MainJoinClassActivity.this,"请输入班级邀请码",Toast.LENGTH_SHORT).show();
                    return;
                }
                String info = ((EditText)findViewById(R.id.et_info)).getText().toString();
                if (info.isEmpty()){
                    Toast.makeText(MainJoinClassActivity.this,"请输入我的信息",Toast.LENGTH_SHORT).show();
                    return;
                }
                //请求加入班级
                py_joinclass(MainJoinClassActivity.this,CommonUserUtil.getUid(),CommonUserUtil.getToken(),incode,info);
            }
        });
    }

    //加入班级
    private void py_joinclass(Context context, String userid, String token, String incode, String remark) {
        HttpClient.Builder builder = new HttpClient.Builder();
        HttpClient httpClient = builder
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_joinclass")
                .params("userid", userid)
                .params("token", token)
                .params("incode", incode)
                .params("remark", remark)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, ResultEntity.class)
                .build();
        httpClient.post(new OnResultListener<ResultEntity>() {
            @Override
            public void onSuccess(ResultEntity entity) {
                super.onSuccess(entity);
                // A result of 0 shows the server's message, sets the cached class flag to 1 and
                // names the class after the code, e.g. code "A1B2" gives "班级邀请码:A1B2".
                if (entity.getResult() == 0) {
                    Toast.makeText(context, entity.getMsg(), Toast.LENGTH_SHORT).show();
                    //更新用户班级信息
                    MeDefineUtil.getLoginInfoBean().setClassX(1);
                    MeDefineUtil.getLoginInfoBean().getClass_info().setName("班级邀请码:"+incode);
                    new Intent();
                    //加入成功，返回RESULT_OK
                    MainJoinClassActivity.this.setResult(RESULT_OK);
                    finish();
                } else {
                    // On a non-zero result the screen stays open, so the user can correct the code
                    // and submit again.
                    Toast.makeText(context, "加入班级失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errorCode, String errorMassage) {
                super.onError(errorCode, errorMassage);
                // onError and onFailure both show the same network-error toast and leave the
                // screen open.
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String errorMassage) {
                super.onFailure(errorMassage);
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
