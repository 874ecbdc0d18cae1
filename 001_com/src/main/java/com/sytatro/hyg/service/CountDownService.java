/*
 * Runs four CountDownClock instances, one each for the 09:00, 15:00, 20:00 and 24:00 sessions, and
 * arms them whenever the service is started. Each start recreates the SetClockDB helper and, for
 * each time whose isThisTimeClockByID lookup returns -1, sets that clock's end to the time on
 * today's date and attaches a listener. Three minutes before the end the listener posts a
 * notification naming the session; at the end it deletes that time's row. onDestroy stops all four
 * clocks and sends a broadcast.
 */
package com.sytatro.hyg.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.db.SetClockDB;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ZsqgActivity;
import com.sytatro.hyg.util.Logs;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 倒计时服务
 *
 */
public class CountDownService extends Service {
    private SetClockDB setClockDB;
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }
    /**
     * Field initializers run while the service object is built, so each clock starts ticking on
     * that thread's Looper with endTime 0; that fires no listener call, since the three-minute
     * check needs currentTime < 0 and the end check needs endTime > 0.
     */
    CountDownClock countDownClock9=new CountDownClock(this);
    CountDownClock countDownClock15=new CountDownClock(this);
    CountDownClock countDownClock20=new CountDownClock(this);
    CountDownClock countDownClock24=new CountDownClock(this);
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logs.e("Application", "onStartCommand");
        setClockDB = new SetClockDB(this);
        checkIsCountDown();
        Logs.e("Application", "service onStart");

        // Service's default onStartCommand calls onStart, which is overridden below, so each start
        // also runs checkIsCountDown a second time.
        return super.onStartCommand(intent, START_STICKY, startId);
    }
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        setClockDB = new SetClockDB(this);
        checkIsCountDown();
        Logs.e("Application", "service onStart");
    }


    /**
     * 为各抢购场次设置倒计时
     */
    private void checkIsCountDown() {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式

        // The first 11 characters are the date and the space after it, so appending a time such as
        // "09:00:00" rebuilds a full timestamp for today.
        String datatime = df.format(new Date()).substring(0, 11);// new Date()为获取当前系统时间

        // A clock already armed is armed again on each start; setEndTime clears its three-minute
        // flag, so a start inside the last three minutes can post the notice again.
        if (setClockDB.isThisTimeClockByID("09:00:00")==-1){

            // A session already past today gets an end in the past, so its next tick skips the
            // notice and calls timeEnd, deleting the row at once. If the clock had stopped,
            // setEndTime runs that tick before setClockListener, so it reports to the listener
            // from the earlier arming.
            countDownClock9.setEndTime(getDifferentTime(datatime + "09:00:00"));
            countDownClock9.setClockListener(new CountDownClock.ClockListener() {
                @Override
                public void timeEnd() {
                    Logs.e("timeEnd", "timeEnd1");
                    //倒计时结束，删除存储数据库的数据
                    setClockDB.deleteClockByTime("09:00:00");
                }

                @Override
                public void remainThreeMinutes() {
                    Logs.e("timeEnd", "timeEnd2");
                    //发送通知
                    sendNotification("9点场", "09:00:00");

                }

            });

        }


        if (setClockDB.isThisTimeClockByID("15:00:00")==-1){
            countDownClock15.setEndTime(getDifferentTime(datatime + "15:00:00"));
            countDownClock15.setClockListener(new CountDownClock.ClockListener() {
                @Override
                public void timeEnd() {
                    Logs.e("timeEnd", "timeEnd1");
                    //倒计时结束，删除存储数据库的数据
                    setClockDB.deleteClockByTime("15:00:00");
                }

                @Override
                public void remainThreeMinutes() {
                    Logs.e("timeEnd", "timeEnd2");
                    //发送通知
                    sendNotification("15点场", "15:00:00");

                }

            });
        }



        if (setClockDB.isThisTimeClockByID("20:00:00")==-1){

        countDownClock20.setEndTime(getDifferentTime(datatime + "20:00:00"));
            countDownClock20.setClockListener(new CountDownClock.ClockListener() {
                @Override
                public void timeEnd() {
                    Logs.e("timeEnd", "timeEnd1");
                    //倒计时结束，删除存储数据库的数据
                    setClockDB.deleteClockByTime("20:00:00");
                }

                @Override
                public void remainThreeMinutes() {
                    Logs.e("timeEnd", "timeEnd2");
                    //发送通知
                    sendNotification("20点场", "20:00:00");

                }

            });

        }



        if (setClockDB.isThisTimeClockByID("24:00:00")==-1){
            // SimpleDateFormat parses leniently by default, so "24:00:00" rolls over to 00:00:00
            // of the next day.
            countDownClock24.setEndTime(getDifferentTime(datatime + "24:00:00"));
            countDownClock24.setClockListener(new CountDownClock.ClockListener() {
                @Override
                public void timeEnd() {
                    Logs.e("timeEnd", "timeEnd1");
                    //倒计时结束，删除存储数据库的数据
                    setClockDB.deleteClockByTime("24:00:00");
                }

                @Override
                public void remainThreeMinutes() {
                    Logs.e("timeEnd", "timeEnd2");
                    //发送通知
                    sendNotification("24点场", "24:00:00");

                }

            });

        }

    }

    /**
     * 将日期字符串转换为毫秒时间戳
     * @param dateStart   格式为 yyyy-MM-dd HH:mm:ss 的日期字符串
     */
    private long getDifferentTime(String dateStart) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        try {
            d1 = format.parse(dateStart);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If parsing fails d1 stays null and getTime throws NullPointerException after the stack
        // trace is printed.
        return d1.getTime();
    }



    private void sendNotification(String type,String time) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent i = new Intent(this, ZsqgActivity.class);

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code R.string.app_name with FLAG_UPDATE_CURRENT makes all four sessions share
        // one PendingIntent to ZsqgActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification n;
        // Below API 11 nothing is posted.
        if (Build.VERSION.SDK_INT < 16 && Build.VERSION.SDK_INT >= 11) {
            Notification.Builder builder = new Notification.Builder(this)
                    .setAutoCancel(true)
                    .setContentTitle("掌上秒杀")
                    .setContentText("距"+type+"还有3分钟!")
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.hpz_luncher)
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(true)
                    ;
            n = builder.getNotification();
            // Id 0 means a later session's notice replaces an earlier one still showing.
            nm.notify(0, n);
        } else if (Build.VERSION.SDK_INT >= 16) {

            n = new Notification.Builder(this)
                    .setAutoCancel(true)
                    .setContentTitle("掌上秒杀")
                    .setContentText("距"+type+"还有3分钟!")
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.hpz_luncher)
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis()).build();

            nm.notify(0, n);
        }

    }



    /**
     * Stops the four clocks and sends the com.bootbroadcastreceiver action every time the service
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each call sets the stopped flag and removes the pending tick from the handler the clock
        // made when built.
        countDownClock9.onDetachedFromWindow();
        countDownClock15.onDetachedFromWindow();
        countDownClock20.onDetachedFromWindow();
        countDownClock24.onDetachedFromWindow();
        Intent intent = new Intent();
        intent.setAction("com.bootbroadcastreceiver");
         this.sendBroadcast(intent);

        Logs.e("Application", "onDestroy");
    }
}
