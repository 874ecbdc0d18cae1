/*
 * A HorizontalScrollView that reports its scroll position to SizeTableActivity so the activity can
 * move the other rows. It does this only when its context is that activity.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.sytatro.hyg.activity.SizeTableActivity;

/**
 * 尺码表中联动的横向滚动条：手指拖动的那一个带动表头和其它各行一起滚动
 */
public class CHScrollView extends HorizontalScrollView {

	public CHScrollView(Context context) {
		super(context);
	}

	public CHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getContext() instanceof SizeTableActivity) {
			// 记录当前被触摸的View
			((SizeTableActivity) getContext()).setmTouchView(this);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (getContext() instanceof SizeTableActivity) {
			SizeTableActivity activity = (SizeTableActivity) getContext();
			// 只有被触摸的View才通知其它View跟随
			if (activity.getmTouchView() == this) {
				activity.onScrollChanged(l, t);
			}
		}
	}
}
