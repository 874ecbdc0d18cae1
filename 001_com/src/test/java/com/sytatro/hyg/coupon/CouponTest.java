/*
 * Drives the coupon and red packet screens against the in-process test server, switching the
 * signed-in user with TestServer.signIn and reading balances straight from the store's user
 * objects. setUp caches the store. waitText and waitItems poll until a view shows a text or any
 * data rows. items() unwraps a HeaderViewListAdapter so that positions start at the first data
 * row. Pages the app would show in a web view are fetched with read() and searched for content.
 * Screens the app starts are built from the recorded intents.
 */
package com.sytatro.hyg.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.CouponsActivity;
import com.sytatro.hyg.activity.GetHBStepActivity;
import com.sytatro.hyg.activity.RedPacketActivity;
import com.sytatro.hyg.activity.WebActivity;
import com.sytatro.hyg.activity.pop.BindAlipayActivity;
import com.sytatro.hyg.activity.pop.DropShipActivity;
import com.sytatro.hyg.activity.pop.ExchangeHuibiActivity;
import com.sytatro.hyg.activity.pop.ReceivePerRedPacketActivity;
import com.sytatro.hyg.activity.pop.RedPackedSendActivity;
import com.sytatro.shopserver.Store;

/** The user's coupons; red packets sent, taken by a friend and opened; coins exchanged for a cash red packet. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

	private Store store;

	@Before
	public void setUp() throws Exception {
		store = TestServer.get().store();
	}

	/**
	 * Polls until the TextView with id under root shows exactly text, and returns the wait's
	 * result for the caller to assert.
	 */
	private static boolean waitText(final View root, final int id, final String text) throws Exception {
		return TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) root.findViewById(id)).getText().toString());
			}
		});
	}

	/**
	 * On the unwrapped adapter, getView position 0 is the first data row, with the list's header
	 * and footer views left out.
	 */
	private static Adapter items(View list) {
		Adapter a = ((AdapterView<?>) list).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Holds once the list has an adapter with at least one row, which covers the time before the
	 * fragment's request sets the adapter.
	 */
	private static boolean waitItems(final View list) throws Exception {
		return TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return items(list) != null && items(list).getCount() > 0;
			}
		});
	}

	@Test
	public void myCouponsShowUsableAndExpiredOnesAndOpenTheCouponsGoods() throws Exception {
		TestServer.signIn("10002");
		FragmentActivity screen = Robolectric.buildActivity(CouponsActivity.class).setup().get();
		// Fragment 0 holds the usable coupons and fragment 1 the history, as the assertions below
		// read them.
		View usable = screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.x_listview);
		View history = screen.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.x_listview);
		assertTrue(waitItems(usable));
		assertTrue(waitItems(history));
		View row = items(usable).getView(0, null, (ViewGroup) usable);
		assertEquals("满100可用", ((TextView) row.findViewById(R.id.tv_coupon_info)).getText().toString());
		assertEquals("已过期", ((TextView) items(history).getView(0, null, (ViewGroup) history).findViewById(R.id.tv_use_coupon)).getText().toString());
		// Using a coupon opens a web page of its goods; that page is fetched over HTTP to check
		// that it lists the product.
		row.findViewById(R.id.tv_use_coupon).performClick();
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(read(web.getStringExtra("url")).contains("针织开衫"));
	}

	/**
	 * Reads the whole response body as UTF-8; InputStream.readAllBytes needs Java 9 or later.
	 */
	private static String read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return text;
	}

	@Test
	public void aSentRedPacketIsTakenByAFriendAndOpenedForCoins() throws Exception {
		TestServer.signIn("10001");
		JSONObject sender = store.user("10001"), friend = store.user("10002");
		int chance = sender.getIntValue("redbag_chance"), coin = friend.getIntValue("coin");
		Activity account = Robolectric.buildActivity(RedPacketActivity.class).setup().get();
		assertTrue(waitText(account.getWindow().getDecorView(), R.id.redpacket_huibinum_tv, String.valueOf(sender.getIntValue("coin"))));
		// Progress is 33 per sending chance, capped at three chances: 2 chances give 66, and 5
		// give 99.
		assertEquals(Math.min(chance, 3) * 33, ((ProgressBar) account.findViewById(R.id.redpacket_pgb)).getProgress()); // a third per chance
		((EditText) account.findViewById(R.id.redpacket_count_edt)).setText("2");
		// Sending two packets asks for 20 coins and uses one chance; the send screen only starts
		// after the server answers.
		account.findViewById(R.id.redpacket_send_btn).performClick();
		final Activity a = account;
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		}));
		Intent send = shadowOf(account).getNextStartedActivity();
		assertEquals("20", send.getStringExtra("coins"));
		assertEquals(chance - 1, sender.getIntValue("redbag_chance"));
		Activity sendScreen = Robolectric.buildActivity(RedPackedSendActivity.class, send).setup().get();
		sendScreen.findViewById(R.id.redpacket_send_send_btn).performClick();
		// The share link already carries a query string, so appending &uid=10002 claims the packet
		// as the friend directly over HTTP.
		String link = shadowOf(sendScreen).getNextStartedActivity().getStringExtra("detail_url");
		assertTrue(read(link + "&uid=10002").contains("领取成功"));

		TestServer.signIn("10002");
		Activity friendAccount = Robolectric.buildActivity(RedPacketActivity.class).setup().get();
		// The friend now has one unopened packet, and opening it pays 10 coins, 20 split over the
		// two packets.
		assertTrue(waitText(friendAccount.getWindow().getDecorView(), R.id.redpacket_unopenednum_tv, "1"));
		friendAccount.findViewById(R.id.redpacket_receive_btn).performClick();
		Intent receive = shadowOf(friendAccount).getNextStartedActivity();
		Activity open = Robolectric.buildActivity(ReceivePerRedPacketActivity.class, receive).setup().get();
		open.findViewById(R.id.receive_seal_iv).performClick();
		assertTrue(waitText(open.getWindow().getDecorView(), R.id.receive_num_tv, "10惠币"));
		assertEquals(coin + 10, friend.getIntValue("coin"));
	}

	@Test
	public void coinsGoToAlipayInLotsOf1000AndNotBeyondTheBalance() throws Exception {
		TestServer.signIn("10002");
		JSONObject user = store.user("10002");
		// Without an Alipay account on the user, the exchange leads to the bind screen instead.
		user.remove("alipay_account");
		final Activity screen = Robolectric.buildActivity(ExchangeHuibiActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.huibi_account_edt)).setText("1000");
		screen.findViewById(R.id.exchangehuibi_comfirm_btn).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		}));
		assertEquals(BindAlipayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		user.put("alipay_account", "alice@example.com");
		user.put("coin", 999);
		screen.findViewById(R.id.exchangehuibi_comfirm_btn).performClick();
		// A refused exchange starts nothing to wait for, so the test sleeps and drains the main
		// looper before checking that 999 coins, short of one lot, are untouched.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(999, user.getIntValue("coin"));

		// With 1500 coins one lot of 1000 is exchanged, leaving 500, and the screen finishes.
		user.put("coin", 1500);
		screen.findViewById(R.id.exchangehuibi_comfirm_btn).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		}));
		assertEquals(500, user.getIntValue("coin"));
	}

	@Test
	public void theShopsRedPacketDropsAndOpensForCoins() throws Exception {
		TestServer.signIn("10001");
		final JSONObject user = store.user("10001");
		// One chance is set so the drop screen can request a packet; the wait below sees the
		// server's packet list grow.
		user.put("redbag_chance", 1);
		int coin = user.getIntValue("coin");
		final int packets = store.redPackets.size();
		Activity drop = Robolectric.buildActivity(DropShipActivity.class).setup().get();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return store.redPackets.size() > packets;
			}
		}));
		assertTrue(TestServer.waitFor(TestServer.QUIET)); // the packet's code has reached the screen
		assertEquals(View.GONE, drop.findViewById(R.id.dropship_tv_01).getVisibility()); // no prize shows before it opens
		drop.findViewById(R.id.dropship_stun_frame_iv).performClick();
		// Opening pays 20 coins and only then shows the prize line.
		assertTrue(waitText(drop.getWindow().getDecorView(), R.id.dropship_num_tv, "20惠币"));
		assertEquals(View.VISIBLE, drop.findViewById(R.id.dropship_tv_01).getVisibility());
		assertEquals(coin + 20, user.getIntValue("coin"));
		View screen = drop.getWindow().getDecorView(); // a tap outside the packet, at the screen's foot, closes it
		// The tap closes the screen synchronously, so isFinishing is checked without waiting.
		TestServer.tap(screen, 10, screen.getHeight() - 10);
		assertTrue(drop.isFinishing());

		// The red packet steps screen is built on its own, and only its title is checked.
		Activity steps = Robolectric.buildActivity(GetHBStepActivity.class).setup().get();
		assertEquals("新人礼", ((TextView) steps.findViewById(R.id.topbar_name_tv)).getText().toString());
	}
}
