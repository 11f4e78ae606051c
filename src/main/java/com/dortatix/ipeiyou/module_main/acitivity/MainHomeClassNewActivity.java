/*
 * Builds the class tab of the home screen. On creation it restores the login record and user
 * identity from shared preferences, then fills the school logo, the message red dot, the ad
 * banner, the book list and the class status text, and may offer an upgrade. Class status comes
 * from getClassX on the shared LoginInfoBean: 1 shows a pending application with a cancel link,
 * and any other value shows a join link. Tapping the status text repeats login through py_login or
 * py_mlogin, and py_recycleclass cancels a pending application; all three rewrite the same status
 * views. Those three TextView fields are shared by onCreate, onActivityResult and the network
 * callbacks, so they are bound in onCreate before any click can reach the others.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.dortatix.ipeiyou.libcomm.bean.LoginInfoBean;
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
import com.dortatix.ipeiyou.module_main.bean.ResultEntity;
import com.dortatix.ipeiyou.module_main.dialog.AssertDialog;
import com.dortatix.ipeiyou.module_main.entity.BooksItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.util.VoiceAIEngine;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class MainHomeClassNewActivity extends BaseActivity {
    private TextView tv_btn_study_on;
    private TextView tv_btn_me_on;
    private TextView tv_title_2;
    private TextView tv_delete_class;
    private TextView tv_emtpy_class;
    /**
     * Filled in onCreate with one BooksItemEntity per exbook entry and passed to the list adapter
     * there.
     */
    private ArrayList<BooksItemEntity> booksItemEntities = new ArrayList<>();



    /**
     * Bound in onCreate and driven by onStart and onStop, so its scrolling runs only while the
     * activity is visible.
     */
    Banner banner;

    @Override
    protected void onDestroy(){
        super.onDestroy();
        VoiceAIEngine.deleteEngine();
    }

    /**
     * Back needs two presses within 2000 ms to leave. The first press shows a toast, sets the
     * shared exit flag and posts its reset; a press while the flag is set finishes. For example,
     * presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s only toast twice. Returning
     * true consumes Back so the default handling never runs; other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(CommonUtil.getExitApp()){
                finish();
            }else{
                Toast.makeText(this, "再按一次退出i培优APP", Toast.LENGTH_SHORT).show();
                CommonUtil.setExitApp(true);
                // The Handler is created on the UI thread here, so the flag reset runs on the main
                // looper after the 2000 ms delay.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        CommonUtil.setExitApp(false);
                    }
                }, 2000);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void onPause(){
        // Called before super.onPause so leaving this screen uses anim_no for both enter and exit.
        overridePendingTransition(R.anim.anim_no,R.anim.anim_no);
        super.onPause();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the status is -1, everything below is skipped, including setContentView, view
        // binding and the voice engine setup.
        if(AppStatusManager.getInstance().getAppStatus() == -1){
            return ; //退出页面
        }
        setContentView(R.layout.activity_main_home_class_new);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.gray_33));
        // The application context is used, and onDestroy deletes the engine again.
        VoiceAIEngine.initChivoice(getApplicationContext());


        tv_btn_study_on = findViewById(R.id.tv_btn_study_on);
        tv_btn_me_on = findViewById(R.id.tv_btn_me_on);

        // If no login record is cached, a placeholder is built from the uid and token stored in
        // SPUtils. needsign and msgnum are set to 0, so the red dot below starts hidden.
        if(MeDefineUtil.getLoginInfoBean() == null){
            Toast.makeText(MainHomeClassNewActivity.this, "获取用户信息异常", Toast.LENGTH_SHORT).show();
            LoginInfoBean loginInfoBean = new LoginInfoBean();
            String uid = SPUtils.getInstance().getString("uid");
            String token = SPUtils.getInstance().getString("token");
            loginInfoBean.setUid(uid);
            loginInfoBean.setToken(token);

            loginInfoBean.setNeedsign(0);
            loginInfoBean.setMsgnum(0);

            MeDefineUtil.setLoginInfoBean(loginInfoBean);
        }

        // The CommonUserUtil identity is refreshed from preferences on every creation and the
        // cached me-info entity is cleared; the cancel-application click reads uid and token back
        // from here.
        String uid = SPUtils.getInstance().getString("uid");
        String token = SPUtils.getInstance().getString("token");
        String head = SPUtils.getInstance().getString("head");

        CommonUserUtil.setUid(uid);
        CommonUserUtil.setToken(token);
        CommonUserUtil.setHead(head);
        CommonUserUtil.setMeInfoEntity(null);

        ImageView iv_logo = findViewById(R.id.iv_logo);
        String logoUrl = MeDefineUtil.getLoginInfoBean().getClass_info().getSchoollogo();
        // The logo path is appended to HTTP_MEDIA_URL and loaded only when it is non-null and
        // non-empty; otherwise the ImageView keeps its layout content.
        if(logoUrl != null && !logoUrl.isEmpty()){
            String url = MeDefineUtil.HTTP_MEDIA_URL+logoUrl;
            Glide.with(MainHomeClassNewActivity.this).load(url).into(iv_logo);
        }

        ImageView iv_msgbox_reddot = findViewById(R.id.iv_msgbox_reddot);
        // The dot shows only for a positive msgnum: 3 gives VISIBLE, 0 gives GONE.
        iv_msgbox_reddot.setVisibility((MeDefineUtil.getLoginInfoBean().getMsgnum() > 0) ? View.VISIBLE : View.GONE);

        findViewById(R.id.iv_messagebox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看了新闻列表就认为用户知道有新信息啦，随即将小红点去掉
                iv_msgbox_reddot.setVisibility(View.GONE);
                // The dot is hidden only in this view; msgnum in the login record is left as it
                // is.
                Intent intent = new Intent(MainHomeClassNewActivity.this, MainNewsListActivity.class);
                startActivity(intent);
            }
        });

        banner = findViewById(R.id.banner);
        // The adapter and indicator are set only when adlist is non-null; DataBean.getAds turns
        // the ad list into the adapter's items.
        if(MeDefineUtil.getLoginInfoBean().getAdlist() != null){
            banner.setAdapter(new ImageNetAdapter(DataBean.getAds(MeDefineUtil.getLoginInfoBean().getAdlist()) , MainHomeClassNewActivity.this));
            banner.setIndicator(new CircleIndicator(this));
        }

        tv_title_2 = findViewById(R.id.tv_title_2);
        tv_delete_class = findViewById(R.id.tv_delete_class);
        tv_emtpy_class = findViewById(R.id.tv_emtpy_class);
        // Only the value 1 selects the pending layout. Every other value, including 0 and 2, shows
        // the join link and the not-joined text. The pending text is built from the school and
        // class name in class_info.
        if(MeDefineUtil.getLoginInfoBean().getClassX() == 1){
            //尚在审核中
            tv_title_2.setVisibility(View.GONE);
            tv_delete_class.setVisibility(View.VISIBLE);
            tv_emtpy_class.setText("你已申请加入"+MeDefineUtil.getLoginInfoBean().getClass_info().getSchool()+"学校，"+MeDefineUtil.getLoginInfoBean().getClass_info().getName()+"，等待审核,点击查看审核进度 >>");
        }else{
            tv_title_2.setVisibility(View.VISIBLE);
            tv_delete_class.setVisibility(View.GONE);
            tv_emtpy_class.setText("你还没有加入班级哦");
        }

        tv_title_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainHomeClassNewActivity.this, MainJoinClassActivity.class);
                // Request code 5000 is what onActivityResult matches to refresh the status after
                // the join screen returns.
                startActivityForResult(intent,5000);
            }
        });

        tv_delete_class = findViewById(R.id.tv_delete_class);
        tv_delete_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                String userid = CommonUserUtil.getUid();
                String token = CommonUserUtil.getToken();
                // Concatenating with an empty string turns the class cid into the text sent as
                // incode.
                String incode = ""+MeDefineUtil.getLoginInfoBean().getClass_info().getCid();
                py_recycleclass(context, userid, token, incode);
            }
        });

        // The status text is clickable in every state, but only a getClassX of 1 triggers a new
        // login to fetch the latest review result. An empty stored passwd selects py_mlogin with
        // an empty code and the stored token; otherwise py_login is sent the stored user and
        // passwd.
        tv_emtpy_class.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                //重新登录
                if(MeDefineUtil.getLoginInfoBean().getClassX() == 1){
                    String user = SPUtils.getInstance().getString("user");
                    String passwd = SPUtils.getInstance().getString("passwd");
                    String token = SPUtils.getInstance().getString("token");
                    if(passwd.isEmpty()){
                        //手机号登录
                        py_mlogin(v.getContext(), user, "", token);
                    }else{
                        //帐号密码登录
                        py_login(v.getContext(), user, passwd);
                    }
                }
            }
        });


        findViewById(R.id.tv_btn_study_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainHomeClassNewActivity.this, MainHomeStudyActivity.class);
                MainHomeClassNewActivity.this.startActivity(intent);
                // overridePendingTransition(0, 0) switches tabs without animation, and finish
                // keeps tab activities from stacking up.
                overridePendingTransition(0, 0);
                finish();
            }
        });

        findViewById(R.id.tv_btn_me_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainHomeClassNewActivity.this, MainHomeMeActivity.class);
                MainHomeClassNewActivity.this.startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });

        // Books keep the order of the exbook list in the login record.
        for(LoginInfoBean.ExbookBean exbookBean : MeDefineUtil.getLoginInfoBean().getExbook()){
            booksItemEntities.add(new BooksItemEntity(exbookBean));
        }
        ListView lv_books = findViewById(R.id.lv_books);
        lv_books.setAdapter(new BooksItemEntityAdapter(MainHomeClassNewActivity.this, booksItemEntities));
        // Called after setAdapter so the helper sees the rows just added.
        ListViewForScrollView.setListViewHeightBasedOnChildren(lv_books,0);
        lv_books.setFocusable(false);
        // The posted scrollTo runs after layout has settled and puts the list back at its top.
        lv_books.post(new Runnable() {
            @Override public void run() {
                lv_books.scrollTo(0, 0);
            }
        });


        // Upgrade details are copied into static MeDefineUtil fields; the upgrade dialog's confirm
        // action later reads upgradeUrl from there.
        MeDefineUtil.upgradeVer = MeDefineUtil.getLoginInfoBean().getVer();
        MeDefineUtil.upgradeSize = MeDefineUtil.getLoginInfoBean().getSize();
        MeDefineUtil.upgradeTip = MeDefineUtil.getLoginInfoBean().getTip();
        MeDefineUtil.upgradeUrl = MeDefineUtil.getLoginInfoBean().getUrl();

        // All three conditions must hold: a non-null version, hasNewUpgradeApk accepting it, and
        // bNeedUpgradeNow being set.
        if(MeDefineUtil.upgradeVer != null && MeDefineUtil.hasNewUpgradeApk(MeDefineUtil.upgradeVer) && MeDefineUtil.bNeedUpgradeNow){
            showUpgradeDialog(MainHomeClassNewActivity.this, "发现新版本："+MeDefineUtil.upgradeVer,"系统检测到新版本\n建议你尽快升级，或者到应用市场\n下载最新版本。", "以后再说", "马上升级");
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        banner.stop();
    }

    @Override
    protected void onStart(){
        super.onStart();
        banner.start();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 5000 && resultCode == RESULT_OK) {
            TextView tv_title_2 = findViewById(R.id.tv_title_2);

            if(MeDefineUtil.getLoginInfoBean().getClassX() == 1){
                //尚在审核中
                tv_title_2.setVisibility(View.GONE);
                tv_delete_class.setVisibility(View.VISIBLE);
                tv_emtpy_class.setText("你已申请加入"+MeDefineUtil.getLoginInfoBean().getClass_info().getSchool()+"学校，"+MeDefineUtil.getLoginInfoBean().getClass_info().getName()+"，等待审核,点击查看审核进度 >>");
            }else{
                tv_title_2.setVisibility(View.VISIBLE);
                tv_emtpy_class.setText("你还没有加入班级哦");
            }
        }
    }

    /**
     * Shows the upgrade prompt; assertFinished runs on confirm and picks one of three routes. If
     * the channel maps to a market package that is installed, the market's detail page for
     * PACKAGE_URL opens. If the market package is known but not installed, upgradeUrl opens
     * through ACTION_VIEW. If the channel has no market, APP_UPGRADE_URL opens the same way.
     */
    private void showUpgradeDialog(Context context, String title, String content, String cancelText, String confirmText){
        AssertDialog assertDialog = new AssertDialog(context, R.style.DialogTheme,new AssertDialog.OnAssertListener() {
            @Override
            public void assertFinished() {
                String marketPkgName = MeDefineUtil.getChannelMarket(MeDefineUtil.channel);
                if(marketPkgName != null){
                    if(isAvailable(context, marketPkgName)){
                        launchAppDetail(MeDefineUtil.PACKAGE_URL, marketPkgName);
                    }else{
                        Uri uri = Uri.parse(MeDefineUtil.upgradeUrl);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                }else{
                    Uri uri = Uri.parse(MeDefineUtil.APP_UPGRADE_URL);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            }
        }, title, content, cancelText, confirmText);

        // The custom layout is set before show, and the window is centred, animated and wrapped to
        // its content.
        View view = View.inflate(context, R.layout.dialog_me_upgrade_layout, null);
        assertDialog.setContentView(view);

        Window window = assertDialog.getWindow();
        window.setGravity(Gravity.CENTER);  //设置窗口居中
        window.setWindowAnimations(R.style.AnimStyle);//设置窗口弹出动画
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//设置对话框大小

        assertDialog.show();
    }


    /**
     * 判断是否安装目标应用
     *
     * @param context     上下文
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    public static boolean isAvailable(Context context, String packageName) {
        // Collects the package name of every installed package and tests membership. A null
        // package list leaves the name list empty, so the result is false. Each call scans the
        // full installed list.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * 打开应用市场中的应用详情页
     *
     * @param packageName app的包名
     * @param marketPkg   应用市场的包名，为空时由系统选择
     */
    public void launchAppDetail(String packageName, String marketPkg) {
        try {
            if (TextUtils.isEmpty(packageName))
                return;
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts userid, token and incode as JSON to py_recycleclass. A result of 0 cancels the pending
     * application, and any other result shows a failure toast. onError and onFailure only delegate
     * to the base listener, so the user sees no message for those.
     */
    private void py_recycleclass(Context context, String uid, String token, String incode){
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_recycleclass")
                .params("userid", uid)
                .params("token", token)
                .params("incode", incode)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, ResultEntity.class)
                .build()
                .post(new OnResultListener<ResultEntity>() {
                    @Override
                    public void onSuccess(ResultEntity bean) {
                        super.onSuccess(bean);
                        if(bean.getResult() == 0){
                            Toast.makeText(context, "撤销申请成功", Toast.LENGTH_SHORT).show();

                            // Resetting classX to 0 and blanking school and name keeps the shared
                            // record in line with the views, so onActivityResult and the status
                            // click treat the user as not in a class.
                            MeDefineUtil.getLoginInfoBean().setClassX(0);
                            MeDefineUtil.getLoginInfoBean().getClass_info().setSchool("");
                            MeDefineUtil.getLoginInfoBean().getClass_info().setName("");
                            tv_title_2.setVisibility(View.VISIBLE);
                            tv_delete_class.setVisibility(View.GONE);
                            tv_emtpy_class.setText("你还没有加入班级哦");
                        }else{
                            Toast.makeText(context, "撤销申请失败", Toast.LENGTH_SHORT).show();
                        }
                    }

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

    /**
     * Shows a progress dialog before the request, and each of the three callbacks hides it. On a
     * result of 0 the response replaces the shared login record, and getClassX decides the
     * outcome: 2 opens MainHomeClassActivity and finishes this one, 1 shows a long pending toast,
     * and anything else resets the status views. A non-zero result only asks the user to exit and
     * log in again, leaving the cached record unchanged.
     */
    private void py_mlogin(Context context, String mobile, String code, String token){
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
                .params("phone", MeDefineUtil.device_info)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, LoginInfoBean.class)
                .build()
                .post(new OnResultListener<LoginInfoBean>() {
                    @Override
                    public void onSuccess(LoginInfoBean bean) {
                        super.onSuccess(bean);
                        CommonUserUtil.hideProgressDialog();

                        if(bean.getResult() == 0){
                            // The record is replaced before branching, so the next activity and
                            // later clicks read the new values.
                            MeDefineUtil.setLoginInfoBean(bean);

                            if(bean.getClassX() == 2){
                                Intent intent = new Intent(context, MainHomeClassActivity.class);
                                MainHomeClassNewActivity.this.startActivity(intent);
                                MainHomeClassNewActivity.this.finish();
                            }else if(bean.getClassX() == 1){
                                // For example, a class named "A" with cid 1024 gives
                                // "你已申请加入A(班级邀请码:1024)，老师正在审核中".
                                Toast.makeText(context, "你已申请加入"+bean.getClass_info().getName()+"(班级邀请码:"+bean.getClass_info().getCid()+")，老师正在审核中", Toast.LENGTH_LONG ).show();
                            }else{
                                tv_title_2.setVisibility(View.VISIBLE);
                                tv_delete_class.setVisibility(View.GONE);
                                tv_emtpy_class.setText("你还没有加入班级哦");
                            }
                        }else{
                            Toast.makeText(context, "没有查到相关信息，退出APP，重新登录试试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        CommonUserUtil.hideProgressDialog();
                    }

                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        CommonUserUtil.hideProgressDialog();
                    }
                });
    }

    /**
     * Same flow as py_mlogin, but it sends user and passwd instead of mobile, code and token. The
     * progress dialog, the record replacement and the getClassX branching are identical.
     */
    private void py_login(Context context, String user, String passwd){
        CommonUserUtil.showProgressDialog(context);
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
                    public void onSuccess(LoginInfoBean bean) {
                        super.onSuccess(bean);
                        CommonUserUtil.hideProgressDialog();

                        // A result of 0 is the only value treated as a successful login; any other
                        // value keeps the previous shared record.
                        if(bean.getResult() == 0){
                            MeDefineUtil.setLoginInfoBean(bean);

                            if(bean.getClassX() == 2){
                                Intent intent = new Intent(context, MainHomeClassActivity.class);
                                MainHomeClassNewActivity.this.startActivity(intent);
                                MainHomeClassNewActivity.this.finish();
                            }else if(bean.getClassX() == 1){
                                Toast.makeText(context, "你已申请加入"+bean.getClass_info().getName()+"(班级邀请码:"+bean.getClass_info().getCid()+")，老师正在审核中", Toast.LENGTH_LONG ).show();
                            }else{
                                tv_title_2.setVisibility(View.VISIBLE);
                                tv_delete_class.setVisibility(View.GONE);
                                tv_emtpy_class.setText("你还没有加入班级哦");
                            }
                        }else{
                            Toast.makeText(context, "没有查到相关信息，退出APP，重新登录试试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        CommonUserUtil.hideProgressDialog();
                    }

                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        CommonUserUtil.hideProgressDialog();
                    }
                });
    }
}
