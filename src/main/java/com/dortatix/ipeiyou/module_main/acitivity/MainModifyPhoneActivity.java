/*
 * Lets a logged-in user change their phone number in two steps: ask for a verification code for
 * the new number, then submit the number with that code. The code button starts a countdown that
 * ticks once per second through the Handler. Two fields are shared with the network callbacks:
 * bGetCode says whether the countdown should go on, and nSecond holds the seconds left. A failed
 * code request clears bGetCode, so the next tick ends the countdown and restores the button label.
 * A successful submit closes the screen.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

public class MainModifyPhoneActivity extends BaseActivity {

    private static final int MSG_GET_CODE = 0x65;

    /**
     * While true, taps on the code button are ignored and each tick schedules the next one; the
     * request callbacks clear it when the request fails.
     */
    private Boolean bGetCode = false;
    /**
     * Seconds left in the countdown, set back to 60 whenever a countdown starts or ends.
     */
    public int nSecond=60;

    /**
     * Each message is one tick that decrements nSecond and then relabels the code button. Starting
     * from 60, the first tick shows "59 秒" and the sixtieth brings nSecond to 0, which resets it
     * to 60, clears bGetCode and restores the label, so a new code can be asked for after about 60
     * seconds.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            nSecond--;
            Log.e(MeDefineUtil.TAG, "倒计时:" + nSecond);

            TextView tvGetCode = MainModifyPhoneActivity.this.findViewById(R.id.tv_get_code);
            if (nSecond > 0) {
                tvGetCode.setText(String.format("%d 秒", nSecond));
                // Only the next tick is scheduled here, so the countdown is a chain of delayed
                // messages; if a failed request cleared bGetCode, the chain ends at this tick.
                if (bGetCode) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(-1), 1000);
                } else {
                    nSecond=60;
                    tvGetCode.setText("获取验证码");
                }

            } else {
                nSecond=60;
                bGetCode = false;
                tvGetCode.setText("获取验证码");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the shared app status reads -1, onCreate returns right after the superclass call,
        // so no layout is set and no listeners are attached.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }

        setContentView(R.layout.activity_main_modify_phone);

        ImageView iv_back = this.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_get_code = this.findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bGetCode) {
                    return;
                }

                EditText et_mobile = MainModifyPhoneActivity.this.findViewById(R.id.et_mobile);
                String mobile = et_mobile.getText().toString().trim();
                if (mobile.isEmpty()) {
                    Toast.makeText(v.getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!isMobileNO(mobile)) {
                    Toast.makeText(v.getContext(), "手机号码不正确", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The flag is set before the request goes out, so taps made while the request is
                // pending are ignored as well.
                bGetCode = true;
                nSecond=60;

                // A tick still pending from an earlier tap is dropped, so only one countdown runs.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(-1), 1000);
                py_getverifycode(v.getContext(), mobile, "1");
            }
        });

        TextView tv_submit = this.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submitting does not check bGetCode, so a code is sent even if none was requested
                // from this screen.
                EditText et_mobile = MainModifyPhoneActivity.this.findViewById(R.id.et_mobile);
                String mobile = et_mobile.getText().toString().trim();
                if (mobile.isEmpty()) {
                    Toast.makeText(v.getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!isMobileNO(mobile)) {
                    Toast.makeText(v.getContext(), "手机号码不正确", Toast.LENGTH_SHORT).show();
                    return;
                }

                TextView et_checkcode = MainModifyPhoneActivity.this.findViewById(R.id.et_checkcode);
                // The code is read without trim, unlike the number, so only a field with no
                // characters at all is rejected here.
                String checkcode = et_checkcode.getText().toString();
                if (checkcode.isEmpty()) {
                    Toast.makeText(v.getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

                String userId = CommonUserUtil.getUid();
                String token = CommonUserUtil.getToken();
                py_editmobile(v.getContext(), userId, token, mobile, checkcode);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running must not outlive the screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Judges the number by length alone: any 11 characters pass, digits or not, while "12345"
     * fails; null returns false.
     */
    public static boolean isMobileNO(String mobiles) {
        if (mobiles == null) {
            return false;
        }

        return mobiles.length() == 11;
    }

    private void py_getverifycode(final Context context, String mobile, String type) {
        HttpClient httpClient = new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_getverifcode")
                .params("mobile", mobile)
                .params("type", type)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, ResultEntity.class)
                .build();

        httpClient.post(new OnResultListener<ResultEntity>() {
            @Override
            public void onSuccess(ResultEntity result) {
                super.onSuccess(result);

                // A result of 0 means the code was sent, and the countdown keeps running; any
                // other value clears bGetCode, so the next tick ends the countdown.
                if (result.getResult() == 0) {
                    Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
                    bGetCode = true;
                } else {
                    bGetCode = false;
                    nSecond=60;
                    Toast.makeText(context, "获取验证码失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int code, String errorMessage) {
                super.onError(code, errorMessage);

                bGetCode = false;
                nSecond=60;
                Toast.makeText(context, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String catchMessage) {
                super.onFailure(catchMessage);

                // nSecond is not reset here, but the next tick still resets it to 60 because
                // bGetCode is now false.
                bGetCode = false;
                Toast.makeText(context, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void py_editmobile(final Context context, String userId, String token, String mobile, String checkcode) {
        HttpClient httpClient = new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_editmobile")
                .params("userid", userId)
                .params("token", token)
                .params("mobile", mobile)
                .params("code", checkcode)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, ResultEntity.class)
                .build();

        httpClient.post(new OnResultListener<ResultEntity>() {
            @Override
            public void onSuccess(ResultEntity result) {
                super.onSuccess(result);

                // On success the flag is cleared and the screen closes, and onDestroy then drops
                // any queued tick; on a non-zero result the server's own msg is shown and the user
                // can submit again.
                if (result.getResult() == 0) {
                    bGetCode = false;
                    Toast.makeText(context, "修改手机号成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int code, String errorMessage) {
                super.onError(code, errorMessage);

                Toast.makeText(context, "操作失败，请检查一下网络是否正常，或者稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String catchMessage) {
                super.onFailure(catchMessage);

                Toast.makeText(context, "操作失败，请检查一下网络是否正常，或者稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
