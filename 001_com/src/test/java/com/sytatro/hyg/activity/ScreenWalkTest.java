package com.sytatro.hyg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.pop.PrivateIdentityActivity;

/** The way in from the start, on a phone of 360 by 740 dp, by a finger's taps through each screen's window. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

	/** Fails unless the view is shown with a size and lies whole on the screen. */
	private static void shown(Activity screen, int id) {
		View v = screen.findViewById(id);
		String name = screen.getResources().getResourceEntryName(id);
		View root = screen.getWindow().getDecorView();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		assertTrue(name + " is not shown", v.isShown());
		assertTrue(name + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
		assertTrue(name + " is off the screen", at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= root.getWidth()
				&& at[1] + v.getHeight() <= root.getHeight());
	}

	/** A tap in the middle of the view, given to the window as a finger's, so that a view lying over it takes it. */
	private static void touch(Activity screen, int id) {
		shown(screen, id);
		View v = screen.findViewById(id);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		TestServer.tap(screen.getWindow().getDecorView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
	}

	/** The screen of the given type that from started (other starts are passed over), set up as the host would. */
	private static <T extends Activity> T opened(Activity from, Class<T> type) {
		for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
			if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
				return Robolectric.buildActivity(type, next).setup().get();
			}
		}
		throw new AssertionError(type.getSimpleName() + " was not opened");
	}

	@Test
	public void fromTheStartEachTouchReachesItsControl() throws Exception {
		TestServer.get();
		SplashActivity guide = opened(Robolectric.buildActivity(Appstart.class).setup().get(), SplashActivity.class);
		touch(guide, R.id.splashViewPager);
		final Activity start = opened(guide, Appstart.class);
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return start.isFinishing();
			}
		});
		NewMainActivity main = opened(start, NewMainActivity.class);
		PrivateIdentityActivity role = opened(main, PrivateIdentityActivity.class);
		touch(role, R.id.famale_rl);
		touch(role, R.id.famale_rb_01);
		touch(role, R.id.private_identity_confirm_btn);
		assertTrue(role.isFinishing());
		assertTrue(TestServer.waitFor(TestServer.QUIET));

		shown(main, R.id.index_topbar_scan_iv);
		shown(main, R.id.iv_index_msg);
		touch(main, R.id.tv_index_search);
		assertNotNull(opened(main, SearchActivity.class));
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewPager);
		int[] tabs = {R.id.rdoMainTwo, R.id.rdoMainThree, R.id.rdoMainFive, R.id.rdoMainOne};
		int[] pages = {1, 2, 4, 0};
		for (int i = 0; i < tabs.length; i++) {
			touch(main, tabs[i]);
			assertEquals(pages[i], pager.getCurrentItem());
		}
		// signed out, the coupons of the user centre and the cart ask for a login
		touch(main, R.id.rdoMainFive);
		touch(main, R.id.ll_coupons);
		assertNotNull(opened(main, LoginActivity.class));
		touch(main, R.id.rdoMainFour);
		LoginActivity login = opened(main, LoginActivity.class);
		shown(login, R.id.et_phone);
		shown(login, R.id.et_password);
		shown(login, R.id.btn_login);
		touch(login, R.id.tv_forget_password);
		assertNotNull(opened(login, FindPasswordActivity.class));
		touch(login, R.id.btn_register);
		assertNotNull(opened(login, RegisterActivity.class));
	}
}
