/*
 * Shows an upgrade prompt with the new version and change log, starts the APK download through
 * YixiDownloadUtils, and follows it by polling. startDownload swaps the button for a progress bar
 * and starts a one-second Timer whose task calls refreshUI, which reads download state from static
 * MeDefineUtil fields. Depending on that state, refreshUI updates the progress text, pauses and
 * restores the button, or stops, which cancels the timer, launches the installer and dismisses the
 * dialog. setUpgradeEntity must be called before the dialog is shown, because onCreate builds the
 * texts and click handler from it.
 */
package com.dortatix.ipeiyou.module_main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ThreadUtils;
import com.dortatix.ipeiyou.libcomm.utils.MMKVUtils;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.utils.StringUtils;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.bean.UpgradeEntity;
import com.dortatix.ipeiyou.module_main.util.YixiDownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述：App更新弹框
 */
public class AppUpgradeDialog extends Dialog {

    private static final String TAG = "ipeiyouApp:AppUpgradeDialog";

    private OnEventListener mOnEventListener = null;

    /**
     * Kept as a field so the UI-thread runnable in refreshUI can read the value fetched on the
     * timer thread.
     */
    private int progress = 0;   //进度百分比

    private Context mContext = null;
    /**
     * startTimer creates the timer and its task together, and stopTimer clears both; a non-null
     * task means polling is running.
     */
    private RefreshTimerTask mTimerTask = null;
    private Timer mTimer = null;

    private UpgradeEntity upgradeEntity;

    public AppUpgradeDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public void setOnEventListener(OnEventListener listener){
        mOnEventListener = listener;
    }

    public void setUpgradeEntity(UpgradeEntity entity){
        this.upgradeEntity = entity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView close = findViewById(R.id.ivClose);
        if(close != null){
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(upgradeEntity != null){
                        // Records the offered version in MMKV under lastUpgradeVersion; closing
                        // does not cancel a running download task.
                        MMKVUtils.put("lastUpgradeVersion", upgradeEntity.getNew_version());
                    }
                    dismiss();
                }
            });
        }
        initUI();
    }

    private void initUI(){
        // Without an entity the button gets no listener and the layout texts stay unchanged.
        if(upgradeEntity == null) return;
        TextView version = findViewById(R.id.tvVersion);
        TextView content = findViewById(R.id.tvContent);
        TextView btnView = findViewById(R.id.tvBtnView);

        version.setText("版本号：v"+upgradeEntity.getNew_version());
        content.setText(upgradeEntity.getUpdate_log());

        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
    }

    /**
     * 检测是否安装
     */
    public static boolean isAvailable(Context context, String packageName){
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if(packageInfos != null){
            // A linear scan over every installed package; a null list yields false.
            for(int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }

        return packageNames.contains(packageName);//判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * 通过市场跳转至 app详情页  参数
     * @param packageName  应用包名。从 应用的 build.gradle 中复制即可
     * @param pkgNameOfStore  市场包名。如华为市场：com.huawei.appmarket，
     */
    public void launchAppDetail(String packageName, String pkgNameOfStore) {
        try {
            if (TextUtils.isEmpty(packageName))
                return;
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(pkgNameOfStore)) {
                intent.setPackage(pkgNameOfStore);
            }
            // NEW_TASK is required when mContext is not an Activity; failures such as no app
            // handling the intent are caught below.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始下载
     */
    public void startDownload(){
        if(upgradeEntity == null) return;
        //创建下载任务,downloadUrl就是下载链接
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView btnView = findViewById(R.id.tvBtnView);
                TextView status = findViewById(R.id.tvStatus);
                ProgressBar progressDown = findViewById(R.id.progressDown);

                btnView.setVisibility(View.GONE);
                progressDown.setVisibility(View.VISIBLE);
                status.setVisibility(View.VISIBLE);
            }
        });
        // Polling starts before the task is handed off; refreshUI ignores ticks while the status
        // is still 0.
        startTimer();
        // The file is saved as ipeiyou3_mce.apk; this dialog sees progress and the saved path only
        // through MeDefineUtil's static fields.
        YixiDownloadUtils.getInstance().startUpgradeTask(getContext(), upgradeEntity.getNew_version(), upgradeEntity.getApk_file_url(),"ipeiyou3_mce.apk");
    }

    /**
     * 停止下载
     */
    public void stopDownload(){
        //停止刷新，安装APK并关闭弹框
        stopTimer();
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                installAPK();
                dismiss();
            }
        });
    }



    private void installAPK(){
        // Installs only when the status is 3 and a non-blank path was stored; otherwise
        // stopDownload just dismisses.
        if(MeDefineUtil.upgrade_status != 3) return;
        if(StringUtils.isSpace(MeDefineUtil.upgrade_apk)) return;
        File apkfile = new File(MeDefineUtil.upgrade_apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            //参数1 上下文, 参数2 在AndroidManifest中的android:authorities值, 参数3 共享的文件
            Uri apkUri = FileProvider.getUriForFile(mContext, "com.dortatix.ipeiyou.fileprovider", apkfile);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    /**
     * 暂停下载
     */
    public void pauseDownload(){
        //停止刷新，恢复下载按钮
        stopTimer();
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView btnView = findViewById(R.id.tvBtnView);
                TextView status = findViewById(R.id.tvStatus);
                ProgressBar progressDown = findViewById(R.id.progressDown);

                btnView.setVisibility(View.VISIBLE);
                progressDown.setVisibility(View.GONE);
                status.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 更新UI
     */
    public void refreshUI(){
        ProgressBar progressDown = findViewById(R.id.progressDown);
        TextView tvStatus = findViewById(R.id.tvStatus);

        // If either view cannot be found, the tick does nothing.
        if(progressDown == null || tvStatus == null ) return;
        if(MeDefineUtil.upgrade_status == 0) return;
        // Statuses 2 and 4 both show a failure toast and pause, which stops polling and brings the
        // button back for a retry.
        if(MeDefineUtil.upgrade_status == 2 || MeDefineUtil.upgrade_status == 4){
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    pauseDownload();
                }
            });
            return;
        }
        if(MeDefineUtil.upgrade_status == 3){
            stopDownload();
            return;
        }
        progress = MeDefineUtil.getUpgradeProgress();
        // At 100% with a status other than 3, stopDownload dismisses the dialog without
        // installing, because installAPK still requires status 3.
        if(progress >= 100){
            stopDownload();
            return;
        }

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With upgrade_currentsize 12 and upgrade_totalsize 48, this shows "12M/48M".
                tvStatus.setText(String.format("%dM/%dM", MeDefineUtil.upgrade_currentsize,MeDefineUtil.upgrade_totalsize));
                progressDown.setProgress(progress);
            }
        });
    }

    private void startTimer(){
        // The guard stops repeated startDownload calls from stacking timers; the first tick runs
        // at once, then every 1000 ms.
        if(mTimerTask == null){
            mTimer = new Timer();
            mTimerTask = new RefreshTimerTask();
            mTimer.schedule(mTimerTask, 0, 1000);
        }
    }

    /**
     * This may run inside the timer's own task through refreshUI; Timer allows that, the current
     * tick finishes, and no further ticks run.
     */
    private void stopTimer(){
        if(mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    public class RefreshTimerTask extends TimerTask {

        @Override
        public void run() {
            // An uncaught exception would end the Timer thread and stop polling for good, so
            // runtime errors are only printed.
            try{
                refreshUI();
            }catch(RuntimeException e){
                e.printStackTrace();
            }
        }

    }

    /**
     * 事件点击监听接口
     */
    public interface OnEventListener{
    }
}
