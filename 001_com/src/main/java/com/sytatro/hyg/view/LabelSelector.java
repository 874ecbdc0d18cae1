/*
 * An overlay that centers one round, semi-transparent 80dp button captioned as a text label.
 * Callers attach the tap handler with setTxtClicked and switch the overlay with showToTop and
 * hide. showToTop also raises it above its sibling views.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 点击图片后盖在图片上的标签类型选择层，目前只有“文字标签”一项
 */
public class LabelSelector extends FrameLayout {

	private TextView tvText;

	public LabelSelector(Context context) {
		super(context);
		init(context);
	}

	public LabelSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		tvText = new TextView(context);
		tvText.setText("文字标签");
		tvText.setTextColor(Color.WHITE);
		tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvText.setGravity(Gravity.CENTER);
		// Converts 80dp to pixels, with +0.5f rounding to the nearest pixel; at density 1.5 this
		// gives 120.5, which casts to 120.
		int size = (int) (80 * getResources().getDisplayMetrics().density + 0.5f);
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(0x99000000);
		tvText.setBackgroundDrawable(bg);
		LayoutParams params = new LayoutParams(size, size);
		params.gravity = Gravity.CENTER;
		addView(tvText, params);
	}

	/**
	 * 点击“文字标签”
	 */
	public void setTxtClicked(View.OnClickListener listener) {
		tvText.setOnClickListener(listener);
	}

	/**
	 * 显示并放到最上层
	 */
	public void showToTop() {
		setVisibility(VISIBLE);
		// bringToFront moves this view to the end of its parent's child order, so it draws over
		// siblings added after it.
		bringToFront();
	}

	public void hide() {
		setVisibility(GONE);
	}
}
