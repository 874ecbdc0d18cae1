/*
 * Exercises the shopping cart both in its own screen and as the main screen's cart tab. Goods
 * added through Shop's cart requests appear grouped by shop. Check boxes and the choose-all toggle
 * drive the shown total, while the count and delete buttons change the server's cart. Confirming
 * starts the order confirmation screen with the chosen cart ids. The goods helper reaches a line
 * through two nested lists, shop row then goods row, and server state is read from TestServer's
 * store while screen updates are polled with TestServer.waitFor.
 */
package com.sytatro.hyg.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.ConfirmOrdersActivity;
import com.sytatro.hyg.activity.NewMainActivity;
import com.sytatro.hyg.activity.ShopCartActivity;

@RunWith(RobolectricTestRunner.class)
public class ShopCartTest {

	/** The row view of the item'th goods of the shop'th shop in the cart list. */
	private static View goods(Activity screen, int shop, int item) {
		// Shop rows are children of the cart list, and each holds its own list of goods rows, so
		// item indices count within one shop, not across the whole cart.
		ViewGroup shops = (ViewGroup) screen.findViewById(R.id.shopcart_list);
		ViewGroup lines = (ViewGroup) ((ViewGroup) shops.getChildAt(shop)).findViewById(R.id.shopping_list);
		return lines.getChildAt(item);
	}

	@Test
	public void listsWhatWasAddedPerShopChangesDeletesAndGoesToOrder() throws Exception {
		final String uid = Shop.newUser();
		Shop.addToCart("1", "101", 1);
		Shop.addToCart("4", "401", 2);
		Shop.addToCart("2", "201", 1);
		final ShopCartActivity screen = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
		final ViewGroup shops = (ViewGroup) screen.findViewById(R.id.shopcart_list);
		// Three adds give two shop rows, and the first shop holds two lines, which the later
		// goods(screen, 0, 1) calls rely on.
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shops.getChildCount() == 2;
			}
		}));
		assertEquals("云裳", ((TextView) shops.getChildAt(0).findViewById(R.id.tv_express_name)).getText().toString());
		assertEquals("帆布托特包", ((TextView) goods(screen, 1, 0).findViewById(R.id.tv_goods_name)).getText().toString());

		screen.findViewById(R.id.ll_chooseall).performClick();
		TextView total = (TextView) screen.findViewById(R.id.tv_total_price);
		// Choose-all checks every line for 376; unchecking the first shop's second line leaves
		// 217, so that line made up 376 - 217 = 159.
		assertEquals("¥376.00", total.getText().toString());
		goods(screen, 0, 1).findViewById(R.id.cb_cart).performClick();
		assertEquals("¥217.00", total.getText().toString());

		// Raising the count is a server request, so the test waits for the row to show 2 and then
		// checks the stored num on the store's list.
		goods(screen, 0, 0).findViewById(R.id.iv_add_count).performClick();
		final List<JSONObject> cart = TestServer.get().store().carts.get(uid);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "2".equals(((TextView) goods(screen, 0, 0).findViewById(R.id.tv_choosed_num)).getText().toString());
			}
		}));
		assertEquals(2, cart.get(0).getIntValue("num"));

		// Deleting that line shrinks the stored cart from three lines to two.
		goods(screen, 0, 1).findViewById(R.id.iv_cart_del).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cart.size() == 2;
			}
		}));
		screen.findViewById(R.id.tv_confirm).performClick();
		Intent order = shadowOf(screen).getNextStartedActivity();
		assertEquals(ConfirmOrdersActivity.class.getName(), order.getComponent().getClassName());
		// shopids lists the two remaining cart ids, comma-joined in the store's order.
		assertEquals(cart.get(0).getString("cart_id") + "," + cart.get(1).getString("cart_id"), order.getStringExtra("shopids"));
	}

	@Test
	public void cartTabOfTheMainScreenListsTheCartAndGoesToOrder() throws Exception {
		final String uid = Shop.newUser();
		Shop.addToCart("6", "601", 3);
		final NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		// rdoMainFour switches the main screen to its cart tab.
		main.findViewById(R.id.rdoMainFour).performClick();
		final ViewGroup shops = (ViewGroup) main.findViewById(R.id.shopcart_list);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shops.getChildCount() == 1;
			}
		}));
		main.findViewById(R.id.ll_chooseall).performClick();
		// Three of product 6's SKU 601 come to 237.
		assertEquals("¥237.00", ((TextView) main.findViewById(R.id.tv_total_price)).getText().toString());
		main.findViewById(R.id.tv_confirm).performClick();
		Intent order;
		// The main screen can start other activities first, so started intents are taken in turn
		// until the confirmation screen's one.
		do {
			order = shadowOf(main).getNextStartedActivity();
		} while (!order.getComponent().getClassName().equals(ConfirmOrdersActivity.class.getName()));
		assertEquals(ConfirmOrdersActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(TestServer.get().store().carts.get(uid).get(0).getString("cart_id"), order.getStringExtra("shopids"));

		// all unchecked, a second shop's goods added from its product screen: the cart reloads, both shops checked make all chosen
		main.findViewById(R.id.ll_chooseall).performClick();
		Shop.addToCart("4", "401", 1);
		// This broadcast makes the cart tab reload, so the new line shows without reopening the
		// screen.
		main.sendBroadcast(new Intent("com.sytatro.action.update_shopcart"));
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shops.getChildCount() == 2;
			}
		}));
		shops.getChildAt(0).findViewById(R.id.cb_shopping_cart).performClick();
		shops.getChildAt(1).findViewById(R.id.cb_shopping_cart).performClick();
		TextView total = (TextView) main.findViewById(R.id.tv_total_price);
		// Checking both shop boxes gives 237 + 59 = 296, so one unit of SKU 401 adds 59. With all
		// chosen, choose-all clears the total to 0.00 and a second click restores 296.
		assertEquals("¥296.00", total.getText().toString());
		main.findViewById(R.id.ll_chooseall).performClick();
		assertEquals("¥0.00", total.getText().toString());
		main.findViewById(R.id.ll_chooseall).performClick();
		assertEquals("¥296.00", total.getText().toString());

		// all chosen, each line unchecked, the second shop's line deleted: the first shop's line stays unchecked
		goods(main, 0, 0).findViewById(R.id.cb_cart).performClick();
		goods(main, 1, 0).findViewById(R.id.cb_cart).performClick();
		goods(main, 1, 0).findViewById(R.id.iv_cart_del).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shops.getChildCount() == 1;
			}
		}));
		// The reload after the delete must keep the surviving line unchecked, so the total stays
		// 0.00.
		assertEquals("¥0.00", total.getText().toString());
	}
}
