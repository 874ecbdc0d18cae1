/*
 * Drives checkout end to end against the in-process test server. A fresh user's cart lines go to
 * the order confirmation screen as comma-joined cart ids. A platform coupon and a coupon code
 * lower the total, and submitting creates an order and opens the cashier. The tests read and
 * change the server's data directly through TestServer's store, and poll asynchronous screens with
 * TestServer.waitFor, asserting its result wherever the wait must succeed. A second test submits a
 * cart id the new user does not have and checks that no order appears.
 */
package com.sytatro.hyg.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.CheckCouponsActivity;
import com.sytatro.hyg.activity.ConfirmOrdersActivity;
import com.sytatro.hyg.activity.CrashierActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	/**
	 * Returns the latest toast's text, or an empty string when none was shown, so it can be
	 * compared inside a polling callable without a null check; it casts the toast's view to
	 * TextView.
	 */
	private static String toast() {
		return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/**
	 * Opens the confirm screen for the given cart ids and total, then waits until its order list
	 * has exactly two child rows. The wait is asserted, so a caller passing a different number of
	 * lines would fail here; both callers pass two.
	 */
	private static ConfirmOrdersActivity confirm(String shopids, float total) throws Exception {
		Intent intent = new Intent().putExtra("shopids", shopids).putExtra("totalprice", total);
		final ConfirmOrdersActivity screen = Robolectric.buildActivity(ConfirmOrdersActivity.class, intent).setup().get();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) screen.findViewById(R.id.confirm_order_list)).getChildCount() == 2;
			}
		}));
		return screen;
	}

	@Test
	public void ordersTwoAddedProductsWithCouponAndReachesTheCashierUnpaid() throws Exception {
		final String uid = Shop.newUser();
		Shop.addToCart("1", "101", 1);
		Shop.addToCart("5", "501", 1);
		List<JSONObject> cart = TestServer.get().store().carts.get(uid);
		// cart is the store's own list for this user, read after both adds; its first two cart
		// ids, comma-joined, form the shopids extra the confirm screen expects.
		String shopids = cart.get(0).getString("cart_id") + "," + cart.get(1).getString("cart_id");

		// With no saved address the submit is refused with a toast, before any order request.
		confirm(shopids, 298f).findViewById(R.id.tv_confirm_order).performClick();
		assertEquals("亲，你还没有填写收货地址哦~", toast());

		Shop.saveAddress("李雷", "13912345678");
		// A fresh screen is built after saving, so its startup load picks up the new address.
		final ConfirmOrdersActivity screen = confirm(shopids, 298f);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "收货人:李雷".equals(((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString());
			}
		}));
		screen.findViewById(R.id.rl_coupons_platform).performClick();
		// The platform coupons appear in a dialog; picking the first takes 10 off, so 298 becomes
		// 288.
		ListView coupons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_coupons);
		coupons.performItemClick(null, 0, 0);
		assertEquals("¥288.00", ((TextView) screen.findViewById(R.id.tv_total_price)).getText().toString());

		screen.findViewById(R.id.rl_discount_num).performClick();
		// The coupon-code screen is started by the confirm screen and built here from that intent,
		// because Robolectric records started activities without launching them.
		Intent check = shadowOf(screen).getNextStartedActivity();
		final CheckCouponsActivity code = Robolectric.buildActivity(CheckCouponsActivity.class, check).setup().get();
		((TextView) code.findViewById(R.id.et_coupons_num)).setText("HYG99");
		// An unknown code only raises a toast; HYG20 is then accepted and shown as a single listed
		// code.
		code.findViewById(R.id.tv_check).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "此优惠码不可用".equals(toast());
			}
		}));
		((TextView) code.findViewById(R.id.et_coupons_num)).setText("HYG20");
		code.findViewById(R.id.tv_check).performClick();
		final ListView codes = (ListView) code.findViewById(R.id.list_checked_coupons);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return codes.getAdapter() != null && codes.getAdapter().getCount() == 1;
			}
		}));
		// populateItems lays out the list's rows so that getChildAt(0) exists for the click.
		shadowOf(codes).populateItems();
		codes.performItemClick(codes.getChildAt(0), 0, 0);
		// Choosing the code finishes that screen with result code 14. The result is handed back to
		// the confirm screen by hand, and 288 drops by 20 to 268.
		assertEquals(14, shadowOf(code).getResultCode());
		shadowOf(screen).receiveResult(check, 14, shadowOf(code).getResultIntent());
		assertEquals("¥268.00", ((TextView) screen.findViewById(R.id.tv_total_price)).getText().toString());

		screen.findViewById(R.id.tv_confirm_order).performClick();
		// The order request is asynchronous, so the cashier start is polled with peek, which
		// leaves the intent queued for the build below.
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(screen).peekNextStartedActivity();
				return next != null && next.getComponent().getClassName().equals(CrashierActivity.class.getName());
			}
		}));
		// The newest order in the store is the one just placed; its amount carries both discounts.
		JSONObject order = TestServer.get().store().orders.get(TestServer.get().store().orders.size() - 1);
		assertEquals(uid, order.getString("uid"));
		assertEquals("268.00", order.getString("amount"));
		assertEquals(2, order.getJSONArray("items").size());
		// cart is the list object fetched before ordering, so this holds only if the server
		// empties that same list rather than replacing it.
		assertTrue(cart.isEmpty());

		final Activity cashier = Robolectric.buildActivity(CrashierActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("¥268.00", ((TextView) cashier.findViewById(R.id.tv_total_price)).getText().toString());
		// Payment fails in the test setup with code 4000, so the order stays in Store.WAIT_PAY,
		// while the app keeps its order number in the global order data.
		cashier.findViewById(R.id.tv_confirm_pay).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "支付失败4000".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		assertEquals(Store.WAIT_PAY, order.getIntValue("status"));
		assertEquals(order.getString("order_sn"), HygApplication.getInstance().getOrderData().getOrder_sn());
	}

	@Test
	public void staleCartLinesDoNotCrashTheSubmit() throws Exception {
		Shop.newUser();
		Shop.saveAddress("李雷", "13912345678");
		int orders = TestServer.get().store().orders.size();
		// The new user's cart is empty, so the shopids extra names a cart id with no line, and the
		// total is 0.
		Intent intent = new Intent().putExtra("shopids", "0").putExtra("totalprice", 0f);
		final ConfirmOrdersActivity screen = Robolectric.buildActivity(ConfirmOrdersActivity.class, intent).setup().get();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "收货人:李雷".equals(((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString());
			}
		}));
		// Waiting for QUIET lets the startup requests settle before the submit, and again after
		// it, before checking that no activity started and no order was added.
		assertTrue(TestServer.waitFor(TestServer.QUIET));

		screen.findViewById(R.id.tv_confirm_order).performClick();
		assertTrue(TestServer.waitFor(TestServer.QUIET));
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(orders, TestServer.get().store().orders.size());
	}
}
