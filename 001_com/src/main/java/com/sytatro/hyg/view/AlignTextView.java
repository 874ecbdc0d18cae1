/*
 * A TextView that turns on justification at construction: inter-character on API 35 and above,
 * inter-word on API 26 to 34, and none below 26.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的TextView（规则说明等多行文字）
 */
public class AlignTextView extends TextView {

	public AlignTextView(Context context) {
		super(context);
		init();
	}

	public AlignTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		if (Build.VERSION.SDK_INT >= 35) {
			// 中文按字符分散对齐
			setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_CHARACTER);
		} else if (Build.VERSION.SDK_INT >= 26) {
			// Inter-word justification stretches only at spaces, so text without spaces keeps its
			// normal spacing.
			setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
		}
	}
}
