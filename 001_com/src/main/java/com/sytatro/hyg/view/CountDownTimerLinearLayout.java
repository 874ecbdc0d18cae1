/*
 * Shows a countdown in hours, minutes and seconds for a list of NewProduct items, one item at a
 * time, and moves to the next item when the current one's end time passes. setMSData starts with
 * item 0. Each CountDownTimer redraws the three TextViews once per second. Its onFinish advances
 * msCount and then either reports onNext for an item that is still pending or running, or reports
 * onComplete when the list is used up or the next item has already ended. setMillisInFuture
 * cancels the previous timer before creating a new one, and release cancels the timer and drops
 * it.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.jbean.NewProduct;

import java.util.List;

/**
 * 自定义一个定时轮询切换的倒计时控件
 *
 */
public class CountDownTimerLinearLayout extends LinearLayout {
    /**
     * The current countdown. Each setMillisInFuture call replaces it, and release sets it to null.
     */
    private CountDownTimer timer;

    private TextView tv_hour;
    private TextView tv_minute;
    private TextView tv_second;

    private OnSwitchCompleteListener onSwitchCompleteListener;

    private List<NewProduct> datas;

    /**
     * Index into datas of the item being counted down. setMSData resets it to 0, and each finished
     * timer advances it by one.
     */
    private int msCount;

    public void setOnSwitchCompleteListener(OnSwitchCompleteListener onSwitchCompleteListener) {
        this.onSwitchCompleteListener = onSwitchCompleteListener;
    }

    public void removeOnSwitchCompleteListener() {
        if (onSwitchCompleteListener != null) {
            onSwitchCompleteListener = null;
        }
    }

    public CountDownTimerLinearLayout(Context context) {
        this(context, null);
    }

    public CountDownTimerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.time_countdown_layout, this);

        tv_hour = (TextView) findViewById(R.id.tv_hour);
        tv_minute = (TextView) findViewById(R.id.tv_minute);
        tv_second = (TextView) findViewById(R.id.tv_second);
    }

    /**
     * datas must hold at least one item, since get(0) throws on an empty list. End times are in
     * seconds, so they are multiplied by 1000L, in long arithmetic, to compare them with
     * System.currentTimeMillis().
     */
    public void setMSData(List<NewProduct> datas) {
        this.datas = datas;
        msCount = 0;
        setMillisInFuture(datas.get(0).getEnd_time() * 1000L - System.currentTimeMillis());
    }

    public void setMillisInFuture(long millisInFuture) {
        try {
            // Cancelling first stops an older timer from still ticking into the same TextViews
            // after a restart.
            if (timer != null) {
                timer.cancel();
            }
            timer = new CountDownTimer(millisInFuture, 1000L) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Converts to whole seconds left. For example, 3725000 ms gives 3725, which
                    // splits into 1 h, 2 min and 5 s and shows as 01:02:05. Hours are not taken
                    // modulo 24, so 100 hours or more shows three digits.
                    long time = millisUntilFinished / 1000L;

                    long seconds = time % 60L;
                    long minutes = (time / 60L) % 60L;
                    long hours = time / 3600L;

                    String strHour = String.valueOf(hours);
                    if (strHour.length() < 2) {
                        strHour = "0" + strHour;
                    }
                    String strMinute = String.valueOf(minutes);
                    if (strMinute.length() < 2) {
                        strMinute = "0" + strMinute;
                    }
                    String strSecond = String.valueOf(seconds);
                    if (strSecond.length() < 2) {
                        strSecond = "0" + strSecond;
                    }

                    tv_hour.setText(strHour);
                    tv_minute.setText(strMinute);
                    tv_second.setText(strSecond);
                }

                @Override
                public void onFinish() {
                    timer.cancel();

                    tv_hour.setText("00");
                    tv_minute.setText("00");
                    tv_second.setText("00");

                    // Advances before the bounds check, so msCount == datas.size() means the last
                    // item has just finished.
                    msCount++;

                    if (msCount == datas.size()) {
                        if (onSwitchCompleteListener != null) {
                            onSwitchCompleteListener.onComplete();
                        }
                        return;
                    } else {
                        // The next item is used if it has not started yet or its end is still
                        // ahead. The sequence stops with onComplete only when both its start and
                        // end lie in the past.
                        if (datas.get(msCount).getStart_time() * 1000L - System.currentTimeMillis()
                                >= 0L || datas.get(msCount).getEnd_time() * 1000L
                                - System.currentTimeMillis() > 0L) {
                            if (onSwitchCompleteListener != null) {
                                // The listener learns the new index before the countdown for that
                                // item is started.
                                onSwitchCompleteListener.onNext(msCount);
                            }

                            setMillisInFuture(
                                    datas.get(msCount).getEnd_time() * 1000L - System
                                            .currentTimeMillis());
                        } else {
                            if (onSwitchCompleteListener != null) {
                                onSwitchCompleteListener.onComplete();
                            }
                            return;
                        }
                    }
                }
            };

            timer.start();
        } catch (Exception e) {
            // Any exception while building or starting the timer is swallowed and the timer
            // cancelled, so the digits keep what they last showed.
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * Stops the countdown without calling either listener method. A later setMSData or
     * setMillisInFuture starts a fresh timer.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * onNext receives an index into the list passed to setMSData. onComplete is called once the
     * sequence stops.
     */
    public interface OnSwitchCompleteListener {
        void onNext(int index);

        void onComplete();
    }

}
