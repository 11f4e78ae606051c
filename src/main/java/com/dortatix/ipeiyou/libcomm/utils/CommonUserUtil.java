/*
 * Static holder for the signed-in user's uid, token, avatar and profile, plus helpers shared
 * across screens: one app-wide loading dialog, activity liveness checks, version lookup, timestamp
 * conversion, upload and file copy. The session strings start empty, so they never read as null
 * before login. py_upload signs requests with uid and token, so setUid and setToken must run
 * before uploading.
 */
package com.dortatix.ipeiyou.libcomm.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dortatix.ipeiyou.libcomm.bean.MeInfoEntity;
import com.dortatix.ipeiyou.libcomm.http.UpLoadPicNet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 描述：当前用户的会话信息和通用工具
 */
public class CommonUserUtil {

    private static String uid = "";
    private static String token = "";
    private static String head = "";
    private static MeInfoEntity meInfoEntity;
    /**
     * At most one dialog is tracked; it keeps its Context until hideProgressDialog clears it.
     */
    private static ProgressDialog progressDialog;

    public static String getUid() {
        return uid;
    }

    public static void setUid(String uid) {
        CommonUserUtil.uid = uid;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        CommonUserUtil.token = token;
    }

    public static String getHead() {
        return head;
    }

    public static void setHead(String head) {
        CommonUserUtil.head = head;
    }

    public static MeInfoEntity getMeInfoEntity() {
        return meInfoEntity;
    }

    public static void setMeInfoEntity(MeInfoEntity entity) {
        meInfoEntity = entity;
    }

    public static void showProgressDialog(Context context) {
        // Hiding first keeps only one dialog alive, so a second call does not leave an untracked
        // one showing.
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                // dismiss() can throw IllegalArgumentException when the window is already
                // detached, e.g. after its activity was destroyed; it is logged and ignored.
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            // Cleared even when not showing, so the held Context is released.
            progressDialog = null;
        }
    }

    public static boolean isDestroy(Activity activity) {
        // Also true for null, so callers can skip UI work without a separate null check.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Falls back to MeDefineUtil.ver when the package has no versionName or the lookup
            // fails.
            return name != null ? name : MeDefineUtil.ver;
        } catch (PackageManager.NameNotFoundException e) {
            return MeDefineUtil.ver;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" 转成秒级时间戳 */
    public static String DatetoStamp(String date) throws ParseException {
        // Parsed in the device's default time zone; text not matching the pattern, such as a date
        // with no time part, throws ParseException.
        Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
        // Integer division truncates the milliseconds, e.g. 1,500 ms becomes "1".
        return String.valueOf(d.getTime() / 1000);
    }

    /** 毫秒时间戳按 pattern 格式化 */
    public static String stampToDate(long stamp, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(stamp));
    }

    /** 服务器给的秒级时间戳（int）按 pattern 格式化 */
    public static String stampToDate(int seconds, String pattern) {
        // 1000L widens to long before multiplying; int arithmetic would overflow past 2,147,483
        // seconds.
        return stampToDate(seconds * 1000L, pattern);
    }

    /** 上传文件：type 1 头像，3 评测日志；结果由 UpLoadPicNet 以 EventBus 事件送回 */
    public static void py_upload(int type, List<String> files) {
        // The signature is the MD5 of uid + token + current seconds, and the same timestamp string
        // is passed alongside it.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String thuflag = MD5Util.getMD5String(uid + token + timestamp);
        new UpLoadPicNet(timestamp, thuflag, files, MeDefineUtil.HTTP_BASE_URL + "py_upload", type).postRequest();
    }

    /** 复制评测引擎的日志文件 */
    public static void getChishengLogFile(String src, String dst) throws IOException {
        // try-with-resources closes both streams even when a read or write throws; an existing
        // destination file is overwritten, not appended.
        try (InputStream in = new FileInputStream(new File(src)); OutputStream out = new FileOutputStream(new File(dst))) {
            byte[] buf = new byte[8192];
            int n;
            // The loop ends when read returns -1 at end of file.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
