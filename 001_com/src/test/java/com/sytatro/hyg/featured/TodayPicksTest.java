/*
 * Checks that the today's-picks screen JrtjActivity builds its tabs from the categories the
 * launcher stored. Appstart runs first, so the server's categories are written to CategorysDB
 * before JrtjActivity is built. The test then reads the list of JrtjActivity's first fragment once
 * it holds goods rows. The order matters, because the tabs come from the stored categories.
 */
package com.sytatro.hyg.featured;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.db.CategorysDB;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.Appstart;
import com.sytatro.hyg.activity.JrtjActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.fragment.Jrtj_ItemFragment;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.DeviceUtil;

@RunWith(RobolectricTestRunner.class)
public class TodayPicksTest {

	@Test
	public void eachCategoryTabListsItsGoods() throws Exception {
		TestServer.get();
		// the launcher keeps the server's categories (CATEGORY_LIST) that the tabs are made of
		HygApplication app = HygApplication.getInstance();
		// Flags the new splash as shown for the version DeviceUtil reports; it is set before
		// Appstart is built so that launch sees it.
		app.getSpUtil().setShowedNewSplash(DeviceUtil.getVersion(app), true);
		Robolectric.buildActivity(Appstart.class).setup();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Three stored categories show that the launcher's category list has been saved;
				// the tabs below are built from it.
				return new CategorysDB(HygApplication.getInstance()).queryCategory(false, true, false, null).size() == 3;
			}
		}));

		final JrtjActivity screen = Robolectric.buildActivity(JrtjActivity.class).setup().get();
		// A one-element array lets the anonymous Callable hand back the list it finds, since
		// captured locals must be final.
		final ListView[] list = new ListView[1];
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The fragment and its list are looked up inside the condition, so each poll sees
				// the current first tab.
				Fragment tab = screen.getSupportFragmentManager().getFragments().get(0);
				list[0] = (ListView) tab.getView().findViewById(R.id.x_listview);
				return tab instanceof Jrtj_ItemFragment && list[0].getAdapter() != null
						&& list[0].getAdapter().getCount() > list[0].getHeaderViewsCount() + list[0].getFooterViewsCount();
			}
		}));
		// the first tab is 女装: its two goods, two to a row
		assertEquals("碎花连衣裙", ((NewProduct) list[0].getItemAtPosition(list[0].getHeaderViewsCount())).getTitle());
		// Two goods at two per row make exactly one adapter row once header and footer rows are
		// subtracted.
		assertEquals(1, list[0].getAdapter().getCount() - list[0].getHeaderViewsCount() - list[0].getFooterViewsCount());
	}
}
