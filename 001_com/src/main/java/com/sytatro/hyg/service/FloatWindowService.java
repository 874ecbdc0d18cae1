/*
 * Keeps a small floating window for a MainRecommend item, received in the start intent, in step
 * with the foreground activity. A Timer thread polls every 500 ms and checks whether the top
 * task's top activity is NewMainActivity. It then posts window creation or removal to a
 * main-thread Handler. The service stops itself once getMainADSClicked returns true, and onDestroy
 * removes any showing window and cancels the timer.
 */
package com.sytatro.hyg.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.MainRecommend;
import com.sytatro.hyg.util.MyWindowManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service {
    private Timer timer;
    /**
     * Created with the service on the main thread, so posted runnables run there instead of on the
     * Timer thread.
     */
    private Handler handler = new Handler();
    private MainRecommend item;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                // A missing extras bundle throws here and is caught below, leaving item unchanged.
                item = (MainRecommend) intent.getExtras().getSerializable("data");
            } else {
                // stopSelf does not return early, so the timer setup below still runs for this
                // call.
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The timer is created and scheduled only on the first start; later starts only replace
        // item, which the running task then reads.
        if (timer == null) {
            timer = new Timer();
            if (item != null) {
                timer.scheduleAtFixedRate(new RefreshTask(), 1, 500);
            }
        }
        return super.onStartCommand(intent, START_NOT_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (MyWindowManager.isWindowShowing()) {
            MyWindowManager.removeSmallWindow(HygApplication.getInstance().getContext());
        }
        timer.cancel();
        timer = null;
    }

    // Shows the floating window while the main activity is on top, hides it otherwise
    class RefreshTask extends TimerTask {
        @Override
        public void run() {
            if (isMainActivity()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (HygApplication.getInstance().getSpUtil().getMainADSClicked()) {
                            // Stopping leads to onDestroy, which removes the window and cancels
                            // the timer.
                            FloatWindowService.this.stopSelf();
                        } else {
                            if (!MyWindowManager.isWindowShowing()) {
                                MyWindowManager.createSmallWindow(HygApplication.getInstance().getContext(), item);
                            }

                        }
                    }
                });
            } else if (!isMainActivity()) {
                if (MyWindowManager.isWindowShowing()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyWindowManager.removeSmallWindow(HygApplication.getInstance().getContext());
                        }
                    });
                }
            }
        }
    }

    private boolean isMainActivity() {
        ActivityManager mActivityManager = (ActivityManager) FloatWindowService.this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        if (!rti.isEmpty()) {
            ComponentName cn = rti.get(0).topActivity;
            if (cn.getClassName().equals("com.sytatro.hyg.activity.NewMainActivity")) {
                return true;
            }
        }
        return false;
    }
}
