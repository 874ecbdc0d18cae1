/*
 * Tests MyOrderActivity's tabbed order lists against TestServer. The first test tops the user's
 * orders up to at least 11, plus one awaiting payment. It cancels that order from the first tab
 * through OrderDialog, then scrolls to load the second page. The other tests open the screen on a
 * given tab via currentItem and find that tab's RecyclerView by its fragment's type argument. They
 * check that the to-receive tab holds only sent orders, and that an empty refresh after a full one
 * leaves the list scrollable.
 */
package com.sytatro.hyg.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.MyOrderActivity;
import com.sytatro.hyg.adapter.MyOrderAdapter;
import com.sytatro.hyg.view.OrderDialog;
import com.sytatro.shopserver.Json;
import com.sytatro.shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

	@Test
	public void listsTheUsersOrdersAndCancelsOneToPay() throws Exception {
		TestServer.get();
		TestServer.signIn("10002");
		final Store store = TestServer.get().store();
		// Counts the orders user 10002 already has in the shared store, since earlier tests may
		// have seeded some.
		int mine = 0;
		for (JSONObject o : store.orders) {
			mine += o.getString("uid").equals("10002") ? 1 : 0;
		}
		// Seeds only up to 11, so with the order to pay added there are at least 12, more than the
		// 10-order first page.
		for (; mine < 11; mine++) {
			Orders.seed("10002", Store.WAIT_COMMENT);
		}
		// Seeded last, this order is the one the first row must show, as checked below.
		final JSONObject toPay = Orders.seed("10002", Store.WAIT_PAY);
		final MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		final ViewPager pager = (ViewPager) screen.findViewById(R.id.order_viewpager);
		final RecyclerView[] list = new RecyclerView[1];
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list is looked up inside the condition, so each poll uses the pager's
				// current first page view.
				list[0] = (RecyclerView) pager.getChildAt(0).findViewById(R.id.recycleview);
				return list[0].getAdapter().getItemCount() > 0 && list[0].getChildCount() > 0;
			}
		}));
		View row = list[0].getChildAt(0);
		assertEquals("等待付款", ((TextView) row.findViewById(R.id.tv_order_state)).getText().toString());
		TextView cancel = (TextView) row.findViewById(R.id.tv_product_btn2);
		assertEquals("取消订单", cancel.getText().toString());
		cancel.performClick();
		((OrderDialog) ShadowDialog.getLatestDialog()).getPositationText().performClick();
		// Clicking the dialog's positive text confirms the cancel; the store must then hold status
		// 0 for the order, and the row must show 交易关闭.
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toPay.getIntValue("status") == 0;
			}
		}));
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "交易关闭".equals(((TextView) list[0].getChildAt(0).findViewById(R.id.tv_order_state)).getText().toString());
			}
		}));

		// load more: the first page holds 10 orders; scrolling to the end asks for the next
		assertEquals(10, ((MyOrderAdapter) list[0].getAdapter()).getAdapterItemCount());
		// Scrolling far past the end reaches the last row, which makes the list ask for the next
		// page.
		list[0].scrollBy(0, 100000);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((MyOrderAdapter) list[0].getAdapter()).getAdapterItemCount() > 10;
			}
		}));
	}

	/** The order list of the tab that shows orders of this type. */
	private static RecyclerView list(MyOrderActivity screen, int type) {
		// Matches the tab by its fragment's type argument rather than by pager position; in these
		// tests currentItem 3 shows type 2 and currentItem 4 shows type 3.
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f.getArguments().getInt("type") == type) {
				return (RecyclerView) f.getView().findViewById(R.id.recycleview);
			}
		}
		return null;
	}

	@Test
	public void theToReceiveTabListsOnlyOrdersSent() throws Exception {
		TestServer.get();
		TestServer.signIn("10002");
		// One sent and one unsent order: the tab's count must equal the store's WAIT_RECEIVING
		// count alone, so the unsent order is left out.
		Orders.seed("10002", Store.WAIT_RECEIVING);
		Orders.seed("10002", Store.WAIT_SEND);
		int count = TestServer.get().store().orderCount("10002", Store.WAIT_RECEIVING);
		final MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class,
				new Intent().putExtra("currentItem", 3)).setup().get();
		final RecyclerView list = list(screen, 2);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() > 0;
			}
		}));
		assertEquals(count, ((MyOrderAdapter) list.getAdapter()).getAdapterItemCount());
		View row = list.getChildAt(0);
		assertEquals("卖家已发货", ((TextView) row.findViewById(R.id.tv_order_state)).getText().toString());
		assertEquals("确认收货", ((TextView) row.findViewById(R.id.tv_product_btn3)).getText().toString());
	}

	@Test
	public void anEmptyRefreshAfterAFullOneLeavesTheListUsable() throws Exception {
		Store store = TestServer.get().store();
		// A new user with a single order, so changing that order's status empties the tab.
		store.users.add(Json.obj("uid", "20001", "username", "u20001", "password", "pw"));
		TestServer.signIn("20001");
		JSONObject order = Orders.seed("20001", Store.WAIT_COMMENT);
		MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("currentItem", 4)).setup().get();
		final RecyclerView list = list(screen, 3);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() > 0;
			}
		}));
		// the order is commented, and the order screen asks the tab to refresh: it comes back empty
		order.put("status", 6);
		// Delivers the result the order screen sends back with isneedrefresh true, which makes the
		// tab reload.
		shadowOf(screen).callOnActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("orderdata", "").putExtra("isneedrefresh", true));
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((MyOrderAdapter) list.getAdapter()).getAdapterItemCount() == 0;
			}
		}));
		assertTrue(TestServer.waitFor(TestServer.QUIET)); // laid out again without the order
		// Scrolling the emptied list must go through without error; that is what usable means
		// here.
		list.scrollBy(0, 1000);
	}
}
