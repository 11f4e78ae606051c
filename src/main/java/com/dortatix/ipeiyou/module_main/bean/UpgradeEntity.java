/*
 * Read-only update details. Each field starts as an empty string, so a getter gives "" rather than
 * null when nothing writes it.
 */
package com.dortatix.ipeiyou.module_main.bean;

/**
 * 描述：新版本信息（版本号、更新说明、安装包地址）
 */
public class UpgradeEntity {
    private String new_version = "";
    private String update_log = "";
    private String apk_file_url = "";

    public String getNew_version() {
        return new_version;
    }

    public String getUpdate_log() {
        return update_log;
    }

    public String getApk_file_url() {
        return apk_file_url;
    }
}
