/*
 * Shows the user's coin balance and history. onCreate connects the back arrow and the rules link,
 * then calls py_mycoin. When that request succeeds, the total label and the list view are filled
 * from the reply.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.adapter.XuebiItemEntityAdapter;
import com.dortatix.ipeiyou.module_main.entity.XuebiListEntity;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

/**
 * 我的学币
 */
public class MainXuebiListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When AppStatusManager reports -1, the method returns before setContentView, so no views
        // or request are set up.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_xuebi_list);

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 跳转规则
        TextView tv_rule = findViewById(R.id.tv_rule);
        tv_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainXuebiListActivity.this, MainXuebiRuleActivity.class);
                startActivity(intent);
            }
        });


        // Only userid, token and limit go into the request, and limit asks for up to 100 entries.
        py_mycoin(this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), "", "100");
    }

    private void py_mycoin(final Context context, String userid, String token, String score, String limit) {
        new HttpClient.Builder().baseUrl(MeDefineUtil.HTTP_BASE_URL).url("py_mycoin")
                .params("userid", userid)
                .params("token", token)
                .params("limit", limit)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, XuebiListEntity.class).build().post(new OnResultListener<XuebiListEntity>() {
            @Override
            public void onSuccess(XuebiListEntity entity) {
                super.onSuccess(entity);

                // A result of 0 fills the screen; any other value leaves it empty and shows a
                // toast.
                if (entity.getResult() == 0) {//正确
                    TextView tv_total = findViewById(R.id.tv_total);
                    tv_total.setText("学币总计：" + entity.getCoin());

                    ListView lv_xuebi = findViewById(R.id.lv_xuebi);
                    // A new adapter is built from the reply's list each time, so the list shows
                    // exactly what the server returned.
                    lv_xuebi.setAdapter(new XuebiItemEntityAdapter(context, entity.getList()));

                } else {
                    Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
            }
        });
    }
}
