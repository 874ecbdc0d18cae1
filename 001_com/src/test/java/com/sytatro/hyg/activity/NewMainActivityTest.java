/*
 * Drives the main screen under Robolectric against the local TestServer and checks tab switching,
 * the signed-out cart, the back button, the unread-notice badge, the pop-up ad and a goods command
 * pasted to the clipboard. Each test calls TestServer.get() before building the activity, then
 * acts through clicks and back presses. Answers that arrive later are awaited with
 * TestServer.waitFor, which takes a Callable polled until it holds. Started screens are read back
 * from the activity's shadow as intents, and start drains that queue first so that only starts
 * caused by the test remain.
 */
package com.sytatro.hyg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.view.BadgeView;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

	/**
	 * Builds a condition for TestServer.waitFor that holds once the latest dialog is showing and
	 * contains the given view, so the view id tells apart which dialog has come up, such as the ad
	 * image or the goods title.
	 */
	private static Callable<Boolean> dialogWith(final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(id) != null;
			}
		};
	}

	/**
	 * Creates, starts and resumes the activity, then drains every intent it started on its own;
	 * each getNextStartedActivity call removes one, so the empty loop ends when the queue is
	 * empty.
	 */
	private static NewMainActivity start() {
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		return main;
	}

	@Test
	public void tabsSwitchTheCartAsksForLoginAndBackAsksBeforeExit() throws Exception {
		TestServer.get();
		NewMainActivity main = start();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewPager);
		// Paired by index with pages: the i-th tab must leave the pager on pages[i], for example
		// rdoMainFive shows page 4; the cart tab is left out because signed out it does not
		// switch.
		int[] tabs = {R.id.rdoMainTwo, R.id.rdoMainThree, R.id.rdoMainFive, R.id.rdoMainOne};
		int[] pages = {1, 2, 4, 0};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(pages[i], pager.getCurrentItem());
		}
		// Puts the pager on page 4 first, so the cart click below can be shown to leave page and
		// tab unchanged.
		main.findViewById(R.id.rdoMainFive).performClick();
		// signed out, the cart opens the login and the tab stays
		main.findViewById(R.id.rdoMainFour).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(4, pager.getCurrentItem());
		assertTrue(((RadioButton) main.findViewById(R.id.rdoMainFive)).isChecked());

		// The first back press returns from page 4 to page 0, and only a back press on page 0
		// brings up the exit dialog instead of finishing.
		main.onBackPressed();
		assertEquals(0, pager.getCurrentItem());
		main.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// The dialog's left button closes it and the activity goes on running.
		exit.findViewById(R.id.dialog_left_tv).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void popUpAdAndNoticesComeFromTheServer() throws Exception {
		TestServer.get();
		// The badge is expected to show the number of "news" entries the server store holds.
		final int unread = TestServer.get().store().list("news").size();
		// The controller is kept so that the screen can be paused and resumed later in the test.
		ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
		NewMainActivity main = controller.get();
		final View msg = main.findViewById(R.id.iv_index_msg);
		// the notices are asked for on each return to the screen; here the first answer comes before the pages exist
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return msg.isShown();
			}
		});
		// Resuming asks for the notices again, now after the pages exist, and the intents this
		// started are drained.
		controller.pause().resume();
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The badge is looked for among the siblings of the message icon, matched by type,
				// visibility and text equal to the unread count.
				ViewGroup around = (ViewGroup) msg.getParent();
				for (int i = 0; i < around.getChildCount(); i++) {
					View dot = around.getChildAt(i);
					if (dot instanceof BadgeView && dot.getVisibility() == View.VISIBLE
							&& ((BadgeView) dot).getText().toString().equals(String.valueOf(unread))) {
						return true;
					}
				}
				return false;
			}
		}));
		// the pop-up ad is asked for five seconds after the start
		assertTrue(TestServer.waitFor(dialogWith(R.id.img_activity)));
		// Tapping the ad image must open the goods detail and record the click in the app's
		// shared-preference helper.
		ShadowDialog.getLatestDialog().findViewById(R.id.img_activity).performClick();
		Intent target = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), target.getComponent().getClassName());
		assertTrue(HygApplication.getInstance().getSpUtil().getMainADSClicked());
	}

	@Test
	public void aPastedCommandOpensItsGoodsDialogOnce() throws Exception {
		TestServer.get();
		ClipboardManager clipboard = (ClipboardManager) HygApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
		// The command is put on the clipboard before the activity starts, since it is read during
		// start-up.
		clipboard.setPrimaryClip(ClipData.newPlainText("text", "HYG8888"));
		NewMainActivity main = start();
		// Start-up empties the clipboard, which is what keeps the same command from opening its
		// dialog a second time.
		assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(TestServer.waitFor(dialogWith(R.id.tv_product_title)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(TestServer.get().store().product("5").getString("title"),
				((TextView) dialog.findViewById(R.id.tv_product_title)).getText().toString());
		// The right button of the goods dialog opens the detail with pid "5", the product whose
		// title the dialog shows.
		dialog.findViewById(R.id.dialog_right_tv).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5", detail.getStringExtra("pid"));
	}
}
