/*
 * Lays out children as a grid of equal square cells, ignoring LinearLayout's own arrangement.
 * getColumns picks the column count from setChildNum if it was set, otherwise from the current
 * child count. onMeasure sizes each visible child to one cell and the view to the rows needed.
 * onLayout places the visible children row by row.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 自动换行的图片格子布局：子View为正方形，按数量排列
 * 1张占满一行，2张或4张每行2张，其余每行3张
 */
public class AutoBRLinearLayout extends LinearLayout {

	private int childNum;

	public AutoBRLinearLayout(Context context) {
		super(context);
	}

	public AutoBRLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置将要添加的子View数量，决定每行的列数
	 */
	public void setChildNum(int childNum) {
		this.childNum = childNum;
		requestLayout();
	}

	private int getColumns() {
		// A preset childNum lets the column count be fixed before children are added; 0 falls back
		// to the real child count.
		int num = childNum > 0 ? childNum : getChildCount();
		if (num <= 1) {
			return 1;
		}
		if (num == 2 || num == 4) {
			return 2;
		}
		return 3;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int columns = getColumns();
		int content = width - getPaddingLeft() - getPaddingRight();
		// Example: 300px wide with no padding and 5 children gives 3 columns, 100px cells, (5 + 2)
		// / 3 = 2 rows and a 200px height.
		int cell = content / columns;
		int visible = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
			child.measure(spec, spec);
			visible++;
		}
		// Ceiling division, so a partly filled last row still counts.
		int rows = (visible + columns - 1) / columns;
		int height = rows * cell + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int columns = getColumns();
		int cell = (r - l - getPaddingLeft() - getPaddingRight()) / columns;
		int index = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// index counts only visible children, so GONE children leave no gaps in the grid.
			int left = getPaddingLeft() + (index % columns) * cell;
			int top = getPaddingTop() + (index / columns) * cell;
			child.layout(left, top, left + cell, top + cell);
			index++;
		}
	}
}
