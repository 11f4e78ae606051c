/*
 * Lets a signed-in user set a new password. On submit it reads the two new-password fields and
 * runs its checks in a fixed order, stopping at the first one that fails. If all pass, it posts
 * py_editpasswd with the stored uid and token. The screen closes only when the server returns
 * result 0.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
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

public class MainModifyPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 应用状态异常时直接返回
        if(AppStatusManager.getInstance().getAppStatus()==-1){
            return;
        }
        setContentView(R.layout.activity_main_modify_password);

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView tv_submit = findViewById(R.id.tv_submit);
        EditText et_newpasswd1 = findViewById(R.id.et_newpasswd1);
        EditText et_newpasswd2 = findViewById(R.id.et_newpasswd2);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strPasswd1 = et_newpasswd1.getText().toString();
                String strPasswd2 = et_newpasswd2.getText().toString();
                // Order of checks: either field empty, then length under 8, then the isContainAll
                // strength test, then whether the two entries match. Each failure shows its own
                // toast.
                if(strPasswd1.isEmpty()) {
                    Toast.makeText(MainModifyPasswordActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
                    return;
                }else if(strPasswd2.isEmpty()) {
                    Toast.makeText(MainModifyPasswordActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
                    return;
                } else if (strPasswd1.length() < 8) {
                    // Only a minimum is checked here; the 16-character maximum is enforced by the
                    // regex in isContainAll.
                    Toast.makeText(MainModifyPasswordActivity.this, "密码至少8位", Toast.LENGTH_SHORT).show();
                } else if (isContainAll(strPasswd1) == false) {
                    Toast.makeText(MainModifyPasswordActivity.this, "密码必须包含字母，数字和符号", Toast.LENGTH_SHORT).show();
                } else if (et_newpasswd1.getText().toString().compareTo(et_newpasswd2.getText().toString()) != 0) {
                    Toast.makeText(MainModifyPasswordActivity.this, "密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    py_editpasswd(MainModifyPasswordActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), et_newpasswd1.getText().toString());
                }
            }
        });
    }

    /**
     * The loop marks whether the password holds a digit, a letter and one of the ten listed
     * symbols. The regex then requires 8 to 16 characters drawn only from ASCII digits, ASCII
     * letters and those symbols. Examples: "abc123!x" passes; "abc12345" fails for lacking a
     * symbol. "密码ab12!cde" passes the loop, because Character.isLetter accepts the Chinese
     * letters, but fails the regex.
     */
    public static boolean isContainAll(String password) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        boolean isOther = false;//定义一个boolean值，用来表示是否包含数字和字母以外的字符
        for (int i = 0; i < password.length(); i++) {
            if (Character.isDigit(password.charAt(i))) {
                isDigit = true;
            } else if (Character.isLetter(password.charAt(i))) {
                isLetter = true;
            }else if ("!@#$%^&*,.".indexOf(password.charAt(i))>=0){
                isOther = true;
            }
        }
        // The two lookaheads reject strings made only of digits or only of ASCII letters; the
        // bracket class and {8,16} bound the characters and length.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z!@#$%^&*,\\.]{8,16}$";
        return isDigit && isLetter && isOther && password.matches(regex);
    }

    private void py_editpasswd( Context context, String userid, String token, String passwd) {
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_editpasswd")//接口地址
                .params("userid", userid)
                .params("token", token)
                .params("passwd", passwd)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, ResultEntity.class)
                .build()
                .post(new OnResultListener<ResultEntity>() {
                    @Override
                    public void onSuccess(ResultEntity result) {
                        super.onSuccess(result);
                        // Any non-zero result shows a network-error toast and keeps the screen
                        // open so the user can retry.
                        if (result.getResult() == 0) {
                            Toast.makeText(context, "密码修改成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Errors and failures only run the base listener's handling; no toast is shown
                    // and the screen stays open.
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                    }

                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                    }
                });
    }

}
