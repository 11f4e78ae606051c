/*
 * Collects free-text feedback and posts it to the server's py_userfeedback endpoint. onCreate
 * wires a back button that finishes, and a submit button that either toasts a prompt for empty
 * text or sends the text through py_userfeedback. It then raises the soft keyboard on the text
 * box. The request's success callback closes the screen only when the response result is 0.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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
 * Description: 意见反馈
 */
public class MainSuggestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app status reads -1 the method returns before any layout or listener is set, so
        // nothing below runs.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_suggest);

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        final EditText et_content = findViewById(R.id.et_content);
        TextView tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedback = et_content.getText().toString();
                // Only a zero-length string is rejected; text made only of spaces or newlines
                // passes and is sent.
                if (feedback.isEmpty()) {
                    Toast.makeText(MainSuggestActivity.this, "请填写反馈意见哦", Toast.LENGTH_SHORT).show();
                } else {
                    // The user id from CommonUserUtil is passed for both the userid and the mobile
                    // parameters.
                    py_userfeedback(MainSuggestActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), CommonUserUtil.getUid(), feedback);
                }
            }
        });

        // Runs last, after the listeners are wired, so the screen opens with the box focused and
        // the keyboard requested.
        showSoftInputFromWindow(et_content);
    }


    /**
     * 打开软键盘
     */
    public void showSoftInputFromWindow(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setCursorVisible(true);
        // requestFocus puts the cursor in the box, and SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the
        // window to show the keyboard whenever it gains focus.
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    /**
     * 用户反馈接口
     */
    private void py_userfeedback(final Context context,String userid,String token,String mobile, String feedback){
        // Sends the four values as named parameters to py_userfeedback under
        // MeDefineUtil.HTTP_BASE_URL, and the typed listener receives the reply as a ResultEntity.
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_userfeedback")
                .params("userid", userid)
                .params("token", token)
                .params("mobile", mobile)
                .params("feedback", feedback)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, ResultEntity.class)
                .build().post(new OnResultListener<ResultEntity>() {
            @Override
            public void onSuccess(ResultEntity result) {
                super.onSuccess(result);
                // A result of 0 counts as accepted: a thank-you toast, then finish(). Any other
                // code shows the network-error toast and leaves the screen open with the text
                // intact, so the user can submit again.
                if (result.getResult() == 0) {
                    //更新UI
                    Toast.makeText(context, "反馈意见已提交，谢谢", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int id, String tip) {
                // Error and failure callbacks add nothing beyond the base listener, so the screen
                // stays open and shows no message of its own.
                super.onError(id, tip);
                //错误处理
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                //网络失败
            }
        });
    }
}
