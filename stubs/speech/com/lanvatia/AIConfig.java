/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. The SDK's process-wide settings.
 */
package com.lanvatia;

import com.lanvatia.media.AudioFormat;

/**
 * Keeps what the app sets. The stand-in reads the user id (sent with each request), the debug
 * switch and log path (LogPrinter) and the record file path (where CoreService.recordStart puts
 * recordings). The keys, provision file and resource/download paths are kept only: there is no
 * cloud to authenticate to and nothing to download.
 */
public class AIConfig {

    private static AIConfig instance;

    private String appKey;
    private String secretKey;
    private String userId;
    private boolean debugEnable;
    private String logPath;
    private String provisionFile;
    private String recordFilePath;
    private String resdirectory;
    private String downloadFilePath;
    private AudioFormat audioFormat;

    public static synchronized AIConfig getInstance() {
        if (instance == null) {
            instance = new AIConfig();
        }
        return instance;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isDebugEnable() {
        return debugEnable;
    }

    public void setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
    }

    public String getLogPath() {
        return logPath;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public void setProvisionFile(String provisionFile) {
        this.provisionFile = provisionFile;
    }

    /**
     * Folder for record files; null or empty means the app's files dir.
     */
    public String getRecordFilePath() {
        return recordFilePath;
    }

    public void setRecordFilePath(String recordFilePath) {
        this.recordFilePath = recordFilePath;
    }

    public void setResdirectory(String resdirectory) {
        this.resdirectory = resdirectory;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    public void setAudioFormat(AudioFormat audioFormat) {
        this.audioFormat = audioFormat;
    }
}
