/*
 * Checks that CommentProductActivity sends a product review, with rating, text and a camera photo,
 * for an item of an order waiting for a comment. The screen is opened with the item's id as
 * orderid2 and with its picture url. The photo is supplied by writing a JPEG where the capture
 * intent asks, and the top-bar action sends the review; the test passes once the screen finishes.
 * The second test routes uploads to AfterSaleTest.ERROR_PAGE and checks the review is still
 * stored, with no image.
 */
package com.sytatro.hyg.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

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
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.CommentProductActivity;
import com.sytatro.shopserver.OrderApi;
import com.sytatro.shopserver.ShopServer;
import com.sytatro.shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CommentProductActivityTest {

	@Test
	public void ratesTheProductWithTextAndAPhoto() throws Exception {
		TestServer.get();
		TestServer.signIn("10002");
		// Seeds an order in WAIT_COMMENT for the signed-in user; the review is read back from its
		// first item.
		final JSONObject order = Orders.seed("10002", Store.WAIT_COMMENT);
		final JSONObject item = order.getJSONArray("items").getJSONObject(0);
		Intent intent = new Intent().putExtra("orderid2", item.getString("id")).putExtra("imgurl", item.getString("pic_url"));
		final CommentProductActivity screen = Robolectric.buildActivity(CommentProductActivity.class, intent).setup().get();
		((RatingBar) screen.findViewById(R.id.comment_ratingbar)).setRating(4);
		((EditText) screen.findViewById(R.id.et_comment)).setText("很合身");

		screen.findViewById(R.id.iv_photo1).performClick();
		// Item 0 of the photo chooser is the camera, as the ACTION_IMAGE_CAPTURE check below
		// confirms.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// An 8x8 JPEG is written to the EXTRA_OUTPUT path before RESULT_OK is delivered, so the
		// screen reads a real image file.
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);

		screen.findViewById(R.id.topbar_right_tv).performClick();
		// Finishing the screen is taken as the review having been accepted by the server.
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		}));
		JSONObject comment = item.getJSONObject("comment");
		assertEquals(4, comment.getIntValue("level"));
		assertEquals("很合身", comment.getString("comments"));
		// The one photo taken must arrive as exactly one image entry.
		assertEquals(1, comment.getJSONArray("img").size());
		// A sent review moves the order on from WAIT_COMMENT to status 6.
		assertEquals(6, order.getIntValue("status"));
	}

	@Test
	public void anUnreadableUploadReplyStillSendsTheComment() throws Exception {
		ShopServer server = TestServer.get();
		TestServer.signIn("10002");
		// Uploads now answer HTML; the finally block registers OrderApi again so later tests get
		// the normal routes back.
		server.route("/mobapi/aftermarket/list", "upload", AfterSaleTest.ERROR_PAGE);
		try {
			JSONObject order = Orders.seed("10002", Store.WAIT_COMMENT);
			JSONObject item = order.getJSONArray("items").getJSONObject(0);
			Intent intent = new Intent().putExtra("orderid2", item.getString("id")).putExtra("imgurl", item.getString("pic_url"));
			CommentProductActivity screen = Robolectric.buildActivity(CommentProductActivity.class, intent).setup().get();
			((RatingBar) screen.findViewById(R.id.comment_ratingbar)).setRating(5);
			AfterSaleTest.takePhoto(screen);
			AfterSaleTest.submit(screen, R.id.topbar_right_tv);
			assertEquals(5, item.getJSONObject("comment").getIntValue("level"));
			// The failed upload adds no image, while the rating of 5 is still stored.
			assertEquals(0, item.getJSONObject("comment").getJSONArray("img").size());
		} finally {
			new OrderApi(server.store()).register(server);
		}
	}
}
