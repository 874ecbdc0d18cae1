/*
 * Builds, in code, a centred row holding a small spinner and a grey hint text. Three state methods
 * each set the spinner's visibility and the hint, and XRefreshView picks the state as loads start,
 * end or run out.
 */
package com.sytatro.hyg.view.xrefreshview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的加载更多：XRefreshView 自动加载时显示进度，全部加载完后提示没有更多
 */
public class XRefreshViewFooter extends LinearLayout {

	private ProgressBar mProgressBar;
	private TextView mHintView;

	public XRefreshViewFooter(Context context) {
		super(context);
		init(context);
	}

	public XRefreshViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		setGravity(Gravity.CENTER);
		// Sizes are given in dp and scaled by density: at density 2 the 50 dp minimum height is
		// 100 px and the 20 dp spinner is 40 px square.
		setMinimumHeight((int) (50 * density));
		// Full width, so the footer spans the whole list row.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		int size = (int) (20 * density);
		addView(mProgressBar, new LayoutParams(size, size));
		mHintView = new TextView(context);
		mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHintView.setTextColor(Color.GRAY);
		// Left padding separates the hint from the spinner when both are shown.
		mHintView.setPadding((int) (10 * density), 0, 0, 0);
		addView(mHintView);
		// It starts in the idle state, with the spinner hidden.
		onStateFinish();
	}

	/** 正在加载 */
	public void onStateRefreshing() {
		mProgressBar.setVisibility(VISIBLE);
		mHintView.setText("正在加载...");
	}

	/** 本次加载结束，可继续上拉加载 */
	public void onStateFinish() {
		mProgressBar.setVisibility(GONE);
		mHintView.setText("上拉加载更多");
	}

	/** 已全部加载 */
	public void onStateComplete() {
		mProgressBar.setVisibility(GONE);
		mHintView.setText("没有更多数据了");
	}
}
