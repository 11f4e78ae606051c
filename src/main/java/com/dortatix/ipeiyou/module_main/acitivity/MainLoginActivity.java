/*
 * Runs the sign-in screen: it reads an account and password, or takes a cached user picked from a
 * bottom dialog, and posts a JSON login request. On success it stores the returned bean and the
 * user's credentials, then opens one of two home screens depending on the class status in the
 * reply, and finishes. The `isLogining` flag is shared by both login paths, so only one request
 * runs at a time. The `hasReadRules` flag gates the submit button and is toggled by the agreement
 * text. A double back press within two seconds closes the screen.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.dortatix.ipeiyou.libcomm.bean.LoginInfoBean;
import com.dortatix.ipeiyou.libcomm.bean.UserItemEntity;
import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.dialog.LoginUserDialog;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

/**
 * Every login, registration and password-reset route leaves this screen through `finish()`, so it
 * is not kept on the back stack.
 */
public class MainLoginActivity extends BaseActivity {

    /**
     * Set just before a request is posted and cleared in every callback of both login methods;
     * while it is true, further taps on submit or on a cached user are ignored.
     */
    private Boolean isLogining = false;
    /**
     * Starts true but is forced to false in `onCreate` when no cached users exist, so only
     * returning users see the box pre-ticked.
     */
    private Boolean hasReadRules = true;//默认同意服务协议

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent `onCreate` must run even on the early return below, or Android throws for a
        // missing super call.
        super.onCreate(savedInstanceState);

        //应用状态异常时不初始化界面
        if(AppStatusManager.getInstance().getAppStatus() == -1){
            // Leaves the activity without a layout, so none of the views below are looked up or
            // wired.
            return;
        }

        setContentView(R.layout.activity_main_login);

        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Declared `final` because the agreement click listener repaints this button's background.
        final TextView tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gray background only signals the disabled state; this check is what actually
                // blocks the tap, and it shows no message.
                if(!hasReadRules){
                    return;
                }
                // The account text is trimmed, but the password is not, so surrounding spaces in a
                // password are sent as typed.
                String user = ((EditText)findViewById(R.id.et_mobile)).getText().toString().trim();
                if(user.isEmpty()){
                    Toast.makeText(MainLoginActivity.this, "请输入学号或者手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                String passwd = ((TextView)findViewById(R.id.et_checkcode)).getText().toString();
                if(passwd.isEmpty()){
                    Toast.makeText(MainLoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only typed passwords go through `CommonUtil.getPassword`. The cached-user path
                // below passes its stored value straight to `py_login`.
                py_login(user,CommonUtil.getPassword(passwd));
            }
        });

        TextView tv_register = findViewById(R.id.tv_register);
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MainLoginActivity.this, MainMLoginActivity.class);
                // Type 0 opens `MainMLoginActivity` for registration; the forgot-password button
                // reuses the same screen with type 1.
                it.putExtra("type", 0);
                startActivity(it);
                // Must follow `startActivity` to apply the slide-in transition; the
                // forgot-password route skips it and uses the default animation.
                MainLoginActivity.this.overridePendingTransition(R.anim.activity_leftin_anim,R.anim.activity_leftout_anim);
                MainLoginActivity.this.finish();
            }
        });

        //忘记密码，也使用注册界面
        TextView tv_forget = findViewById(R.id.tv_forget);
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MainLoginActivity.this, MainMLoginActivity.class);
                it.putExtra("type", 1);
                startActivity(it);
                MainLoginActivity.this.finish();
            }
        });

        //选择登录用户
        ImageView iv_head = findViewById(R.id.iv_head);
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no cached users there is nothing to pick, so the avatar tap does nothing.
                if(MeDefineUtil.userItemEntities.size() == 0){
                    return;
                }

                View rootView = View.inflate(MainLoginActivity.this, R.layout.activity_main_login_user, null);
                // The callback chooses the route per user. A non-empty stored password means a
                // password login; an empty one means the token-based login with an empty code.
                LoginUserDialog dialog = new LoginUserDialog(MainLoginActivity.this, R.style.DialogTheme,new LoginUserDialog.OnLoginListener() {
                    @Override
                    public void login(UserItemEntity userItemEntity) {
                        if(!userItemEntity.getPasswd().isEmpty()){
                            py_login(userItemEntity.getUser(),userItemEntity.getPasswd());
                        }else{
                            // The activity is passed as the context so the progress dialog in
                            // `py_mlogin` attaches to this screen.
                            py_mlogin(MainLoginActivity.this,userItemEntity.getUser(),"",userItemEntity.getToken());
                        }
                    }
                });
                // The view is inflated with a null parent, so the layout is set on the dialog and
                // sized by the window settings below.
                dialog.setContentView(rootView);
                dialog.setCanceledOnTouchOutside(true);
                // Gravity, animation and a full-width, wrap-height layout make the dialog slide up
                // as a bottom sheet.
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.AnimStyle);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.show();
            }
        });

        //默认协议为已读
        final TextView tv_agree = findViewById(R.id.tv_agree);
        // Runs before the first paint of the checkbox, so first-time users see it unticked and the
        // submit button gray.
        if(MeDefineUtil.getUserItemEntitiesNumber() == 0){
            //没有缓存的登录用户，说明是初次打开应用，让用户自己勾选
            Log.e(MeDefineUtil.TAG, "初次打开APP，默认不要勾选");
            hasReadRules = false;
        }
        // The drawable needs explicit bounds, because `setCompoundDrawables` does not measure it
        // itself; the same code is repeated in the toggle listener.
        if (hasReadRules){
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_rule_yes);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            tv_agree.setCompoundDrawables(drawable,null,null,null);
            //激活登录按钮
            tv_submit.setBackground(getResources().getDrawable(R.drawable.shape_solid_rect_blue));
        }else{
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_rule_no);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            tv_agree.setCompoundDrawables(drawable,null,null,null);
            //灰色登录按钮
            tv_submit.setBackground(getResources().getDrawable(R.drawable.shape_solid_rect_gray));
        }

        // Flips the flag and repaints both the tick icon and the submit background, keeping them
        // in step with `hasReadRules`.
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasReadRules = !hasReadRules;
                if (hasReadRules){
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_rule_yes);
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    tv_agree.setCompoundDrawables(drawable,null,null,null);
                    //激活登录按钮
                    tv_submit.setBackground(getResources().getDrawable(R.drawable.shape_solid_rect_blue));
                }else{
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_rule_no);
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    tv_agree.setCompoundDrawables(drawable,null,null,null);
                    //灰色登录按钮
                    tv_submit.setBackground(getResources().getDrawable(R.drawable.shape_solid_rect_gray));
                }
            }
        });

        TextView tv_user_rule = findViewById(R.id.tv_user_rule);
        tv_user_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both agreement links open `MainNewsHtmlActivity` with a URL as "content". They
                // differ only in the URL and the title.
                Intent it = new Intent(view.getContext(),MainNewsHtmlActivity.class);
                it.putExtra("content", MeDefineUtil.HTTP_USER_URL);
                //只加载页面
                it.putExtra("showContent", false);
                it.putExtra("title", "《i培优用户服务协议》");
                view.getContext().startActivity(it);
            }
        });
        TextView tv_privacy_rule = findViewById(R.id.tv_privacy_rule);
        tv_privacy_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(view.getContext(),MainNewsHtmlActivity.class);
                it.putExtra("content",MeDefineUtil.HTTP_PRIVACY_URL);
                //只加载页面
                it.putExtra("showContent", false);
                it.putExtra("title", "《i培优用户隐私政策》");
                view.getContext().startActivity(it);
            }
        });
    }

    /**
     * 重写onKeyDown方法监听返回按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //双击退出操作
            if (CommonUtil.getExitApp()) {
                // Second press while the flag is still set: the activity finishes.
                finish();
            } else {
                Toast.makeText(this,"再按一次退出i培优APP", Toast.LENGTH_SHORT).show();
                // First press sets the flag and schedules a reset after 2000 ms. A second press at
                // 1.5 s finishes the screen, while one at 2.5 s just shows the toast again. The
                // flag lives in `CommonUtil`, not in this activity.
                CommonUtil.setExitApp(true);
                // 利用handler延迟发送更改状态信息
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtil.setExitApp(false);
                    }
                },2000);

            }
            // Returning true consumes the back key, so the default back action never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends `user` and the already transformed `passwd` along with the OS, channel, version and
     * device fields. The reply is parsed as a JSON object into `LoginInfoBean`, and the same
     * values are cached when the result is 0.
     */
    private void py_login(final String user,final String passwd){
        // Drops repeat calls while a request is in flight, whether the first one came from the
        // submit button or the user dialog.
        if(isLogining){
            return;
        }

        isLogining = true;

        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_login")
                .params("user", user)
                .params("passwd", passwd)
                .params("os", "Android")
                .params("channel", MeDefineUtil.channel)
                .params("version", MeDefineUtil.ver)
                .params("phone", MeDefineUtil.device_info)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, LoginInfoBean.class)
                .build()
                .post(new OnResultListener<LoginInfoBean>() {
                    @Override
                    public void onSuccess(LoginInfoBean data) {
                        super.onSuccess(data);
                        // Cleared before the result code is checked, so a rejected login allows an
                        // immediate retry.
                        isLogining = false;

                        // The bean is stored even when the result is not 0, so `MeDefineUtil`
                        // holds the latest reply either way.
                        MeDefineUtil.setLoginInfoBean(data);

                        // A result of 0 means success; any other value only shows the mismatch
                        // toast and stays on this screen.
                        if(data.getResult() == 0){
                            //登录成功，添加缓存
                            MeDefineUtil.addCacheLoginUser(user,passwd,data.getToken(),data.getHead(),data.getClass_info() != null ? data.getClass_info().getName() : "未加入班级");
                            // These preferences keep the last login's user, password, uid, token
                            // and avatar, apart from the in-memory cache updated just above.
                            SPUtils.getInstance().put("user",user);
                            SPUtils.getInstance().put("passwd",passwd);
                            SPUtils.getInstance().put("uid",data.getUid());
                            SPUtils.getInstance().put("token",data.getToken());
                            SPUtils.getInstance().put("head",data.getHead());
                            // Class status 2 opens the class home. Any other value opens the
                            // no-class screen, and 1 also shows which class is under review; for
                            // example, 0 goes to the no-class screen without a toast.
                            if(data.getClassX() == 2){
                                //跳转首页
                                Intent intent = new Intent(MainLoginActivity.this, MainHomeClassActivity.class);
                                startActivity(intent);
                            }else{
                                // This branch reads `getClass_info()` without the null check used
                                // when caching, so it relies on the reply carrying class info
                                // whenever the status is 1.
                                if(data.getClassX() == 1){
                                    Toast.makeText(MainLoginActivity.this,"你已申请加入"+data.getClass_info().getName()+"(编号:"+data.getClass_info().getCid()+")，老师正在审核中...",Toast.LENGTH_LONG).show();
                                }
                                //跳转无班级界面
                                Intent intent = new Intent(MainLoginActivity.this, MainHomeClassNewActivity.class);
                                startActivity(intent);
                            }
                            // Runs for both destinations, so the login screen is not returned to
                            // with back.
                            MainLoginActivity.this.finish();
                        }else{
                            // Reached when the server answered with a non-zero result, unlike the
                            // two callbacks below, which cover request errors and interruptions.
                            Toast.makeText(MainLoginActivity.this,"登录信息不正确, 学号不存在或者学号和密码不匹配",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int resultCode, String message) {
                        // 网络请求失败回调
                        super.onError(resultCode, message);
                        // Clearing the flag here and in `onFailure` lets the user try again after
                        // a network problem.
                        isLogining = false;
                        Toast.makeText(MainLoginActivity.this,"登录失败，换一个网络环境试试！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String e) {
                        // 网络请求中断回调
                        super.onFailure(e);
                        isLogining = false;
                        Toast.makeText(MainLoginActivity.this,"登录失败，换一个网络环境试试！",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //免密登录
    private void py_mlogin(final Context ctx, final String mobile, String code, String token){
        // Same single-request guard as `py_login`, sharing the same flag, so a password login and
        // a token login cannot overlap.
        if(isLogining){
            return;
        }

        isLogining = true;

        // Each callback below hides this dialog, so none of the three outcomes leaves it on
        // screen.
        CommonUserUtil.showProgressDialog(ctx);
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_mlogin")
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
                    public void onSuccess(LoginInfoBean data) {
                        super.onSuccess(data);
                        // As in `py_login`, the flag and the dialog are cleared before the result
                        // is examined.
                        isLogining = false;
                        CommonUserUtil.hideProgressDialog();

                        MeDefineUtil.setLoginInfoBean(data);

                        if(data.getResult() == 0){
                            //登录成功，添加缓存
                            MeDefineUtil.addCacheLoginUser(mobile,"",data.getToken(),data.getHead(),data.getClass_info() != null ? data.getClass_info().getName() : "未加入班级");
                            // The cache and preferences get an empty password, so a later pick of
                            // this user from the dialog takes the token route again.
                            SPUtils.getInstance().put("user",mobile);
                            SPUtils.getInstance().put("passwd","");
                            SPUtils.getInstance().put("uid",data.getUid());
                            SPUtils.getInstance().put("token",data.getToken());
                            SPUtils.getInstance().put("head",data.getHead());
                            if(data.getClassX() == 2){
                                //跳转首页
                                Intent intent = new Intent(MainLoginActivity.this, MainHomeClassActivity.class);
                                startActivity(intent);
                            }else{
                                if(data.getClassX() == 1){
                                    Toast.makeText(MainLoginActivity.this,"你已申请加入"+data.getClass_info().getName()+"(编号:"+data.getClass_info().getCid()+")，老师正在审核中...",Toast.LENGTH_LONG).show();
                                }
                                //跳转无班级界面
                                Intent intent = new Intent(MainLoginActivity.this, MainHomeClassNewActivity.class);
                                startActivity(intent);
                            }
                            MainLoginActivity.this.finish();
                        }else{
                            // The failure text here is generic, unlike the password path, which
                            // mentions a mismatched account and password.
                            Toast.makeText(MainLoginActivity.this,"登录信息不正确,请重新登录",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int resultCode, String message) {
                        // 网络请求失败回调
                        super.onError(resultCode, message);
                        isLogining = false;
                        Toast.makeText(MainLoginActivity.this,"登录失败，换一个网络环境试试！",Toast.LENGTH_SHORT).show();
                        // The error and interruption paths hide the progress dialog after the
                        // toast, while the success path hides it first.
                        CommonUserUtil.hideProgressDialog();
                    }

                    @Override
                    public void onFailure(String e) {
                        // 网络请求中断回调
                        super.onFailure(e);
                        isLogining = false;
                        Toast.makeText(MainLoginActivity.this,"登录失败，换一个网络环境试试！",Toast.LENGTH_SHORT).show();
                        CommonUserUtil.hideProgressDialog();
                    }
                });
    }

}
