/*
 * A GridView where a long press starts a drag, and moving over another cell reports a (from, to)
 * pair to the listener; reordering the data is left to the listener. While dragging, onTouchEvent
 * consumes every event and the parent is kept from intercepting. markDragging makes the cell at
 * dragPosition half transparent. It is rerun after each layout, so the mark follows the dragged
 * item after the adapter refreshes.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 可长按拖动排序的GridView：拖到别的格子上时通过OnChanageListener通知交换位置
 */
public class DragGridView extends GridView {

	private OnChanageListener onChanageListener;
	private boolean isDrag;
	private int dragPosition = AdapterView.INVALID_POSITION;

	public DragGridView(Context context) {
		super(context);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				isDrag = true;
				dragPosition = position;
				view.setAlpha(0.5f);
				// 拖动时不让外层滚动控件拦截
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}
		});
	}

	public interface OnChanageListener {
		/**
		 * @param form 拖动的格子原位置
		 * @param to   拖到的位置
		 */
		void onChange(int form, int to);
	}

	public void setOnChangeListener(OnChanageListener onChanageListener) {
		this.onChanageListener = onChanageListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isDrag) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Moving over a gap or over the dragged cell itself reports nothing.
			if (position != AdapterView.INVALID_POSITION && position != dragPosition) {
				if (onChanageListener != null) {
					onChanageListener.onChange(dragPosition, position);
				}
				// The next report starts from the new cell: dragging from 0 across 1 to 2 gives
				// onChange(0, 1), then onChange(1, 2).
				dragPosition = position;
				markDragging();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDrag = false;
			// Reset before markDragging so that every cell returns to full opacity.
			dragPosition = AdapterView.INVALID_POSITION;
			markDragging();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			return true;
		default:
			// All other actions are swallowed while dragging, so the grid neither scrolls nor
			// fires clicks.
			return true;
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// 交换后适配器刷新，重新标记被拖动的格子
		markDragging();
	}

	/**
	 * 被拖动的格子半透明，其余恢复
	 */
	private void markDragging() {
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			// Child i shows adapter position first + i, because only visible rows have child
			// views.
			getChildAt(i).setAlpha(first + i == dragPosition ? 0.5f : 1f);
		}
	}
}
