/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. File helpers the app uses while configuring the SDK.
 */
package com.lanvatia.cube.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    /**
     * The app's private files dir (created if needed), or null when the context has none.
     */
    public static File getFilesDir(Context context) {
        if (context == null) {
            return null;
        }
        File dir = context.getFilesDir();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Copies the asset assetName into the files dir, once: a non-empty copy already there is kept.
     * Without such an asset an empty file is written instead. Returns the file, or null when there
     * is no files dir or the file cannot be written.
     */
    public static File extractProvisionOnce(Context context, String assetName) {
        File dir = getFilesDir(context);
        if (dir == null || assetName == null) {
            return null;
        }
        File target = new File(dir, assetName);
        if (target.isFile() && target.length() > 0) {
            return target;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
        } catch (IOException | RuntimeException e) {
            in = null;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            if (in != null) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return target;
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
