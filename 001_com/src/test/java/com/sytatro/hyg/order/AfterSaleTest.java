/*
 * Walks the after-sale flow of an order item through the app's refund screens against TestServer,
 * signed in as user 10002 before each test. Orders.seed creates an order in a given state, and
 * tapProductButton opens its detail and taps a button by its text. The refund list, apply,
 * apply-again and return-info screens are each built from the intent the previous screen started.
 * Results are read back from the item's refund object in the shared store, whose nodes array holds
 * the newest node at index 0; refundState reports that node's state. Helpers also script a camera
 * photo and an upload route that answers HTML instead of JSON.
 */
package com.sytatro.hyg.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.ApplyRefundActivity;
import com.sytatro.hyg.activity.ApplyRefundAgainActivity;
import com.sytatro.hyg.activity.EditRefundInfoActivity;
import com.sytatro.hyg.activity.ProductOrderDetailActivity;
import com.sytatro.hyg.activity.RefundServiceActivity;
import com.sytatro.shopserver.Json;
import com.sytatro.shopserver.OrderApi;
import com.sytatro.shopserver.Req;
import com.sytatro.shopserver.ShopServer;
import com.sytatro.shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {

	@Before
	public void signIn() throws Exception {
		// TestServer.get() runs before signIn so that the server exists when the user signs in.
		TestServer.get();
		TestServer.signIn("10002");
	}

	/** Opens the order's detail and taps the product's after-sale button; answers the screen it starts. */
	static Intent tapProductButton(JSONObject order, final String title) throws Exception {
		final Activity detail = Robolectric.buildActivity(ProductOrderDetailActivity.class,
				new Intent().putExtra("orderid", order.getString("id"))).setup().get();
		// The order is loaded from the server, so the test waits until a view showing title
		// appears in the detail's window. The returned intent is whatever the click started, or
		// null if it started nothing.
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return TestServer.withText(detail.getWindow().getDecorView(), title) != null;
			}
		}));
		TestServer.withText(detail.getWindow().getDecorView(), title).performClick();
		return shadowOf(detail).getNextStartedActivity();
	}

	static void submit(final Activity screen, int button) throws Exception {
		// Passes only when the screen finishes, which these tests take as the request having been
		// accepted; a refused or unsent form keeps the screen open, and this assertion then fails.
		screen.findViewById(button).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		}));
	}

	/** The refund's list (RefundServiceActivity): taps the button of its newest node, answers the screen it starts. */
	static Intent tapRefundNode(Intent start, final String title) throws Exception {
		// start carries orderid2, the item's id, and the refund list is loaded for that item; the
		// same wait-then-click as tapProductButton follows.
		final Activity list = Robolectric.buildActivity(RefundServiceActivity.class, start).setup().get();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return TestServer.withText(list.getWindow().getDecorView(), title) != null;
			}
		}));
		TestServer.withText(list.getWindow().getDecorView(), title).performClick();
		return shadowOf(list).getNextStartedActivity();
	}

	/** The seller asks for a change (state 7): opens the change screen from the refund's list, once it shows the amount. */
	static Activity changeRequest(final JSONObject item) throws Exception {
		// Inserting at index 0 makes this the newest node, so refundState reads 7 and the refund
		// list offers 修改申请.
		item.getJSONObject("refund").getJSONArray("nodes").add(0, Json.obj("state", 7, "title", "卖家拒绝了申请",
				"reson", "请修改申请", "time", String.valueOf(Store.now()), "pic_urls", new JSONArray()));
		final Activity change = Robolectric.buildActivity(ApplyRefundAgainActivity.class,
				tapRefundNode(new Intent().putExtra("orderid2", item.getString("id")), "修改申请")).setup().get();
		// Waits until the amount field shows the refund's stored amount, proof the change screen
		// has loaded the refund before the caller edits the form.
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return item.getJSONObject("refund").getString("amount")
						.equals(((EditText) change.findViewById(R.id.et_refund_money)).getText().toString());
			}
		}));
		return change;
	}

	/** Takes a camera photo into the screen's first photo slot. */
	static void takePhoto(Activity screen) throws Exception {
		// Clicking the slot opens a chooser dialog, and item 0 starts the capture intent. An 8x8
		// JPEG is written to the file named by EXTRA_OUTPUT before RESULT_OK is delivered, so the
		// screen finds a real image at the path it chose.
		screen.findViewById(R.id.iv_photo1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent camera = shadowOf(screen).getNextStartedActivity();
		FileOutputStream out = new FileOutputStream(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** An upload answer that is not JSON, such as a proxy's error page. */
	static final ShopServer.Handler ERROR_PAGE = new ShopServer.Handler() {
		// Answers every request with the same HTML body; tests install it with route in place of
		// the upload handler.
		public Object handle(Req req) {
			return new ShopServer.Html("<html><body>502 Bad Gateway</body></html>");
		}
	};

	static int refundState(JSONObject item) {
		// Node 0 is the newest node, so this is the refund's current state.
		return item.getJSONObject("refund").getJSONArray("nodes").getJSONObject(0).getIntValue("state");
	}

	@Test
	public void returnsGoodsAndSendsTheReturnsExpress() throws Exception {
		// An order awaiting receipt offers 退货退款 on its item, which must open ApplyRefundActivity.
		JSONObject order = Orders.seed("10002", Store.WAIT_RECEIVING);
		JSONObject item = order.getJSONArray("items").getJSONObject(0);
		Intent apply = tapProductButton(order, "退货退款");
		assertEquals(ApplyRefundActivity.class.getName(), apply.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(ApplyRefundActivity.class, apply).setup().get();
		((Spinner) screen.findViewById(R.id.spinner_refund_reason)).setSelection(2, false);
		// Running the main looper's queued work lets the spinner's selection take effect before
		// the form is submitted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		submit(screen, R.id.btn_submit_apply);
		assertEquals("质量问题", item.getJSONObject("refund").getString("reson"));
		// The amount field was left as prefilled, so the stored amount is the item's 198.00.
		assertEquals("198.00", item.getJSONObject("refund").getString("amount"));
		// A return application lands at state 2, whose node offers 填写退货信息.
		assertEquals(2, refundState(item));

		Intent edit = tapRefundNode(new Intent().putExtra("orderid2", item.getString("id")), "填写退货信息");
		assertEquals(EditRefundInfoActivity.class.getName(), edit.getComponent().getClassName());
		Activity info = Robolectric.buildActivity(EditRefundInfoActivity.class, edit).setup().get();
		((Spinner) info.findViewById(R.id.spinner_express)).setSelection(1, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((EditText) info.findViewById(R.id.et_express_num)).setText("SF123456");
		submit(info, R.id.btn_submit_info);
		// Sending the express details moves the refund to state 4 and stores the number as
		// express_sn.
		assertEquals(4, refundState(item));
		assertEquals("SF123456", item.getJSONObject("refund").getString("express_sn"));
	}

	@Test
	public void aRefusedReturnIsAppliedForAgain() throws Exception {
		// Status 6 with a deal_time eight days back makes the detail show 申请售后; the application
		// submitted from it ends at state 7, as asserted below.
		JSONObject order = Orders.seed("10002", 6);
		order.put("deal_time", Store.now() - 8 * 24 * 3600);
		JSONObject item = order.getJSONArray("items").getJSONObject(0);
		item.put("comment", new JSONObject());
		Activity screen = Robolectric.buildActivity(ApplyRefundActivity.class, tapProductButton(order, "申请售后")).setup().get();
		((Spinner) screen.findViewById(R.id.spinner_refund_reason)).setSelection(1, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		submit(screen, R.id.btn_submit_apply);
		assertEquals(7, refundState(item));

		Intent again = tapRefundNode(new Intent().putExtra("orderid2", item.getString("id")), "修改申请");
		assertEquals(ApplyRefundAgainActivity.class.getName(), again.getComponent().getClassName());
		final Activity change = Robolectric.buildActivity(ApplyRefundAgainActivity.class, again).setup().get();
		// Waits until the refund has loaded into the form, shown by the amount 198.00, before any
		// field is changed.
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "198.00".equals(((EditText) change.findViewById(R.id.et_refund_money)).getText().toString());
			}
		}));
		((Spinner) change.findViewById(R.id.spinner_refund_reason)).setSelection(2, false);
		((Spinner) change.findViewById(R.id.spinner_express)).setSelection(1, false);
		((EditText) change.findViewById(R.id.et_express_num)).setText("YT778899");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// an order that can no longer take after-sale is refused: the form stays open to try again
		order.put("status", Store.WAIT_PAY);
		change.findViewById(R.id.btn_submit_apply).performClick();
		// The test waits on TestServer.QUIET before checking, so that it checks only after the
		// refused request has run its course.
		assertTrue(TestServer.waitFor(TestServer.QUIET));
		assertTrue(!change.isFinishing());
		assertEquals(7, refundState(item));
		// Restoring status 6 lets the same open form go through on the next submit.
		order.put("status", 6);
		submit(change, R.id.btn_submit_apply);
		assertEquals("质量问题", item.getJSONObject("refund").getString("reson"));
		assertEquals("YT778899", item.getJSONObject("refund").getString("express_sn"));
		// The accepted change carries express details, so it lands at state 4 directly.
		assertEquals(4, refundState(item));
	}

	@Test
	public void aRefundWithNoReasonIsNotSent() throws Exception {
		JSONObject order = Orders.seed("10002", Store.WAIT_SEND);
		Activity screen = Robolectric.buildActivity(ApplyRefundActivity.class, tapProductButton(order, "退款")).setup().get();
		screen.findViewById(R.id.btn_submit_apply).performClick();
		// With no reason chosen nothing should be sent, so there is no condition to wait for. The
		// test waits a fixed 1.5 seconds instead and ignores waitFor's result, then checks that
		// the screen stayed open and that no refund exists.
		final long end = System.currentTimeMillis() + 1500;
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
		assertTrue(!screen.isFinishing());
		assertNull(order.getJSONArray("items").getJSONObject(0).getJSONObject("refund"));
	}

	@Test
	public void theItemsCountReachesTheRequestChangedFromTheRefundList() throws Exception {
		JSONObject order = Orders.seed("10002", Store.WAIT_SEND);
		// the stand-in seller sends no request back for change (state 6): set it on the item of 2 pieces
		JSONArray nodes = new JSONArray();
		nodes.add(Json.obj("state", 6, "title", "卖家拒绝了申请", "reson", "请修改申请", "time", String.valueOf(Store.now()),
				"pic_urls", new JSONArray()));
		// One state-6 node and amount 198.00 make the detail show 退款中 for this item, whose seeded
		// count is 2.
		order.getJSONArray("items").getJSONObject(0).put("refund", Json.obj("nodes", nodes, "amount", "198.00"));
		Intent list = tapProductButton(order, "退款中");
		assertEquals(RefundServiceActivity.class.getName(), list.getComponent().getClassName());
		Intent apply = tapRefundNode(list, "修改申请");
		assertEquals(ApplyRefundActivity.class.getName(), apply.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(ApplyRefundActivity.class, apply).setup().get();
		// The apply screen opened from the list must prefill both the count 2 and the stored
		// amount.
		assertEquals("2", ((TextView) screen.findViewById(R.id.tv_choosed_num)).getText().toString());
		assertEquals("198.00", ((EditText) screen.findViewById(R.id.et_refund_money)).getText().toString());
	}

	@Test
	public void anUnreadableUploadReplyCountsAsAFailedUpload() throws Exception {
		ShopServer server = TestServer.get();
		// Replaces the upload handler with ERROR_PAGE; the finally block registers OrderApi again
		// to restore the routes for later tests.
		server.route("/mobapi/aftermarket/list", "upload", ERROR_PAGE);
		try {
			JSONObject order = Orders.seed("10002", Store.WAIT_SEND);
			JSONObject item = order.getJSONArray("items").getJSONObject(0);
			Activity screen = Robolectric.buildActivity(ApplyRefundActivity.class, tapProductButton(order, "退款")).setup().get();
			((Spinner) screen.findViewById(R.id.spinner_refund_reason)).setSelection(1, false);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			takePhoto(screen);
			submit(screen, R.id.btn_submit_apply);
			// The unreadable upload reply leaves img1 empty, yet the refund itself is still sent.
			assertEquals("", item.getJSONObject("refund").getString("img1"));

			Activity change = changeRequest(item);
			((Spinner) change.findViewById(R.id.spinner_refund_reason)).setSelection(1, false);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			takePhoto(change);
			submit(change, R.id.btn_submit_apply);
			// The change is accepted at state 1 even though its photo upload failed the same way.
			assertEquals(1, refundState(item));
		} finally {
			new OrderApi(server.store()).register(server);
		}
	}

	@Test
	public void aDescriptionWithAmpersandsAndEqualsIsSentWhole() throws Exception {
		JSONObject order = Orders.seed("10002", Store.WAIT_SEND);
		JSONObject item = order.getJSONArray("items").getJSONObject(0);
		Activity screen = Robolectric.buildActivity(ApplyRefundActivity.class, tapProductButton(order, "退款")).setup().get();
		((Spinner) screen.findViewById(R.id.spinner_refund_reason)).setSelection(1, false);
		((EditText) screen.findViewById(R.id.et_refund_description)).setText("尺码偏小&颜色不对");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		submit(screen, R.id.btn_submit_apply);
		// The ampersand must survive the request, so remakes comes back as typed, both on the
		// first apply and again on change.
		assertEquals("尺码偏小&颜色不对", item.getJSONObject("refund").getString("remakes"));

		Activity change = changeRequest(item);
		((Spinner) change.findViewById(R.id.spinner_refund_reason)).setSelection(1, false);
		((EditText) change.findViewById(R.id.et_refund_description)).setText("a=b & c");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		submit(change, R.id.btn_submit_apply);
		// Both an equals sign and an ampersand with spaces must come back unchanged.
		assertEquals("a=b & c", item.getJSONObject("refund").getString("remakes"));
	}

	@Test
	public void theFullAmountOfAnUnevenPriceIsAccepted() throws Exception {
		// 3 x 33.30: in float, 3 x (99.90 / 3) comes out a little under 99.90
		JSONObject order = Orders.seed("10002", Store.WAIT_SEND);
		JSONObject item = order.getJSONArray("items").getJSONObject(0);
		item.put("price", "33.30");
		item.put("num", 3);
		Activity screen = Robolectric.buildActivity(ApplyRefundActivity.class, tapProductButton(order, "退款")).setup().get();
		// The field is prefilled with 33.30 x 3 = 99.90.
		assertEquals("99.90", ((EditText) screen.findViewById(R.id.et_refund_money)).getText().toString());
		((Spinner) screen.findViewById(R.id.spinner_refund_reason)).setSelection(1, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		submit(screen, R.id.btn_submit_apply);
		// The prefilled full amount must be accepted and stored unchanged on the first apply, and
		// again after a change (state 1).
		assertEquals("99.90", item.getJSONObject("refund").getString("amount"));

		Activity change = changeRequest(item);
		((Spinner) change.findViewById(R.id.spinner_refund_reason)).setSelection(1, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		submit(change, R.id.btn_submit_apply);
		assertEquals(1, refundState(item));
		assertEquals("99.90", item.getJSONObject("refund").getString("amount"));
	}
}
