package com.sytatro.hyg.recycleview;

import android.support.v7.widget.GridLayoutManager;

/**
 * Lets header and footer rows of a grid span the given span count while every other item takes one
 * cell.
 */
public class XSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private BaseRecyclerAdapter adapter;
    private int mSpanSize = 1;
    public XSpanSizeLookup(BaseRecyclerAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        // With spanSize 3, a header row returns 3 and fills its row.
        if(adapter.isFooter(position) || adapter.isHeader(position)) {
            return mSpanSize;
        }

        return 1;
    }
}
