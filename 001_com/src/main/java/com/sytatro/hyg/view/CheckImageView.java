/*
 * An ImageView that draws a red 3dp outline over its image while setChecked(true) is in effect.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可选中的图片：选中时画红色边框
 */
public class CheckImageView extends ImageView {

	private boolean checked;
	private final Paint paint = new Paint();

	public CheckImageView(Context context) {
		super(context);
		init();
	}

	public CheckImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		// Redraws so the outline appears or disappears at once.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (checked) {
			// The stroke is centered on the rectangle's edges, so insetting by half its width
			// keeps it fully inside the view. At density 2 the stroke is 6px, and the rectangle
			// runs from 3 to width - 3.
			float half = paint.getStrokeWidth() / 2;
			canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
		}
	}
}
