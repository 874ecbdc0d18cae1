package com.sytatro.hyg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.util.DeviceUtil;
import com.sytatro.shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AppstartTest {

	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
	}

	private Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void firstStartShowsGuideThenLaterStartsReachMain() throws Exception {
		Activity first = Robolectric.buildActivity(Appstart.class).setup().get();
		assertEquals(SplashActivity.class.getName(), next(first).getComponent().getClassName());

		HygApplication.getInstance().getSpUtil().setShowedNewSplash(DeviceUtil.getVersion(first), true);
		final Activity second = Robolectric.buildActivity(Appstart.class).setup().get();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return second.isFinishing();
			}
		}));
		Intent main = next(second);
		assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
		ActivityController<NewMainActivity> mainScreen = Robolectric.buildActivity(NewMainActivity.class, main).setup();
		assertEquals(View.VISIBLE, mainScreen.get().findViewById(R.id.mainRadioGroup).getVisibility());
	}
}
