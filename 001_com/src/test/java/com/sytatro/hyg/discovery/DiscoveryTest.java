package com.sytatro.hyg.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.NewMainActivity;
import com.sytatro.hyg.fragment.DiscoveryFragment;
import com.sytatro.shopserver.ShopServer;

import me.maxwin.view.XListView;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		TestServer.signIn("10001");
	}

	@Test
	public void feedShowsPostsAndLikes() throws Exception {
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		DiscoveryFragment discovery = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof DiscoveryFragment) {
				discovery = (DiscoveryFragment) f;
			}
		}
		main.findViewById(R.id.rdoMainThree).performClick();
		final XListView list = (XListView) discovery.getView().findViewById(R.id.x_listview);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 2;
			}
		}));
		// newest first: the last post of the server's list (a post published by another test, or the seed's last)
		com.alibaba.fastjson.JSONArray posts = server.store().list("posts");
		final JSONObject newest = posts.getJSONObject(posts.size() - 1);
		ListAdapter adapter = list.getAdapter();
		View row = adapter.getView(list.getHeaderViewsCount(), null, new FrameLayout(main));
		assertEquals(server.store().user(newest.getString("author_id")).getString("nickname"),
				((TextView) row.findViewById(R.id.discovery_listitem_introducer_txt)).getText().toString());
		assertEquals(newest.getString("recommendation"),
				((TextView) row.findViewById(R.id.discovery_listitem_abstract_txt)).getText().toString().trim());
		row.findViewById(R.id.ll_add_like).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return newest.getJSONArray("liked").contains("10001");
			}
		}));
	}
}
