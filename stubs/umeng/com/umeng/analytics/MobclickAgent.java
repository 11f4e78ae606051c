/*
 * Stand-in for Umeng's MobclickAgent (analytics SDK; see UMConfigure): events are kept in
 * memory only, nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    private static PageMode pageMode = PageMode.AUTO;
    private static final List<String> events = new ArrayList<>();

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEvent(Context context, String key) {
        events.add(key);
    }

    public static void onEventObject(Context context, String key, Map<String, Object> data) {
        events.add(key + data);
    }
}
