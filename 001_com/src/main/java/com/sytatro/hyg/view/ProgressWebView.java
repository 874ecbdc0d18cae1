/*
 * A WebView with a thin horizontal progress bar laid over its top edge. Its WebChromeClient shows
 * and updates the bar while a page loads, hides it at 100, and passes each progress value to the
 * listener. onScrollChanged moves the bar with the scroll so it stays at the visible top, and it
 * tells the listener when the content scrolls toward later content. Setting another
 * WebChromeClient from outside replaces this one, and the bar then stops updating.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的WebView。进度同时通过 MoveupWebViewListener.sendProgress 通知出去，
 * 页面向上滚动时回调 moveUpWebView
 */
public class ProgressWebView extends WebView {

	public interface MoveupWebViewListener {
		void moveUpWebView();

		void sendProgress(int progress);
	}

	private ProgressBar progressBar;
	private MoveupWebViewListener moveUpListener;

	public ProgressWebView(Context context) {
		super(context);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		// 3dp in pixels, truncated rather than rounded.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density);
		// WebView is an AbsoluteLayout, so the bar takes AbsoluteLayout params with an explicit x
		// and y, starting at 0,0.
		addView(progressBar, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; any lower value shows it again and sets its level.
				if (newProgress == 100) {
					progressBar.setVisibility(GONE);
				} else {
					if (progressBar.getVisibility() == GONE) {
						progressBar.setVisibility(VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				if (moveUpListener != null) {
					moveUpListener.sendProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	public void setMoveUpListener(MoveupWebViewListener listener) {
		this.moveUpListener = listener;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// 进度条跟着内容一起滚动，保持在可见区域顶部
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
		// Setting the bar's position to the scroll offsets pins it to the top-left of the visible
		// area.
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
		// t greater than oldt means the content scrolled up to show later content.
		if (t > oldt && moveUpListener != null) {
			moveUpListener.moveUpWebView();
		}
	}
}
