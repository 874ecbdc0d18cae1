/*
 * Drives GatherModActivity under Robolectric against TestServer, opened as the floating window
 * opens it: a url extra pointing at the server's banner endpoint for id 2, and a title extra. The
 * test waits for the list to fill with goods. It then checks the first goods' name. Finally it
 * checks that clicking that sold-out row starts nothing, while clicking the next row starts a
 * screen whose pid extra is 4.
 */
package com.sytatro.hyg.featured;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.GatherModActivity;

@RunWith(RobolectricTestRunner.class)
public class GatherModTest {

	@Test
	public void gatheredModuleListsItsGoodsAndOnlyThoseInStockOpen() throws Exception {
		// as the floating window opens it: GATHER_MOD with the module (category 2, 鞋包)
		Intent intent = new Intent().putExtra("url", TestServer.get().root() + "/mobapi/product/banner?id=2").putExtra("title", "鞋包");
		GatherModActivity screen = Robolectric.buildActivity(GatherModActivity.class, intent).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.x_listview);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter's count includes header and footer rows, so the wait ends only once
				// exactly two goods rows sit between them.
				return list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 2 + list.getFooterViewsCount();
			}
		}));
		// The first goods row comes right after the header rows, so its adapter position is the
		// header count.
		int at = list.getHeaderViewsCount();
		assertEquals("轻便跑步鞋", ((TextView) list.getAdapter().getView(at, null, list).findViewById(R.id.goods_name)).getText().toString());
		list.getAdapter().getView(at, null, list).performClick(); // sold out
		// Null means the click on the sold-out goods started no screen at all.
		assertNull(shadowOf(screen).getNextStartedActivity());
		list.getAdapter().getView(at + 1, null, list).performClick();
		assertEquals("4", shadowOf(screen).getNextStartedActivity().getStringExtra("pid"));
	}
}
