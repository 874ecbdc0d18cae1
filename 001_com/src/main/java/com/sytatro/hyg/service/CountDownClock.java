package com.sytatro.hyg.service;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.sytatro.hyg.util.Logs;

/**
 * 倒计时
 */
public class CountDownClock {

    private String mFormat;
    private long endTime;

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        this.mThreeMinutesNotified = false;
        // A clock that stopped at its last end time ticks again for the new one.
        if (mTickerStopped) {
            onAttachedToWindow();
        }
    }

    private ClockListener mClockListener;

    private boolean mTickerStopped = false;

    private boolean mThreeMinutesNotified = false;

    private Handler mHandler;
    private Runnable mTicker;

    public CountDownClock(Context context) {
        initClock(context);
    }


    private void initClock(Context context) {
        onAttachedToWindow();
    }


    /**
     * Runs from the constructor, so ticking starts at once, and from setEndTime after a stop. new
     * Handler() needs a thread with a Looper.
     */
    protected void onAttachedToWindow() {
        mTickerStopped = false;
        mHandler = new Handler();
        mTicker = new Runnable() {
            public void run() {
                if (mTickerStopped) return;
                long currentTime = System.currentTimeMillis();


                // Fires once on the first tick at or after 180 s before endTime, even if the exact
                // second was skipped.
                if (!mThreeMinutesNotified && currentTime/1000>=endTime/1000-180 && currentTime<endTime){
                    mThreeMinutesNotified=true;
                    // The listener must be set before this second arrives, or this throws
                    // NullPointerException.
                    mClockListener.remainThreeMinutes();
                }

                //得到两个日期相差的秒数
                long distanceTime=(endTime-currentTime)/1000;
                // If endTime is unset (0), ticking continues until an end time is set and reached.
                if (endTime>0 && distanceTime<=0){
                    Logs.e("timeEnd","timeEnd3");
                    mClockListener.timeEnd();
                    mTickerStopped=true;
                }

                // Try for a time that spans an integer number of seconds
                long now = SystemClock.uptimeMillis();
                // Next whole second of uptime, e.g. now=12345 gives next=13000.
                long next = now + (1000 - now % 1000);

                mHandler.postAtTime(mTicker, next);
            }
        };

        mTicker.run();
    }

    /**
     * Stops the ticking and drops the pending tick, for an owner that is going away.
     */
    protected void onDetachedFromWindow() {
        mTickerStopped = true;
        mHandler.removeCallbacks(mTicker);
    }



   public void setClockListener(ClockListener clockListener){
        this.mClockListener=clockListener;
   }

    public interface ClockListener{

        public void timeEnd();

        public void remainThreeMinutes();
    }


}
