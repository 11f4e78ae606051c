/*
 * Paints the activity's status bar in the given color, setting first the window flag that lets the
 * window draw system bar backgrounds, which setStatusBarColor depends on.
 */
package com.dortatix.ipeiyou.libcomm.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 描述：状态栏颜色
 */
public class StatusBarUtil {

    public static void setColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
