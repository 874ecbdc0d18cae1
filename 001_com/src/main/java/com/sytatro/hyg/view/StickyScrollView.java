package com.sytatro.hyg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 带吸顶头部的ScrollView：内容中 tag 为 "sticky" 的View滚到顶部后停在顶部不再上移，
 * 开始吸顶和取消吸顶时分别回调 StickyHeadListener
 */
public class StickyScrollView extends ScrollView {

	public static final String STICKY_TAG = "sticky";

	public interface StickyHeadListener {
		void stickyHeadOn();

		void stickyHeadOff();
	}

	private StickyHeadListener stickyHeadListener;
	private boolean sticking;

	public StickyScrollView(Context context) {
		super(context);
	}

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnStickyHeadListener(StickyHeadListener listener) {
		this.stickyHeadListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateSticky();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateSticky();
	}

	private void updateSticky() {
		View sticky = findViewWithTag(STICKY_TAG);
		if (sticky == null || getChildCount() == 0) {
			return;
		}
		// sticky 在内容中的纵坐标
		int top = 0;
		View v = sticky;
		while (v != this && v != null) {
			top += v.getTop();
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		int scrollY = getScrollY();
		boolean stick = scrollY > top;
		sticky.setTranslationY(stick ? scrollY - top : 0);
		if (stick != sticking) {
			sticking = stick;
			// 吸顶时画在后面的内容之上
			sticky.setTranslationZ(stick ? 1 : 0);
			if (stickyHeadListener != null) {
				if (stick) {
					stickyHeadListener.stickyHeadOn();
				} else {
					stickyHeadListener.stickyHeadOff();
				}
			}
		}
	}
}
