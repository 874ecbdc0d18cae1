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
import android.widget.GridView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.CatalogueWithPagerActivity;
import com.sytatro.hyg.activity.CategoryActivity;

import me.maxwin.view.XListView;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

	@Test
	public void aCategoryOfTheTreeListsItsGoods() throws Exception {
		final int count = TestServer.get().store().categories.size();
		Activity tree = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		final GridView categories = (GridView) tree.findViewById(R.id.catalogue_gv);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return categories.getAdapter() != null && categories.getAdapter().getCount() == count;
			}
		}));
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
}
