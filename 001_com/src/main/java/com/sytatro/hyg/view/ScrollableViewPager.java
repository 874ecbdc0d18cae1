/*
 * A ViewPager whose finger swiping can be switched off. While scrollable is false, both touch
 * hooks report the event as unhandled, but programmatic page changes still work.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关闭手指滑动翻页的ViewPager（setCurrentItem仍然有效）
 */
public class ScrollableViewPager extends ViewPager {

	private boolean scrollable = true;

	public ScrollableViewPager(Context context) {
		super(context);
	}

	public ScrollableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, the short-circuit skips the pager's own gesture tracking entirely and
		// leaves touches to its children.
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollable && super.onTouchEvent(ev);
	}
}
