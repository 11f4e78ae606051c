/*
 * Shows the "me" tab of the home screen: it fetches the user's profile with py_mydetail, fills the
 * header views, and wires rows that open settings, version, cache, policy and logout actions.
 * Tapping the study or class tab opens that screen with no transition and finishes this one.
 * Profile state lives in CommonUserUtil's cached MeInfoEntity and in MeDefineUtil's login bean.
 * Both the network callback and the return from the user info screen (request code 5000) copy head
 * and nick into that bean and redraw the same header views. Back needs two presses within 2000 ms
 * to finish.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.dortatix.ipeiyou.libcomm.bean.MeInfoEntity;
import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.widget.CircleImageView;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.dialog.AssertDialog;
import com.dortatix.ipeiyou.module_main.util.ClearLocalCache;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.util.VoiceAIEngine;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：系统主页-我
 */
public class MainHomeMeActivity extends BaseActivity {
    private TextView tv_btn_class_on;
    private TextView tv_btn_study_on;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For an app status of -1 the method returns before setContentView. The activity then has
        // no layout, no listeners and sends no profile request.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_home_me);

        tv_btn_class_on = findViewById(R.id.tv_btn_class_on);
        tv_btn_study_on = findViewById(R.id.tv_btn_study_on);

        findViewById(R.id.tv_btn_study_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainHomeMeActivity.this, MainHomeStudyActivity.class);
                startActivity(intent);
                // Passing 0, 0 turns off the transition so the tab change appears in place.
                // Finishing this activity keeps it from staying under the new tab.
                overridePendingTransition(0, 0);
                MainHomeMeActivity.this.finish();
            }
        });

        findViewById(R.id.tv_btn_class_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A class value of 2 opens MainHomeClassActivity. Any other value, for example 1,
                // opens MainHomeClassNewActivity. Both branches otherwise behave the same way.
                if (MeDefineUtil.getLoginInfoBean().getClassX() == 2) {
                    Intent intent = new Intent(MainHomeMeActivity.this, MainHomeClassActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    MainHomeMeActivity.this.finish();
                } else {
                    Intent intent = new Intent(MainHomeMeActivity.this, MainHomeClassNewActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    MainHomeMeActivity.this.finish();
                }
            }
        });

        findViewById(R.id.tv_xuebi_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainHomeMeActivity.this, MainXuebiListActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.cl_userinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user info screen opens only once a profile has been cached by a successful
                // py_mydetail. It is started for result with 5000, the code onActivityResult
                // checks.
                if (CommonUserUtil.getMeInfoEntity() == null) {
                    Toast.makeText(MainHomeMeActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(MainHomeMeActivity.this, MainUserinfoActivity.class);
                    startActivityForResult(intent, 5000);
                }
            }
        });

        findViewById(R.id.cl_usersuggest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainHomeMeActivity.this, MainSuggestActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.cl_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainHomeMeActivity.this, MainModifyPasswordActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.cl_modify_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainHomeMeActivity.this, MainModifyPhoneActivity.class);
                startActivity(intent);
            }
        });

        // For a version name of "1.2.0" the label reads "V1.2.0".
        String versionName = "V" + CommonUserUtil.getAppVersionName(this);
        final TextView tv_version = findViewById(R.id.tv_version);
        tv_version.setText(versionName);

        findViewById(R.id.cl_check_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null upgradeVer is handled like an up-to-date version, so both paths show the
                // same toast. The dialog appears only when hasNewUpgradeApk reports a newer
                // version.
                if (MeDefineUtil.upgradeVer != null) {
                    if (MeDefineUtil.hasNewUpgradeApk(MeDefineUtil.upgradeVer)) {
                        showUpgradeDialog(MainHomeMeActivity.this, "发现新版本：" + MeDefineUtil.upgradeVer, "系统检测到新版本\n建议你尽快升级，或者到应用市场\n下载最新版本。", "以后再说", "马上升级");
                    } else {
                        Toast.makeText(MainHomeMeActivity.this, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainHomeMeActivity.this, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        });

        final TextView tv_size = findViewById(R.id.tv_size);
        // If reading the cache size throws, the exception is only printed and the label keeps the
        // text it had from the layout.
        try {
            tv_size.setText(ClearLocalCache.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.cl_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size is read again after clearing, so the label shows what remains rather
                // than the old total.
                ClearLocalCache.clearAllCache(v.getContext());
                try {
                    tv_size.setText(ClearLocalCache.getTotalCacheSize(v.getContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.cl_userrule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two pages are started one after the other. The service agreement opens on top of
                // the privacy policy, so pressing back from it returns to the policy.
                Intent privacyIntent = new Intent(v.getContext(), MainNewsHtmlActivity.class);
                privacyIntent.putExtra("content", MeDefineUtil.HTTP_PRIVACY_URL);
                privacyIntent.putExtra("showContent", false);
                privacyIntent.putExtra("title", "《i培优用户隐私政策》");
                v.getContext().startActivity(privacyIntent);

                Intent serviceIntent = new Intent(v.getContext(), MainNewsHtmlActivity.class);
                serviceIntent.putExtra("content", MeDefineUtil.HTTP_USER_URL);
                serviceIntent.putExtra("showContent", false);
                serviceIntent.putExtra("title", "《i培优用户服务协议》");
                v.getContext().startActivity(serviceIntent);
            }
        });

        findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out writes empty strings to the four stored keys rather than removing
                // them, then opens the login screen and finishes this one.
                SPUtils.getInstance().put("user", "");
                SPUtils.getInstance().put("passwd", "");
                SPUtils.getInstance().put("token", "");
                SPUtils.getInstance().put("uid", "");

                Intent intent = new Intent(MainHomeMeActivity.this, MainLoginActivity.class);
                startActivity(intent);
                MainHomeMeActivity.this.finish();
            }
        });

        // The request is sent last, after the layout is set, because its callback finds the header
        // views with findViewById.
        py_mydetail(MainHomeMeActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine is deleted on every destroy, including the finish that follows a tab switch
        // or logout.
        VoiceAIEngine.deleteEngine();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows a hint, sets the exit flag held in CommonUtil and posts a
        // reset of that flag 2000 ms later. A second press before the reset finishes the activity.
        // Returning true consumes the key, so the first press does not close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (CommonUtil.getExitApp()) {
                finish();
            } else {
                Toast.makeText(this, "再按一次退出i培优APP", Toast.LENGTH_SHORT).show();
                CommonUtil.setExitApp(true);
                new Handler().postDelayed(new Runnable() {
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

    /**
     * 作用：显示应用更新提示框
     *
     * @param title        ：更新提示框标题
     * @param content      ：更新提示框内容
     * @param negativeText ：更新提示框negative按钮
     * @param positiveText ：更新提示框positive按钮，一般用于链接跳转
     */
    private void showUpgradeDialog(final Context context, String title, String content, String negativeText, String positiveText) {
        // The listener picks a target in three steps. If the channel maps to a market package that
        // is installed, the app's detail page opens in that market. If the market is not
        // installed, upgradeUrl is opened with ACTION_VIEW. If the channel has no market,
        // APP_UPGRADE_URL is opened instead.
        AssertDialog dialog = new AssertDialog(context, R.style.DialogTheme, new
                AssertDialog.OnAssertListener() {
                    @Override
                    public void assertFinished() {
                        String marketPackage = MeDefineUtil.getChannelMarket(MeDefineUtil.channel);
                        if (marketPackage != null) {
                            if (isAvailable(context, marketPackage)) {
                                launchAppDetail(MeDefineUtil.PACKAGE_URL, marketPackage);
                            } else {
                                Uri uri = Uri.parse(MeDefineUtil.upgradeUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        } else {
                            Uri uri = Uri.parse(MeDefineUtil.APP_UPGRADE_URL);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
                }, title, content, negativeText, positiveText);
        // The content view is set after construction. The window is then centred, given the
        // animation style and sized to wrap its content before show.
        View view = View.inflate(context, R.layout.dialog_me_upgrade_layout, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.AnimStyle);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * 作用：判断应用是否安装
     */
    public static boolean isAvailable(Context context, String packageName) {
        // Every installed package name is collected and then searched for the given name. A null
        // package list leaves the name list empty, so the result is false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfo = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                packageNames.add(packageInfo.get(i).packageName);
            }
        }
        return packageNames.contains(packageName);
    }

    /**
     * 作用：通过 appPackage 和 marketPackage 跳转到指定应用市场后，跳转到当前app的应用详情页
     */
    public void launchAppDetail(String appPackage, String marketPackage) {
        try {
            if (TextUtils.isEmpty(appPackage)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + appPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackage)) {
                intent.setPackage(marketPackage);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any exception, such as ActivityNotFoundException when no app handles the URI, is
            // printed and swallowed, so the update tap then does nothing.
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the user info screen refreshes the header. It re-reads
        // whatever profile CommonUserUtil holds at that moment and applies the same steps as the
        // network success path.
        if (requestCode == 5000 && resultCode == RESULT_OK) {
            MeInfoEntity meInfoEntity = CommonUserUtil.getMeInfoEntity();
            MeDefineUtil.getLoginInfoBean().setHead(meInfoEntity.getHead());
            MeDefineUtil.getLoginInfoBean().setNick(meInfoEntity.getName());
            CircleImageView iv_head = findViewById(R.id.iv_head);
            // An empty head URL shows the default mipmap as the background. The destroy check
            // keeps Glide from loading into an activity that is already finishing.
            if (!meInfoEntity.getHead().isEmpty()) {
                if (!CommonUserUtil.isDestroy(this)) {
                    Glide.with(this).load(meInfoEntity.getHead()).into(iv_head);
                }
            } else {
                iv_head.setBackground(getResources().getDrawable(R.mipmap.ic_head));
            }
            TextView tvName = findViewById(R.id.tv_name);
            tvName.setText(meInfoEntity.getName());

            TextView tvNumber = findViewById(R.id.tv_number);
            tvNumber.setText("学号：" + meInfoEntity.getCode());

            TextView tv_xuebi_number = findViewById(R.id.tv_xuebi_number);
            // Concatenating with "" turns the count into text. This keeps a numeric value from
            // reaching the setText overload that treats an int as a resource id. String.valueOf
            // below serves the same purpose.
            tv_xuebi_number.setText("" + meInfoEntity.getCoin());

            TextView tv_time_number = findViewById(R.id.tv_time_number);
            tv_time_number.setText(String.valueOf(meInfoEntity.getStudytime()));

            TextView tv_signin_number = findViewById(R.id.tv_signin_number);
            tv_signin_number.setText(String.valueOf(meInfoEntity.getSignday()));
        }
    }

    /**
     * 作用：获取用户信息请求
     */
    private void py_mydetail(final Context context, String uid, String token) {
        // The request posts userid and token as a JSON body to the py_mydetail path under
        // HTTP_BASE_URL. The response body is parsed as a JSON object into MeInfoEntity.
        HttpClient httpClient = new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_mydetail")
                .params("userid", uid)
                .params("token", token)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, MeInfoEntity.class)
                .build();
        httpClient.post(new OnResultListener<MeInfoEntity>() {
            @Override
            public void onSuccess(MeInfoEntity result) {
                super.onSuccess(result);
                // Only a result of 0 replaces the cached profile and the login bean's head and
                // nick, and refreshes the header views. Any other value shows a network error and
                // leaves the previous profile and text in place.
                if (result.getResult() == 0) {
                    CommonUserUtil.setMeInfoEntity(result);
                    MeDefineUtil.getLoginInfoBean().setHead(result.getHead());
                    MeDefineUtil.getLoginInfoBean().setNick(result.getName());
                    CircleImageView iv_head = findViewById(R.id.iv_head);
                    if (!result.getHead().isEmpty()) {
                        // The cast holds because the caller passes this activity as the context.
                        if (!CommonUserUtil.isDestroy((Activity) context)) {
                            Glide.with(context).load(result.getHead()).into(iv_head);
                        }
                    } else {
                        // Only the background is set here. A drawable an earlier Glide load placed
                        // on the view is left unchanged.
                        iv_head.setBackground(context.getResources().getDrawable(R.mipmap.ic_head));
                    }
                    TextView tvName = findViewById(R.id.tv_name);
                    tvName.setText(result.getName());

                    TextView tvNumber = findViewById(R.id.tv_number);
                    tvNumber.setText("学号：" + result.getCode());

                    TextView tv_xuebi_number = findViewById(R.id.tv_xuebi_number);
                    tv_xuebi_number.setText("" + result.getCoin());

                    TextView tv_time_number = findViewById(R.id.tv_time_number);
                    tv_time_number.setText(String.valueOf(result.getStudytime()));

                    TextView tv_signin_number = findViewById(R.id.tv_signin_number);
                    tv_signin_number.setText(String.valueOf(result.getSignday()));
                } else {
                    Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int code, String error) {
                super.onError(code, error);
                // A server-side error and a transport failure show the same toast. Neither changes
                // the cached profile or the views.
                Toast.makeText(context, "获取用户信息失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                Toast.makeText(context, "获取用户信息失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onPause() {
        // The transition is overridden before super.onPause, with R.anim.anim_no for both enter
        // and exit, whenever this screen is paused or left.
        overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        super.onPause();
    }
}
