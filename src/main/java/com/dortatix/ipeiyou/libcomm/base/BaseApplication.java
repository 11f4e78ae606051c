/*
 * Application entry point: stores itself as the static instance, then initializes the utility
 * library, the file downloader and UMeng, each with this application context.
 */
package com.dortatix.ipeiyou.libcomm.base;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.dortatix.ipeiyou.libcomm.utils.UMengInit;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * 描述：应用入口：初始化工具库、下载器和友盟
 */
public class BaseApplication extends Application {

    /**
     * Null until onCreate runs; MMKVUtils reads it through getIns() to reach SharedPreferences.
     */
    private static BaseApplication ins;

    public static BaseApplication getIns() {
        return ins;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ins = this;
        Utils.init(this);
        FileDownloader.setup(this);
        UMengInit.init(this);
    }
}
