/*
 * Robolectric tests of the app's start path against the stub shop server: the guide on the first
 * start, the main screen later, the startup ad, the click-count upload, a theme download and its
 * withdrawal, and a start with the server down. The tests wait with TestServer.waitFor, which runs
 * the main looper until a condition holds, and read the activity each screen started from its
 * shadow. The server is shared across tests, so a test that changes its data or stops it restores
 * it in a finally block.
 */
package com.sytatro.hyg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.util.DeviceUtil;
import com.sytatro.hyg.util.SharePreferenceUtil;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AppstartTest {

	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		// TestServer.get starts the server once and returns the same instance on later calls.
		server = TestServer.get();
	}

	private Intent next(Activity activity) {
		// Robolectric removes the intent it returns, so a second call gives the following start,
		// or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void firstStartShowsGuideThenLaterStartsReachMain() throws Exception {
		// Signing in first lets the second start show that an older login is dropped.
		TestServer.signIn("10001");
		Activity first = Robolectric.buildActivity(Appstart.class).setup().get();
		// On a start before the guide has been marked as shown, Appstart opens the guide.
		assertEquals(SplashActivity.class.getName(), next(first).getComponent().getClassName());

		// Marking the guide as shown for this app version lets the next start go on toward the
		// main screen.
		HygApplication.getInstance().getSpUtil().setShowedNewSplash(DeviceUtil.getVersion(first), true);
		final Activity second = Robolectric.buildActivity(Appstart.class).setup().get();
		// The second start finishes only after handing over to the main screen, so the test waits
		// for that.
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return second.isFinishing();
			}
		}));
		// a login kept from before this version is dropped once
		assertFalse(HygApplication.getInstance().getSpUtil().getUserLogined());
		Intent main = next(second);
		assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
		// The main screen is built from the intent Appstart sent, so it sees the same extras.
		ActivityController<NewMainActivity> mainScreen = Robolectric.buildActivity(NewMainActivity.class, main).setup();
		assertEquals(View.VISIBLE, mainScreen.get().findViewById(R.id.mainRadioGroup).getVisibility());
	}

	@Test
	public void aLeftDragOnTheLastGuidePageOpensTheStartOnce() {
		Activity guide = Robolectric.buildActivity(SplashActivity.class).setup().get();
		((ViewPager) guide.findViewById(R.id.splashViewPager)).setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		View window = guide.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		// A 6 px leftward drag in two moves; the test expects it to open Appstart.
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 400, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 297, 400, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 294, 400, 0));
		assertEquals(Appstart.class.getName(), next(guide).getComponent().getClassName());
		// A null here shows the drag started Appstart only once.
		assertNull(next(guide));
	}

	private Activity startAfterGuide() {
		// Marking the guide as shown makes Appstart skip it.
		HygApplication.getInstance().getSpUtil().setShowedNewSplash(DeviceUtil.getVersion(HygApplication.getInstance()), true);
		return Robolectric.buildActivity(Appstart.class).setup().get();
	}

	@Test
	public void startupAdOfServerIsShownAndItsClickOpensTheTarget() throws Exception {
		final Activity start = startAfterGuide();
		final SimpleDraweeView ad = (SimpleDraweeView) start.findViewById(R.id.img_loading);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The ad counts as loaded once its controller refers to the server's startup
				// image.
				return ad.getController() != null && ad.getController().toString().contains("/img/startup-spring.png");
			}
		}));
		ad.performClick();
		Intent target = next(start);
		assertEquals(ProductDetailActivity.class.getName(), target.getComponent().getClassName());
		// The click opens the product detail screen with the pid the server gave for the ad.
		assertEquals("1", target.getStringExtra("pid"));
	}

	@Test
	public void clicksCountedByTheAppReachTheServer() throws Exception {
		// Two clicks on item 4 are recorded locally before the start.
		HygApplication.getInstance().getClickDB().addORupdate("4");
		HygApplication.getInstance().getClickDB().addORupdate("4");
		// The count may be null if the server never saw item 4; the test then counts from 0, and
		// the difference must be exactly 2.
		final Integer before = server.store().clicks.get("4");
		startAfterGuide();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Integer now = server.store().clicks.get("4");
				return now != null && now - (before == null ? 0 : before) == 2;
			}
		}));
		// After the upload the local click list is emptied.
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HygApplication.getInstance().getClickDB().getList().isEmpty();
			}
		}));
	}

	@Test
	public void anOfferedThemeIsDownloadedAndKeptUntilWithdrawn() throws Exception {
		final SharePreferenceUtil sp = HygApplication.getInstance().getSpUtil();
		// Enables the theme in the server's seed data; the finally block turns it off again so
		// other tests see it disabled.
		final JSONObject theme = server.store().seed.getJSONObject("theme");
		theme.put("is_enable", 1);
		try {
			startAfterGuide();
			assertTrue(TestServer.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Waits until the stored theme version matches the server's.
					return sp.getAppThemeVersion() == theme.getIntValue("version");
				}
			}));
		} finally {
			theme.put("is_enable", 0);
		}
		assertTrue(sp.getRemoteAppThemeEnable());
		assertEquals(theme.getString("android_theme_name"), sp.getUsedTheme());
		// The downloaded theme apk lives under external storage at sytatro/themes/<theme name>.apk
		// and must not be empty.
		File apk = new File(Environment.getExternalStorageDirectory(), "sytatro/themes/" + sp.getUsedTheme() + ".apk");
		assertTrue(apk.length() > 0);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The theme's resources load separately, after the download.
				return HygApplication.getInstance().getThemeResources() != null;
			}
		}));
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		TextView tab = (TextView) main.findViewById(R.id.rdoMainOne);
		// With the theme applied, the first tab shows the theme's label and text colour.
		assertEquals("男装首页", tab.getText().toString());
		assertEquals(0xFF1565C0, tab.getCurrentTextColor());

		// Starting again with the theme disabled on the server clears the remote flag and switches
		// back to HpzTheme_female.
		startAfterGuide();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !sp.getRemoteAppThemeEnable() && sp.getUsedTheme().equals("HpzTheme_female");
			}
		}));
	}

	@Test
	public void unreachableServerStillReachesMain() throws Exception {
		// The port is kept so the server can listen on it again; hyg.web_root still points there.
		int port = server.port();
		server.stop();
		try {
			final Activity start = startAfterGuide();
			// With the server down the start still finishes, after its requests fail.
			assertTrue(TestServer.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return start.isFinishing();
				}
			}));
			// Even with every request failing, the start still hands over to the main screen.
			assertEquals(NewMainActivity.class.getName(), next(start).getComponent().getClassName());
		} finally {
			server.listen(port);
		}
	}
}
