/*
 * Two constants with no fields or methods, for choosing an image's operation mode.
 */
package com.dortatix.ipeiyou.module_main.widget;

/**
 * 热区图片的操作方式：点击播放 / 标记
 */
public enum AnchorIvOperationMode {
    CLICK,
    MARK
}
