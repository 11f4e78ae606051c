/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. The SDK's logger.
 */
package com.lanvatia.cube.util.logger;

import android.util.Log;

import com.lanvatia.AIConfig;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Logs to logcat and, when AIConfig's debug switch is on and a log path is set, appends the line
 * to that file too.
 */
public class LogPrinter {

    private static final String DEFAULT_TAG = "lanvatia";

    public static void info(String tag, String msg) {
        Log.i(tag == null ? DEFAULT_TAG : tag, msg);
        appendToFile("I", tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag == null ? DEFAULT_TAG : tag, msg);
        appendToFile("E", tag, msg);
    }

    private static void appendToFile(String level, String tag, String msg) {
        AIConfig config = AIConfig.getInstance();
        String path = config.getLogPath();
        if (!config.isDebugEnable() || path == null || path.isEmpty()) {
            return;
        }
        synchronized (LogPrinter.class) {
            Writer writer = null;
            try {
                writer = new FileWriter(path, true);
                writer.write(System.currentTimeMillis() + " " + level + "/" + (tag == null ? DEFAULT_TAG : tag)
                        + ": " + msg + "\n");
            } catch (IOException e) {
                Log.w(DEFAULT_TAG, "cannot write log file " + path + ": " + e);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
