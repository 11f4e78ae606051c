/*
 * Sets up the Umeng analytics, push and share SDKs in two stages. init pre-initializes with the
 * app key and the manifest channel, then calls realInit at once only when the privacy flag saved
 * through SPUtils is true. Otherwise realInit has to be called later, after the user agrees.
 * realInit finishes setup, turns on sub-process events and automatic page collection, and
 * registers the WeChat platform and its file provider.
 */
package com.dortatix.ipeiyou.libcomm.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.SPUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.util.Map;

/**
 * 功能描述： 友盟初始化
 */
public final class UMengInit {

    private static final String TAG = "ipeiyouApp:PushHelper";

    /**
     * preInit and init both pass this same key together with getChannel's result.
     */
    private static String UM_APP_ID = MeDefineUtil.umengAppID;
    // 默认渠道号
    private static String DEFAULT_CHANNEL_ID = "yingyongbao";

    private UMengInit() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 预初始化友盟
     */
    public static void init(Context context) {
        UMConfigure.setLogEnabled(false);
        //友盟预初始化
        UMConfigure.preInit(context, UM_APP_ID, getChannel(context));
        //通过本地缓存判断是否隐私授权
        boolean agreedMeta = isAgreePrivacy(context);
        //已授权则直接正式初始化
        if(agreedMeta){
            realInit(context);
        }
    }

    /**
     * 用户授权以后初始化友盟
     * @param context
     */
    public static void realInit(Context context) {
        // The push secret from MeDefineUtil is passed as the last argument, with the device type
        // fixed to phone.
        UMConfigure.init(context, UM_APP_ID, getChannel(context), UMConfigure.DEVICE_TYPE_PHONE, MeDefineUtil.umengPushMsgID);

        UMConfigure.setProcessEvent(true);  //支持在子进程中统计自定义事件

        // 页面统计使用AUTO方式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        //初始化微信
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        /** 微信平台不从sdk获取文件，需要指定路径 */
        PlatformConfig.setWXFileProvider("com.dortatix.ipeiyou.fileprovider");
    }

    /**
     * 获取渠道号
     */
    public static String getChannel(Context context) {
        // This default is returned only when the package lookup throws NameNotFoundException.
        String channel = DEFAULT_CHANNEL_ID;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            channel = info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * A null eventData sends a plain count event; otherwise the map's entries go along as event
     * attributes.
     */
    private static void OnEventObject(Context context, String key, Map<String, Object> eventData) {
        if (eventData == null) {
            MobclickAgent.onEvent(context, key);
        } else {
            MobclickAgent.onEventObject(context, key, eventData);
        }
    }

    /**
     * 判断是否隐私授权
     * @param context
     * @return
     */
    public static boolean isAgreePrivacy(Context context){
        SPUtils utils = SPUtils.getInstance();
        // SPUtils returns false for a key that was never written, so on first launch init leaves
        // realInit to be called later.
        return utils.getBoolean("privacy");
    }
}
