/*
 * Looks up a view by id and casts it to the caller's expected type; null when no view has that id.
 */
package com.dortatix.ipeiyou.libcomm.utils;

import android.view.View;

/**
 * 描述：查找控件
 */
public class ViewFindUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, int id) {
        return (T) root.findViewById(id);
    }
}
