/*
 * Adds up the measured height of every adapter row plus the dividers between them, giving the
 * height a ListView needs to show all rows without scrolling.
 */
package com.sytatro.hyg.util;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 工具
 */
public class ListViewUtils {

    /**
     * 所有条目与分割线的总高度（像素）
     */
    public static int getTotalHeightofListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int totalHeight = 0;
        // Before layout the width is 0, so rows are measured without a width limit; after layout
        // they are held to the list's width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is created fresh with no recycled view, so the cost grows with the row
            // count.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        // Dividers sit only between rows: three rows of 100px with a 2px divider give 300 + 2 * 2
        // = 304, and an empty adapter gives 0.
        return totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
    }
}
