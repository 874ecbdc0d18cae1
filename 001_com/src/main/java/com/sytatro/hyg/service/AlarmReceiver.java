/*
 * Handles an alarm broadcast by reading its alarmId, clearing the stored session reminder and its
 * preference flag for ids 1 to 4, then showing a toast and posting a notification that opens
 * ZsqgActivity. Any other id skips the clearing but still notifies.
 */
package com.sytatro.hyg.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.db.SetClockDB;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ZsqgActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.util.SharePreferenceUtil;
import com.sytatro.hyg.util.ToastUtil;

public class AlarmReceiver extends BroadcastReceiver {
    private SetClockDB setClockDB;
    /**
     * Runs when the receiver object is built, so the HygApplication instance must already exist at
     * that point.
     */
    SharePreferenceUtil sharePreferenceUtil = HygApplication.getInstance().getSpUtil();
    /**
     * Index alarmId - 1 picks the session time: alarmId 2 reads "15:00:00", the string then passed
     * to deleteClockByTime.
     */
    private String[] strtime = new String[]{"09:00:00", "15:00:00", "20:00:00", "24:00:00"};
    int alarmId = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        setClockDB = new SetClockDB(context);
        // A broadcast without the extra yields 0, which skips both the database delete and the
        // flag switch.
        alarmId = intent.getIntExtra("alarmId", 0);
        deleteClock(context, alarmId);
        sendNotification(context);
    }

    private void deleteClock(Context context, int alarmId) {
        // alarmId 1..4 is a session; a product reminder's id is its product id and has no session time.
        if (alarmId > 0 && alarmId <= strtime.length) {
            setClockDB.deleteClockByTime(strtime[alarmId - 1]);
        }

        // Each case only writes its flag when it reads true, so an already cleared flag is left
        // untouched.
        switch (alarmId) {
            case 1:
                if (sharePreferenceUtil.getALARM9()) {
                    sharePreferenceUtil.setALARM9(false);
                }
                break;
            case 2:
                if (sharePreferenceUtil.getALARM15()) {
                    sharePreferenceUtil.setALARM15(false);
                }
                break;
            case 3:
                if (sharePreferenceUtil.getALARM20()) {
                    sharePreferenceUtil.setALARM20(false);
                }
                break;
            case 4:
                if (sharePreferenceUtil.getALARM24()) {
                    sharePreferenceUtil.setALARM24(false);
                }
                break;
        }
    }

    private void sendNotification(Context context) {
        // The toast shows before the notification and has no Android version check, so it appears
        // even where neither notification branch posts.
        ToastUtil.showCostumToast(context, "开抢啦！");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent i = new Intent(context, ZsqgActivity.class);

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, 0);
        Notification n = null;
        // Below API 11 neither branch runs and only the toast appears; API 11 to 15 also mark the
        // notice ongoing.
        if (Build.VERSION.SDK_INT < 16 && Build.VERSION.SDK_INT >= 11) {

            Notification.Builder builder = new Notification.Builder(context)
                    .setAutoCancel(true)
                    .setContentTitle("开抢提醒")
                    .setContentText("距离开抢仅有3分钟!")
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.hpz_luncher)
                    .setDefaults(
                            Notification.DEFAULT_VIBRATE | Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis()).setOngoing(true);
            n = builder.getNotification();
            // Id 0 is the same id AlarmTaskReceiver and CountDownService use, so this notice
            // replaces whichever of theirs is showing.
            notificationManager.notify(0, n);

        } else if (Build.VERSION.SDK_INT >= 16) {

            n = new Notification.Builder(context)
                    .setAutoCancel(true)
                    .setContentTitle("开抢提醒")
                    .setContentText("距离开抢仅有3分钟！")
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.hpz_luncher)
                    .setDefaults(
                            Notification.DEFAULT_VIBRATE | Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis()).build();
            notificationManager.notify(0, n);

        }

    }
}
