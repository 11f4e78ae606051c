/*
 * Keeps one eagerly built instance, made when the class loads, whose integer status starts at -1
 * in each process until it is set.
 */
package com.dortatix.ipeiyou.module_main.widget;

/**
 * 描述：应用状态：-1 表示进程被系统回收后重建（启动页没有运行过），启动页置为 1
 */
public class AppStatusManager {

    private static final AppStatusManager instance = new AppStatusManager();
    private int appStatus = -1;

    public static AppStatusManager getInstance() {
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
