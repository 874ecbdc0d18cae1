/*
 * A ScrollView that forwards every scroll-position change to one optional listener, after the base
 * class has handled it, passing the new and old horizontal and vertical offsets.
 */
package com.sytatro.hyg.view.snapscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把每次滚动的位置通过 OnJDScrollListener 通知出去的ScrollView
 */
public class McoyScrollView extends ScrollView {

	public interface OnJDScrollListener {
		void onScroll(int l, int t, int oldl, int oldt);
	}

	private OnJDScrollListener onJDScrollListener;

	public McoyScrollView(Context context) {
		super(context);
	}

	public McoyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnJDScrollListener(OnJDScrollListener listener) {
		this.onJDScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, it scrolls like a plain ScrollView.
		if (onJDScrollListener != null) {
			onJDScrollListener.onScroll(l, t, oldl, oldt);
		}
	}
}
