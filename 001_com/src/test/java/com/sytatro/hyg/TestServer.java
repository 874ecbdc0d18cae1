package com.sytatro.hyg;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import com.squareup.okhttp.Dispatcher;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.shopserver.ShopServer;

import hpz.okhttp_utils.OkHttpUtils;

/** The stub shop server, started once on a free loopback port, and a wait that runs the main looper. */
public final class TestServer {
	private static ShopServer server;

	private TestServer() {
	}

	public static synchronized ShopServer get() throws Exception {
		if (server == null) {
			server = ShopServer.start(0);
			System.setProperty("hyg.web_root", server.root());
			System.setProperty("hyg.test_server", server.root());
		}
		return server;
	}

	/** Marks a user of the server's data as logged in, as the app's login does (HygTool). */
	public static void signIn(String uid) {
		HygApplication.getInstance().getSpUtil().setUserId(uid);
		HygApplication.getInstance().getSpUtil().setUserLogined(true);
	}

	/** The TextView under root showing exactly text, or null. */
	public static TextView withText(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Holds once no request of the app is on its way and every answer has reached the screens (with waitFor). */
	public static final Callable<Boolean> QUIET = new Callable<Boolean>() {
		public Boolean call() {
			Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().getDispatcher();
			return calls.getRunningCallCount() == 0 && calls.getQueuedCallCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
		}
	};

	/** The app's earliest alarm that broadcasts to receiver, or null; the app's start sets its daily ones too. */
	public static ScheduledAlarm nextAlarm(Class<?> receiver) {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm next = null;
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())
					&& (next == null || alarm.triggerAtTime < next.triggerAtTime)) {
				next = alarm;
			}
		}
		return next;
	}

	/** A finger's tap at (x, y) of view, then a second of the main looper. */
	public static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Runs the main looper, moving its clock on, until the condition holds (10 s at most); answers whether it held. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}
}
