/*
 * Downloads an upgrade file with FileDownloader into the application cache directory and publishes
 * its progress and outcome through static fields of MeDefineUtil; it also resolves an app files
 * directory on external or internal storage. startUpgradeTask records the upgrade id, deletes any
 * old file at the target path, then starts a task tagged with that id. Each listener callback
 * feeds one of two updateUpgrade overloads, which drop callbacks whose tag differs from the
 * current id. The status codes passed are 0 pending, 1 progress, 2 paused, 3 completed and 4
 * error.
 */
package com.dortatix.ipeiyou.module_main.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.dortatix.ipeiyou.libcomm.base.BaseApplication;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.utils.StringUtils;

import java.io.File;

public class YixiDownloadUtils {
    private static String TAG = "ipeiyouApp:YixiDownloadUtils";

    private YixiDownloadUtils() {
    }

    /**
     * The single instance is created when this holder class is first initialised, on the first
     * getInstance call, and JVM class initialisation runs that only once across threads.
     */
    private static class Holder{
        private static YixiDownloadUtils instance = new YixiDownloadUtils();
    }

    public static YixiDownloadUtils getInstance() {
        return YixiDownloadUtils.Holder.instance;
    }

    private FileDownloadListener downloadListenerPaper;
    private FileDownloadListener downloadListenerVideo;


    private void updateUpgrade(BaseDownloadTask task, int status, int soFar, int total) {
        if (task == null)
            return;

        // The tag is the upgrade id set on the task, so callbacks from a task started for an
        // earlier id are ignored once a newer id is recorded.
        if(!((String)task.getTag()).equals(MeDefineUtil.upgrade_uuid))
            return;

        // Integer division turns bytes into whole megabytes, truncating: 5,500,000 bytes gives
        // 5,371 then 5, and anything under 1,048,576 bytes gives 0.
        soFar = soFar / 1024 / 1024;
        total = total / 1024 / 1024;
        MeDefineUtil.setUpgradeProgress(status,soFar,total);
        MeDefineUtil.upgrade_apk = task.getPath();
    }

    /**
     * Used for completed and error, which carry no byte counts, so the last stored progress values
     * stay as they were.
     */
    private void updateUpgrade(BaseDownloadTask task, int upgrade_status) {
        if (task == null)
            return;

        if(!((String)task.getTag()).equals(MeDefineUtil.upgrade_uuid))
            return;

        MeDefineUtil.upgrade_status = upgrade_status;
        MeDefineUtil.upgrade_apk = task.getPath();
    }

    /**
     * 升级
     *
     * @param url
     */
    public void startUpgradeTask(final Context context, final String upgrade_uuid, final String url,String fileName) {
        if (StringUtils.isSpace(url)) {
            return;
        }

        if (StringUtils.isSpace(upgrade_uuid)) {
            return;
        }

        // Set before the task starts so this task's callbacks pass the tag check; the status is
        // reset to pending.
        MeDefineUtil.upgrade_uuid = upgrade_uuid;
        MeDefineUtil.upgrade_status = 0;


        String path = BaseApplication.getIns().getCacheDir() + "/" + fileName;
        File tempFile = new File(path);
        // Clears a file left at the same path by an earlier download before the new task writes
        // there.
        FileUtils.delete(tempFile);
        BaseDownloadTask task = FileDownloader.getImpl().create(url).setPath(path).setTag(upgrade_uuid).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFar, int total) {
                updateUpgrade(task, 0, soFar, total);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFar, int total) {
                updateUpgrade(task, 1, soFar, total);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Log.i(TAG, "--->Download completed: id=" + task.getTag() + "| filepath=" + task.getPath() + " | filename=" + task.getFilename());
                updateUpgrade(task, 3);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFar, int total) {
                Log.i(TAG, "--->Download paused: id=" + task.getTag() + "| filepath=" + task.getPath() + " | filename=" + task.getFilename());
                updateUpgrade(task, 2, soFar, total);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Log.i(TAG, "--->Download error: id=" + task.getTag() + "| filepath=" + task.getPath() + " | filename=" + task.getFilename());
                updateUpgrade(task, 4);
            }

            // These callbacks are left empty, so warnings, retries, connection and block
            // completion do not change the upgrade state.
            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {

            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            }
        });
        task.start();
    }

    /**
     * Prefers Android/data/<package>/files on external storage when it is mounted, creating it if
     * needed.
     */
    public static File getFilesDir(Context context) {
        File appFilesDir = null;

        // 判断sd卡是否挂载
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // path: storage/sdcard/Android/data/包名/files
            appFilesDir = new File(Environment.getExternalStorageDirectory(), "Android/data/"
                    + context.getApplicationInfo().packageName + "/files");
            if (!appFilesDir.exists()) {
                appFilesDir.mkdirs();
            }
        }

        // 内存中的files文件夹
        // path: data/data/包名/files
        if (appFilesDir == null || !appFilesDir.exists()) {
            appFilesDir = context.getFilesDir();
        }

        return appFilesDir;
    }
}
