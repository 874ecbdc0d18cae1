/*
 * A GridView that measures to the height of all its rows instead of scrolling on its own, so an
 * outer scroll container can scroll it. After the children are drawn it can also draw thin lines
 * between cells. setShowDivider and setDividerColor redraw at once.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 放在ScrollView里的GridView：高度按全部内容展开，可画格子分隔线
 */
public class GridViewInScrollView extends GridView {

	private boolean showDivider;
	private final Paint dividerPaint = new Paint();

	public GridViewInScrollView(Context context) {
		super(context);
		dividerPaint.setColor(0xFFEEEEEE);
	}

	public GridViewInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dividerPaint.setColor(0xFFEEEEEE);
	}

	public void setShowDivider(boolean showDivider) {
		this.showDivider = showDivider;
		invalidate();
	}

	public void setDividerColor(int color) {
		dividerPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限，显示全部条目
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because the top two
		// bits store the mode; AT_MOST with that size lets the grid take its full content height.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!showDivider) {
			return;
		}
		// A non-positive column count is treated as 1, so the modulo below never divides by zero.
		int columns = getNumColumns();
		if (columns <= 0) {
			columns = 1;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// 每格画右边线和下边线，每行最后一格不画右边线
			if ((i + 1) % columns != 0) {
				canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), dividerPaint);
			}
			canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), dividerPaint);
		}
	}
}
