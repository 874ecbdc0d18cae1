/*
 * Shows the time left until endTime as six digit images, two each for hours, minutes and seconds,
 * and flips a digit with a rotation animation when it changes. A Runnable posted on a Handler
 * recomputes the remaining time and reschedules itself on every whole second of uptime, until
 * mTickerStopped is set on detach. setEndTime and onAttachedToWindow each replace that chain with
 * a fresh one. When the remaining whole seconds come to zero, the ClockListener's timeEnd is
 * called. A ContentObserver on system settings keeps mFormat in step with the 12/24-hour
 * preference.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytatro.hyg.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Calendar;

public class CustomDigitalClock extends LinearLayout {

    private String TAG = getClass().getSimpleName();

    Calendar mCalendar;
    private final static String m12 = "h:mm aa";
    private final static String m24 = "k:mm";
    /**
     * Registered in the constructor and again on each attach, and unregistered on detach.
     */
    private FormatChangeObserver mFormatChangeObserver;

    /**
     * initClock() replaces mTicker and mHandler together. It first removes the old Runnable from
     * the old Handler, so only the new chain keeps running.
     */
    private Runnable mTicker;
    private Handler mHandler;

    /**
     * Set on detach. A tick that sees it true neither updates the digits nor reposts itself, which
     * ends the chain until the next attach or setEndTime.
     */
    private boolean mTickerStopped = false;
    private ImageView time_20_hour00, time_20_hour01; // 显示小时
    private ImageView time_20_min_00, time_20_min_01; // 显示分钟
    private ImageView time_20_sec_00, time_20_sec_01; // 显示秒

    private String mFormat;
    private ClockListener mClockListener;
    /**
     * Target instant in milliseconds since the epoch, compared with System.currentTimeMillis() on
     * each tick.
     */
    private long endTime;
    private long currTime;


    public CustomDigitalClock(Context context) {
        this(context, null);

    }

    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.digitalclock, this);

        time_20_hour00 = (ImageView) findViewById(R.id.img_time_20_hour00);
        time_20_hour01 = (ImageView) findViewById(R.id.img_time_20_hour01);
        time_20_min_00 = (ImageView) findViewById(R.id.img_time_20_min_00);
        time_20_min_01 = (ImageView) findViewById(R.id.img_time_20_min_01);
        time_20_sec_00 = (ImageView) findViewById(R.id.img_time_20_sec_00);
        time_20_sec_01 = (ImageView) findViewById(R.id.img_time_20_sec_01);


        initClock(context);

    }

    /**
     * Creates the observer and registers it for all system settings, including descendant URIs,
     * then sets the initial format.
     */
    private void initClock(Context context) {

        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }

        mFormatChangeObserver = new FormatChangeObserver();
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mFormatChangeObserver);

        setFormat();
    }


    @Override
    protected void onAttachedToWindow() {
        mTickerStopped = false;
        super.onAttachedToWindow();
        // Unregistering before registering means repeated attaches never leave the same observer
        // registered twice.
        getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mFormatChangeObserver);
        setFormat();
        // Restarts the ticker, because a detach stopped the previous chain.
        initClock();
    }


    /**
     * Builds a new Handler and Runnable pair and runs the first tick at once on the calling
     * thread, so the digits update immediately instead of a second later.
     */
    private void initClock() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mTicker);
        }
        mHandler = new Handler();

        /**
         * requests a tick on the next hard-second boundary
         */
        mTicker = new Runnable() {
            public void run() {
                if (mTickerStopped) return;

                long millis = System.currentTimeMillis();
                if ((millis / 1000) == (endTime / 1000 - 30 * 60)) {
                }

                // Remaining milliseconds, reduced by exactly one day when more than a day is left.
                // For example, 90061000 ms (1 day, 1 h, 1 min, 1 s) becomes 3661000 ms. Beyond two
                // days, the modulo below still limits the hour digits to the hours within a day.
                millis = endTime - millis;
                if (millis > 24 * 60 * 60 * 1000L) {
                    millis = millis - 24 * 60 * 60 * 1000L;
                }


                // Integer division truncates toward zero, so any remainder from -999 to 999 ms
                // gives 0 and triggers timeEnd. Larger negative values match neither branch and
                // leave the digits unchanged.
                millis = millis / 1000;//到秒了
                long second, hour, minutes;
                if (millis == 0) {

                    if (mClockListener != null) {
                        mClockListener.timeEnd();
                    }

                } else if (millis >= 0) {
                    // For example, 3661 s gives hour 1, minutes 1 and second 1, padded to "01",
                    // "01", "01". hour stays below 24, so each string has exactly two characters
                    // for the substring calls.
                    hour = (millis % (3600 * 24)) / 3600;
                    minutes = (millis % (3600 * 24)) % 3600 / 60;
                    second = (millis % (3600 * 24)) % 3600 % 60;


                    String aShi = timeStrFormat(String.valueOf(hour));
                    String bFen = timeStrFormat(String.valueOf(minutes));
                    String cMiao = timeStrFormat(String.valueOf(second));

                    displayImg(time_20_hour00, Integer.parseInt(aShi.substring(0, 1)));
                    displayImg(time_20_hour01, Integer.parseInt(aShi.substring(1, 2)));
                    displayImg(time_20_min_00, Integer.parseInt(bFen.substring(0, 1)));
                    displayImg(time_20_min_01, Integer.parseInt(bFen.substring(1, 2)));
                    displayImg(time_20_sec_00, Integer.parseInt(cMiao.substring(0, 1)));
                    displayImg(time_20_sec_01, Integer.parseInt(cMiao.substring(1, 2)));
                }


                invalidate();

                // Aligns the next tick to the next whole second of uptime. At 12345 ms it posts
                // for 13000, and at exactly 13000 it posts for 14000.
                long now = SystemClock.uptimeMillis();
                long next = now + (1000 - now % 1000);

                // postAtTime expects a time on the uptimeMillis clock, which is why
                // SystemClock.uptimeMillis is used here rather than the wall clock.
                mHandler.postAtTime(mTicker, next);
            }
        };
        mTicker.run();
    }


    /**
     * The view's tag holds the digit last shown on iv. If a different digit was shown before, the
     * image flips about the X axis (0 to 90 and back to 0 degrees over 400 ms) and the new
     * background is set when the animation ends. On first use, or for an unchanged digit, the
     * background is set at once. The tag updates immediately in both cases, and a num outside 0 to
     * 9 leaves both view and tag untouched.
     */
    private void displayImg(final ImageView iv, int num) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv, "rotationX", 0.0F, 90.0F, 0.0F).setDuration(400);

        switch (num) {

            case 0:
                // Each case from 0 to 9 repeats this pattern with its own R.mipmap image.
                if (iv.getTag() != null && (int) iv.getTag() != 0) {
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            iv.setBackgroundResource(R.mipmap.times_0);
                        }
                    });
                    animator.start();
                } else {
                    iv.setBackgroundResource(R.mipmap.times_0);
                }
                iv.setTag(num);
                break;
            case 1:
                if (iv.getTag() != null && (int) iv.getTag() != 1) {
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            iv.setBackgroundResource(R.mipmap.times_1);
                        }
                    });
                    animator.start();
                } else {
                    iv.setBackgroundResource(R.mipmap.times_1);
                }
                iv.setTag(num);
                break;
            case 2:
                if (iv.getTag() != null && (int) iv.getTag() != 2) {
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            iv.setBackgroundResource(R.mipmap.times_2);
                        }
                    });
                    animator.start();
                } else {
                    iv.setBackgroundResource(R.mipmap.times_2);
                }
                iv.setTag(num);
                break;
            case 3:
                if (iv.getTag() != null && (int) iv.getTag() != 3) {
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            iv.setBackgroundResource(R.mipmap.times_3);
                        }
                    });
                    animator.start();
                } else {
                    iv.setBackgroundResource(R.mipmap.times_3);
                }
                iv.setTag(num);
                break;
            case 4:
                if (iv.getTag() != null && (int) iv.getTag() != 4) {
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            iv.setBackgroundResource(R.mipmap.times_4);
                        }
                    });
                    animator.start();
                } else {
                    iv.setBackgroundResource(R.mipmap.times_4);
                }
                iv.setTag(num);
                break;
            case 5:
                if (iv.getTag() != null && (int) iv.getTag() != 5) {
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            iv.setBackgroundResource(R.mipmap.times_5);
                        }
                    });
                    animator.start();
                } else {
                    iv.setBackgroundResource(R.mipmap.times_5);
                }
                iv.setTag(num);
                break;
            case 6:
                if (iv.getTag() != null && (int) iv.getTag() != 6) {
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            iv.setBackgroundResource(R.mipmap.times_6);
                        }
                    });
                    animator.start();
                } else {
                    iv.setBackgroundResource(R.mipmap.times_6);
                }
                iv.setTag(num);
                break;
            case 7:
                if (iv.getTag() != null && (int) iv.getTag() != 7) {
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            iv.setBackgroundResource(R.mipmap.times_7);
                        }
                    });
                    animator.start();
                } else {
                    iv.setBackgroundResource(R.mipmap.times_7);
                }
                iv.setTag(num);
                break;
            case 8:
                if (iv.getTag() != null && (int) iv.getTag() != 8) {
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            iv.setBackgroundResource(R.mipmap.times_8);
                        }
                    });
                    animator.start();
                } else {
                    iv.setBackgroundResource(R.mipmap.times_8);
                }
                iv.setTag(num);
                break;
            case 9:
                if (iv.getTag() != null && (int) iv.getTag() != 9) {
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            iv.setBackgroundResource(R.mipmap.times_9);
                        }
                    });
                    animator.start();
                } else {
                    iv.setBackgroundResource(R.mipmap.times_9);
                }
                iv.setTag(num);
                break;
        }
    }

    /**
     * 将秒数转成时分秒字符串
     */
    public static String dealTime(long time) {
        // Produces six characters, hours, minutes and seconds each padded to two digits, with no
        // separators. Whole days are left out of the result, so 90061 s gives "010101".
        StringBuffer returnString = new StringBuffer();
        long second, hour, minutes, day;
        day = time / (3600 * 24);
        hour = (time % (3600 * 24)) / 3600;
        minutes = (time % (3600 * 24)) % 3600 / 60;
        second = (time % (3600 * 24)) % 3600 % 60;
        String aTian = String.valueOf(day);
        String aShi = timeStrFormat(String.valueOf(hour));
        String bFen = timeStrFormat(String.valueOf(minutes));
        String cMiao = timeStrFormat(String.valueOf(second));
        returnString.append(aShi).append(bFen).append(cMiao);
        return returnString.toString();


    }

    /**
     * Pads a one-character value with a leading zero, so "7" becomes "07". Strings of any other
     * length come back unchanged.
     */
    private static String timeStrFormat(String timeStr) {
        switch (timeStr.length()) {
            case 1:
                timeStr = "0" + timeStr;
                break;
        }

        return timeStr;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the ticker chain at its next run and drops the observer, which onAttachedToWindow
        // registers again.
        mTickerStopped = true;
        getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);
    }


    /**
     * Replaces the current ticker chain right away with a new one on a new Handler.
     */
    public void setEndTime(long endTime) {
        // While the view is detached, the new first tick sees mTickerStopped and does nothing, and
        // counting resumes on the next attach.
        this.endTime = endTime;
        initClock();
    }

    public void setCurrTime(long currtime) {
        this.currTime = currtime;
    }

    private boolean get24HourMode() {
        return DateFormat.is24HourFormat(getContext());
    }

    /**
     * Picks one of the two pattern strings from the device's 24-hour setting. It runs at
     * construction, on each attach and whenever the observer fires.
     */
    private void setFormat() {
        if (get24HourMode()) {
            mFormat = m24;
        } else {
            mFormat = m12;
        }
    }

    /**
     * The Handler passed to super is created on the thread that builds the observer, so onChange
     * is delivered on that thread's looper.
     */
    private class FormatChangeObserver extends ContentObserver {
        public FormatChangeObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            setFormat();
        }
    }

    public void setClockListener(ClockListener clockListener) {
        this.mClockListener = clockListener;
    }

    public interface ClockListener {
        void timeEnd();
    }

    /**
     * Reports the view as focused whatever its real focus state is.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
