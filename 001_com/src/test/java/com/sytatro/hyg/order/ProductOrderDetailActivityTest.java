/*
 * Drives the order detail screen with an order that Orders.seed leaves waiting for receipt. The
 * test waits for the loaded status text, confirms receipt through the order dialog and checks that
 * the order moved to the awaiting-comment state. It then follows the express row into the tracking
 * list and waits for that list's two entries and its delivered status. The order checked is the
 * JSON object seed picked out of store.orders, so server-side changes to it are visible here.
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

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.ExpressListActivity;
import com.sytatro.hyg.activity.ProductOrderDetailActivity;
import com.sytatro.hyg.view.OrderDialog;
import com.sytatro.shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ProductOrderDetailActivityTest {

	@Test
	public void showsTheOrderConfirmsReceiptAndTracksItsExpress() throws Exception {
		TestServer.get();
		TestServer.signIn("10002");
		final JSONObject order = Orders.seed("10002", Store.WAIT_RECEIVING);
		// The screen finds the order by its id alone, passed in the orderid extra.
		Intent intent = new Intent().putExtra("orderid", order.getString("id"));
		final ProductOrderDetailActivity screen = Robolectric.buildActivity(ProductOrderDetailActivity.class, intent).setup().get();
		final TextView state = (TextView) screen.findViewById(R.id.tv_order_type);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "卖家已发货".equals(state.getText().toString());
			}
		}));
		assertEquals(order.getString("order_sn"), ((TextView) screen.findViewById(R.id.tv_order_num)).getText().toString());
		TextView confirm = (TextView) screen.findViewById(R.id.tv_control_btn3);
		assertEquals("确认收货", confirm.getText().toString());
		// Receipt takes two clicks: the button opens an OrderDialog, and only the dialog's
		// positive text sends the confirmation.
		confirm.performClick();
		((OrderDialog) ShadowDialog.getLatestDialog()).getPositationText().performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "交易成功".equals(state.getText().toString());
			}
		}));
		// order is the object held in store.orders, so the status the server set can be read
		// without fetching again.
		assertEquals(Store.WAIT_COMMENT, order.getIntValue("status"));

		screen.findViewById(R.id.rl_express).performClick();
		// Robolectric records the started intent instead of launching it, so the test builds
		// ExpressListActivity itself from that intent.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ExpressListActivity.class.getName(), next.getComponent().getClassName());
		final ExpressListActivity express = Robolectric.buildActivity(ExpressListActivity.class, next).setup().get();
		final ListView list = (ListView) express.findViewById(R.id.express_list);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		}));
		assertEquals("已签收", ((TextView) express.findViewById(R.id.tv_express_state)).getText().toString());
	}
}
