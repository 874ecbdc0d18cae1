/*
 * Opens the brand screens and the points mall under Robolectric against the local TestServer and
 * checks the lists they fill from it. Lists load asynchronously, so each test polls with
 * TestServer.waitFor until first finds a real row, then checks titles and the screen a click
 * opens. Screens that a click starts are rebuilt from the recorded intent with
 * Robolectric.buildActivity, so the test follows the same data the app passed on. setUp calls
 * TestServer.get() before each test, ahead of any activity being built.
 */
package com.sytatro.hyg.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.BrandListActivity;
import com.sytatro.hyg.activity.NewMainActivity;
import com.sytatro.hyg.activity.PPTActivity;
import com.sytatro.hyg.activity.ProductDetailActivity;
import com.sytatro.hyg.activity.VIPMallActivity;
import com.sytatro.hyg.fragment.PPTFragment_new;
import com.sytatro.hyg.fragment.UDFragment_Item;
import com.sytatro.hyg.jbean.NewProduct;

@RunWith(RobolectricTestRunner.class)
public class BrandGroupTest {

	/**
	 * Runs before each test, ahead of any activity being built.
	 */
	@Before
	public void setUp() throws Exception {
		TestServer.get();
	}

	/** The item at row 0 of a list (after its header rows), null while it has none. */
	static NewProduct first(ListView list) {
		// Item positions count header rows, so the first real item sits at the header count; for
		// example, with one header and one footer the adapter must hold more than two entries
		// before position 1 is read.
		int at = list.getHeaderViewsCount();
		return list.getAdapter() != null && list.getAdapter().getCount() > at + list.getFooterViewsCount()
				? (NewProduct) list.getItemAtPosition(at) : null;
	}

	@Test
	public void brandsTabListsGroupsAndAGroupOpensItsGoods() throws Exception {
		// Not drained of its own starts, so the intents read later come after the tab clicks.
		final NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		main.findViewById(R.id.rdoMainTwo).performClick();
		final ListView[] groups = new ListView[1];
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Among the added top-level fragments, the visible UDFragment_Item child is the
				// page the brand tab is showing.
				for (Fragment host : main.getSupportFragmentManager().getFragments()) {
					if (!host.isAdded()) {
						continue;
					}
					// the brand tab's pages are children of its PPTFragment
					for (Fragment f : host.getChildFragmentManager().getFragments()) {
						if (f instanceof UDFragment_Item && f.getUserVisibleHint() && f.getView() != null) {
							groups[0] = (ListView) f.getView().findViewById(R.id.x_listview);
							// Returns at the first visible page that has a view, true only once
							// its list holds an item; otherwise polling goes on.
							return first(groups[0]) != null;
						}
					}
				}
				return false;
			}
		}));
		assertEquals("云裳专场", first(groups[0]).getTitle());
		// "more" lists the brand logos of the category
		groups[0].getAdapter().getView(1, null, groups[0]).findViewById(R.id.tv_more_brand).performClick();
		// The "more" click starts BrandListActivity, which is built from that intent so it loads
		// the category's logos.
		final ListView logos = (ListView) Robolectric.buildActivity(BrandListActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get().findViewById(R.id.x_listview);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return first(logos) != null;
			}
		}));
		assertEquals("云裳", first(logos).getTitle());
		// The row at the header count is the first group, and its image opens that group's goods
		// in PPTActivity.
		groups[0].getAdapter().getView(groups[0].getHeaderViewsCount(), null, groups[0]).findViewById(R.id.iv_ud_img).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PPTActivity.class.getName(), open.getComponent().getClassName());

		PPTActivity group = Robolectric.buildActivity(PPTActivity.class, open).setup().get();
		final ListView goods = (ListView) group.findViewById(R.id.x_listview);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return first(goods) != null;
			}
		}));
		assertEquals("碎花连衣裙", first(goods).getTitle());
	}

	@Test
	public void vipMallListsExchangeGoodsAndItsLotteryTabHasNone() throws Exception {
		// Event type "1" lists the exchange goods, whose first item costs 30 coins.
		VIPMallActivity mall = Robolectric.buildActivity(VIPMallActivity.class, new Intent().putExtra("event_type", "1")).setup().get();
		final ListView goods = (ListView) mall.findViewById(R.id.x_listview);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return first(goods) != null;
			}
		}));
		assertEquals("保温杯", first(goods).getTitle());
		assertEquals("30", first(goods).getCoin());

		// Event type "2" is the lottery tab; with nothing to list, the no-data view must become
		// visible.
		VIPMallActivity lottery = Robolectric.buildActivity(VIPMallActivity.class, new Intent().putExtra("event_type", "2")).setup().get();
		final android.view.View empty = lottery.findViewById(R.id.nodata_relative);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return empty.getVisibility() == android.view.View.VISIBLE;
			}
		}));
	}

	@Test
	public void soldOutGoodsOfAGroupDoNotOpen() throws Exception {
		// Opens the second group's page directly, with the extras the group screen reads.
		Intent intent = new Intent().putExtra("brandgroupid", "2").putExtra("request_type", 4).putExtra("title", "步履专场");
		PPTActivity group = Robolectric.buildActivity(PPTActivity.class, intent).setup().get();
		final ListView goods = (ListView) group.findViewById(R.id.x_listview);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return first(goods) != null;
			}
		}));
		int at = goods.getHeaderViewsCount();
		// The first item is sold out, so clicking it starts nothing, while the second item opens
		// the detail; positions include the headers, hence at.
		assertTrue(first(goods).is_sellout());
		goods.performItemClick(null, at, 0);
		assertNull(shadowOf(group).getNextStartedActivity());
		goods.performItemClick(null, at + 1, 0);
		assertEquals(ProductDetailActivity.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void olderBrandGroupsListByTabAndAGroupOpensItsGoods() throws Exception {
		PPTFragment_new page = new PPTFragment_new();
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		// commitNow attaches the fragment at once, so its view exists on the next line.
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		final RecyclerView groups = (RecyclerView) page.getView().findViewById(R.id.recycleview);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() { // three groups and the load-more footer
				// A view holder at position 0 means the rows have been laid out, not only counted.
				return groups.getAdapter().getItemCount() == 3 + 1 && groups.findViewHolderForAdapterPosition(0) != null;
			}
		}));
		View first = groups.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("云裳专场", ((TextView) first.findViewById(R.id.tv_ppt_title)).getText().toString());
		first.findViewById(R.id.img_ppt).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PPTActivity.class.getName(), open.getComponent().getClassName());
		// The first group passes its id, "1", to the goods screen.
		assertEquals("1", open.getStringExtra("brandgroupid"));

		page.getView().findViewById(R.id.radio_foreshow).performClick(); // the brands of the goods coming next
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// After switching, two groups are listed, plus the footer.
				return groups.getAdapter().getItemCount() == 2 + 1;
			}
		}));
	}
}
