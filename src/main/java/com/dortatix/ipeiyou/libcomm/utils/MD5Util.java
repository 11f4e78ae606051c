/*
 * Computes MD5 digests of strings (encoded as UTF-8) or of file contents and returns them as 32
 * lowercase hex characters.
 */
package com.dortatix.ipeiyou.libcomm.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 描述：MD5 摘要（小写十六进制）
 */
public class MD5Util {

    public static String getMD5String(String s) {
        MessageDigest md = newDigest();
        return toHex(md.digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    public static String getFileMD5String(File file) {
        MessageDigest md = newDigest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
        } catch (IOException e) {
            // A missing or unreadable file yields an empty string instead of an exception, so
            // callers have to check for it.
            return "";
        }
        return toHex(md.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on the Java platform; if absent, the checked exception
            // is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff gives 0 to 255, e.g. byte -1 becomes 255 and then "ff"; %02x pads single
            // digits, so 10 becomes "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
