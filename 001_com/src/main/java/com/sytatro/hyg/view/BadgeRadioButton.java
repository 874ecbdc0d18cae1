/*
 * Draws a semi-transparent red badge on top of a RadioButton after its normal content. The mode
 * set through setBadge is a plain dot, a dot with a short text, a clear state or nothing. Badge
 * positions come from the view width and the bounds of the top compound drawable read at
 * construction.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.sytatro.hyg.R;
import com.sytatro.hyg.util.DisplayUtil;

public class BadgeRadioButton extends RadioButton {

    public enum Badge {
        DOT_NONE,/*不显示*/
        DOT_ONLY,/*只是小点*/
        DOT_TEXT,
        DOT_CLEAR;
    }

    /**
     * No badge is drawn until a mode is set.
     */
    private Badge badge = Badge.DOT_NONE;

    private Paint mPaint;
    private Paint mTxtPaint;
    private float radios;
    private float textSize;
    private Rect imgRect;
    private Rect textRect;
    private Paint.FontMetrics fm;
    private String textMsg;

    public BadgeRadioButton(Context context) {
        this(context, null);
    }

    public BadgeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBadgePaint();
        initTextPaint();
    }

    private void initBadgePaint() {
        // Radius defaults to 3 dp and text size to 8 dp, both converted to pixels.
        radios = DisplayUtil.dip2px(getContext(), 3f);
        textSize = DisplayUtil.dip2px(getContext(), 8f);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(getResources().getColor(R.color.txtColor_Red));
        // Alpha 180 of 255 makes the red dot partly see-through.
        mPaint.setAlpha(180);
    }

    private void initTextPaint() {
        mTxtPaint = new Paint();
        mTxtPaint.setAntiAlias(true);
        mTxtPaint.setDither(true);

        mTxtPaint.setColor(Color.WHITE);
        mTxtPaint.setTextSize(textSize);
        // 顶部图标
        Drawable drawable = getCompoundDrawables()[1];
        // Without a top drawable the rect is empty, so the badge x falls at the horizontal centre.
        imgRect = drawable != null ? drawable.getBounds() : new Rect();

        fm = mTxtPaint.getFontMetrics();

        textRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (badge) {
            case DOT_ONLY:
                // The dot sits just past the right edge of the centred top drawable, plus 8 px;
                // e.g. width 200 and drawable width 60 give x = 260/2+8 = 138. Its y of paddingTop
                // + radius puts the circle's top on the top padding.
                canvas.drawCircle((getWidth() + imgRect.width()) / 2+8, getPaddingTop() + radios,
                        radios, mPaint);
                break;
            case DOT_TEXT:
            	// The text variant centres the circle on the drawable's right edge, with no 8 px
            	// shift.
            	int right = (getWidth() + imgRect.width()) / 2 ;
                canvas.drawCircle(right, getPaddingTop()
                        + radios, radios, mPaint);
                if(textMsg!=null&&textMsg.length()>0){
                	mTxtPaint.getTextBounds(textMsg, 0, textMsg.length(), textRect);
                	// The text is centred on the circle, nudged left by a quarter radius, and its
                	// baseline drops a quarter of the rounded font height.
                	canvas.drawText(textMsg, right - textRect.width() / 2 - radios/4, getPaddingTop() + radios+(int) Math.ceil(fm.descent - fm.top)/4,
                			mTxtPaint);
                }
                break;
            case DOT_CLEAR:
                // A zero-radius circle leaves nothing visible.
                canvas.drawCircle(0f, 0f, 0f,mPaint);
                break;
            default:
                break;
        }
    }

    public void setBadge(Badge badge) {
        this.badge = badge;
        postInvalidate();
    }

    public void setRadios(float radios) {
        // The new radius shows on the next redraw only, since no invalidate is posted.
        this.radios = radios;
    }

    public void setBadgeRadios(float radios) {
        this.radios = radios;
    }

    public void setBadgeTextMsg(String textMsg) {
        this.textMsg = textMsg;
    }

    public void setBadgeTextSize(float textSize) {
        this.textSize = textSize;
        mTxtPaint.setTextSize(textSize);
        // Font metrics are re-read so the text's vertical offset follows the new size.
        fm = mTxtPaint.getFontMetrics();
    }

    /**
     * 清除角标
     */
    public void clearBadge() {
    	badge = Badge.DOT_CLEAR;
    	postInvalidate();
    }
}
