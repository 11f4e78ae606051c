/*
 * Signs a user in, or registers them, with a phone number and an SMS verification code; the
 * launching intent's "type" extra picks between registration (0) and login wording. The get-code
 * button checks the number, starts a 60-second countdown on mHandler and posts py_getverifcode.
 * The submit button checks both fields and the agreement box, then posts py_mlogin. On success
 * that call saves the account to SPUtils and opens a class home screen. bGetCode and nSecond are
 * shared by the click listener, the HTTP callbacks and the handler, so any of them can stop or
 * reset the countdown.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.dortatix.ipeiyou.libcomm.bean.LoginInfoBean;
import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.bean.ResultEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

public class MainMLoginActivity extends BaseActivity {

    private static final int MSG_GET_CODE = 101;

    /**
     * True from the get-code tap until the countdown ends or the code request fails. While it is
     * true, further get-code taps are ignored. The handler only schedules the next tick while it
     * stays true.
     */
    private Boolean bGetCode = false;
    /**
     * Seconds left on the countdown; reset to 60 whenever the countdown ends or the code request
     * fails.
     */
    public int nSecond = 60;
    /**
     * Set just before the login request and cleared in every callback, so a second submit tap
     * while a request is in flight does nothing.
     */
    private Boolean isLogining = false;

    /**
     * State of the agreement check box. onCreate overwrites it from "type": registration (0)
     * starts unticked, any other type starts ticked.
     */
    private Boolean hasReadRules = true;
    /**
     * Set once the corresponding document has been opened, so ticking the box on the registration
     * screen opens each document at most once.
     */
    private Boolean hasReadUserRule = false;
    private Boolean hasReadPrivacyRule = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 应用状态异常时直接返回
        if(AppStatusManager.getInstance().getAppStatus()==-1){
            // Nothing below runs, so no layout is set and no listeners are attached.
            return;
        }

        // 设置全屏
        setContentView(R.layout.activity_main_mlogin);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A missing extra reads as 0 (registration). Type 1 relabels both titles for code login or
        // forgot password. Every non-zero type labels submit as login and pre-ticks the agreement.
        int type = getIntent().getIntExtra("type", 0);
        if (type==1) {
            TextView tv_title1 = findViewById(R.id.tv_title_1);
            tv_title1.setText("验证码登录");
            TextView tv_title2 = findViewById(R.id.tv_title_2);
            tv_title2.setText("忘记密码，请输入手机号和验证码");
        }
        // Example: type 1 gives true, a blue button and no toast; type 0 gives false, a gray
        // button and the read-first toast below.
        hasReadRules = (type != 0);
        TextView tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setText(type==0? "注册" : "登录");

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the box is unticked the tap is silently dropped; the gray background is
                // the only cue.
                if (!hasReadRules) {
                    return;
                }
                EditText et_mobile = findViewById(R.id.et_mobile);
                String strMobile = et_mobile.getText().toString().trim();
                if (strMobile.isEmpty()) {
                    Toast.makeText(MainMLoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isMobileNO(strMobile)) {
                    Toast.makeText(MainMLoginActivity.this, "手机号码不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                TextView code = findViewById(R.id.et_checkcode);
                // Unlike the mobile number, the code is not trimmed.
                String strCode = code.getText().toString();
                if (strCode.isEmpty()) {
                    Toast.makeText(MainMLoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The token is sent empty, so the server must authenticate by mobile and code
                // alone.
                py_mlogin(MainMLoginActivity.this, strMobile ,strCode ,"");
            }
        });

        TextView tv_login = findViewById(R.id.tv_login);
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the other login screen and closes this one so back does not return
                // here.
                Intent intent = new Intent(MainMLoginActivity.this, MainLoginActivity.class );
                startActivity(intent);
                finish();
            }
        });

        TextView tv_getcode = findViewById(R.id.tv_get_code);
        tv_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bGetCode) {
                    return;
                }
                EditText et_mobile = findViewById(R.id.et_mobile);
                String strMobile = et_mobile.getText().toString().trim();
                if (strMobile.isEmpty()) {
                    Toast.makeText(MainMLoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isMobileNO(strMobile)) {
                    Toast.makeText(MainMLoginActivity.this, "手机号码不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Set before the request is sent so a quick second tap is rejected; the failure
                // callbacks clear it again.
                bGetCode = true;
                nSecond = 60;
                // The first tick comes after 1000 ms and shows "59 秒". A tick still pending from an
                // earlier tap is dropped first, so only one countdown runs.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(-1), 1000);
                // Request type "1" is passed for every code fetched from this screen.
                py_getverifycode(MainMLoginActivity.this, strMobile, "1");
            }
        });

        TextView tv_agree = findViewById(R.id.tv_agree);
        if(hasReadRules){
            // setCompoundDrawables draws nothing unless the drawable already has bounds, so they
            // are set to its intrinsic minimum size first.
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_rule_yes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_agree.setCompoundDrawables(drawable, null, null, null);
            tv_submit.setBackground(getResources().getDrawable(R.drawable.shape_solid_rect_blue));
        }else{
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_rule_no);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_agree.setCompoundDrawables(drawable, null, null, null);
            tv_submit.setBackground(getResources().getDrawable(R.drawable.shape_solid_rect_gray));
            Toast.makeText(MainMLoginActivity.this, "注册之前，请先阅读《i培优用户服务协议》和《i培优用户隐私政策》", Toast.LENGTH_LONG).show();
        }
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the state and restyles the box icon and the submit background to
                // match.
                hasReadRules = !hasReadRules;
                if(hasReadRules){
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_rule_yes);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_agree.setCompoundDrawables(drawable, null, null, null);
                    tv_submit.setBackground(getResources().getDrawable(R.drawable.shape_solid_rect_blue));

                    // Only the registration screen opens the documents on tick. Both are started
                    // back to back, so the user agreement ends up above the privacy policy; each
                    // opens only if it was not opened before.
                    if (type==0) {
                        if (hasReadPrivacyRule==false) {
                            hasReadPrivacyRule = true;
                            Intent intent = new Intent(view.getContext(), MainNewsHtmlActivity.class);
                            intent.putExtra("content", MeDefineUtil.HTTP_PRIVACY_URL);
                            intent.putExtra("showContent", false);
                            intent.putExtra("title", "《i培优用户隐私政策》");
                            view.getContext().startActivity(intent);
                        }
                        if (hasReadUserRule==false) {
                            hasReadUserRule = true;
                            Intent intent = new Intent(view.getContext(), MainNewsHtmlActivity.class);
                            intent.putExtra("content", MeDefineUtil.HTTP_USER_URL);
                            intent.putExtra("showContent", false);
                            intent.putExtra("title", "《i培优用户服务协议》");
                            view.getContext().startActivity(intent);
                        }
                    }
                }else{
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_rule_no);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_agree.setCompoundDrawables(drawable, null, null, null);
                    tv_submit.setBackground(getResources().getDrawable(R.drawable.shape_solid_rect_gray));
                }
            }
        });
        TextView tv_user_rule = findViewById(R.id.tv_user_rule);
        tv_user_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks it read so ticking the box later will not open it again.
                hasReadUserRule = true;
                Intent intent = new Intent(view.getContext(), MainNewsHtmlActivity.class);
                intent.putExtra("content", MeDefineUtil.HTTP_USER_URL);
                intent.putExtra("showContent", false);
                intent.putExtra("title", "《i培优用户服务协议》");
                view.getContext().startActivity(intent);

            }
        });

        TextView tv_privacy_rule = findViewById(R.id.tv_privacy_rule);
        tv_privacy_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasReadPrivacyRule = true;
                Intent intent = new Intent(view.getContext(), MainNewsHtmlActivity.class);
                intent.putExtra("content", MeDefineUtil.HTTP_PRIVACY_URL);
                intent.putExtra("showContent", false);
                intent.putExtra("title", "《i培优用户隐私政策》");
                view.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The first back press shows a toast and arms the exit flag in CommonUtil; a second press
        // before the 2000 ms reset finishes the screen. Returning true consumes the key, so the
        // default back action never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if(CommonUtil.getExitApp()){
                finish();
            }else {
                Toast.makeText(this, "再按一次退出i培优APP", Toast.LENGTH_SHORT).show();
                CommonUtil.setExitApp(true);
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtil.setExitApp(false);
                    }
                }, 2000);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running must not outlive the screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobiles) {
        // Only null and length are checked, so any 11-character string passes, for example
        // "13800000000" or "abcdefghijk".
        if (mobiles == null) {
            return false;
        }
        if (mobiles.length() != 11) {
            return false;
        }
        else
            return true;
    }

    /**
     * Posts the mobile number and request type as JSON. Result 0 keeps the countdown going. Any
     * other result, an error or a failure clears bGetCode and resets nSecond. The next handler
     * tick then sees bGetCode false and puts the button text back to "获取验证码".
     */
    private void py_getverifycode( Context context, String mobile, String type) {
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_getverifcode")//接口地址
                .params("mobile", mobile)
                .params("type", type)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, ResultEntity.class)
                .build()
                .post(new OnResultListener<ResultEntity>() {
                    @Override
                    public void onSuccess(ResultEntity result) {
                        super.onSuccess(result);
                        if (result.getResult() == 0) {
                            Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
                            bGetCode = true;
                        }
                        else{
                            bGetCode = false;
                            nSecond = 60;
                            Toast.makeText(context, "获取验证码失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        bGetCode = false;
                        nSecond = 60;
                        Toast.makeText(context, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        bGetCode = false;
                        nSecond = 60;
                        Toast.makeText(context, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Returns at once while a login is in flight. Otherwise it shows the progress dialog and posts
     * the mobile, code, token and device details. Every callback hides the dialog and clears
     * isLogining.
     */
    private void py_mlogin( Context context, String mobile, String code, String token) {
        if (isLogining) {
            return;
        }

        isLogining = true;
        CommonUserUtil.showProgressDialog(context);
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_mlogin")//接口地址
                .params("mobile", mobile)
                .params("code", code)
                .params("token", token)
                .params("os", "Android")
                .params("channel", MeDefineUtil.channel)
                .params("version", MeDefineUtil.ver)
                .params("phone", MeDefineUtil.device_info)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, LoginInfoBean.class)
                .build()
                .post(new OnResultListener<LoginInfoBean>() {
                    @Override
                    public void onSuccess(LoginInfoBean result) {
                        super.onSuccess(result);
                        isLogining = false;
                        CommonUserUtil.hideProgressDialog();
                        // The response is stored globally before the result code is checked, so a
                        // rejected login also replaces the stored bean.
                        MeDefineUtil.setLoginInfoBean(result);
                        if (result.getResult() == 0) {
                            // Caches the account with an empty password, since this login path has
                            // none.
                            MeDefineUtil.addCacheLoginUser(mobile,"",result.getToken(),result.getHead(),result.getClass_info().getName());

                            SPUtils.getInstance().put("user", mobile);
                            SPUtils.getInstance().put("passwd", "");
                            SPUtils.getInstance().put("uid", result.getUid());
                            SPUtils.getInstance().put("token", result.getToken());
                            SPUtils.getInstance().put("head", result.getHead());
                            // Stops the countdown; the next pending tick resets the button text.
                            bGetCode = false;
                            // getClassX 2 opens MainHomeClassActivity. Value 1 shows the
                            // pending-review toast, then opens MainHomeClassNewActivity. Any other
                            // value opens MainHomeClassNewActivity directly.
                            if (result.getClassX() == 2) {
                                Intent intent = new Intent(MainMLoginActivity.this, MainHomeClassActivity.class);
                                startActivity(intent);
                            }else{
                                if(result.getClassX() == 1){
                                    Toast.makeText(context, "你已申请加入"+result.getClass_info().getName()+"(编号:"+result.getClass_info().getCid()+")，老师正在审核中...", Toast.LENGTH_LONG).show();
                                }
                                Intent intent = new Intent(MainMLoginActivity.this, MainHomeClassNewActivity.class);
                                startActivity(intent);
                            }
                            // Closes the login screen so back from the home screen does not return
                            // to it.
                            finish();
                        }else{
                            Toast.makeText(MainMLoginActivity.this, "登录信息不正确,请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        Toast.makeText(MainMLoginActivity.this, "登录失败，换一个网络环境试试！", Toast.LENGTH_SHORT).show();
                        CommonUserUtil.hideProgressDialog();
                        isLogining = false;
                    }

                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        Toast.makeText(MainMLoginActivity.this, "登录失败，换一个网络环境试试！", Toast.LENGTH_SHORT).show();
                        CommonUserUtil.hideProgressDialog();
                        isLogining = false;
                    }
                });
    }

    /**
     * Each message is one countdown tick. Trace: nSecond 60 drops to 59 on the first tick and
     * shows "59 秒". The 59th tick shows "1 秒", and the 60th reaches 0 and takes the reset branch,
     * about 60 seconds in all. The Handler is built with the thread's looper when the activity is
     * created, so it runs on the main thread and can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            nSecond--;
            Log.e(MeDefineUtil.TAG, "倒计时:"+nSecond);
            TextView code = findViewById(R.id.tv_get_code);
            if (nSecond > 0) {
                code.setText(String.format("%d 秒", nSecond));
                // Reschedules only while bGetCode is still true; if a failure cleared it, the text
                // just set is immediately replaced and the count resets.
                if (bGetCode) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(-1), 1000);
                } else {
                    nSecond = 60;
                    code.setText("获取验证码");
                }
            } else {
                // Countdown finished: unlocks the get-code button for another request.
                nSecond = 60;
                bGetCode = false;
                code.setText("获取验证码");
            }
        }
    };

}
