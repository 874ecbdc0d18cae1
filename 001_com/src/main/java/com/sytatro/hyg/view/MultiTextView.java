/*
 * A TextView set to wrap over any number of lines; on API 23 and later it also uses the simple
 * line-break strategy with no hyphenation.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 多行文字：不限行数，按字符换行（中英文混排时不会因为一个长单词提前折行）
 */
public class MultiTextView extends TextView {

	public MultiTextView(Context context) {
		super(context);
		init();
	}

	public MultiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(false);
		setHorizontallyScrolling(false);
		// These two setters exist only from API 23, so older devices keep the default break
		// behavior.
		if (Build.VERSION.SDK_INT >= 23) {
			setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
			setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
		}
	}
}
