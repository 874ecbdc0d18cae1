/*
 * A tag marker made of a white dot followed by a rounded, semi-transparent text bubble, placed
 * inside a parent by left and top margins in pixels. The TagItem it holds records where the tag
 * was first added (start) and where it has moved since (last). addTo sets both positions, while
 * updateLocation sets only the last one and moves the view. init(TagItem) swaps in a new TagItem,
 * so positions written before that call stay in the old item. setEmpty hides the text and leaves
 * only the dot.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytatro.hyg.jbean.TagItem;

/**
 * 图片上的标签：白色圆点加半透明底的文字，位置用左上角坐标（px）表示
 */
public class LabelView extends LinearLayout {

	private TextView tvName;
	/**
	 * A default item, so addTo and updateLocation can record positions before init(TagItem) is
	 * called.
	 */
	private TagItem tagInfo = new TagItem(0, "");
	/** 最近一次添加到的父View */
	private ViewGroup viewParent;

	public LabelView(Context context) {
		super(context);
		init(context);
	}

	public LabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Dot size of 8dp in pixels, used for both width and height.
		int dot = dip2px(8);
		View point = new View(context);
		GradientDrawable pointBg = new GradientDrawable();
		pointBg.setShape(GradientDrawable.OVAL);
		pointBg.setColor(Color.WHITE);
		point.setBackgroundDrawable(pointBg);
		addView(point, new LayoutParams(dot, dot));

		tvName = new TextView(context);
		tvName.setTextColor(Color.WHITE);
		tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tvName.setSingleLine(true);
		tvName.setPadding(dip2px(6), dip2px(2), dip2px(6), dip2px(2));
		GradientDrawable textBg = new GradientDrawable();
		textBg.setCornerRadius(dip2px(10));
		textBg.setColor(0x99000000);
		tvName.setBackgroundDrawable(textBg);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = dip2px(4);
		addView(tvName, params);
	}

	/**
	 * 用标签数据初始化
	 */
	public void init(TagItem tagItem) {
		this.tagInfo = tagItem;
		tvName.setText(tagItem.getName());
		tvName.setVisibility(VISIBLE);
	}

	/**
	 * 空标签：只显示圆点，用来标记下一个标签的位置
	 */
	public void setEmpty() {
		tvName.setText("");
		tvName.setVisibility(GONE);
	}

	public TagItem getTagInfo() {
		return tagInfo;
	}

	public ViewGroup getViewParent() {
		return viewParent;
	}

	/**
	 * 添加到父View的(left, top)处，并记为起始位置
	 */
	public void addTo(ViewGroup parent, int left, int top) {
		// The view is detached from any current parent first, because adding a view that already
		// has a parent throws.
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		viewParent = parent;
		tagInfo.setmStartX(left);
		tagInfo.setmStartY(top);
		// createParams returns params with margins in every branch, so the updateLocation call
		// that follows can place the view.
		parent.addView(this, createParams(parent));
		updateLocation(left, top);
	}

	/**
	 * 移动到(x, y)，记为最后位置
	 */
	public void updateLocation(int x, int y) {
		tagInfo.setmLastX(x);
		tagInfo.setmLastY(y);
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Without margin params, for example before the view has a parent, only the TagItem is
		// updated and the view stays where it is.
		if (lp instanceof MarginLayoutParams) {
			MarginLayoutParams params = (MarginLayoutParams) lp;
			params.leftMargin = x;
			params.topMargin = y;
			setLayoutParams(params);
		}
	}

	/**
	 * Uses the parent's own params type so the left and top margins are read by its layout; for a
	 * FrameLayout, gravity LEFT|TOP makes the margins count from the top-left corner.
	 */
	private ViewGroup.LayoutParams createParams(ViewGroup parent) {
		int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (parent instanceof RelativeLayout) {
			return new RelativeLayout.LayoutParams(wrap, wrap);
		}
		if (parent instanceof FrameLayout) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wrap, wrap);
			params.gravity = Gravity.LEFT | Gravity.TOP;
			return params;
		}
		return new MarginLayoutParams(wrap, wrap);
	}

	/**
	 * Rounds to the nearest pixel; 6dp at density 1.5 gives 9.5, which casts to 9.
	 */
	private int dip2px(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
