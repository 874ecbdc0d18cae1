/*
 * Checks the category screens against the test server. The category grid lists every store
 * category and opens a goods list in which a sold-out item does not open. The sort screen moves
 * categories in and out of the selected set in the local CategorysDB and reorders the kept list
 * through a simulated drag. The sort test first fills the database by launching Appstart, then
 * gives the application the selected list before opening the sort screen.
 */
package com.sytatro.hyg.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.GridView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.CatalogueWithPagerActivity;
import com.sytatro.hyg.activity.CategoryActivity;
import com.sytatro.hyg.activity.Appstart;
import com.sytatro.hyg.activity.pop.CategorySortActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.CategoryBean;
import com.sytatro.hyg.util.DeviceUtil;
import com.sytatro.hyg.view.DragGridView;
import com.db.CategorysDB;

import me.maxwin.view.XListView;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

	@Test
	public void aCategoryOfTheTreeListsItsGoods() throws Exception {
		// The expected grid size comes from the store, so the check follows its data.
		final int count = TestServer.get().store().categories.size();
		Activity tree = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		final GridView categories = (GridView) tree.findViewById(R.id.catalogue_gv);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return categories.getAdapter() != null && categories.getAdapter().getCount() == count;
			}
		}));
		// Position 1 is the second category, which opens with the title 鞋包.
		categories.performItemClick(null, 1, 0);
		Intent intent = shadowOf(tree).getNextStartedActivity();
		assertEquals(CatalogueWithPagerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("鞋包", intent.getStringExtra("title"));

		Activity list = Robolectric.buildActivity(CatalogueWithPagerActivity.class, intent).setup().get();
		final XListView goods = (XListView) list.findViewById(R.id.x_listview);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return goods.getCount() > 2;
			}
		}));
		// goods 3 (first of 鞋包) is sold out and does not open; goods 4 does
		goods.performItemClick(null, 1, 0);
		assertNull(shadowOf(list).getNextStartedActivity());
		goods.performItemClick(null, 2, 0);
		assertEquals("4", shadowOf(list).getNextStartedActivity().getStringExtra("pid"));
	}

	/**
	 * Joins names with single spaces so an order can be checked as one string; an empty list gives
	 * an empty string.
	 */
	private static String names(List<CategoryBean> list) {
		StringBuilder b = new StringBuilder();
		for (CategoryBean c : list) {
			b.append(c.getName()).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void sortScreenSelectsInTheDatabaseAndADragReordersTheKeptList() throws Exception {
		TestServer.get();
		// the launcher keeps the server's categories (CATEGORY_LIST); the first six are selected
		final HygApplication app = HygApplication.getInstance();
		// Marks the new splash as already shown for the current app version before Appstart is
		// launched.
		app.getSpUtil().setShowedNewSplash(DeviceUtil.getVersion(app), true);
		Robolectric.buildActivity(Appstart.class).setup();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends once the selected-category query returns three rows; the same
				// query is handed to the application below.
				return new CategorysDB(app).queryCategory(false, true, false, null).size() == 3;
			}
		}));
		// the selected list the screen edits is the application's, as JrtjActivity sets it
		app.setSelected(new CategorysDB(app).queryCategory(false, true, false, null));
		ActivityController<CategorySortActivity> c = Robolectric.buildActivity(CategorySortActivity.class).setup();
		final DragGridView dgv = (DragGridView) c.get().findViewById(R.id.categorysort_dgv);
		GridView gv = (GridView) c.get().findViewById(R.id.categorysort_gv);
		assertEquals("女装", ((TextView) dgv.getChildAt(0).findViewById(R.id.categorysort_item_tv)).getText().toString());
		assertEquals(3, dgv.getCount());

		// Clicking a selected item unselects it in the database and moves it to the unselected
		// grid.
		dgv.performItemClick(null, 1, 0); // 鞋包 leaves the selected grid
		assertEquals(Boolean.FALSE, new CategorysDB(app).isCategorySelected("2"));
		assertEquals(1, gv.getCount());
		// Reselecting appends at the end, so 女装 鞋包 数码 becomes 女装 数码 鞋包.
		gv.performItemClick(null, 0, 0); // and comes back at the end
		assertEquals(Boolean.TRUE, new CategorysDB(app).isCategorySelected("2"));
		assertEquals("女装 数码 鞋包", names(app.getSelected()));

		// The drag works on laid-out child views, so the grid is awaited back at three children
		// first.
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dgv.getChildCount() == 3;
			}
		}));
		// A long press on the first item starts the drag, and a move and an up just inside the
		// last child's corner drop it there. That swaps 女装 and 鞋包, giving 鞋包 数码 女装, which is read
		// back after the screen pauses.
		dgv.getOnItemLongClickListener().onItemLongClick(dgv, dgv.getChildAt(0), 0, 0);
		View last = dgv.getChildAt(2);
		dgv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, last.getLeft() + 5, last.getTop() + 5, 0));
		dgv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, last.getLeft() + 5, last.getTop() + 5, 0));
		c.pause();
		assertEquals("鞋包 数码 女装", names(app.getSelected()));
		assertTrue(app.isChangeCategoryList());
	}
}
