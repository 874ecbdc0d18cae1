package com.sytatro.hyg.view;

import android.graphics.drawable.Drawable;

/**
 * 叠加在 MyImageViewDrawableOverlay 上的一个图形（Drawable 及其所在区域），
 * 出现在 OnDrawableEventListener 的回调参数里
 */
public class MyHighlightView {

	private final Drawable content;

	public MyHighlightView(Drawable content) {
		this.content = content;
	}

	public Drawable getContent() {
		return content;
	}
}
