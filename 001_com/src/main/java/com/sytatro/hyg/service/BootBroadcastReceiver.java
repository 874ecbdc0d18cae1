/*
 * On boot-completed, reads four on/off reminder switches from shared preferences. For each switch
 * that is on, it schedules a MyAlarmManager alarm for today's matching slot whose trigger is still
 * ahead. A null intent or any other action returns at once.
 */
package com.sytatro.hyg.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.util.SharePreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 开机广播：重新设置已开启的整点开抢提醒（闹钟在关机后会丢失）。
 * 也被页面当作普通广播接收者匿名继承，其他 action 不做处理。
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

    /**
     * Same order as the switch array below, and index i becomes alarm id i + 1. The default
     * lenient parse turns "24:00:00" into midnight at the end of today.
     */
    private static final String[] STRTIME = {"09:00:00", "15:00:00", "20:00:00", "24:00:00"};

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            return;
        }
        SharePreferenceUtil spUtil = HygApplication.getInstance().getSpUtil();
        boolean[] enabled = {spUtil.getALARM9(), spUtil.getALARM15(), spUtil.getALARM20(), spUtil.getALARM24()};
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The first 11 characters are the date and its trailing space, so appending a slot gives a
        // full pattern string. Slot 15:00:00 triggers at 14:57:00 today.
        String today = df.format(new Date()).substring(0, 11);
        for (int i = 0; i < STRTIME.length; i++) {
            if (!enabled[i]) {
                continue;
            }
            // Each slot has its own try, so a failed parse skips only that slot.
            try {
                // 开抢前 3 分钟提醒；今天已过的场次不再设置
                long time = df.parse(today + STRTIME[i]).getTime() - 3 * 60 * 1000;
                if (time > System.currentTimeMillis()) {
                    MyAlarmManager.addAlarm(context, time, i + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
