/*
 * A radio button drawn as a filled, rounded chip with its text on top. init hides the native
 * button drawable and sets 15 dp horizontal padding. onMeasure fixes the height at 30 dp, sizes
 * the width to the text plus padding, and rebuilds the chip rectangle and a corner triangle path
 * from the measured size. onDraw picks the chip and text colours from two flags, the checked state
 * and clickAble, before the text is drawn; setClickAble(false) greys the chip, turns off clicks
 * and redraws.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.sytatro.hyg.R;
import com.sytatro.hyg.util.DisplayUtil;

public class SkuRadioButton extends RadioButton {

	/**
	 * Stroke width in pixels; the chip rectangle is inset by half of it on each edge.
	 */
	private static float STOKE_WIDTH = 2f;
	private static int RADIUS = 5;
	/**
	 * Kept apart from View's own clickable flag; onDraw reads this one to choose the disabled
	 * colours.
	 */
	private boolean clickAble = true;
	private RectF rectF;
	/**
	 * Starts at 5 but init replaces it with 3 dp in pixels.
	 */
	private int radius = RADIUS;
	private Paint mPaint;
	private Paint pathPaint;
	private Path path;
	private Paint xferPaint;
	private Paint linePaint;
	private int padding, itemHeight;
	
	public SkuRadioButton(Context context) {
		super(context);
		init(context);
	}

	public SkuRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public SkuRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Called by every constructor, so all paints, sizes and padding exist before the first measure
	 * or draw.
	 */
	private void init(Context context) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(STOKE_WIDTH);
		mPaint.setStyle(Paint.Style.STROKE);
		// Style and colour set here are overwritten at the start of each onDraw.
		mPaint.setColor(getResources().getColor(R.color.bar_bottom_divider));
		radius = DisplayUtil.dip2px(context, 3);
		pathPaint = new Paint();
		pathPaint.setStyle(Paint.Style.FILL);
		pathPaint.setAntiAlias(true);
		pathPaint.setColor(getResources().getColor(R.color.txtColor_Red));
		xferPaint = new Paint();
		xferPaint.setColor(getResources().getColor(R.color.txtColor_Red));
		xferPaint.setStyle(Paint.Style.FILL);
		xferPaint.setAntiAlias(true);
		linePaint = new Paint();
		linePaint.setStrokeWidth(3);
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setAntiAlias(true);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setColor(Color.WHITE);
		padding = DisplayUtil.dip2px(context, 15);
		itemHeight = DisplayUtil.dip2px(context, 10);
		// Only horizontal padding is set; measureWidth adds it to the text width.
		setPadding(padding, 0, padding, 0);
		// A transparent button drawable removes the radio circle, leaving just the painted chip
		// and text.
		setButtonDrawable(android.R.color.transparent);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// heightMeasureSpec is ignored: the height is always 30 dp, whatever the parent offers.
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				DisplayUtil.dip2px(getContext(), 30));
		// With a measured width of 100 px and stroke 2, the rectangle runs from 1 to 99, so a
		// stroke stays fully inside the view.
		rectF = new RectF(STOKE_WIDTH / 2, STOKE_WIDTH / 2, getMeasuredWidth()
				- STOKE_WIDTH / 2, getMeasuredHeight() - STOKE_WIDTH / 2);
		path = new Path();
		// Integer maths: at 120 by 60 px the triangle points are (120,24), (84,60) and (120,60),
		// filling the lower-right corner.
		path.moveTo(getMeasuredWidth(), getMeasuredHeight() * 2 / 5);
		path.lineTo(getMeasuredWidth() - getMeasuredHeight() * 3 / 5,
				getMeasuredHeight());
		path.lineTo(getMeasuredWidth(), getMeasuredHeight());
		path.close();
	}

	/**
	 * EXACTLY takes the spec size; otherwise text width plus both paddings, capped by the size
	 * under AT_MOST. Text 50 px with 30 px padding each side gives 110, cut to 100 if AT_MOST
	 * allows 100.
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		if (mode == MeasureSpec.EXACTLY) {
			result = size;
		} else {
			result = (int) getPaint().measureText(getText().toString())
					+ getPaddingLeft() + getPaddingRight();
			if (mode == MeasureSpec.AT_MOST) {
				result = Math.min(result, size);
			}
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		// ascent is negative, so minus ascent plus descent is the text's full height.
		int mAscent = (int) getPaint().ascent();
		if (mode == MeasureSpec.EXACTLY) {
			result = size;
		} else {
			result = (int) (-mAscent + getPaint().descent()) + getPaddingTop()
					+ getPaddingBottom();
			if (mode == MeasureSpec.AT_MOST) {
				result = Math.min(result, size);
			}
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Three looks: disabled (clickAble false) wins over checked, then checked red with white
		// text, else the normal colours.
		if (clickAble) {
			mPaint.setStyle(Paint.Style.STROKE);
			if (this.isChecked()) { //选中状态
				setTextColor(getResources().getColor(R.color.white));
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(getResources().getColor(R.color.txtColor_Red));
				canvas.drawRoundRect(rectF, radius, radius, mPaint); //圆角矩形
			} else {
				mPaint.setStyle(Paint.Style.FILL);
				setTextColor(getResources().getColor(R.color.sku_txt_normal));
				mPaint.setColor(getResources().getColor(R.color.sku_normal));
				canvas.drawRoundRect(rectF, radius, radius, mPaint);
			}
		} else {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(getResources().getColor(R.color.sku_unable));
			setTextColor(getResources().getColor(R.color.sku_txt_unable));
			canvas.drawRoundRect(rectF, radius, radius, mPaint);
		}
		// Called last so the text is painted over the chip background.
		super.onDraw(canvas);
	}
	
	/**
	 * * Bitmap颜色替换 
	 * */
	private Bitmap replaceBitmapColor(Bitmap oldBitmap) {
		// Works on a mutable ARGB_8888 copy, leaving the input bitmap as it was; only pixels
		// exactly equal to opaque white become transparent.
		Bitmap mBitmap = oldBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int mBitmapWidth = mBitmap.getWidth();
		int mBitmapHeight = mBitmap.getHeight();
		for (int i = 0; i < mBitmapHeight; i++) {
			for (int j = 0; j < mBitmapWidth; j++) {
				if (mBitmap.getPixel(j, i) == Color.WHITE) {
					mBitmap.setPixel(j, i, Color.TRANSPARENT);
				}
			}
		}
		return mBitmap;
	}

	public boolean isClickAble() {
		return clickAble;
	}

	/**
	 * Updates both flags and invalidates so the disabled colours appear at once.
	 */
	public void setClickAble(boolean clickAble) {
		this.clickAble = clickAble;
		setClickable(clickAble);
		invalidate();
	}
}
