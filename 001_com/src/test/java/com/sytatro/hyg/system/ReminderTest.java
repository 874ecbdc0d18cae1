/*
 * Covers the app's timed reminders using Robolectric's shadow alarm manager, notification manager
 * and main-looper clock. One test sets a flash-sale reminder from the ZsqgActivity list, fires its
 * alarm by sending the PendingIntent, and reads the resulting notification. Others check that
 * CountDownClock calls timeEnd again for each new end time, and that CountDownService leaves no
 * looper task once destroyed. The last two check that a boot broadcast re-creates the stored
 * session reminder, and that a daily 20:00 sign-in alarm exists and notifies. Alarms aimed at
 * AlarmReceiver are taken through TestServer.nextAlarm, and notifications are read by id.
 */
package com.sytatro.hyg.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.ZsqgActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.service.AlarmReceiver;
import com.sytatro.hyg.service.CountDownClock;
import com.sytatro.hyg.service.CountDownService;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	@Test
	public void aFlashSaleReminderFiresAsANotification() throws Exception {
		TestServer.get();
		ZsqgActivity screen = Robolectric.buildActivity(ZsqgActivity.class).setup().get();
		final ExpandableListView sessions = (ExpandableListView) screen.findViewById(R.id.zsqg_elv);
		// The adapter is only checked for presence; its appearance is taken to mean the session
		// data has arrived.
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sessions.getExpandableListAdapter() != null;
			}
		}));
		// product 6 of the next session: its id is the alarm's id
		sessions.getExpandableListAdapter().getChildView(1, 0, false, null, sessions).findViewById(R.id.tobuy_clock).performClick();
		// Sending the alarm's PendingIntent stands in for the alarm going off; the following idle
		// lets the main-looper work it causes finish before the notification is read.
		TestServer.nextAlarm(AlarmReceiver.class).operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		// The reminder notification is looked up under id 0.
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("开抢提醒", shadowOf(n).getContentTitle());
		// The notification's contentIntent must lead back to the flash-sale screen.
		assertEquals(ZsqgActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void aSessionCountdownEndsAgainForTheNextEndTime() {
		// A one-element array serves as a counter that the anonymous listener can increment.
		final int[] ends = { 0 };
		CountDownClock clock = new CountDownClock(RuntimeEnvironment.getApplication());
		clock.setClockListener(new CountDownClock.ClockListener() {
			public void timeEnd() {
				ends[0]++;
			}

			public void remainThreeMinutes() {
			}
		});
		for (int day = 1; day <= 2; day++) {
			// the clock the app reads, which the main looper moves on
			clock.setEndTime(ShadowSystem.currentTimeMillis() + 2000);
			// Each round sets the end 2 s ahead and then moves the clock 3 s, so the end passes
			// exactly once per round. The count must therefore be 1 after day 1 and 2 after day 2,
			// which shows the clock fires again after a new end time is set.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals(day, ends[0]);
		}
	}

	@Test
	public void theSessionCountdownsStopWithTheirService() {
		ServiceController<CountDownService> service = Robolectric.buildService(CountDownService.class).create();
		// Creating the service must leave a task scheduled on the main looper, and destroying it
		// must leave none, which getNextScheduledTaskTime reports as ZERO.
		assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		service.destroy();
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void aRebootSetsTheStoredSessionReminderAgain() throws Exception {
		// The stored reminder flag is set before the boot broadcast, so the receiver finds a
		// reminder to set again.
		HygApplication.getInstance().getSpUtil().setALARM24(true);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = TestServer.nextAlarm(AlarmReceiver.class);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 24:00 is midnight after today; the reminder is three minutes before
		assertEquals(df.parse(df.format(new Date()).substring(0, 11) + "24:00:00").getTime() - 3 * 60 * 1000, alarm.triggerAtTime);
		// getIntExtra falls back to 0, so a missing alarmId extra fails this check as well as a
		// wrong one.
		assertEquals(4, shadowOf(alarm.operation).getSavedIntent().getIntExtra("alarmId", 0));
		assertEquals(3, shadowOf(alarms).getScheduledAlarms().size()); // with the app's two daily ones
	}

	@Test
	public void theAppsStartSetsTheDailySignInReminderForWhoHasNotSignedToday() throws Exception {
		// The user is signed in first and the sign alert is enabled; the alarm is then searched
		// for among those already scheduled.
		TestServer.signIn("10001");
		HygApplication.getInstance().getSpUtil().setSignAlert(true);
		ShadowAlarmManager.ScheduledAlarm sign = null;
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			// The loop keeps the last alarm whose saved intent has the sign action; with none,
			// sign stays null and the next lines throw.
			sign = "com.sytatro.sign".equals(shadowOf(alarm.operation).getSavedIntent().getAction()) ? alarm : sign;
		}
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(sign.triggerAtTime);
		assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));
		// The interval must equal AlarmManager.INTERVAL_DAY, and the first trigger must lie in the
		// future.
		assertEquals(AlarmManager.INTERVAL_DAY, sign.interval);
		assertTrue(sign.triggerAtTime > System.currentTimeMillis());
		sign.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Firing the alarm and idling must post notification 0 carrying the not-yet-signed-in
		// text.
		assertEquals("您今天还没有签到哦！", shadowOf(shadowOf(nm).getNotification(0)).getContentText());
	}
}
