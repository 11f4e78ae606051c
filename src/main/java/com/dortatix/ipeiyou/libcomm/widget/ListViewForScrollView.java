/*
 * Sets a ListView's height to the total height of all its rows plus dividers and an extra amount,
 * so it can sit inside a ScrollView without scrolling on its own.
 */
package com.dortatix.ipeiyou.libcomm.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 描述：放在 ScrollView 里的 ListView：按全部行的高度设置列表高度
 */
public class ListViewForScrollView {

    /** 列表高度 = 所有行高 + 分隔线 + extra */
    public static void setListViewHeightBasedOnChildren(ListView listView, int extra) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            // Without an adapter there is nothing to measure, and the height is left as it is.
            return;
        }
        // Rows are measured at the list's current width, which is 0 before layout.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no recycled view, so cost grows with the row count.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers come only between rows: 3 rows of 40 px, 2 px dividers and extra 10 give 120 +
        // 4 + 10 = 134; an empty adapter gives just extra.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1) + extra;
        listView.setLayoutParams(params);
    }

    /** 首页书单：同上，行按列表宽度测量 */
    public static void setListViewHeightBasedOnChildrenHome(ListView listView, int extra) {
        setListViewHeightBasedOnChildren(listView, extra);
    }
}
