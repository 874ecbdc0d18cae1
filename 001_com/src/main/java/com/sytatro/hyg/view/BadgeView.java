/*
 * A small TextView badge that sits in the top-right corner of a FrameLayout, wrapping a target
 * view to get there. init fixes the size, colors and layout params. setBackground draws a rounded
 * rectangle or an oval in the chosen color. setTargetView moves the target into a tagged
 * FrameLayout with the badge as its top child. Setting text does not change visibility; show
 * decides visibility from the current text and hideOnNull.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：显示在目标View右上角的数字
 */
public class BadgeView extends TextView {

	public enum BadgeType {
		ROUNDRECT, CIRCLE
	}

	private BadgeType badgeType = BadgeType.ROUNDRECT;
	/** true：内容为空或为0时不显示 */
	private boolean hideOnNull = true;

	public BadgeView(Context context) {
		// Delegates with zero horizontal padding, unlike the XML constructor, which uses 4dp.
		this(context, BadgeType.ROUNDRECT, 0);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(dip2px(4));
	}

	/**
	 * @param padding 文字左右内边距，px
	 */
	public BadgeView(Context context, BadgeType badgeType, int padding) {
		super(context);
		// Assigned before init, so the first setBackground call already uses this shape.
		this.badgeType = badgeType;
		init(padding);
	}

	private void init(int padding) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Top-right gravity only takes effect inside a FrameLayout, which setTargetView provides.
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		setLayoutParams(params);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setPadding(padding, 0, padding, 0);
		// Width and height share a 14dp minimum and the default radius is half of that, so at
		// minimum size the badge has fully rounded ends.
		int min = dip2px(14);
		setMinWidth(min);
		setMinHeight(min);
		setBackground(7, Color.RED);
	}

	/**
	 * 设置圆角背景
	 *
	 * @param radius 圆角，dp
	 */
	public void setBackground(int radius, int color) {
		GradientDrawable drawable = new GradientDrawable();
		if (badgeType == BadgeType.CIRCLE) {
			drawable.setShape(GradientDrawable.OVAL);
		} else {
			// radius is in dp: at density 1.5 the default of 7 becomes (int)(10.5 + 0.5) = 11px.
			drawable.setCornerRadius(dip2px(radius));
		}
		drawable.setColor(color);
		setBackground(drawable);
	}

	public void setHideOnNull(boolean hideOnNull) {
		this.hideOnNull = hideOnNull;
	}

	/**
	 * Only sets the text; call show afterwards to hide a zero count.
	 */
	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
	}

	/**
	 * 四边相同的外边距，dp
	 */
	public void setBadgeMargin(int margin) {
		setBadgeMargin(margin, margin, margin, margin);
	}

	/**
	 * 外边距，dp
	 */
	public void setBadgeMargin(int left, int top, int right, int bottom) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Margins apply only while the params are FrameLayout params, as set in init; other params
		// are left untouched.
		if (lp instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lp;
			params.setMargins(dip2px(left), dip2px(top), dip2px(right), dip2px(bottom));
			setLayoutParams(params);
		}
	}

	public void show() {
		CharSequence text = getText();
		// Empty text, or text that is exactly "0", hides the badge when hideOnNull is set.
		if (hideOnNull && (TextUtils.isEmpty(text) || "0".equals(text.toString()))) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * 把角标挂到目标View上：目标View被包进一个FrameLayout，角标盖在其右上角
	 */
	public void setTargetView(View target) {
		// Detaching first lets the badge move from one target to another.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		// The tag marks a container made by an earlier call, so a target that is already wrapped
		// is not wrapped again and the badge is simply added on top.
		if (parent instanceof FrameLayout && parent.getTag() == BadgeView.class) {
			parent.addView(this);
			return;
		}
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		container.setTag(BadgeView.class);
		// The container takes the target's index and layout params, so the parent lays it out
		// where the target was, and the target fills the container.
		parent.addView(container, index, targetParams);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Added last, so it draws above the target.
		container.addView(this);
	}

	private int dip2px(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
