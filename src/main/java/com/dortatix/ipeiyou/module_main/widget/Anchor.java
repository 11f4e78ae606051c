/*
 * Plain mutable record of one hotspot on a read-along page; AnchorImageView maps its rect onto the
 * screen and reports it through a listener when it is tapped or stepped to.
 */
package com.dortatix.ipeiyou.module_main.widget;

import android.graphics.Rect;

/**
 * 点读页上的一个热区：图片上的位置（图片像素坐标）、原文、译文、音频和顺序号
 */
public class Anchor {
    public Rect rect;
    public String subtitle;
    public String chinese;
    public String audio;
    public int sequence;

    public Anchor(Rect rect, String subtitle, String chinese, String audio, int sequence) {
        this.rect = rect;
        this.subtitle = subtitle;
        this.chinese = chinese;
        this.audio = audio;
        this.sequence = sequence;
    }
}
