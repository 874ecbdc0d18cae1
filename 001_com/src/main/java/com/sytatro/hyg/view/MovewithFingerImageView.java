/*
 * An ImageView inside a RelativeLayout can be dragged with the finger. Each move sets its top-left
 * margins from the raw touch position, minus the offset of the touch within the view, clamped to
 * the screen area the code allows. A touch whose end position is within 5 px of its start position
 * on each axis counts as a tap and calls the listener. The view's layout params are cached in
 * onMeasure, so the view must be measured before any drag.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.util.DisplayUtil;

public class MovewithFingerImageView extends ImageView {
    /**
     * Position of the finger inside the view when the touch went down.
     */
    private float mDownX;
    private float mDownY;
    /**
     * The view's top-left position when the touch went down, in the same space as the margins.
     */
    private int mX = 0;
    private int mY = 0;
    /**
     * The last margins applied, which are compared with mX and mY when the finger is lifted.
     */
    private int xDistance = 0,yDistance = 0;
    private RelativeLayout.LayoutParams layoutParams;
    private OnViewClickListener listener;

    public MovewithFingerImageView(Context context) {
        super(context);
    }

    public MovewithFingerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewClickListener(OnViewClickListener onClickListener){
        this.listener = onClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(layoutParams == null){
            // The cast means the view must sit directly in a RelativeLayout.
            layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float mLastX = event.getRawX();
        float mLastY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mX = (int)(mLastX - mDownX);
                // Converts the screen y into the parent's space by removing the status bar and 48
                // dp. Example: raw y 500, touch y 20, status bar 60 and 48 dp = 144 give 500 - 20
                // - 60 - 144 = 276.
                mY = (int)(mLastY-mDownY-DisplayUtil.getStatusBarHeight(getContext())-
                        DisplayUtil.dip2px(getContext(), 48));
                // A tap without MOVE events ends where it started.
                xDistance = mX;
                yDistance = mY;
                break;
            case MotionEvent.ACTION_MOVE:
                xDistance =(int) (mLastX-mDownX);
                yDistance = (int)(mLastY-mDownY-DisplayUtil.getStatusBarHeight(getContext())-
                        DisplayUtil.dip2px(getContext(), 48));

                // x is clamped to the range 0 to (screen width - view width); for example, width
                // 1080 with a view 200 wide gives at most 880.
                if(xDistance<0){
                    xDistance=0;
                }
                if(xDistance+getWidth()>HygApplication.getInstance().width){
                    xDistance=HygApplication.getInstance().width-getWidth();
                }
                if(yDistance<0){
                    yDistance=0;
                }
                // The lower bound leaves out the status bar and 104 dp, so the view's bottom stays
                // above that strip.
                if(yDistance+getHeight()>(HygApplication.getInstance().height-DisplayUtil.getStatusBarHeight(getContext())
                        -DisplayUtil.dip2px(getContext(), 104))){
                    yDistance=(HygApplication.getInstance().height-DisplayUtil.getStatusBarHeight(getContext())-
                            DisplayUtil.dip2px(getContext(), 104)-getHeight());
                }
                // Changing the margins is what moves the view, and re-setting the params triggers
                // a new layout.
                layoutParams.setMargins(xDistance,yDistance,0,0);
                setLayoutParams(layoutParams);

                break;
            case MotionEvent.ACTION_UP:
                // Counts as a click when both axes ended less than 5 px from where the touch
                // started.
                if((Math.abs(xDistance - mX)<5 && Math.abs(yDistance - mY)<5)&& listener!=null){
                    listener.onClick();
                }
                break;
        }
        // Returning true for every event keeps the view receiving the MOVE and UP events of the
        // gesture.
        return true;
    }
    public interface OnViewClickListener{
                public void onClick();
    }
}
