/*
 * Null-tolerant blank checks, an mp3 suffix test and whitespace normalization.
 */
package com.dortatix.ipeiyou.libcomm.utils;

/**
 * 描述：字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isSpace(String s) {
        // Unlike isEmpty, whitespace-only text such as "  " counts as blank.
        return s == null || s.trim().length() == 0;
    }

    /** 有内容且是 mp3 地址 */
    public static boolean isValidMp3(String s) {
        // e.g. " A.MP3 " passes; an address ending in a query string after .mp3 fails.
        return !isSpace(s) && s.trim().toLowerCase().endsWith(".mp3");
    }

    /** 去掉首尾空白，并把中间连续的空白合成一个空格 */
    public static String getTrimString(String s) {
        // null becomes ""; "  a \n b " becomes "a b".
        return s == null ? "" : s.trim().replaceAll("\\s+", " ");
    }
}
