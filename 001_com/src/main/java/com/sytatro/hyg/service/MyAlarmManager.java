/*
 * Wraps AlarmManager for the numbered reminder alarms. addAlarm and cancleAlarm both rebuild the
 * same broadcast PendingIntent from the id, so calls for one id target one alarm, and a new add
 * replaces the earlier one.
 */
package com.sytatro.hyg.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 开抢提醒闹钟：到点发广播给 AlarmReceiver，extra "alarmId" 为闹钟 id（1-4 为四个整点场次）
 */
public class MyAlarmManager {

    /**
     * 设置（替换）id 对应的闹钟，在 triggerAtMillis（毫秒时间戳）触发
     */
    public static void addAlarm(Context context, long triggerAtMillis, int alarmId) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the alarm fires.
        am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, getPendingIntent(context, alarmId));
    }

    /**
     * 取消 id 对应的闹钟
     */
    public static void cancleAlarm(Context context, int alarmId) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = getPendingIntent(context, alarmId);
        am.cancel(pi);
        // Also cancels the PendingIntent itself, not only the scheduled alarm.
        pi.cancel();
    }

    /**
     * 以 alarmId 作请求码，同一 id 的设置与取消对应同一个 PendingIntent
     */
    private static PendingIntent getPendingIntent(Context context, int alarmId) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("alarmId", alarmId);
        // FLAG_UPDATE_CURRENT rewrites the alarmId extra when a matching PendingIntent already
        // exists.
        return PendingIntent.getBroadcast(context, alarmId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
