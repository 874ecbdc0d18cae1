/*
 * Lays out its children left to right and wraps to a new line when the next child, margins
 * included, would pass the content width; it also stores a name, an item id and a checked flag
 * that callers set and read. onMeasure and onLayout run the same wrapping rule over the same
 * non-GONE children in the same order. That keeps the line breaks found while measuring equal to
 * the positions given at layout, so a change to one loop must also be made in the other. The
 * checked flag is a plain field, separate from the RadioGroup's own checked button id.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * 自动换行的RadioGroup（商品规格选项），并记录规格名、规格key和是否已选
 */
public class FlowRadioGroup extends RadioGroup {

	/** 规格名，如“颜色” */
	private String name;
	/** 规格key */
	private String itemId;
	/** 本组是否已选中一项 */
	private boolean checked;

	public FlowRadioGroup(Context context) {
		super(context);
	}

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// In UNSPECIFIED mode the spec size can be 0, so the width is treated as unlimited
		// instead, and then no child ever wraps.
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			maxWidth = Integer.MAX_VALUE;
		}
		int contentWidth = maxWidth - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0;
		int lineHeight = 0;
		int totalHeight = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child is measured against the whole parent spec with no width marked as used,
			// so every child may take the full width, whatever already sits on its line.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			// The cast holds because RadioGroup creates LinearLayout-style params for its
			// children, and those carry margins.
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// 放不下就换行
			if (lineWidth > 0 && lineWidth + w > contentWidth) {
				totalHeight += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += w;
			lineHeight = Math.max(lineHeight, h);
			widest = Math.max(widest, lineWidth);
		}
		// Adds the height of the last open line; with no visible children the total stays 0.
		totalHeight += lineHeight;
		// An EXACTLY spec keeps the given width; otherwise the widest line plus padding is used,
		// and resolveSize caps it at an AT_MOST limit.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
				: widest + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The right edge in the view's own coordinates, so children are placed relative to this
		// view.
		int right = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Same break rule as onMeasure: x still at the left padding means the line is empty,
			// so the child is placed there even if it overflows.
			if (x > getPaddingLeft() && x + w > right) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += w;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
