/*
 * A frame that stacks a menu view under a content view and slides the content right to reveal the
 * menu. setMenu inserts the menu at index 0 so it draws below, and setContent appends the content
 * on top. A horizontal drag past an eighth of the width is intercepted from the children. The
 * release then calls toggle, which animates the content to 80% of the width or back to 0.
 */
package com.sytatro.hyg.view.slidmenu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 简单的侧滑菜单：底层是菜单（behind），上层是内容（above）；
 * 打开时内容向右移出 behindOffset 以外的宽度，露出菜单。
 */
public class SlidingMenu extends FrameLayout {

	/** 上层触摸模式：0 边缘 / 1 全屏 / 2 不可滑动 */
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private View behind, above;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean menuShowing;
	private float downX;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(View v) {
		if (behind != null) {
			removeView(behind);
		}
		behind = v;
		addView(behind, 0);
	}

	public void setContent(View v) {
		if (above != null) {
			removeView(above);
		}
		above = v;
		addView(above);
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void toggle() {
		menuShowing = !menuShowing;
		if (above != null) {
			// Opening shifts the content by 80% of the current width: a 1000 px frame moves it 800
			// px, leaving 200 px of content in view.
			above.animate().translationX(menuShowing ? getWidth() * 0.8f : 0);
		}
	}

	/** 右滑打开、左滑关闭 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		return isSwipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && isSwipe(ev)) {
			toggle();
		}
		return true;
	}

	private boolean isSwipe(MotionEvent ev) {
		// A swipe is never reported on ACTION_DOWN, when sliding is turned off, or when there is
		// no menu to reveal.
		if (touchModeAbove == TOUCHMODE_NONE || behind == null
				|| ev.getAction() == MotionEvent.ACTION_DOWN) {
			return false;
		}
		// In full-screen mode, or while the menu is open, a drag may start anywhere. Otherwise it
		// must start in the left tenth of the width, under 100 px on a 1000 px frame.
		boolean fromEdge = touchModeAbove == TOUCHMODE_FULLSCREEN || menuShowing
				|| downX < getWidth() / 10;
		float dx = ev.getX() - downX;
		// Closing needs a leftward move and opening a rightward move of more than getWidth()/8, an
		// integer division: 125 px on a 1000 px frame.
		return fromEdge && (menuShowing ? dx < -getWidth() / 8 : dx > getWidth() / 8);
	}
}
