/*
 * A horizontal scroll view that decides for each gesture whether it or its parent gets the
 * touches. While the summed horizontal movement is at least the vertical, it asks the parent not
 * to intercept; otherwise it lets the parent take over. Each event still goes on to
 * HorizontalScrollView.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 解决横向ScrollView与APP主界面ScrollView触摸事件冲突
 */
public class XScrollView extends HorizontalScrollView {
	
	private String TAG = getClass().getSimpleName();
	private float mLastMotionX, mLastMotionY;
	private boolean mIsBeingDragged = true;
	
	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private float xDistance, yDistance;
	
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		// Raw screen coordinates are used so this view's own scrolling does not move the reference
		// point.
		final float x = evt.getRawX();	//getRawX获取屏幕绝对X轴坐标
		final float y = evt.getRawY();
		switch (evt.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// No break: DOWN falls into MOVE with zero differences, so equal distances claim
				// the gesture at once.
				xDistance = yDistance = 0f;
				mLastMotionX = x;
				mLastMotionY = y;
			case MotionEvent.ACTION_MOVE: 
				// Moving from (100,100) to (110,104) adds 10 to xDistance and 4 to yDistance, so
				// the horizontal branch runs.
				final float xDiff = Math.abs(x - mLastMotionX);
				final float yDiff = Math.abs(y - mLastMotionY);
				xDistance += xDiff;
				yDistance += yDiff;
				float compare = xDistance - yDistance;
				if ((xDistance > yDistance) ||(Math.abs(xDistance - yDistance) < 0.00001f)) {
					mIsBeingDragged = true;
					// The last position moves on only in this branch, so in the other branch later
					// differences are measured from the last horizontal point.
					mLastMotionX = x;
					mLastMotionY = y;
					
					getParent().requestDisallowInterceptTouchEvent(true);
				} else {
					mIsBeingDragged = false;
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// On cancel the parent may intercept again; ACTION_UP is not handled here.
				if (mIsBeingDragged) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				break;
		}
		return super.onTouchEvent(evt);
	}
}
