/*
 * A ViewPager that carries a GestureDetector which, on each scroll, tells the parent whether it
 * may intercept touch events. The detector only sees the events that callers pass to
 * getGestureDetector().
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * 详情页的图片ViewPager：横向滑动时不让外层滚动控件拦截事件
 */
public class BannerViewPager extends ViewPager {

	private GestureDetector gestureDetector;

	public BannerViewPager(Context context) {
		super(context);
		init(context);
	}

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// 横向为主时由自己处理
				ViewParent parent = getParent();
				if (parent != null) {
					// Ties count as horizontal. dx 10, dy 4 or dx 5, dy 5 block the parent; dx 3,
					// dy 8 lets it intercept. Returning false leaves the event unconsumed.
					parent.requestDisallowInterceptTouchEvent(Math.abs(distanceX) >= Math.abs(distanceY));
				}
				return false;
			}
		});
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}
}
