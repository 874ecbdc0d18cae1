/*
 * Draws a TextView with centered text and a small stroked chevron just to the right of the text,
 * pointing up in OPEN state and down in CLOSE. The text's pixel width is measured into textLength
 * when the text is set through setContentText, and onDraw uses that width to place the chevron.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class FilterTabView extends TextView{

    private Path openPath;
    private Path closePath;
    /**
     * Pixel width of text under the view's text paint; text set through plain setText is not
     * re-measured.
     */
    private int textLength;
    private String text;
    private TabSatae tabSatae = TabSatae.CLOSE;
    private Paint mPaint;


    public FilterTabView(Context context) {
        super(context);
        init();
    }

    public FilterTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilterTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setGravity(Gravity.CENTER);
        mPaint=new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(4);
        mPaint.setStyle(Paint.Style.STROKE);
        text=getText().toString();
        initText();
    }
    private void initText() {
        Rect rect=new Rect();
        openPath = new Path();
        closePath = new Path();
        TextPaint textPaint=getPaint();
        textPaint.getTextBounds(text,0, text.length(),rect);
        textLength=rect.width();
    }

    public void setContentText(String text){
        this.text=text;
        initText();
        setText(text);
    }
    public String getContentText(){
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (tabSatae){
            case OPEN:
                openPath.reset();
                // With centered text, (getWidth()+textLength)/2 is the text's right edge: a 200px
                // view with 60px text gives 130, so the chevron spans x 134 to 150 and reaches 4px
                // above and below the vertical middle.
                openPath.moveTo((getWidth()+textLength)/2+4,getHeight()/2+4);
                openPath.lineTo((getWidth()+textLength)/2+12,getHeight()/2-4);
                openPath.lineTo((getWidth()+textLength)/2+20,getHeight()/2+4);
                canvas.drawPath(openPath, mPaint);
                break;
            case CLOSE:
                closePath.reset();
                closePath.moveTo((getWidth()+textLength)/2+4,getHeight()/2-4);
                closePath.lineTo((getWidth()+textLength)/2+12,getHeight()/2+4);
                closePath.lineTo((getWidth()+textLength)/2+20,getHeight()/2-4);
                canvas.drawPath(closePath, mPaint);
                break;
        }
    }
    /**
     * textColor is a color resource id resolved here; the chevron paint keeps its default black
     * until this overload is called.
     */
    public void setTabSatae(TabSatae tabSatae,int textColor){
        this.tabSatae=tabSatae;
        mPaint.setColor(getResources().getColor(textColor));
        invalidate();
    }
    public void setTabSatae(TabSatae tabSatae){
        this.tabSatae=tabSatae;
        invalidate();
    }
    public enum TabSatae{
        OPEN,CLOSE
    }
}
