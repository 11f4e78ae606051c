package com.dortatix.ipeiyou.libcomm.utils;

import android.content.Context;

import com.dortatix.ipeiyou.libcomm.base.BaseApplication;

/**
 * 描述：键值存储。MMKV 只带 Android 设备的 .so，在本机的 Robolectric 下不能加载，
 * 所以这里用 SharedPreferences（文件 "mmkv"）保存同样的键值。
 */
public class MMKVUtils {

    private static final String FILE = "mmkv";

    public static void put(String key, String value) {
        BaseApplication.getIns().getSharedPreferences(FILE, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }
}
