/*
 * Checks the favourites list and the browsing record against the test server. A user's stored
 * collection feeds the favourites list, and opening or deleting rows acts on the server's list.
 * Opening a product from a brand group page adds it to the browsing record, which can then be
 * cleared. items() counts only data rows, so header and footer views of the pull lists don't skew
 * the counts.
 */
package com.sytatro.hyg.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.BrowsingRecordActivity;
import com.sytatro.hyg.activity.MyCollectionsActivity;
import com.sytatro.hyg.activity.PPTActivity;
import com.sytatro.hyg.activity.ProductDetailActivity;
import com.sytatro.hyg.fragment.CollectionFragment;
import com.sytatro.hyg.jbean.NewProduct;

@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

	/**
	 * Adapter count minus header and footer views, or 0 while no adapter is set. For example, two
	 * goods with one header and one footer give 4 - 1 - 1 = 2.
	 */
	static int items(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void collectionListsOpensAndRemovesGoods() throws Exception {
		// mine is the store's own collection list for user 10001, reset to products 1 and 5 for a
		// known start; the delete is later checked on this same list.
		final List<String> mine = TestServer.get().store().collectionOf("10001");
		mine.clear();
		mine.addAll(Arrays.asList("1", "5"));
		TestServer.signIn("10001");
		final MyCollectionsActivity screen = Robolectric.buildActivity(MyCollectionsActivity.class).setup().get();
		final ListView[] list = new ListView[1];
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The visible CollectionFragment's list is looked up on every poll, since its view
				// may not exist on the first calls.
				for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
					if (f instanceof CollectionFragment && !f.isHidden()) {
						list[0] = (ListView) f.getView().findViewById(R.id.x_listview);
					}
				}
				return list[0] != null && items(list[0]) == 2;
			}
		}));
		// The first data row follows the header views. It shows product 5, whose id also comes
		// back as the pid extra when the row is clicked.
		int at = list[0].getHeaderViewsCount();
		assertEquals("蓝牙耳机", ((NewProduct) list[0].getItemAtPosition(at)).getTitle());
		list[0].getAdapter().getView(at, null, list[0]).performClick();
		assertEquals("5", shadowOf(screen).getNextStartedActivity().getStringExtra("pid"));

		// The delete button on a freshly built row view still acts on the adapter's data, and the
		// server removes 5 from the stored list.
		list[0].getAdapter().getView(at, null, list[0]).findViewById(R.id.iv_delete).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return items(list[0]) == 1;
			}
		}));
		assertEquals(Arrays.asList("1"), mine);
	}

	@Test
	public void browsingRecordListsOpenedGoodsAndClearsThem() throws Exception {
		TestServer.get();
		TestServer.signIn("10001");
		PPTActivity group = Robolectric.buildActivity(PPTActivity.class,
				new Intent().putExtra("brandgroupid", "3").putExtra("request_type", 4)).setup().get();
		final ListView goods = (ListView) group.findViewById(R.id.x_listview);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return items(goods) > 0;
			}
		}));
		// Clicking the first data row opens the product detail. The browsing record is already
		// filled when its screen is built, since its count is checked without waiting.
		goods.performItemClick(null, goods.getHeaderViewsCount(), 0);
		assertEquals(ProductDetailActivity.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());

		BrowsingRecordActivity record = Robolectric.buildActivity(BrowsingRecordActivity.class).setup().get();
		ListView seen = (ListView) record.findViewById(R.id.x_listview);
		assertEquals(1, items(seen));
		assertEquals("蓝牙耳机", ((NewProduct) seen.getItemAtPosition(seen.getHeaderViewsCount())).getTitle());
		seen.getAdapter().getView(seen.getHeaderViewsCount(), null, seen).findViewById(R.id.iv_delete).performClick();
		// Deleting the only record empties the list at once and shows the no-data view.
		assertEquals(0, items(seen));
		assertEquals(View.VISIBLE, record.findViewById(R.id.nodata_relative).getVisibility());
	}
}
