/*
 * A vertical LinearLayout acts as a list. It asks a BaseAdapter for one view per item and wraps
 * each in a row with a 1-pixel divider. Rows are kept as real children, with no recycling.
 * notifyChange only appends rows for positions past the current child count. notifyDataState
 * clears all rows first, so changed items are rebuilt.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytatro.hyg.R;
import com.sytatro.hyg.util.DisplayUtil;

/**
 * 基于LinearLayout的仿ListView控件
 */

public class MyListView
    extends LinearLayout
{
    private BaseAdapter adapter;
    /**
     * Inset of the divider from each side, 10 dp converted to pixels.
     */
    private int margin;


    public MyListView(Context context)
    {
        super(context);

        margin = DisplayUtil.dip2px(context, 10);

        initAttr(null);
    }

    public MyListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initAttr(attrs);

        margin = DisplayUtil.dip2px(context, 10);
    }


    /**
     * 当adapter数据更新时,通知更新UI
     */
    public void notifyChange()
    {
        // Rows already built are skipped. For example, with 3 children and 5 items, only rows 3
        // and 4 are created.
        int count = this.getChildCount();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
        for (int i = count; i < adapter.getCount(); i++ )
        {
            LinearLayout convertView = new LinearLayout(getContext());
            convertView.setLayoutParams(params);
            convertView.setOrientation(LinearLayout.VERTICAL);
            // Each view is built fresh, with no convert view and no parent.
            View v = adapter.getView(i, null, null);
            convertView.addView(v);
            if(i<adapter.getCount()){
                // Every item row gets a 1-pixel divider under its content, inset by margin on both
                // sides.
                ImageView imageView = new ImageView(getContext());
                imageView.setBackgroundColor(getResources().getColor(R.color.bar_bottom_divider));
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        1);
                param.setMargins(margin,0,margin,0);
                imageView.setLayoutParams(param);
                convertView.addView(imageView);
            }
            // Row i is inserted at child index i, so child order matches adapter position.
            addView(convertView, i);
        }

    }

    public void initAttr(AttributeSet attrs)
    {
        setOrientation(LinearLayout.VERTICAL);
    }

    public BaseAdapter getAdapter()
    {
        return adapter;
    }

    public void setAdapter(BaseAdapter adpater)
    {
        this.adapter = adpater;

        // Builds every row, since a new or cleared layout has no children yet.
        notifyChange();
    }

    /**
     * 当adapter的数据发生变化时,可设置mylistview去触发重新加载ui
     */
    public void notifyDataState()
    {
        // Without clearing, notifyChange would keep the old rows and only append new positions.
        removeAllViews();

        notifyChange();
    }
}
