/*
 * Swipe paging is switched off by a global flag that is read on every touch event, so changing the
 * flag takes effect at once, even in the middle of a gesture.
 */
package com.dortatix.ipeiyou.module_main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;

/**
 * 横向 ViewPager：MeDefineUtil.getIsZoom() 为 true 时 (闯关、答题) 禁止手指滑动翻页，
 * 只能由程序 setCurrentItem 翻页；为 false 时 (学习、浏览、绘本) 可以滑动。
 */
public class NoScrollHorizontalViewPager extends ViewPager {

    public NoScrollHorizontalViewPager(Context context) {
        super(context);
    }

    public NoScrollHorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves the gesture with the child views, so a drag never turns into a
        // page swipe.
        if (MeDefineUtil.getIsZoom()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Also decline touches that reach the pager itself.
        if (MeDefineUtil.getIsZoom()) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
