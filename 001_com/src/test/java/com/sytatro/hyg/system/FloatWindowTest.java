/*
 * Drives the floating recommendation window from start to finish under Robolectric. The main
 * screen is built and placed on top of the shadow ActivityManager's task list. FloatWindowService
 * is then started with a MainRecommend in its "data" extra, and the window's FloatWindowSmallView
 * is found among the views held by the shadow window manager. A simulated tap must open
 * GatherModActivity with the item's URL, hide the window, record the click in the app's
 * preferences, and finally make the service stop itself. The service is destroyed in a finally
 * block, so this happens whether or not an assertion fails.
 */
package com.sytatro.hyg.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.GatherModActivity;
import com.sytatro.hyg.activity.NewMainActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.MainRecommend;
import com.sytatro.hyg.service.FloatWindowService;
import com.sytatro.hyg.util.MyWindowManager;
import com.sytatro.hyg.view.FloatWindowSmallView;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

	@Test
	public void theFloatingWindowShowsOverTheMainScreenAndATapOpensItsTarget() throws Exception {
		// The test server is obtained first, because its root() builds the picture and target URLs
		// of the item below.
		TestServer.get();
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		// A single running task whose topActivity is the main screen is handed to the shadow
		// ActivityManager, so any look at the running tasks finds the main screen in front.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = main.getComponentName();
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

		MainRecommend item = new MainRecommend();
		item.setSn("r1");
		item.setType(2);
		item.setModel(1);
		item.setTitle("今日推荐");
		item.setPic_url(TestServer.get().root() + "/img/recommend.png");
		item.setAndroid_url(TestServer.get().root() + "/gather/1");
		ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class,
				new Intent(main, FloatWindowService.class).putExtra("data", item)).create().startCommand(0, 1);
		try {
			// The check goes through waitFor rather than asserting at once, so the window may
			// appear after startCommand has returned.
			assertTrue(TestServer.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return MyWindowManager.isWindowShowing();
				}
			}));
			ShadowWindowManagerImpl windows = Shadow.extract(main.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
			View small = null;
			// The loop keeps the last FloatWindowSmallView it meets; if there is none, small stays
			// null and the next assertion fails with a NullPointerException.
			for (View v : windows.getViews()) {
				if (v instanceof FloatWindowSmallView) {
					small = v;
				}
			}
			assertEquals("今日推荐", ((TextView) small.findViewById(R.id.tv_recommend_name)).getText().toString());

			// DOWN at time 0 and UP at time 1 at the same point (5, 5), with no move event between
			// them, make up a plain tap on the small view.
			small.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
			small.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 5, 5, 0));
			// The started activity is read from the application's shadow, not from the main
			// screen's.
			Intent target = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(GatherModActivity.class.getName(), target.getComponent().getClassName());
			assertEquals(item.getAndroid_url(), target.getStringExtra("url"));
			assertFalse(MyWindowManager.isWindowShowing());
			assertTrue(HygApplication.getInstance().getSpUtil().getMainADSClicked());
			// once tapped it does not come back: the service stops itself on its next tick
			final FloatWindowService running = service.get();
			assertTrue(TestServer.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return shadowOf(running).isStoppedBySelf();
				}
			}));
			// Once the service has stopped itself, the window must still be gone.
			assertFalse(MyWindowManager.isWindowShowing());
		} finally {
			service.destroy();
		}
	}
}
