/*
 * Tests the message centre for user 10002. An order is seeded so the server has a deal message to
 * report. The type list must show the unread counts, and the notices list (msg_type 104) must show
 * its notices and mark them read on the server. The deals list (msg_type 105) must open the
 * order's detail screen with its id. row forces a layout of the RecyclerView, since rows exist as
 * children only after measure and layout. waitRow polls that until the text appears. The seeded
 * order is removed in finally so the shared store returns to its seed.
 */
package com.sytatro.hyg.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.MessageListActivity;
import com.sytatro.hyg.activity.MsgTypeListActivity;
import com.sytatro.hyg.activity.ProductOrderDetailActivity;
import com.sytatro.shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/** Lays the list out and answers the row showing text, or null. */
	static View row(RecyclerView list, String text) {
		// A fixed 480 by 4000 layout is tall enough to bind every row of these short lists; a row
		// lying past 4000 pixels would not be a child and would not be found.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (TestServer.withText(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	static void waitRow(final Activity screen, final String text) throws Exception {
		assertTrue(text, TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return row((RecyclerView) screen.findViewById(R.id.recycleview), text) != null;
			}
		}));
	}

	@Test
	public void typesWithUnreadCountsThenNoticesAndDeals() throws Exception {
		Store store = TestServer.get().store();
		TestServer.signIn("10002");
		JSONObject order = JSONObject.parseObject("{\"id\":\"msg-1\",\"uid\":\"10002\",\"status\":1,\"create_time\":1700700000}");
		store.orders.add(order);
		try {
			MsgTypeListActivity types = Robolectric.buildActivity(MsgTypeListActivity.class).setup().get();
			// The type list shows "2条未读" for one type and "1条未读" for another, and both rows must
			// be present.
			waitRow(types, "2条未读");
			RecyclerView typeList = (RecyclerView) types.findViewById(R.id.recycleview);
			assertNotNull(row(typeList, "1条未读"));
			row(typeList, "公告消息").findViewById(R.id.ll_root_view).performClick();
			Intent open = shadowOf(types).getNextStartedActivity();
			// The notices row opens the message list with msg_type 104.
			assertEquals(104, open.getIntExtra("msg_type", 0));

			MessageListActivity notices = Robolectric.buildActivity(MessageListActivity.class, open).setup().get();
			waitRow(notices, "发货通知");
			assertNotNull(row((RecyclerView) notices.findViewById(R.id.recycleview), "欢迎来到商城"));
			// Loading the notice list marks notices 1 and 2 read for this user on the server.
			assertTrue(store.readNewsOf("10002").contains("1") && store.readNewsOf("10002").contains("2"));

			// The deals list is opened directly with msg_type 105 rather than through the type
			// list.
			MessageListActivity deals = Robolectric.buildActivity(MessageListActivity.class, new Intent().putExtra("msg_type", 105)).setup().get();
			waitRow(deals, "订单待付款");
			row((RecyclerView) deals.findViewById(R.id.recycleview), "订单待付款").findViewById(R.id.msg_deal_root).performClick();
			Intent detail = shadowOf(deals).getNextStartedActivity();
			assertEquals(ProductOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
			// The deal row passes the seeded order's id to the detail screen under orderid.
			assertEquals("msg-1", detail.getStringExtra("orderid"));
		} finally {
			store.orders.remove(order);
		}
	}
}
