/*
 * Exercises the home fragment NewMainIndexFragmentv3 inside NewMainActivity against TestServer's
 * product store. The first test waits for the total-count label to match the store. It then checks
 * the discovery switcher, and that a sold-out goods opens nothing while the first goods opens
 * ProductDetailActivity. The second test pages the list with startLoadMore and refreshes it by a
 * simulated pull after removing one product. It then walks the back-to-top button and the four
 * top-bar entries. home finds the fragment, pull fakes the drag, and rows builds a wait condition
 * on an adapter's size.
 */
package com.sytatro.hyg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.alibaba.fastjson.JSONArray;
import com.sytatro.hyg.activity.CaptureActivity;
import com.sytatro.hyg.activity.CategoryActivity;
import com.sytatro.hyg.activity.MsgTypeListActivity;
import com.sytatro.hyg.activity.NewMainActivity;
import com.sytatro.hyg.activity.SearchActivity;
import com.sytatro.hyg.activity.ProductDetailActivity;
import com.sytatro.hyg.fragment.NewMainIndexFragmentv3;

import me.maxwin.view.XListView;

@RunWith(RobolectricTestRunner.class)
public class HomeIndexTest {

	@Test
	public void homeShowsTheServersGoodsAndOpensOnlyThoseOnSale() throws Exception {
		// The size of the store's product list is what the total label must show once loading
		// ends.
		final int count = TestServer.get().store().products.size();
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		Fragment home = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof NewMainIndexFragmentv3) {
				home = f;
			}
		}
		final TextView total = (TextView) home.getView().findViewById(R.id.tv_total_count);
		XListView list = (XListView) home.getView().findViewById(R.id.x_listview);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return total.getText().toString().equals(String.valueOf(count));
			}
		}));
		// Drains every intent started during setup, so the next getNextStartedActivity returns
		// only what the click below starts.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		// the discovery line opens the post it shows
		ViewSwitcher line = (ViewSwitcher) home.getView().findViewById(R.id.discovery_switcher);
		// The title currently shown by the switcher is what the started screen must receive as its
		// title extra.
		String shown = ((TextView) line.getCurrentView().findViewById(R.id.tv_title)).getText().toString();
		line.performClick();
		assertEquals(shown, shadowOf(main).getNextStartedActivity().getStringExtra("title"));
		// rows 0 and 1 are the list's headers: goods i is row i + 2; goods 3 (index 2) is sold out
		list.performItemClick(null, 2 + 2, 0);
		// Null means tapping the sold-out goods started no screen.
		assertNull(shadowOf(main).getNextStartedActivity());
		list.performItemClick(null, 2, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("pid"));
	}

	/**
	 * Returns the first attached fragment of type NewMainIndexFragmentv3 in the manager's list, or
	 * null when there is none.
	 */
	private static Fragment home(NewMainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof NewMainIndexFragmentv3) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Feeds one drag straight to the list, all stamped with the same time: a down at y 0, moves
	 * every 100 pixels up to 1200, then an up at 1200. The second test uses this long downward
	 * drag to trigger a refresh.
	 */
	private static void pull(XListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		for (int y = 100; y <= 1200; y += 100) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1200, 0));
	}

	/**
	 * Builds a condition that is true when the adapter holds exactly count rows; getCount is read
	 * again on each call.
	 */
	private static Callable<Boolean> rows(final ListAdapter rows, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return rows.getCount() == count;
			}
		};
	}

	@Test
	public void loadsTheNextPageRefreshesAndOpensItsEntries() throws Exception {
		JSONArray products = TestServer.get().store().products;
		TestServer.signIn("10001");
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		View page = home(main).getView();
		XListView list = (XListView) page.findViewById(R.id.x_listview);
		// The wrapped adapter leaves out header and footer rows, so its count is goods rows only.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// the server sends 4 goods a page; two to a row
		assertTrue(TestServer.waitFor(rows(rows, 2)));
		list.startLoadMore();
		// (size + 1) / 2 rounds up for a half-filled last row: with 6 products it gives 3 rows,
		// and with 5 it still gives 3.
		assertTrue(TestServer.waitFor(rows(rows, (products.size() + 1) / 2)));
		// Load-more is switched off once every product in the store is shown.
		assertFalse(list.isPullLoadEnable());

		final TextView total = (TextView) page.findViewById(R.id.tv_total_count);
		// Removing the last product leaves 5 (the label must then read 5), and the refreshed first
		// page again holds 4 goods, which is 2 rows. The finally block puts the product back so
		// the shared store is unchanged for other tests.
		Object last = products.remove(products.size() - 1);
		try {
			pull(list);
			assertTrue(TestServer.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return total.getText().toString().equals("5");
				}
			}));
			assertTrue(TestServer.waitFor(rows(rows, 2)));
			// After the refresh, 5 goods exceed one 4-goods page, so load-more must be enabled
			// again.
			assertTrue(list.isPullLoadEnable());
		} finally {
			products.add(last);
		}

		page.findViewById(R.id.backToTop).performClick();
		// Position 0 shows the back-to-top click scrolled the list fully up.
		assertEquals(0, list.getFirstVisiblePosition());
		// Drains earlier starts so each click below is matched with its own intent.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		// entries and screens are parallel arrays: the i-th view must start the i-th activity.
		int[] entries = {R.id.iv_index_msg, R.id.index_topbar_scan_iv, R.id.index_topbar_catalogue_iv, R.id.tv_index_search};
		Class<?>[] screens = {MsgTypeListActivity.class, CaptureActivity.class, CategoryActivity.class, SearchActivity.class};
		Intent intent = null;
		for (int i = 0; i < entries.length; i++) {
			page.findViewById(entries[i]).performClick();
			intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
		}
		// intent is the last one started, by the search entry, and it must carry the store's
		// search_keys list as hotkeys.
		assertEquals(TestServer.get().store().list("search_keys"), intent.getStringArrayListExtra("hotkeys"));
	}
}
