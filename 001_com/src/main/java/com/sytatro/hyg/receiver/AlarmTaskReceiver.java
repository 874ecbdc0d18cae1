/*
 * Handles two custom broadcast actions against state kept in the HygApplication singleton and its
 * preference helper. The share action clears the coupon-share preference and the reminder-shown
 * flag. The sign action posts a sign-in reminder when the user is logged in, sign alerts are on,
 * getHasSign is false and no reminder has been shown. Posting sets the reminder-shown flag, so
 * later sign broadcasts post nothing until a share broadcast clears it.
 */
package com.sytatro.hyg.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.SignInActivity;
import com.sytatro.hyg.app.HygApplication;

/**
 * @Desc  广播
 */
public class AlarmTaskReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without an action makes getAction return null and equals throw; the catch
        // prints that and any other exception, so onReceive returns normally.
        try {
            if (intent.getAction().equals("com.sytatro.share")) {
                //将领取标志位改为false
                HygApplication.getInstance().getSpUtil().setUseCouponShare(false);
                //将提示标志改为false
                HygApplication.getInstance().setShowSignNotification(false);

            }else if ( intent.getAction().equals("com.sytatro.sign")){
                //弹通知栏
                if (HygApplication.getInstance().getSpUtil().getUserLogined())
                {
                    if(HygApplication.getInstance().getSpUtil().getSignAlert()){
                        // Both flags must be false; the shown flag is what keeps repeated sign
                        // broadcasts to one reminder.
                        if (!HygApplication.getInstance().getHasSign() &&  !HygApplication.getInstance().getShowSignNotification()) {
                            sendNotification(context);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void sendNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent i = new Intent(context, SignInActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and flags 0 give every reminder the same PendingIntent, which opens
        // SignInActivity in a new task and clears activities above it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, 0);
        Notification n = null;
        // API 11 to 15 build with getNotification and mark the notice ongoing; API 16 and up use
        // build; below 11 nothing is posted and the shown flag stays false.
        if (Build.VERSION.SDK_INT < 16 && Build.VERSION.SDK_INT >= 11) {

            Notification.Builder builder = new Notification.Builder(context)
                    .setAutoCancel(true)
                    .setContentTitle("提醒")
                    .setContentText("您今天还没有签到哦！")
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.hpz_luncher)
                    .setDefaults(
                            Notification.DEFAULT_VIBRATE
                                    | Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis()).setOngoing(true);
            n = builder.getNotification();
            // Id 0 means each new reminder replaces any earlier notification this app posted under
            // id 0.
            nm.notify(0, n);

            //如果已经签到过，直接移除提醒
            if (HygApplication.getInstance().getHasSign()||HygApplication.getInstance().getShowSignNotification() ){
                nm.cancel(0);
            }

            //如果已经弹过通知，不再弹
            HygApplication.getInstance().setShowSignNotification(true);

        } else if (Build.VERSION.SDK_INT >= 16) {
            n = new Notification.Builder(context)
                    .setAutoCancel(true)
                    .setContentTitle("提醒")
                    .setContentText("您今天还没有签到哦！")
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.hpz_luncher)
                    .setDefaults(
                            Notification.DEFAULT_VIBRATE
                                    | Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis()).build();
            nm.notify(0, n);

            //如果已经签到过，直接移除提醒
            if (HygApplication.getInstance().getHasSign()||HygApplication.getInstance().getShowSignNotification() ){
                nm.cancel(0);
            }

            //如果已经弹过通知，不再弹
            HygApplication.getInstance().setShowSignNotification(true);
        }

    }
}
