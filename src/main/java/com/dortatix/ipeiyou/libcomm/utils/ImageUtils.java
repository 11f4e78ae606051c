/*
 * Renders a view into a new ARGB_8888 bitmap of the view's current size.
 */
package com.dortatix.ipeiyou.libcomm.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 描述：图片工具
 */
public class ImageUtils {

    /** 把控件画成图片 */
    public static Bitmap loadBitmapFromView(View view) {
        // Clamped to 1 because createBitmap rejects zero sizes; a view not yet laid out gives a
        // 1x1 bitmap.
        int w = Math.max(view.getWidth(), 1);
        int h = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
