/*
 * Wraps one ImageView as a RecyclerView view holder, so the item view and imageView are the same
 * object.
 */
package com.dortatix.ipeiyou.module_main.widget;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 描述：轮播图的一页（一张图片）
 */
public class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public ImageHolder(@NonNull ImageView view) {
        super(view);
        this.imageView = view;
    }
}
