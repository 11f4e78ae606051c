/*
 * Stand-in for Umeng's share SDK PlatformConfig (not served by any registry): it keeps the
 * WeChat app id, secret and FileProvider authority that the app registers, and does nothing else.
 */
package com.umeng.socialize;

public class PlatformConfig {

    private static String weixinId;
    private static String weixinSecret;
    private static String wxFileProvider;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }
}
