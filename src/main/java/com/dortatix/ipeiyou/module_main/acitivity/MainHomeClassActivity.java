/*
 * Home screen for the class tab. onCreate fills the views from the login info held in
 * MeDefineUtil, rebuilding that info from SharedPreferences when it is missing, then starts a
 * profile request and decides whether to offer an upgrade dialog. onResume calls refreshData,
 * which logs in again with the stored credentials when a refresh is needed. A successful login
 * replaces the shared login info and the stored preferences, then calls refreshUI after a short
 * delay to update the changing views. The voice engine is set up in onCreate and deleted in
 * onDestroy, and the banner is started in onStart and stopped in onStop.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.dortatix.ipeiyou.libcomm.bean.LoginInfoBean;
import com.dortatix.ipeiyou.libcomm.bean.MeInfoEntity;
import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.utils.StatusBarUtil;
import com.dortatix.ipeiyou.libcomm.widget.ListViewForScrollView;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.adapter.BooksItemEntityAdapter;
import com.dortatix.ipeiyou.module_main.adapter.ImageNetAdapter;
import com.dortatix.ipeiyou.module_main.bean.DataBean;
import com.dortatix.ipeiyou.module_main.dialog.AssertDialog;
import com.dortatix.ipeiyou.module_main.entity.BooksItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.util.VoiceAIEngine;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class MainHomeClassActivity extends BaseActivity {

    /**
     * Static, so it is set once when the class is loaded, not once for each activity instance.
     */
    private static long time = System.currentTimeMillis();
    private TextView tv_btn_study_on;
    private TextView tv_btn_me_on;
    /**
     * Kept as a field because onStart and onStop start and stop the carousel after onCreate has
     * assigned it.
     */
    Banner banner;
    /**
     * Backing list handed to BooksItemEntityAdapter; onCreate clears and refills it from the login
     * info's exbook list.
     */
    private ArrayList<BooksItemEntity> booksItemEntities=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs before the status check, so the activity is created even when the
        // method returns early.
        super.onCreate(savedInstanceState);

        //应用状态异常时直接返回
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }

        setContentView(R.layout.activity_main_home_class_old);

        // 设置状态栏颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.gray_33));

        //初始化评测引擎(Init Voice Engine)
        boolean bInitRet = VoiceAIEngine.initChivoice(getApplicationContext());
        // A failed engine start only shows a toast; the rest of the screen is still built.
        if (!bInitRet) {
            Toast.makeText(this, "评测引擎启动失败", Toast.LENGTH_SHORT).show();
        }

        tv_btn_study_on=findViewById(R.id.tv_btn_study_on);
        tv_btn_me_on=findViewById(R.id.tv_btn_me_on);


        // With no login info in memory, a minimal bean is rebuilt from the stored uid and token,
        // with needsign and msgnum set to 0 so both red dots start hidden. The code below then
        // reads this bean.
        if (MeDefineUtil.getLoginInfoBean() == null) {
            Toast.makeText(MainHomeClassActivity.this, "获取用户信息异常", Toast.LENGTH_SHORT).show();
            LoginInfoBean loginInfoBean = new LoginInfoBean();
            loginInfoBean.setUid(SPUtils.getInstance().getString("uid"));
            loginInfoBean.setToken(SPUtils.getInstance().getString("token"));
            loginInfoBean.setNeedsign(0);
            loginInfoBean.setMsgnum(0);
            MeDefineUtil.setLoginInfoBean(loginInfoBean);
        }

        //设置用户信息
        String uid = SPUtils.getInstance().getString("uid");
        String token = SPUtils.getInstance().getString("token");
        String head = SPUtils.getInstance().getString("head");
        CommonUserUtil.setUid(uid);
        CommonUserUtil.setToken(token);
        CommonUserUtil.setHead(head);

        ImageView logoView=findViewById(R.id.iv_logo);
        String logoPath=MeDefineUtil.getLoginInfoBean().getClass_info().getSchoollogo();
        // The logo is loaded only for a non-null, non-empty path. The URL is HTTP_MEDIA_URL with
        // the path appended, so a path "a/logo.png" gives the media base followed by "a/logo.png".
        if(logoPath!=null && !logoPath.isEmpty()) {
            String url = MeDefineUtil.HTTP_MEDIA_URL+logoPath;
            Glide.with(this).load(url).into(logoView);
        }

        ImageView iv_signin_reddot=findViewById(R.id.iv_signin_reddot);
        // The sign-in dot shows only when needsign is exactly 1; any other value hides it.
        iv_signin_reddot.setVisibility(MeDefineUtil.getLoginInfoBean().getNeedsign()==1?
                View.VISIBLE:View.GONE);
        ImageView iv_signin=findViewById(R.id.iv_signin);
        iv_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dot is hidden locally before the sign-in screen opens. refreshUI may show it
                // again from fresh login data.
                iv_signin_reddot.setVisibility(View.GONE);
                Intent intent = new Intent(MainHomeClassActivity.this, MainSigninActivity.class);
                startActivity(intent);
            }
        });

        ImageView iv_msgbox_reddot=findViewById(R.id.iv_msgbox_reddot);
        // The message dot shows for any msgnum above 0, for example 3, and is hidden for 0 or a
        // negative value.
        iv_msgbox_reddot.setVisibility(MeDefineUtil.getLoginInfoBean().getMsgnum()>0?
                View.VISIBLE:View.GONE);
        ImageView iv_msgbox=findViewById(R.id.iv_messagebox);
        iv_msgbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_msgbox_reddot.setVisibility(View.GONE);
                Intent intent = new Intent(MainHomeClassActivity.this, MainNewsListActivity.class);
                startActivity(intent);
            }
        });

        TextView tv_class_name=findViewById(R.id.tv_class_name);
        tv_class_name.setText(MeDefineUtil.getLoginInfoBean().getClass_info().getName());
        TextView tv_school_teacher=findViewById(R.id.tv_school_teacher);
        // School and teacher are joined with three spaces, e.g. "School A" and "Teacher B" give
        // "School A   Teacher B".
        tv_school_teacher.setText(MeDefineUtil.getLoginInfoBean().getClass_info().getSchool()+
                "   "+MeDefineUtil.getLoginInfoBean().getClass_info().getTeacher());

        LinearLayout ll_myclass=findViewById(R.id.ll_myclass);
        ll_myclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainHomeClassActivity.this, MainMyClassActivity.class);
                startActivity(intent);
            }
        });

        ConstraintLayout cl_homework_yes=findViewById(R.id.cl_homework_yes);
        ConstraintLayout cl_homework_no=findViewById(R.id.cl_homework_no);
        TextView tv_homework_time=findViewById(R.id.tv_homework_time);
        // A null homework object, or a value of have other than 1, shows the "no homework" panel.
        // Only have == 1 shows the "homework" panel with its time text. refreshUI repeats this
        // same rule.
        if(MeDefineUtil.getLoginInfoBean().getHomework()==null) {
            cl_homework_yes.setVisibility(View.GONE);
            cl_homework_no.setVisibility(View.VISIBLE);
        }
        else {
            if(MeDefineUtil.getLoginInfoBean().getHomework().getHave()==1) {
                cl_homework_yes.setVisibility(View.VISIBLE);
                cl_homework_no.setVisibility(View.GONE);
                tv_homework_time.setText(MeDefineUtil.getLoginInfoBean().getHomework().getTime());
            }
            else {
                cl_homework_yes.setVisibility(View.GONE);
                cl_homework_no.setVisibility(View.VISIBLE);
            }
        }
        TextView tv_study_list=findViewById(R.id.tv_study_list);
        tv_study_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainHomeClassActivity.this, MainHomeworkFinishActivity.class);
                startActivity(intent);
            }
        });
        cl_homework_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The homework dot is looked up at click time and hidden before
                // MainHomeworkActivity opens.
                ImageView iv_homework_reddot=findViewById(R.id.iv_homework_reddot);
                iv_homework_reddot.setVisibility(View.GONE);
                Intent intent = new Intent(MainHomeClassActivity.this, MainHomeworkActivity.class);
                startActivity(intent);
            }
        });

        //轮播广告条
        banner = findViewById(R.id.banner);
        // An adapter and indicator are set only when adlist is non-null; otherwise the banner has
        // no adapter, though onStart still calls start on it.
        if(MeDefineUtil.getLoginInfoBean().getAdlist()!=null) {
            banner.setAdapter(new ImageNetAdapter(DataBean.getAds(MeDefineUtil.getLoginInfoBean().getAdlist()), this));
            banner.setIndicator(new CircleIndicator(this));
        }

        TextView tv_study_off=findViewById(R.id.tv_btn_study_off);
        tv_study_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching tabs starts the target home screen with no transition and finishes
                // this one. Back therefore does not return to this tab.
                Intent intent = new Intent(MainHomeClassActivity.this,MainHomeStudyActivity.class);
                startActivity(intent);
                //禁止闪屏
                overridePendingTransition(0, 0);
                finish();
            }
        });

        TextView tv_me_off=findViewById(R.id.tv_btn_me_off);
        tv_me_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainHomeClassActivity.this,MainHomeMeActivity.class);
                startActivity(intent);
                //禁止闪屏
                overridePendingTransition(0, 0);
                finish();
            }
        });

        //设置备课书目
        booksItemEntities.clear();
        if(MeDefineUtil.getLoginInfoBean().getExbook()!=null) {
            for (LoginInfoBean.ExbookBean exbookBean : MeDefineUtil.getLoginInfoBean().getExbook()) {
                booksItemEntities.add(new BooksItemEntity(exbookBean));
            }
        }
        // The adapter is set before the height calculation below, which needs the adapter's rows
        // to measure.
        ListView lv_booklist=findViewById(R.id.lv_books);
        lv_booklist.setAdapter(new BooksItemEntityAdapter(this,booksItemEntities));
        // 对ListView布局进行设置，解决因为scrollView绑定导致的不显示问题
        ListViewForScrollView.setListViewHeightBasedOnChildrenHome(lv_booklist,0);

        // 如果ScrollView的高度为手机整个屏高的话，因为这个ListView设置的高度只有ListItem这么高，此时当然可以显示完整，如果再加item，哪个超出屏幕高就只能显示超出之前的。因此这里设置为：
        // 去焦点点，并且滑动到顶端
        lv_booklist.setFocusable(false);
        // Posting the scroll queues it on the UI thread after the current setup work, so it runs
        // once the new height has been applied.
        lv_booklist.post(new Runnable() {
            public void run() {
                // 滚动到顶部
                lv_booklist.scrollTo(0, 0);
            }
        });

        //获取我的信息
        CommonUserUtil.setMeInfoEntity(null);
        // The uid and token come from CommonUserUtil, which was set from SharedPreferences just
        // above.
        py_mydetail(this, CommonUserUtil.getUid(), CommonUserUtil.getToken());

        //设置用户更新标识
        MeDefineUtil.upgradeVer =MeDefineUtil.getLoginInfoBean().getVer();
        MeDefineUtil.upgradeSize =MeDefineUtil.getLoginInfoBean().getSize();
        MeDefineUtil.upgradeTip =MeDefineUtil.getLoginInfoBean().getTip();
        MeDefineUtil.upgradeUrl =MeDefineUtil.getLoginInfoBean().getUrl();
        // The dialog is shown only when all three checks pass: a version is present,
        // hasNewUpgradeApk accepts it, and bNeedUpgradeNow is set.
        if (MeDefineUtil.upgradeVer != null
                && MeDefineUtil.hasNewUpgradeApk(MeDefineUtil.upgradeVer)
                && MeDefineUtil.bNeedUpgradeNow) {
            String title="发现新版本："+ MeDefineUtil.upgradeVer;
            String msg="系统检测到新版本\n建议你尽快升级，或者到应用市场\n下载最新版本。";
            String negativeText = "以后再说";
            String positiveText = "马上升级";
            showUpgradeDialog(MainHomeClassActivity.this,//传入场景类
                    title, msg, negativeText, positiveText);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate. refreshData itself
        // decides whether any network call is made.
        refreshData();
        Log.e("ipeiyouAPP:", "MainHomeClassActivity onResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Assumes onCreate assigned the banner, since the field is dereferenced directly.
        banner.start(); //开始轮播
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here ends the carousel while the screen is not visible; onStart resumes it.
        banner.stop();  //停止轮播
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //卸载引擎（Uninit Voice Engine）
        VoiceAIEngine.deleteEngine();
    }

    //重写返回键方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back press needs two presses to exit. The first press shows a toast and sets the flag,
        // which is cleared after 2000 ms. A second press while the flag is set finishes the
        // activity. Presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms show the toast
        // again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(CommonUtil.getExitApp()){ //判断标记位
                finish(); //销毁Activity，关闭当前活动
            }
            else {
                Toast.makeText(this, "再按一次退出i培优APP", Toast.LENGTH_SHORT).show();
                CommonUtil.setExitApp(true); //标记位修改为true
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        CommonUtil.setExitApp(false); //延时两秒重设标记位
                    }
                },2000);
            }
            // Returning true consumes the back key, so the default handling never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The exit animation is replaced with anim_no before super.onPause.
        overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        super.onPause();
    }

    //获取我的资料
    private void py_mydetail(Context context, String userid, String token) {
        // POSTs userid and token as JSON to the py_mydetail endpoint under HTTP_BASE_URL and
        // parses the reply as a MeInfoEntity.
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_mydetail")
                .params("userid", userid)
                .params("token", token)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, MeInfoEntity.class)
                .build()
                .post(new OnResultListener<MeInfoEntity>() {
                    @Override
                    public void onSuccess(MeInfoEntity entity) {
                        super.onSuccess(entity);
                        // Only a result of 0 stores the entity; any other result, error or failure
                        // leaves the profile null as set in onCreate.
                        if (entity.getResult() == 0) {
                            //设置我的详细信息
                            CommonUserUtil.setMeInfoEntity(entity);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                    }
                });
    }

    //是否有新版程序升级
    private void showUpgradeDialog(Context context, String title,
                                   String message, String negativeText, String positiveText) {

        // assertFinished chooses where to get the update. It maps the channel to a market package;
        // if that market is installed, it opens the PACKAGE_URL listing there, otherwise it opens
        // upgradeUrl in a browser. With no market package for the channel, it opens
        // APP_UPGRADE_URL.
        AssertDialog assertDialog = new AssertDialog(context, R.style.DialogTheme, new AssertDialog.OnAssertListener() {
            @Override
            public void assertFinished() {
                String pkg=MeDefineUtil.getChannelMarket(MeDefineUtil.channel);
                if(pkg!=null) {
                    // The market app is used only when it is installed; otherwise the download
                    // link from the login data is used.
                    if (isAvailable(context, pkg)) {
                        launchAppDetail(MeDefineUtil.PACKAGE_URL, pkg);
                    }
                    else {
                        //启动内置浏览器以下载APP(Start Browser and then download APP)
                        Uri uri = Uri.parse(MeDefineUtil.upgradeUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }
                else
                {
                    //启动内置浏览器以下载APP(Start Browser and then download APP)
                    Uri uri = Uri.parse(MeDefineUtil.APP_UPGRADE_URL);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        }, title, message, negativeText, positiveText);

        // Inflated with no parent, then set as the dialog's content view.
        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.dialog_me_upgrade_layout, null);
        assertDialog.setContentView(view);

        // The window is centred and sized to wrap its content, with the AnimStyle animations,
        // before show is called.
        Window window = assertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.AnimStyle);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        assertDialog.show();
    }

    /**
     * Collects the package name of every package the PackageManager returns, then checks for an
     * exact match. A null list gives an empty name list and so false.
     */
    public static boolean isAvailable(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager
                .getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // A linear search by exact string; "com.example" does not match "com.example.app".
        return packageNames.contains(packageName);
    }


    /**
     * 调用系统应用市场
     *
     * @param appPackageName  应用包名
     * @param marketPackage 应用市场包名
     */
    public void launchAppDetail(String appPackageName, String marketPackage) {
        try {
            if (TextUtils.isEmpty(appPackageName))
                return;
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // With a market package given, the intent is limited to that one app; with none, any
            // handler of the market URI can take it.
            if (!TextUtils.isEmpty(marketPackage))
                intent.setPackage(marketPackage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If startActivity throws, for example when no app handles the intent, the exception
            // is caught and only its stack trace is printed.
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登陆刷新首页
     */
    private void refreshData() {
        //需要刷新数据吗？
        Boolean bRet =false;
        // A refresh is needed when there is no login info at all, or when the login info reports
        // needRefreshData.
        if(MeDefineUtil.getLoginInfoBean()==null) {
            bRet = true;
        }
        else {
            bRet = MeDefineUtil.getLoginInfoBean().needRefreshData();
        }
        if(!bRet) {
            return;
        }

        Log.e("ipeiyouAPP:", "刷新首页数据");

        String user = SPUtils.getInstance().getString("user");
        String passwd = SPUtils.getInstance().getString("passwd");
        String token = SPUtils.getInstance().getString("token");

        // Without a stored user name, no login is tried, even when a refresh is needed.
        if(TextUtils.isEmpty(user)){ //如果用户名为空，直接返回
            return;
        }

        // A stored password chooses the password login. An empty password chooses the code login,
        // with an empty code and the stored token.
        if(!passwd.isEmpty()) {
            py_login(this, user, passwd);
        }
        else
        {
            py_mlogin(this, user, "", token);
        }
    }

    /**
     * 刷新首页UI
     */
    private void refreshUI() {
        // Updates only the views that depend on changing login data: the two red dots, the class
        // labels and the homework panels. The logo, banner and book list stay as onCreate built
        // them.
        ImageView iv_signin_reddot=findViewById(R.id.iv_signin_reddot);
        iv_signin_reddot.setVisibility(MeDefineUtil.getLoginInfoBean().getNeedsign()==1?
                View.VISIBLE:View.GONE);

        ImageView iv_msgbox_reddot=findViewById(R.id.iv_msgbox_reddot);
        iv_msgbox_reddot.setVisibility(MeDefineUtil.getLoginInfoBean().getMsgnum()>0?
                View.VISIBLE:View.GONE);

        TextView tv_class_name=findViewById(R.id.tv_class_name);
        tv_class_name.setText(MeDefineUtil.getLoginInfoBean().getClass_info().getName());
        TextView tv_school_teacher=findViewById(R.id.tv_school_teacher);
        tv_school_teacher.setText(MeDefineUtil.getLoginInfoBean().getClass_info().getSchool()+
                "   "+MeDefineUtil.getLoginInfoBean().getClass_info().getTeacher());

        ConstraintLayout cl_homework_yes=findViewById(R.id.cl_homework_yes);
        ConstraintLayout cl_homework_no=findViewById(R.id.cl_homework_no);
        TextView tv_homework_time=findViewById(R.id.tv_homework_time);
        if(MeDefineUtil.getLoginInfoBean().getHomework()==null) {
            cl_homework_yes.setVisibility(View.GONE);
            cl_homework_no.setVisibility(View.VISIBLE);
        }
        else {
            if(MeDefineUtil.getLoginInfoBean().getHomework().getHave()==1) {
                cl_homework_yes.setVisibility(View.VISIBLE);
                cl_homework_no.setVisibility(View.GONE);
                tv_homework_time.setText(MeDefineUtil.getLoginInfoBean().getHomework().getTime());
            }
            else {
                cl_homework_yes.setVisibility(View.GONE);
                cl_homework_no.setVisibility(View.VISIBLE);
            }
        }

    }

    // 手机号密码登陆
    private void py_login(final Context context, final String user, final String passwd) {
        // The progress dialog is shown before the request and hidden in each of onSuccess, onError
        // and onFailure.
        CommonUserUtil.showProgressDialog(context);
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_login")
                .params("user", user)
                .params("passwd", passwd)
                .params("os", "Android")
                .params("channel", MeDefineUtil.channel)
                .params("version", MeDefineUtil.ver)
                .params("phone",MeDefineUtil.device_info)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, LoginInfoBean.class)
                .build()
                .post(new OnResultListener<LoginInfoBean>() {
                    @Override
                    public void onSuccess(LoginInfoBean loginInfoBean) {
                        super.onSuccess(loginInfoBean);
                        CommonUserUtil.hideProgressDialog();

                        // Only a result of 0 replaces the login info and stores the credentials.
                        // On any other result the dialog closes and nothing else changes.
                        if (loginInfoBean.getResult() == 0) {
                            //设置登陆信息
                            MeDefineUtil.setLoginInfoBean(loginInfoBean);

                            //记录用户信息
                            SPUtils.getInstance().put("user", user);
                            // The password is stored again, so the next refreshData chooses the
                            // password login again.
                            SPUtils.getInstance().put("passwd", passwd);
                            SPUtils.getInstance().put("uid", loginInfoBean.getUid());
                            SPUtils.getInstance().put("token",loginInfoBean.getToken());
                            SPUtils.getInstance().put("head", loginInfoBean.getHead());

                            // 刷新首页UI
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshUI();
                                }
                            }, 500); // 0.5秒后刷新

                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        CommonUserUtil.hideProgressDialog();
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                        CommonUserUtil.hideProgressDialog();
                    }
                });
    }

    // 手机号验证码登陆
    private void py_mlogin(final Context context, final String mobile, final String code,final String token) {
        CommonUserUtil.showProgressDialog(context);
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_mlogin")
                .params("mobile", mobile)
                .params("code", code)
                .params("token", token)
                .params("os", "Android")
                .params("channel", MeDefineUtil.channel)
                .params("version", MeDefineUtil.ver)
                .params("phone",MeDefineUtil.device_info)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, LoginInfoBean.class)
                .build()
                .post(new OnResultListener<LoginInfoBean>() {
                    @Override
                    public void onSuccess(LoginInfoBean loginInfoBean) {
                        super.onSuccess(loginInfoBean);
                        CommonUserUtil.hideProgressDialog();

                        if (loginInfoBean.getResult() == 0) {
                            //设置登陆信息
                            MeDefineUtil.setLoginInfoBean(loginInfoBean);

                            //记录用户信息
                            SPUtils.getInstance().put("user", mobile);
                            // The password is stored as empty, so the next refreshData takes the
                            // code-login path with the token stored here.
                            SPUtils.getInstance().put("passwd", "");
                            SPUtils.getInstance().put("uid", loginInfoBean.getUid());
                            SPUtils.getInstance().put("token",loginInfoBean.getToken());
                            SPUtils.getInstance().put("head", loginInfoBean.getHead());

                            // 刷新首页UI
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshUI();
                                }
                            }, 100); // 0.1秒后刷新
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        CommonUserUtil.hideProgressDialog();
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                        CommonUserUtil.hideProgressDialog();
                    }
                });
    }
}
