/*
 * Draws a white shape behind the layout's children: a small upward triangle centred on the
 * HygApplication width, with a white rectangle below it down to the measured height. The triangle
 * path is built once in init, and draw rebuilds the rectangle on every pass before the normal
 * drawing.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.util.DisplayUtil;

public class ArrowLinearLayout extends LinearLayout{
	private Paint mPaint;  
	private int distance ;
	private Path path;
	private Rect rect;
	private Context context;
	public ArrowLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ArrowLinearLayout(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context) {
		this.context = context;
		mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(Color.WHITE);
        // The view's own background is transparent so only the painted triangle and rectangle
        // show.
        setBackgroundColor(Color.TRANSPARENT);
		// distance is the triangle's height, half its base and the rectangle's top; e.g. with
		// width 1080 and distance 10 the apex is at (540,0) and the base runs from (530,10) to
		// (550,10).
		distance = DisplayUtil.dip2px(context, 5);
		path = new Path();
		// The path uses the width read here, at construction.
		path.moveTo(HygApplication.getInstance().width/2, 0);
		path.lineTo(HygApplication.getInstance().width/2 - distance, distance);
		path.lineTo(HygApplication.getInstance().width/2 + distance, distance);
		path.close();
	}
	
	@Override
	public void draw(Canvas canvas) {
		rect = new Rect(0,distance,HygApplication.getInstance().width,getMeasuredHeight());
		canvas.drawPath(path, mPaint);
		canvas.drawRect(rect, mPaint);
		// super.draw runs last so the children paint over the white shape.
		super.draw(canvas);
	}
	

}
