package com.sytatro.hyg.featured;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.NewMainActivity;
import com.sytatro.hyg.activity.PPTActivity;
import com.sytatro.hyg.activity.WebActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.fragment.AllGridViewFragment;
import com.sytatro.hyg.fragment.NewGridViewFragment;
import com.sytatro.hyg.fragment.PPTFragment_new;
import com.sytatro.hyg.fragment.SalesGridViewFragment;
import com.sytatro.hyg.jbean.GoodsPreview;
import com.sytatro.hyg.view.PullToRefreshView;

/** The older catalogue screen's pages (built as CataloguePagerAdapter builds them), each hosted on its own. */
@RunWith(RobolectricTestRunner.class)
public class GridListsTest {

	/** The catalogue screen's part that the grid pages call back. */
	public static class Host extends FragmentActivity implements NewGridViewFragment.IGridViewLoadingStatusListener {
		public void onStartLoading(int fragmentPosition) {
		}

		public void onFinishLoading(int fragmentPosition) {
		}

		public void onChangeListType(boolean blogType) {
		}
	}

	@After
	public void tearDown() {
		HygApplication.folderId = "";
	}

	static FragmentActivity host(Class<? extends FragmentActivity> type, Fragment page) {
		FragmentActivity host = Robolectric.buildActivity(type).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		return host;
	}

	static boolean shows(final ListView list, final int count, final String first) throws Exception {
		return TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == count && ((GoodsPreview) list.getAdapter().getItem(0)).getName().equals(first);
			}
		});
	}

	@Test
	public void gridListsTheCatalogueLoadsMoreOpensOnlyGoodsInStockAndSwitchesOrder() throws Exception {
		TestServer.get();
		HygApplication.folderId = "index";
		FragmentActivity host = host(Host.class, new AllGridViewFragment());
		ListView list = (ListView) host.findViewById(R.id.pListView);
		assertTrue(shows(list, 4, "碎花连衣裙"));
		((PullToRefreshView) host.findViewById(R.id.main_pull_refresh_view)).footerRefreshing();
		assertTrue(shows(list, 6, "碎花连衣裙"));
		assertEquals("迷你充电宝", ((TextView) list.getAdapter().getView(5, null, list).findViewById(R.id.goods_name)).getText().toString());

		list.performItemClick(null, 2, 2); // 轻便跑步鞋 is sold out
		assertNull(shadowOf(host).getNextStartedActivity());
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("碎花连衣裙", open.getStringExtra("title"));
		assertEquals(TestServer.get().root() + "/html/product?id=1", open.getStringExtra("url"));

		HygApplication.folderId = "nine"; // 99 包邮: the goods at 99 or less
		SalesGridViewFragment page = new SalesGridViewFragment();
		list = (ListView) host(Host.class, page).findViewById(R.id.pListView);
		assertTrue(shows(list, 3, "碎花连衣裙")); // most sold first
		page.startRequest(true);
		assertTrue(shows(list, 3, "迷你充电宝"));
	}

	@Test
	public void brandGroupsListByTabAndAGroupOpensItsGoods() throws Exception {
		TestServer.get();
		PPTFragment_new page = new PPTFragment_new();
		final FragmentActivity main = host(NewMainActivity.class, page);
		final RecyclerView groups = (RecyclerView) page.getView().findViewById(R.id.recycleview);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() { // three groups and the load-more footer
				return groups.getAdapter().getItemCount() == 3 + 1 && groups.findViewHolderForAdapterPosition(0) != null;
			}
		}));
		View first = groups.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("云裳专场", ((TextView) first.findViewById(R.id.tv_ppt_title)).getText().toString());
		first.findViewById(R.id.img_ppt).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PPTActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("brandgroupid"));

		page.getView().findViewById(R.id.radio_foreshow).performClick(); // the brands of the goods coming next
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return groups.getAdapter().getItemCount() == 2 + 1;
			}
		}));
	}
}
