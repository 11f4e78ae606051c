/*
 * Runs the app's startup sequence: it sets the app status to 1, calls CommonUtil.regWX, then
 * counts handler ticks before moving to the privacy step. Once privacy is accepted, which is
 * stored as the SPUtils key "privacy", toNextActivity checks permissions and then chooses the
 * first-run screen, a login screen, or an automatic login. The automatic login uses the stored
 * password if there is one and the stored token otherwise. Both login calls store the returned
 * bean globally, save the credentials to SPUtils and open one of two home screens depending on
 * classX. The first-run screen (request 5000) and the permission screen (request 5100) report back
 * through onActivityResult, which continues the chain.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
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
import com.dortatix.ipeiyou.module_main.dialog.PrivacyDialog;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import java.util.ArrayList;

public class MainSplashActivity extends BaseActivity {

    /**
     * The handler raises nSecond toward this limit. The first tick comes after 1000 ms and each
     * later one after 200 ms, so with a limit of 3 toPrivacy runs about 1400 ms after onCreate.
     */
    int nSecondMax = 3;
    int nSecond = 0;
    /**
     * Only the first checkAuth call checks permissions; later calls return true at once. That lets
     * toNextActivity go through when the permission screen returns.
     */
    boolean bFirstCheckAuth = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate, so the status is already 1 when base-class code runs.
        // MainSigninActivity tests this same status for -1.
        AppStatusManager.getInstance().setAppStatus(1);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_simple);

        regToWx();

        Log.e(MeDefineUtil.TAG, "Splash:" + nSecond);
        // The what value of -1 is only a tag; handleMessage never reads it.
        handler.sendMessageDelayed(handler.obtainMessage(-1), 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开启动页后不再计时
        handler.removeCallbacksAndMessages(null);
    }

    private void regToWx() {
        CommonUtil.regWX(getApplicationContext());
    }

    // 计时结束后进入隐私确认
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Trace: the tick at 1000 ms makes nSecond 1 and schedules another, 1200 ms makes it 2
            // and schedules another, and 1400 ms makes it 3, which reaches nSecondMax and calls
            // toPrivacy.
            nSecond++;
            if (nSecond < nSecondMax) {
                Log.e(MeDefineUtil.TAG, "Splash:" + nSecond);
                handler.sendMessageDelayed(handler.obtainMessage(-1), 200);
            } else {
                toPrivacy();
            }
        }
    };


    public void toNextActivity() {
        if(!checkAuth()) {
            Log.i("ipeiyou:", "权限检测未通过");
            return;
        }
        String initial = SPUtils.getInstance().getString("initial");
        // Any stored value other than this exact marker, including a missing key, counts as a
        // first launch.
        if (initial.compareTo("ipeiyou_3.0") != 0) {  // 初次打开APP
            Intent intent = new Intent(this, MainSplashNewActivity.class);
            // The marker is written only when this screen returns RESULT_OK with code 5000.
            startActivityForResult(intent, 5000);
        } else {
            // Has to run before the count check below, because it loads the saved user list into
            // MeDefineUtil.
            initCacheLoginUserInfo();    // 初始化用户登录信息
            String user = SPUtils.getInstance().getString("user");
            String passwd = SPUtils.getInstance().getString("passwd");
            String token = SPUtils.getInstance().getString("token");
            // Checks run in order: no saved users opens the phone-login screen, no current user
            // opens the login screen, and otherwise a non-empty password chooses password login
            // and an empty one chooses token login.
            if(MeDefineUtil.getUserItemEntitiesNumber() == 0) { // 没有缓存的登录用户
                Log.e(MeDefineUtil.TAG, "初次打开APP，进入用户注册界面");
                startMLoginActivity();
                finish();
            } else if (user.isEmpty()) {
                Intent intent = new Intent(this, MainLoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                if(!passwd.isEmpty()) { // 用户名和密码登录
                    py_login(user, passwd);
                } else {                // 用户名和token快速登录
                    py_mlogin(this, user, "", token);
                }
            }
        }
    }


    private void toPrivacy() {
        // Agreeing stores true, so later launches skip the dialog and go straight to
        // toNextActivity.
        if (!SPUtils.getInstance().getBoolean("privacy")) {
            showPrivacyDialog(this);
        } else {
            toNextActivity();
        }
    }

    private void showPrivacyDialog(Context context) {
        PrivacyDialog dialog = new PrivacyDialog(context, R.style.DialogTheme, new PrivacyDialog.OnAssertListener() {
            @Override
            public void onAgree() {
                SPUtils.getInstance().put("privacy", true);
                toNextActivity();
            }
        }, new PrivacyDialog.OnCancelListener() {
            @Override
            public void onDisAgree() {
                // Disagreeing closes the splash without saving anything, so the dialog appears
                // again on the next launch.
                finish();
            }
        });

        // Taps outside the dialog do not close it, so the flow waits for agree or disagree.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.AnimStyle); //添加动画

        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();  //将dialog显示,若不调用show()是不显示dialog的
    }

    /**
     * On API 23 and above, the first call tests four permissions in order. At the first one not
     * granted it opens MainAuthActivity for request 5100 and returns false, which stops
     * toNextActivity. The flag is cleared before the test, so any later call returns true whether
     * or not permissions were granted. Below API 23 it always returns true.
     */
    public Boolean checkAuth() {

        if (!this.bFirstCheckAuth) {
            return true;
        }
        this.bFirstCheckAuth = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[4];
            permissions[0] = Manifest.permission.RECORD_AUDIO;
            permissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            permissions[2] = Manifest.permission.READ_EXTERNAL_STORAGE;
            permissions[3] = Manifest.permission.INTERNET;
            for (int i = 0; i < permissions.length; i++) {
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, MainAuthActivity.class);
                    startActivityForResult(intent, 5100);
                    return false;
                }
            }
            return true;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After the first-run screen, the marker is saved and the user goes to phone login; the
        // cached-login path is skipped.
        if (requestCode == 5000 && resultCode == RESULT_OK) {
            SPUtils.getInstance().put("initial", "ipeiyou_3.0");  // 标记打开
            startMLoginActivity();
            finish();
        }

        // Goes back into toNextActivity; by now bFirstCheckAuth is false, so the permission check
        // passes straight away.
        if (requestCode == 5100 && resultCode == RESULT_OK) {
            toNextActivity();
        }
    }

    private void startMLoginActivity() {
        Intent intent = new Intent(this, MainMLoginActivity.class);
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    /**
     * Password login: posts the user, password, "Android" as os, and the channel, version and
     * device info from MeDefineUtil, then parses a LoginInfoBean.
     */
    private void py_login(final String user, final String passwd) {

        String url = "py_login";

        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url(url)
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
                    public void onSuccess(LoginInfoBean result) {
                        super.onSuccess(result);
                        // The bean is stored globally before the result is checked, so even a
                        // failed reply replaces it. Screens such as sign-in read needsign from it
                        // later.
                        MeDefineUtil.setLoginInfoBean(result);
                        if (result.getResult() == 0) {

                            // When class_info is null, a fixed placeholder is cached as the class
                            // name instead.
                            String className = result.getClass_info() !=null ? result.getClass_info().getName() : "未加入班级";
                            // The user is added to MeDefineUtil's cached list; the SPUtils writes
                            // below save the user, password, uid, token and head of the current
                            // session.
                            MeDefineUtil.addCacheLoginUser(user, passwd, result.getToken(), result.getHead(), className);

                            SPUtils.getInstance().put("user", user);
                            SPUtils.getInstance().put("passwd", passwd);
                            SPUtils.getInstance().put("uid", result.getUid());
                            SPUtils.getInstance().put("token", result.getToken());
                            SPUtils.getInstance().put("head", result.getHead());

                            // A classX of 2 opens MainHomeClassActivity. Any other value opens
                            // MainHomeClassNewActivity, and a value of 1 also shows a toast built
                            // from class_info's name and cid, so class_info must be present in
                            // that case.
                            if(result.getClassX() == 2) {
                                Intent intent = new Intent(MainSplashActivity.this, MainHomeClassActivity.class);
                                startActivity(intent);
                            } else {
                                if(result.getClassX() == 1) {
                                    Toast.makeText(MainSplashActivity.this, "你已申请加入"+result.getClass_info().getName() + "(编号:"+result.getClass_info().getCid() +")，老师正在审核中...", Toast.LENGTH_LONG).show();
                                }
                                Intent intent = new Intent(MainSplashActivity.this, MainHomeClassNewActivity.class);
                                startActivity(intent);
                            }

                            // The splash finishes on every success and error path, so it does not
                            // stay on the back stack.
                            finish();
                        } else {
                            Toast.makeText(MainSplashActivity.this, "登录失败，请检查用户名和密码是否正确？", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(MainSplashActivity.this, MainLoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    // A transport error or failure sends the user to the manual login screen, the
                    // same as a rejected login.
                    @Override
                    public void onError(int code, String errorMsg) {
                        super.onError(code, errorMsg);
                        Toast.makeText(MainSplashActivity.this, "登录失败，换一个网络环境试试", Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(MainSplashActivity.this, MainLoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailure(String reason) {
                        super.onFailure(reason);
                        Toast.makeText(MainSplashActivity.this, "登录失败，换一个网络环境试试", Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(MainSplashActivity.this, MainLoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }


    /**
     * Token login: sends the mobile number, an empty code and the stored token. The progress
     * dialog shown here is hidden in every callback.
     */
    private void py_mlogin(final Context context, final String mobile, final String code, String token) {

        CommonUserUtil.showProgressDialog(context);

        String url = "py_mlogin";

        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url(url)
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
                        CommonUserUtil.hideProgressDialog();
                        // 数据设置到全局
                        MeDefineUtil.setLoginInfoBean(result);

                        if (result.getResult() == 0) {
                            String className = result.getClass_info() !=null ? result.getClass_info().getName() : "未加入班级";
                            // Caches the user with an empty password and saves an empty "passwd",
                            // so the next launch also takes the token path.
                            MeDefineUtil.addCacheLoginUser(mobile, "", result.getToken(), result.getHead(), className);

                            SPUtils.getInstance().put("user", mobile);
                            SPUtils.getInstance().put("passwd", "");
                            SPUtils.getInstance().put("uid", result.getUid());
                            SPUtils.getInstance().put("token", result.getToken());
                            SPUtils.getInstance().put("head", result.getHead());

                            if(result.getClassX() == 2) {
                                Intent intent = new Intent(context, MainHomeClassActivity.class);
                                startActivity(intent);
                            } else {
                                if(result.getClassX() == 1) {
                                    Toast.makeText(context, "你已申请加入"+result.getClass_info().getName() + "(编号:"+result.getClass_info().getCid() +")，老师正在审核中...", Toast.LENGTH_LONG).show();
                                }
                                Intent intent = new Intent(context, MainHomeClassNewActivity.class);
                                startActivity(intent);
                            }

                            finish();
                        } else {
                            // A non-zero result clears the stored session state only through the
                            // global bean set above; the user is sent to manual login.
                            Toast.makeText(MainSplashActivity.this, "登录错误，请重新登录", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(MainSplashActivity.this, MainLoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        super.onError(code, errorMsg);
                        Toast.makeText(MainSplashActivity.this, "登录错误，请重新登录", Toast.LENGTH_SHORT).show();

                        CommonUserUtil.hideProgressDialog();

                        Intent intent = new Intent(MainSplashActivity.this, MainLoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailure(String reason) {
                        super.onFailure(reason);
                        Toast.makeText(MainSplashActivity.this, "登录错误，请重新登录", Toast.LENGTH_SHORT).show();

                        CommonUserUtil.hideProgressDialog();

                        Intent intent = new Intent(MainSplashActivity.this, MainLoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /**
     * Rebuilds the saved user list from SPUtils. It reads "userNumber" and then the indexed keys
     * head_i, user_i, passwd_i, token_i and myClass_i; for example, userNumber 2 reads indices 0
     * and 1. The new list replaces MeDefineUtil's current one, and a count of 0 gives an empty
     * list.
     */
    private void initCacheLoginUserInfo() {
        ArrayList<UserItemEntity> list = new ArrayList<>();
        int nNumber = SPUtils.getInstance().getInt("userNumber");
        for(int i=0; i<nNumber; i++) {
            list.add( new UserItemEntity(SPUtils.getInstance().getString("head_"+i),
                    SPUtils.getInstance().getString("user_"+i),
                    SPUtils.getInstance().getString("passwd_"+i),
                    SPUtils.getInstance().getString("token_"+i),
                    SPUtils.getInstance().getString("myClass_"+i)));
        }
        MeDefineUtil.setUserItemEntities(list);
    }
}
