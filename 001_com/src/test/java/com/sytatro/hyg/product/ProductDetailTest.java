/*
 * Exercises the product detail screen against the test server. It covers loading a product,
 * choosing a SKU for the cart or for buying at once, the paged comments, the picture preview, the
 * size table, share, liking and unliking, and the address picker result. Follow-on screens are
 * built from the intents Robolectric recorded as started, and results are handed back by hand with
 * receiveResult, because Robolectric does not run the next activity on its own. Text that depends
 * on a server answer is awaited with waitText, which polls until the view contains a given
 * fragment.
 */
package com.sytatro.hyg.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.maxwin.view.XListView;

import com.alibaba.fastjson.JSONObject;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.ChooseAddressActivity;
import com.sytatro.hyg.activity.ChooseSkuActivity;
import com.sytatro.hyg.activity.ConfirmOrdersActivity;
import com.sytatro.hyg.activity.ImagePreviewViewActivity;
import com.sytatro.hyg.activity.ProductCommentsActivity;
import com.sytatro.hyg.activity.SizeTableActivity;
import com.sytatro.hyg.activity.pop.ImagePreviewActivity;
import com.sytatro.hyg.jbean.AddressBean;
import com.sytatro.hyg.jbean.Index_Item;
import com.sytatro.hyg.activity.ProductDetailActivity;
import com.sytatro.shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
	 * screen has no such view.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Matching with contains rather than equals lets callers wait on a fragment, such as the ¥
	 * sign or the 库存 prefix; the parameters are final so the anonymous Callable can capture them.
	 */
	static boolean waitText(final Activity a, final int id, final String text) throws Exception {
		return TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, id).contains(text);
			}
		});
	}

	@Test
	public void detailShowsTheProductAndAddsTheChosenSkuToTheCart() throws Exception {
		TestServer.get();
		TestServer.signIn("10001");
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent().putExtra("pid", "1").putExtra("title", "碎花连衣裙")).setup().get();
		// The assertions below read the picture count, comment link and coupon without waiting,
		// relying on the price having arrived with the same answer.
		assertTrue(waitText(detail, R.id.tv_cprice, "99.00"));
		assertEquals("1/2", text(detail, R.id.tv_pic_num));
		assertTrue(text(detail, R.id.tv_more_comment).startsWith("查看更多评价("));
		assertEquals("满100减10", text(detail, R.id.tv_coupons));

		detail.findViewById(R.id.tv_add_cart).performClick();
		// Add to cart starts the chooser for a result; the same request intent is needed later to
		// route the result back to the detail screen.
		Intent choose = shadowOf(detail).getNextStartedActivityForResult().intent;
		ChooseSkuActivity sku = Robolectric.buildActivity(ChooseSkuActivity.class, choose).setup().get();
		assertTrue(waitText(sku, R.id.tv_stock, "库存"));
		// no SKU chosen: nothing is added
		sku.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择商品属性", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertFalse(sku.isFinishing());

		sku.findViewById(102).performClick(); // 颜色:蓝
		sku.findViewById(202).performClick(); // 尺码:L
		// The expected stock is read from index 1 of the store's SKU list for product 1, so the
		// text check follows the store's data rather than a fixed number.
		int stock = TestServer.get().store().product("1").getJSONArray("skus").getJSONObject(1).getIntValue("stock");
		assertEquals("库存" + stock + "件", text(sku, R.id.tv_stock));
		sku.findViewById(R.id.btn_submit).performClick();
		assertTrue(sku.isFinishing());
		// The chooser's result code and data are delivered to the detail screen under the original
		// request intent, and that delivery is what sends the cart request.
		shadowOf(detail).receiveResult(choose, shadowOf(sku).getResultCode(), shadowOf(sku).getResultIntent());
		final Store store = TestServer.get().store();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A user with no cart has no key in store.carts, so an empty list is iterated
				// instead, which keeps the loop from failing on null.
				for (JSONObject line : store.carts.containsKey("10001") ? store.carts.get("10001") : new ArrayList<JSONObject>()) {
					if (line.getString("product_id").equals("1") && line.getString("sku_id").equals("102")) {
						return true;
					}
				}
				return false;
			}
		}));
	}

	/**
	 * Signs in user 10001, opens the detail for pid and returns once the price shows the ¥ sign,
	 * which marks the product as loaded.
	 */
	static ProductDetailActivity open(String pid) throws Exception {
		TestServer.get();
		TestServer.signIn("10001");
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("pid", pid)).setup().get();
		assertTrue(waitText(detail, R.id.tv_cprice, "¥"));
		return detail;
	}

	@Test
	public void buyNowChecksTheSkuAndOpensTheOrderConfirmation() throws Exception {
		// Unlike add to cart, buy now starts the chooser with a plain startActivity, so the intent
		// comes from the ordinary started queue.
		ProductDetailActivity detail = open("5");
		detail.findViewById(R.id.tv_buy).performClick();
		ChooseSkuActivity sku = Robolectric.buildActivity(ChooseSkuActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertTrue(waitText(sku, R.id.tv_stock, "库存"));
		sku.findViewById(102).performClick(); // 颜色:黑
		// One tap on plus takes the count from its starting 1 to 2.
		sku.findViewById(R.id.iv_add_count).performClick();
		assertEquals("2", text(sku, R.id.tv_choosed_num));
		sku.findViewById(R.id.btn_submit).performClick();
		final ChooseSkuActivity screen = sku;
		// The confirmation starts only after the submit's server round trip, so the test waits for
		// a queued intent; peek leaves it in place for the read below.
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		}));
		Intent confirm = shadowOf(sku).getNextStartedActivity();
		assertEquals(ConfirmOrdersActivity.class.getName(), confirm.getComponent().getClassName());
		// For product 5 the storage_id extra is 5, and num carries the chosen count of 2.
		assertEquals("5", confirm.getStringExtra("storage_id"));
		assertEquals(2, confirm.getIntExtra("num", 0));
	}

	@Test
	public void commentsImagesSizeTableAndTheLikeButton() throws Exception {
		ProductDetailActivity detail = open("1");
		// all comments, three a page, with load more
		detail.findViewById(R.id.tv_more_comment).performClick();
		ProductCommentsActivity comments = Robolectric.buildActivity(ProductCommentsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		final XListView list = (XListView) comments.findViewById(R.id.x_listview);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The XListView adapter also counts header and footer rows, so a first page of
				// three comments means headers plus 3 plus footers.
				return list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 3 + list.getFooterViewsCount();
			}
		}));
		// The first comment sits just after the header rows.
		assertTrue(((Index_Item) list.getItemAtPosition(list.getHeaderViewsCount())).getSubtitle().length() > 0);
		// startLoadMore asks for the next page; any count above the first page's total shows that
		// a second page was appended.
		list.startLoadMore();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + 3 + list.getFooterViewsCount();
			}
		}));

		// the pictures page in the preview
		((ViewPager) detail.findViewById(R.id.viewpager_imgs)).getChildAt(0).performClick();
		// Clicking the first pager page starts the preview with the product's picture urls under
		// imgurls.
		ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		Intent shown = preview.getIntent();
		assertEquals(2, ((ViewPager) preview.findViewById(R.id.pre_viewpager)).getAdapter().getCount());
		// the same pictures as the detail's web view opens them (openImage): they page with a count
		ImagePreviewViewActivity album = Robolectric.buildActivity(ImagePreviewViewActivity.class, new Intent().putExtra("fromNet", true)
				.putStringArrayListExtra("imagePaths", shown.getStringArrayListExtra("imgurls"))).setup().get();
		((ViewPager) album.findViewById(R.id.albumviewpager)).setCurrentItem(1);
		// Moving to index 1 of two pages gives the one-based count 2/2.
		assertEquals("2/2", text(album, R.id.tv_photo_count));

		// the size table of the 尺码 group
		detail.findViewById(R.id.tv_add_cart).performClick();
		// This chooser is opened only to reach its size table; its result is never delivered.
		ChooseSkuActivity sku = Robolectric.buildActivity(ChooseSkuActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
		assertTrue(waitText(sku, R.id.tv_stock, "库存"));
		ViewGroup box = (ViewGroup) sku.findViewById(R.id.ll_sku_content);
		View sizeRow = null;
		// The loop keeps the last RelativeLayout child of the SKU box as the size group's row, and
		// the row's second child opens the size table.
		for (int i = 0; i < box.getChildCount(); i++) {
			sizeRow = box.getChildAt(i) instanceof RelativeLayout ? box.getChildAt(i) : sizeRow;
		}
		((ViewGroup) sizeRow).getChildAt(1).performClick();
		SizeTableActivity sizes = Robolectric.buildActivity(SizeTableActivity.class, shadowOf(sku).getNextStartedActivity()).setup().get();
		assertEquals(2, ((ListView) sizes.findViewById(R.id.size_listview)).getAdapter().getCount());

		// share, then like and unlike
		detail.findViewById(R.id.iv_topbar_share).performClick();
		// The shared page is the server root plus /html/product?id=1, passed to the share screen
		// as detail_url.
		assertEquals(TestServer.get().root() + "/html/product?id=1", shadowOf(detail).getNextStartedActivity().getStringExtra("detail_url"));
		// mine is the store's own collection list for the user, so the server's changes show in
		// it; removing 1 first makes the like start from unliked, whatever earlier tests left.
		final List<String> mine = TestServer.get().store().collectionOf("10001");
		mine.remove("1");
		detail.findViewById(R.id.iv_like_icon).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mine.contains("1");
			}
		}));
		// The same icon toggles, so a second click removes the like.
		detail.findViewById(R.id.iv_like_icon).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !mine.contains("1");
			}
		}));
	}

	@Test
	public void aPickedAddressShowsItsCityAndTheExpressWord() throws Exception {
		ProductDetailActivity detail = open("1");
		detail.findViewById(R.id.rl_source).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(ChooseAddressActivity.class.getName(), pick.getComponent().getClassName());
		AddressBean address = new AddressBean();
		address.setName("李雷");
		address.setProvince("广东");
		address.setCity("广州市");
		address.setDistrict("天河区");
		address.setAddress("体育西路1号");
		// The pick is answered by hand with result code 13 and an AddressBean under addressbean;
		// the screen joins province and city after " 至 ", so 广东 and 广州市 give " 至 广东广州市".
		shadowOf(detail).receiveResult(pick, 13, new Intent().putExtra("addressbean", address));
		assertEquals(" 至 广东广州市", text(detail, R.id.tv_to_source));
		assertEquals("快递：免运费", text(detail, R.id.tv_express));
	}
}
