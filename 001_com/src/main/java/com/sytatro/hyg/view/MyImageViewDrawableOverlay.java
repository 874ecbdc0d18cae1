/*
 * An ImageView that records where the latest touch on it landed and reports confirmed single taps.
 * It also makes LabelView tags draggable and tappable. Each touch event overwrites the stored x
 * and y before the gesture detector sees it, so the getters return the latest event's position in
 * view coordinates. addLabel gives a label its own touch listener. A drag past touch slop moves
 * the label within this view's bounds through LabelView.updateLocation, and a release with no drag
 * reports onClick(LabelView). Of the listener's methods, only onClick(LabelView) is called here.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以在上面放标签的图片：标签（LabelView）由 EffectUtil 放进同一个容器后交给这里，
 * 手指拖动标签即移动它，轻点标签回调 onClick(LabelView)；轻点图片本身回调单击监听，
 * 并记下点击位置（getmLastMotionScrollX/Y）
 */
public class MyImageViewDrawableOverlay extends ImageView {

	public interface OnDrawableEventListener {
		void onFocusChange(MyHighlightView newFocus, MyHighlightView oldFocus);

		void onDown(MyHighlightView view);

		void onMove(MyHighlightView view);

		void onClick(MyHighlightView view);

		void onClick(LabelView label);
	}

	private final List<LabelView> labels = new ArrayList<LabelView>();
	private OnDrawableEventListener drawableListener;
	private ImageViewTouch.OnImageViewTouchSingleTapListener singleTapListener;
	private float mLastMotionScrollX, mLastMotionScrollY;
	private GestureDetector gestureDetector;
	private int touchSlop;

	public MyImageViewDrawableOverlay(Context context) {
		super(context);
		init(context);
	}

	public MyImageViewDrawableOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The distance a finger may travel before a touch on a label counts as a drag.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down keeps the detector tracking the gesture, so it can later
				// confirm a single tap.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (singleTapListener != null) {
					singleTapListener.onSingleTapConfirmed();
				}
				return true;
			}
		});
	}

	public void setOnDrawableEventListener(OnDrawableEventListener listener) {
		this.drawableListener = listener;
	}

	public void setSingleTapListener(ImageViewTouch.OnImageViewTouchSingleTapListener listener) {
		this.singleTapListener = listener;
	}

	public float getmLastMotionScrollX() {
		return mLastMotionScrollX;
	}

	public float getmLastMotionScrollY() {
		return mLastMotionScrollY;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The position is stored for every event, including moves and ups, before the detector
		// handles it.
		mLastMotionScrollX = event.getX();
		mLastMotionScrollY = event.getY();
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * 让标签可以拖动和点击
	 */
	public void addLabel(final LabelView label) {
		// A label already in the list is left alone, so its touch listener is not replaced
		// mid-drag.
		if (labels.contains(label)) {
			return;
		}
		labels.add(label);
		label.setOnTouchListener(new OnTouchListener() {
			private float downX, downY;
			private int startX, startY;
			private boolean moved;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getRawX();
					downY = event.getRawY();
					// Dragging starts from the tag's last recorded position, which matches its
					// current margins.
					startX = label.getTagInfo().getmLastX();
					startY = label.getTagInfo().getmLastY();
					moved = false;
					break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) (event.getRawX() - downX);
					int dy = (int) (event.getRawY() - downY);
					// Once past the slop the label follows every move, even back inside it; with
					// slop 16, dx 10 does nothing and dx 20 starts the drag.
					if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
						moved = true;
						// 标签不能拖出图片
						int x = Math.max(0, Math.min(startX + dx, getWidth() - label.getWidth()));
						int y = Math.max(0, Math.min(startY + dy, getHeight() - label.getHeight()));
						label.updateLocation(x, y);
					}
					break;
				case MotionEvent.ACTION_UP:
					// An up with no drag counts as a tap on the label.
					if (!moved && drawableListener != null) {
						drawableListener.onClick(label);
					}
					break;
				}
				// Every event is consumed, so touches on a label never reach the views under it.
				return true;
			}
		});
	}

	public void removeLabel(LabelView label) {
		labels.remove(label);
		// Clearing the listener stops the label from reacting to drags and taps.
		label.setOnTouchListener(null);
	}
}
