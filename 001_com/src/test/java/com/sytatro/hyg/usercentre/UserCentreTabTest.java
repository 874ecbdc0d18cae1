/*
 * Tests the user-centre tab of NewMainActivity, opened with position "4". Signed in as 10001, the
 * tab shows the user's coins and a badge of 1 for a seeded unpaid order, and its grid holds the
 * app's eleven built-in entries; the last entry opens feedback. MyAccountFragment, hosted in a
 * plain FragmentActivity, shows user 10002's points and opens the points treasure. Signed out, the
 * order and toolbar entries both open LoginActivity.
 */
package com.sytatro.hyg.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.IntergralTreasureActivity;
import com.sytatro.hyg.activity.LoginActivity;
import com.sytatro.hyg.activity.NewMainActivity;
import com.sytatro.hyg.activity.SuggestActivity;
import com.sytatro.hyg.fragment.MyAccountFragment;
import com.sytatro.hyg.view.BadgeView;
import com.sytatro.shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTabTest {

	private NewMainActivity openTab() {
		Intent intent = new Intent().putExtra("position", "4");
		return Robolectric.buildActivity(NewMainActivity.class, intent).setup().get();
	}

	/**
	 * The badge is expected to be the last child of the target view's parent; if the layout puts
	 * something after it, the cast fails.
	 */
	private static BadgeView badgeOf(View target) {
		ViewGroup box = (ViewGroup) target.getParent();
		return (BadgeView) box.getChildAt(box.getChildCount() - 1);
	}

	@Test
	public void signedInShowsCoinsOrderBadgeAndTheAppsGrid() throws Exception {
		final Store store = TestServer.get().store();
		TestServer.signIn("10001");
		// A status-1 order for this user makes the unpaid badge read "1".
		JSONObject order = JSONObject.parseObject("{\"id\":\"uc-1\",\"uid\":\"10001\",\"status\":1}");
		store.orders.add(order);
		ActivityController<NewMainActivity> screen = Robolectric.buildActivity(NewMainActivity.class, new Intent().putExtra("position", "4")).setup();
		// The counts are asked on every resume (GET_NEW_MSG). Here the first answer can come before the first
		// layout has made the tab's badges, so the user comes back to the screen, as from any opened page.
		screen.pause().resume();
		final NewMainActivity main = screen.get();
		final GridView grid = (GridView) main.findViewById(R.id.gridView_menus);
		final TextView coins = (TextView) main.findViewById(R.id.tv_huibi_num);
		final View pay = main.findViewById(R.id.tv_order_pay);
		// Coins, badge and grid come from separate server replies, so all three are polled
		// together.
		boolean shown = TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 11 && badgeOf(pay).getVisibility() == View.VISIBLE
						&& coins.getText().toString().equals(store.user("10001").getString("coin"));
			}
		});
		// On a timeout the message reports each current value, showing which part never arrived.
		assertTrue("grid " + grid.getAdapter().getCount() + ", coins " + coins.getText() + ", badge " + badgeOf(pay).getVisibility(), shown);
		assertEquals("1", badgeOf(pay).getText().toString());
		// the seed's grid is not enabled: the app's own eleven entries stay
		View suggest = grid.getAdapter().getView(10, null, grid);
		assertEquals("意见反馈", ((TextView) suggest.findViewById(R.id.tv_menu_title)).getText().toString());
		suggest.performClick();
		assertEquals(SuggestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Removing the order keeps other tests' order counts at the seed.
		store.orders.remove(order);
	}

	@Test
	public void myAccountShowsPointsAndOpensTreasureWhenServerTurnsItOn() throws Exception {
		final Store store = TestServer.get().store();
		TestServer.signIn("10002");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment synchronously, so its views can be looked up at once.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyAccountFragment()).commitNow();
		final TextView points = (TextView) host.findViewById(R.id.points_num_tv);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The label must contain the user's score inside full-width parentheses, for
				// example "积分（120）" for a score of 120.
				return points.getText().toString().contains("积分（" + store.user("10002").getIntValue("score") + "）");
			}
		}));
		host.findViewById(R.id.account_jfb_rl).performClick();
		assertEquals(IntergralTreasureActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signedOutEntriesOpenLogin() throws Exception {
		TestServer.get();
		NewMainActivity main = openTab();
		assertEquals("登录/注册", ((TextView) main.findViewById(R.id.tv_user_nick)).getText().toString());
		main.findViewById(R.id.tv_order_pay).performClick();
		// Nobody is signed in here, so the order entry sends the user to login.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.iv_index_toolbar_right).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
