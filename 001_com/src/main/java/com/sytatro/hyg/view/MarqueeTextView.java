/*
 * A single-line TextView that keeps scrolling its text as a marquee without repeat limit.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行跑马灯TextView：不需要获得焦点也一直滚动
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
		init();
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of −1 makes the marquee repeat forever.
		setMarqueeRepeatLimit(-1);
		setHorizontallyScrolling(true);
		setSelected(true);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
