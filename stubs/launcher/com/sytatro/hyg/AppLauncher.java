package com.sytatro.hyg;

/*
 * The host's part, no more: starts the app's launcher activity Appstart under Robolectric, follows the screens the app
 * starts, and prints each screen it reaches with the texts it shows. The shop server is the one at -Dhyg.web_root
 * (without it, the tests' in-process stub server, which TestHygApplication starts before the app).
 * -Dhyg.tap=NAME[,NAME...] taps, on each screen, the view with that id name, or with "page" the page shown by the
 * screen's first ViewPager (as a user taps the guide).
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false (see README).
 */

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytatro.hyg.activity.Appstart;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		String[] taps = System.getProperty("hyg.tap", "").split(",");
		Activity screen = Robolectric.buildActivity(Appstart.class).setup().get();
		for (int step = 0; step < 10 && screen != null; step++) {
			Intent next = null;
			for (int i = 0; i < 50 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
				next = shadowOf(screen).getNextStartedActivity();
			}
			print(screen);
			if (next == null) {
				for (String tap : taps) {
					View v = find(screen, tap.trim());
					if (v != null) {
						v.performClick();
						shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
						next = shadowOf(screen).getNextStartedActivity();
						break;
					}
				}
			}
			if (next == null || next.getComponent() == null) {
				break;
			}
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, next).setup().get();
		}
	}

	private static View find(Activity screen, String name) {
		if (name.isEmpty()) {
			return null;
		}
		if (name.equals("page")) {
			ViewPager pager = first(screen.getWindow().getDecorView());
			return pager == null || pager.getAdapter() == null ? null : pager.getChildAt(pager.getCurrentItem());
		}
		int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
		return id == 0 ? null : screen.findViewById(id);
	}

	private static ViewPager first(View v) {
		if (v instanceof ViewPager) {
			return (ViewPager) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ViewPager p = first(((ViewGroup) v).getChildAt(i));
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}

	private static void print(Activity screen) {
		System.out.println("== screen: " + screen.getClass().getName());
		texts(screen.getWindow().getDecorView());
	}

	private static void texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("   " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
