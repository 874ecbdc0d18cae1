/*
 * TextView that draws a rounded border over its text by default or, after setFillMode, paints a
 * filled rounded background once. In stroke mode, onMeasure sizes a rectangle inset by half the
 * stroke width and onDraw strokes it with the radius. In fill mode, the first draw renders a
 * bitmap of the measured size and sets it as the background, guarded by isSetBackground.
 */
package com.sytatro.hyg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.util.DisplayUtil;

/**
 * 圆角矩形描边文本框
 */
@SuppressLint("DrawAllocation")
public class RoundRectTextView extends TextView {

	/**
	 * Default stroke width, which is also the basis of the inset used for the border rectangle.
	 */
	private static float STOKE_WIDTH = 1f;
	private static int RADIUS = 15;

	private RectF rectF;
	private Paint mPaint;

	private int radius = RADIUS;
	private boolean isStroke = true;

	private int backgroundColor;
	private int textColor;
	private boolean isSetBackground;

	public RoundRectTextView(Context context) {
		super(context);
		init(context);
	}

	public RoundRectTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(STOKE_WIDTH);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(getResources().getColor(R.color.textcolor_desc));
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		// Replaces the 15 default with 8 dp in pixels, so every constructor overwrites RADIUS
		// here.
		radius = DisplayUtil.dip2px(context, 8);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Insetting by half the stroke keeps the line inside the view. A 100x40 view gets the
		// rectangle 0.5,0.5 to 99.5,39.5, so the 1 px line is not clipped at the edges.
		rectF = new RectF(STOKE_WIDTH / 2, STOKE_WIDTH / 2, getMeasuredWidth() - STOKE_WIDTH / 2, getMeasuredHeight() - STOKE_WIDTH / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isStroke) {
			canvas.drawRoundRect(rectF, radius, radius, mPaint);
		} else {
			// The background bitmap is built only on the first draw in fill mode, when the
			// measured size is known. Later draws keep that background.
			if (!isSetBackground) {
				setBackgroundRounded();
			}
		}
	}

	/**
	 * 设置边框宽度
	 * 
	 * @param stokeWidth
	 */
	public void setStokeWidth(float stokeWidth) {
		this.mPaint.setStrokeWidth(stokeWidth);
		invalidate();
	}

	/**
	 * 设置画笔文本颜色资源文件
	 * 
	 * @param colorRes
	 */
	public void setPaintColorRes(int colorRes) {
		this.mPaint.setColor(getResources().getColor(colorRes));
		this.setTextColor(getResources().getColor(colorRes));
		invalidate();
	}

	/**
	 * 设置画笔文本颜色
	 * 
	 * @param color
	 */
	public void setPaintColor(int color) {
		this.mPaint.setColor(color);
		this.setTextColor(color);
		invalidate();
	}

	/**
	 * 圆角大小
	 * 
	 * @param radius
	 */
	public void setRadius(int radius) {
		this.radius = radius;
		invalidate();
	}


	/**
	 * Switches to fill mode. The colors and radius take effect when the background is built on a
	 * later draw.
	 */
	public void setFillMode(int backgroundColor, int textColor ,int radius) {
		isStroke = false;
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
		this.radius = radius;
	}

	@SuppressWarnings("deprecation")
	private void setBackgroundRounded() {
		isSetBackground = true;
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// createBitmap needs a width and height above zero, so this relies on a measured,
		// non-empty view.
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		paint.setColor(backgroundColor);
		RectF rec = new RectF(0, 0, width, height);
		c.drawRoundRect(rec, radius, radius, paint);
		// The text color is applied here as well, so in fill mode it follows textColor rather than
		// any earlier paint color.
		setTextColor(textColor);
		setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
	}
}
