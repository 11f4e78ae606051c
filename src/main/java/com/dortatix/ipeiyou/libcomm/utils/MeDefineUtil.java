/*
 * Static global configuration and session state: server URLs built from one host whose port comes
 * from the ipeiyou.port system property (default 8765), evaluation time limits, app and device
 * identity, upgrade download status, the remembered-account list, the current login reply and a
 * few UI flags. addCacheLoginUser keeps the in-memory account list and SPUtils storage in step,
 * and hasNewUpgradeApk compares a dotted version against ver.
 */
package com.dortatix.ipeiyou.libcomm.utils;

import android.os.Build;

import com.blankj.utilcode.util.SPUtils;
import com.dortatix.ipeiyou.libcomm.bean.LoginInfoBean;
import com.dortatix.ipeiyou.libcomm.bean.UserItemEntity;

import java.util.ArrayList;

/**
 * 描述：全局配置与会话信息
 * The server's address is a setting: the system property "ipeiyou.port" (the replacement
 * server listens on the same port of this machine).
 */
public class MeDefineUtil {

    public static final String TAG = "ipeiyouAPP:";

    /**
     * Resolved once when the class loads, so the property must be set before MeDefineUtil is first
     * used; changing it later has no effect.
     */
    private static final String HTTP_HOST = "http://127.0.0.1:" + System.getProperty("ipeiyou.port", "8765") + "/";
    public static final String HTTP_BASE_URL = HTTP_HOST;
    public static final String HTTP_MEDIA_URL = HTTP_HOST + "media/";
    /**
     * Same value as HTTP_MEDIA_URL.
     */
    public static final String HTTP_DATA_URL = HTTP_HOST + "media/";
    public static final String HTTP_YOUDAO_URL = HTTP_HOST + "dictvoice?audio=";
    public static final String HTTP_USER_URL = HTTP_HOST + "media/user.html";
    public static final String HTTP_PRIVACY_URL = HTTP_HOST + "media/privacy.html";
    public static final String APP_UPGRADE_URL = HTTP_HOST + "media/upgrade.html";
    public static final String PACKAGE_URL = "com.dortatix.ipeiyou";

    /** 评测最长时间（秒）：单词、句子、段落 */
    public static final long MAX_WORD_TIME = 20;
    public static final long MAX_SENT_TIME = 40;
    public static final long MAX_PARA_TIME = 180;

    public static String channel = "ipeiyou";
    public static String ver = "3.0.0";
    /**
     * Built at class load from Build fields: maker, model and Android release joined by spaces.
     */
    public static String device_info = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    public static String umengAppID = "";
    public static String umengPushMsgID = "";
    public static boolean isLogAI = false;

    public static boolean bNeedUpgradeNow = true;
    public static String upgradeVer;
    public static String upgradeSize;
    public static String upgradeTip;
    public static String upgradeUrl;

    public static String upgrade_uuid;
    public static int upgrade_status;
    public static String upgrade_apk;
    public static int upgrade_currentsize;
    /**
     * Download progress as passed to setUpgradeProgress, whose parameters are named in MB.
     */
    public static int upgrade_totalsize;

    /**
     * Newest first; setUserItemEntities replaces the list reference, so this then aliases the
     * caller's list.
     */
    public static ArrayList<UserItemEntity> userItemEntities = new ArrayList<>();

    private static LoginInfoBean loginInfoBean;
    private static boolean isZoom;
    private static boolean bNeedRefreshHomework;

    public static LoginInfoBean getLoginInfoBean() {
        return loginInfoBean;
    }

    public static void setLoginInfoBean(LoginInfoBean bean) {
        loginInfoBean = bean;
    }

    public static int getUserItemEntitiesNumber() {
        return userItemEntities.size();
    }

    public static void setUserItemEntities(ArrayList<UserItemEntity> list) {
        userItemEntities = list;
    }

    /**
     * 缓存登录过的账号：同一账号只保留一条（最新的排在最前），并写回 SP，启动页从 SP 读回。
     */
    public static void addCacheLoginUser(String user, String passwd, String token, String head, String className) {
        // Going backwards lets remove(i) run without skipping the entry that shifts into slot i;
        // every entry with this user name is dropped. Stored entries must have a non-null user.
        for (int i = userItemEntities.size() - 1; i >= 0; i--) {
            if (userItemEntities.get(i).getUser().equals(user)) {
                userItemEntities.remove(i);
            }
        }
        // Inserted at index 0 so the newest login comes first, e.g. [b, a] with user a logging in
        // again becomes [a, b].
        userItemEntities.add(0, new UserItemEntity(head, user, passwd, token, className));
        SPUtils sp = SPUtils.getInstance();
        // Writes the count, then each entry under index-suffixed keys such as head_0 and user_0,
        // in list order.
        sp.put("userNumber", userItemEntities.size());
        for (int i = 0; i < userItemEntities.size(); i++) {
            UserItemEntity item = userItemEntities.get(i);
            sp.put("head_" + i, item.getHead());
            sp.put("user_" + i, item.getUser());
            sp.put("passwd_" + i, item.getPasswd());
            sp.put("token_" + i, item.getToken());
            sp.put("myClass_" + i, item.getMyClass());
        }
    }

    /** 服务器给出的版本号比本机新时返回 true（按点分数字逐段比较） */
    public static boolean hasNewUpgradeApk(String newVer) {
        // newVer must be non-null. Missing segments count as 0, e.g. "3.0.1" against ver "3.0"
        // compares 3=3, 0=0, then 1>0 and returns true; "3.0.0" against "3.0" is equal and returns
        // false.
        String[] a = newVer.split("\\.");
        String[] b = ver.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseInt(a[i]) : 0;
            int y = i < b.length ? parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int parseInt(String s) {
        try {
            // trim() accepts segments like " 2"; anything else unparsable counts as 0.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 渠道对应的应用市场包名，没有应用市场的渠道返回 null */
    public static String getChannelMarket(String channel) {
        // Exact, case-sensitive comparison, so "Huawei" returns null; channel must be non-null.
        if (channel.compareTo("huawei") == 0) return "com.huawei.appmarket";
        if (channel.compareTo("xiaomi") == 0) return "com.xiaomi.market";
        if (channel.compareTo("oppo") == 0) return "com.heytap.market";
        if (channel.compareTo("vivo") == 0) return "com.bbk.appstore";
        return null;
    }

    public static String getAppInfo() {
        // e.g. "[3.0.0 ipeiyou <device> uid:<uid>]", with the uid empty before login.
        return "[" + ver + " " + channel + " " + device_info + " uid:" + CommonUserUtil.getUid() + "]";
    }

    /** 上传得到的录音地址只保存相对路径 */
    public static String getAssfileSave(String url) {
        // e.g. HTTP_MEDIA_URL + "a/b.mp3" is stored as "a/b.mp3"; null and URLs from other hosts
        // pass through unchanged.
        return url != null && url.startsWith(HTTP_MEDIA_URL) ? url.substring(HTTP_MEDIA_URL.length()) : url;
    }

    /** 保存的录音相对路径加上服务器地址后播放 */
    public static String getAssfilePlay(String record, String host) {
        // null, empty and absolute http(s) values are returned as given; otherwise host and record
        // are joined with one slash, so a host ending in "/" produces a double slash.
        if (record == null || record.isEmpty() || record.startsWith("http")) return record;
        return host + "/" + record;
    }

    public static void setIsZoom(boolean zoom) {
        isZoom = zoom;
    }

    public static boolean getIsZoom() {
        return isZoom;
    }

    public static boolean getbNeedRefreshHomework() {
        return bNeedRefreshHomework;
    }

    public static void setbNeedRefreshHomework(boolean b) {
        bNeedRefreshHomework = b;
    }

    public static int getUpgradeProgress() {
        // Integer percent, multiplying before dividing so the result is not truncated early, e.g.
        // 3 of 12 gives 300 / 12 = 25; a zero or negative total gives 0 instead of dividing by
        // zero.
        return upgrade_totalsize <= 0 ? 0 : upgrade_currentsize * 100 / upgrade_totalsize;
    }

    public static void setUpgradeProgress(int status, int soFarMB, int totalMB) {
        upgrade_status = status;
        upgrade_currentsize = soFarMB;
        upgrade_totalsize = totalMB;
    }
}
