/*
 * Covers points and coins against the test server. The tests check the once-a-day sign-in award,
 * the score centre and its logs, exchanging goods for coins with a refusal when the balance is
 * short, and an invite code that credits both users. Balances are set and checked directly on the
 * store's user JSON objects. List sizes are read through adapter, so header and footer rows are
 * not counted.
 */
package com.sytatro.hyg.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.ExchangeGoodsActivity;
import com.sytatro.hyg.activity.IntegralExchangeActivity;
import com.sytatro.hyg.activity.IntergralTreasureActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.activity.IntegralExchangeNewActivity;
import com.sytatro.hyg.activity.MyScoreActivity;
import com.sytatro.hyg.activity.OrderDetailsActivity;
import com.sytatro.hyg.activity.ScoreDetailActivity;
import com.sytatro.hyg.activity.ScoreRecordActivity;
import com.sytatro.hyg.activity.SignInActivity;
import com.sytatro.shopserver.Store;

import me.maxwin.view.XListView;

/** Points: daily sign-in (once a day), the score centre and the points log, exchanging goods for points. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

	/**
	 * The server's shared store, fetched again before each test so the tests can read and set user
	 * balances.
	 */
	private Store store;

	@Before
	public void setUp() throws Exception {
		store = TestServer.get().store();
	}

	/**
	 * Unlike ProductDetailTest's helper, this one waits for the text to match exactly.
	 */
	private static boolean waitText(final Activity activity, final int id, final String text) throws Exception {
		return TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) activity.findViewById(id)).getText().toString());
			}
		});
	}

	/** The screen's own adapter of a list (without the list's header and footer rows). */
	static android.widget.Adapter adapter(Activity activity, int id) {
		// While the list has no adapter this returns null, and waitItems treats that as not loaded
		// yet.
		android.widget.Adapter a = ((android.widget.AdapterView<?>) activity.findViewById(id)).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static boolean waitItems(final Activity activity, final int id, final int count) throws Exception {
		return TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				android.widget.Adapter a = adapter(activity, id);
				return a != null && a.getCount() == count;
			}
		});
	}

	@Test
	public void signInAddsPointsOnceADayAndTheScoreCentreShowsThem() throws Exception {
		TestServer.signIn("10001");
		JSONObject user = store.user("10001");
		// Both balances are captured before signing in, so the checks below compare differences:
		// 10 score and 5 coins.
		int score = user.getIntValue("score"), coin = user.getIntValue("coin");
		SignInActivity sign = Robolectric.buildActivity(SignInActivity.class).setup().get();
		assertTrue(waitText(sign, R.id.tv_weather, "晴"));
		assertTrue(TestServer.waitFor(TestServer.QUIET)); // the calendar has loaded
		Button button = (Button) sign.findViewById(R.id.iv_sign);
		button.performClick();
		button.performClick(); // a second tap before the answer: the server signs once only
		assertTrue(waitText(sign, R.id.iv_sign, "已签到"));
		// The pause gives a duplicate request time to reach the server, so the totals show that
		// only one award was made.
		Thread.sleep(500);
		assertEquals(score + 10, store.user("10001").getIntValue("score"));
		assertEquals(coin + 5, store.user("10001").getIntValue("coin"));

		Intent intent = new Intent().putExtra("type", 1);
		MyScoreActivity centre = Robolectric.buildActivity(MyScoreActivity.class, intent).setup().get();
		// The centre shows the earlier score plus the 10 just awarded; for example, 120 before
		// gives 130.
		assertTrue(waitText(centre, R.id.tv_score_num, String.valueOf(score + 10)));
		assertEquals("已签到", ((TextView) centre.findViewById(R.id.tv_sign_status)).getText().toString());
		assertTrue(waitItems(centre, R.id.grid_sroce_product, 2));

		ScoreDetailActivity detail = Robolectric.buildActivity(ScoreDetailActivity.class, new Intent().putExtra("type", "1")).setup().get();
		assertTrue(waitItems(detail, R.id.x_listview, 1));
	}

	@Test
	public void anExchangeIsRefusedWithTooFewPointsAndTakesThemOffOtherwise() throws Exception {
		TestServer.signIn("10001");
		JSONObject user = store.user("10001");
		IntegralExchangeNewActivity list = Robolectric.buildActivity(IntegralExchangeNewActivity.class).setup().get();
		assertTrue(waitItems(list, R.id.gridView_goods, 2));
		// A cell is built from the adapter and clicked directly, which starts the goods screen
		// with pid e1.
		View cell = adapter(list, R.id.gridView_goods).getView(0, null, (android.view.ViewGroup) list.findViewById(R.id.gridView_goods));
		cell.performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals("e1", next.getStringExtra("pid"));

		ExchangeGoodsActivity goods = Robolectric.buildActivity(ExchangeGoodsActivity.class, next).setup().get();
		assertTrue(waitText(goods, R.id.btn_exchange, "马上兑换"));
		goods.findViewById(R.id.btn_exchange).performClick();
		next = shadowOf(goods).getNextStartedActivity();
		final OrderDetailsActivity order = Robolectric.buildActivity(OrderDetailsActivity.class, next).setup().get();
		assertTrue(waitText(order, R.id.et_username, "张三"));
		RadioGroup skus = (RadioGroup) order.findViewById(R.id.radio_attribute);
		assertEquals(2, skus.getChildCount());
		// Checking the second radio button picks the second SKU, recorded in the store as e1-2.
		skus.check(skus.getChildAt(1).getId());

		user.put("coin", 10); // spent elsewhere meanwhile: 30 are needed
		order.findViewById(R.id.order_sub_btn).performClick();
		Thread.sleep(500);
		// Idling the main looper runs the refused answer's callbacks, so the screen's finishing
		// state and the unchanged balance of 10 reflect the refusal.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(false, order.isFinishing());
		assertEquals(10, user.getIntValue("coin"));

		// With 45 coins the 30-coin exchange goes through and leaves 45 - 30 = 15.
		user.put("coin", 45);
		order.findViewById(R.id.order_sub_btn).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return order.isFinishing();
			}
		}));
		assertEquals(15, user.getIntValue("coin"));
		// The newest exchange is the last entry in store.exchanges.
		assertEquals("e1-2", store.exchanges.get(store.exchanges.size() - 1).getString("sku_id"));

		ScoreRecordActivity records = Robolectric.buildActivity(ScoreRecordActivity.class).setup().get();
		assertTrue(waitItems(records, R.id.x_listview, 1));
	}

	@Test
	public void aFriendTakesTheInviteCodeAndBothGetCoins() throws Exception {
		TestServer.signIn("10001");
		int inviterCoin = store.user("10001").getIntValue("coin"), coin = store.user("10002").getIntValue("coin");
		IntergralTreasureActivity mine = Robolectric.buildActivity(IntergralTreasureActivity.class).setup().get();
		// Fetching the inviter's code saves it in the app preferences as Y followed by the user
		// id, here Y10001.
		mine.findViewById(R.id.getInterTrea_inviteCode_btn).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Y10001".equals(HygApplication.getInstance().getSpUtil().getInviteCode());
			}
		}));

		TestServer.signIn("10002");
		// After switching users the preference still holds the first user's code, so it is emptied
		// before the friend's screen opens.
		HygApplication.getInstance().getSpUtil().setInviteCode("");
		IntergralTreasureActivity friend = Robolectric.buildActivity(IntergralTreasureActivity.class).setup().get();
		// The friend's total is awaited at its starting balance before the code is entered.
		assertTrue(waitText(friend, R.id.query_total_tv, String.valueOf(coin)));
		friend.findViewById(R.id.edit_inviteCode_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input_invite_code_et)).setText("Y10001");
		dialog.findViewById(R.id.comfirm_tv).performClick();
		// Taking the code adds 50 coins to the friend and 100 to the inviter, while the friend's
		// invite count shows 0.
		assertTrue(waitText(friend, R.id.query_invite_total_tv, "0"));
		assertTrue(waitText(friend, R.id.query_total_tv, String.valueOf(coin + 50)));
		assertEquals(inviterCoin + 100, store.user("10001").getIntValue("coin"));

		IntegralExchangeActivity all = Robolectric.buildActivity(IntegralExchangeActivity.class).setup().get();
		assertTrue(waitItems(all, R.id.gridView_goods, 2));
	}
}
