/*
 * Tests the search flow. A typed word starts a goods search, while blank input starts nothing. Hot
 * words are not kept in SearchDB history but other words are. A result opens the product detail,
 * the delete control clears the history, and a word with no matching goods shows the empty notice.
 */
package com.sytatro.hyg.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.db.SearchDB;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.CatalogueWithPagerActivity;
import com.sytatro.hyg.activity.ProductDetailActivity;
import com.sytatro.hyg.activity.SearchActivity;

import me.maxwin.view.XListView;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void aWordIsKeptInHistoryAndFindsTheServersGoods() throws Exception {
		TestServer.get();
		final Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() { // the server's categories, then the loading overlay goes
				Adapter categories = ((AdapterView<?>) search.findViewById(R.id.catalogue_gv)).getAdapter();
				return categories != null && categories.getCount() == 3 && search.findViewById(R.id.progress_rl).getVisibility() == View.GONE;
			}
		}));
		EditText word = (EditText) search.findViewById(R.id.search_edt);
		word.requestFocus();
		assertEquals("连衣裙", ((AdapterView<?>) search.findViewById(R.id.hotkeys_lv)).getAdapter().getItem(0)); // the server's hot words
		// Input of only spaces counts as empty, so no search starts.
		word.setText("  ");
		search.findViewById(R.id.search_tv).performClick();
		assertNull(shadowOf(search).getNextStartedActivity());

		word.setText("耳机"); // a hot word is not kept
		search.findViewById(R.id.search_tv).performClick();
		assertTrue(new SearchDB(search).queryRecords().isEmpty());
		// The hot word's search intent is taken off the queue so the next read returns the second
		// search.
		shadowOf(search).getNextStartedActivity();
		word.setText("蓝牙");
		search.findViewById(R.id.search_tv).performClick();
		assertEquals("[蓝牙]", new SearchDB(search).queryRecords().toString());
		Intent results = shadowOf(search).getNextStartedActivity();
		assertEquals(CatalogueWithPagerActivity.class.getName(), results.getComponent().getClassName());

		final Activity list = Robolectric.buildActivity(CatalogueWithPagerActivity.class, results).setup().get();
		final XListView goods = (XListView) list.findViewById(R.id.x_listview);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return goods.getCount() > 2;
			}
		}));
		// Position 1 is the first goods row after the header, and it opens product 5.
		goods.performItemClick(null, 1, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5", detail.getStringExtra("pid"));

		// Focus is requested again before the history delete control is clicked.
		word.requestFocus();
		search.findViewById(R.id.record_delete_iv).performClick();
		assertTrue(new SearchDB(search).queryRecords().isEmpty());
	}

	@Test
	public void aWordWithNoGoodsShowsTheEmptyNotice() throws Exception {
		TestServer.get();
		// The s extra carries the word straight into the results screen, without going through
		// SearchActivity.
		Intent intent = new Intent().putExtra("s", "没有这种商品");
		final Activity list = Robolectric.buildActivity(CatalogueWithPagerActivity.class, intent).setup().get();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.findViewById(R.id.nodata_relative).getVisibility() == View.VISIBLE;
			}
		}));
	}
}
