/*
 * Drives the discovery feed, author pages and the user's own post list through Robolectric, and
 * checks each screen against the test server's store. setUp fetches the server and signs in as
 * user 10001 before each test. The feed helper opens the discovery tab and waits for its first
 * page. rows and waitRows count only data rows, leaving out list headers and footers. Several
 * tests read or extend the store's "posts" and "follows" lists before building a screen, so
 * expected counts are worked out from the store at run time rather than written as constants.
 */
package com.sytatro.hyg.discovery;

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
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.DiscoveryDetailActivity;
import com.sytatro.hyg.activity.MyPublishActivity;
import com.sytatro.hyg.activity.NewMainActivity;
import com.sytatro.hyg.activity.TakePhotoActivity;
import com.sytatro.hyg.fragment.DiscoveryFragment;
import com.sytatro.shopserver.Json;
import com.sytatro.shopserver.ShopServer;

import me.maxwin.view.XListView;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

	/**
	 * Set in setUp from TestServer.get(); the tests read and edit its store directly to set up
	 * data and to check what requests changed.
	 */
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		TestServer.signIn("10001");
	}

	/** The discovery tab of the main screen, once its first page is shown. */
	private XListView feed(NewMainActivity main) throws Exception {
		// Keeps the last DiscoveryFragment found; if there is none, discovery stays null and
		// getView below throws a NullPointerException.
		DiscoveryFragment discovery = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof DiscoveryFragment) {
				discovery = (DiscoveryFragment) f;
			}
		}
		main.findViewById(R.id.rdoMainThree).performClick();
		final XListView list = (XListView) discovery.getView().findViewById(R.id.x_listview);
		// getCount here includes header and footer views, which rows() subtracts, so more than 2
		// means some posts have arrived beyond those extra views.
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 2;
			}
		}));
		return list;
	}

	private static int rows(XListView list) {
		// Returns -1 while no adapter is set, so a wait for 0 rows cannot pass before anything
		// loads; e.g. 1 header, 6 posts and 1 footer give 8 - 1 - 1 = 6.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static boolean waitRows(final XListView list, final int rows) throws Exception {
		// Passes only on an exact match, so a list that shows more rows than expected fails too.
		return TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == rows;
			}
		});
	}

	@Test
	public void feedShowsPostsAndLikes() throws Exception {
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		XListView list = feed(main);
		// newest first: the last post of the server's list (a post published by another test, or the seed's last)
		JSONArray posts = server.store().list("posts");
		// The feed is newest first, so the last entry of the store's list is expected in the first
		// data row.
		final JSONObject newest = posts.getJSONObject(posts.size() - 1);
		ListAdapter adapter = list.getAdapter();
		// Builds that row straight from the adapter at the first position after the headers, so
		// the test needs no scrolling or layout pass.
		View row = adapter.getView(list.getHeaderViewsCount(), null, new FrameLayout(main));
		assertEquals(server.store().user(newest.getString("author_id")).getString("nickname"),
				((TextView) row.findViewById(R.id.discovery_listitem_introducer_txt)).getText().toString());
		assertEquals(newest.getString("recommendation"),
				((TextView) row.findViewById(R.id.discovery_listitem_abstract_txt)).getText().toString().trim());
		row.findViewById(R.id.ll_add_like).performClick();
		// Polls the store's own post object, whose liked array gains 10001 once the like request
		// has been handled.
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return newest.getJSONArray("liked").contains("10001");
			}
		}));
	}

	@Test
	public void feedLoadsMoreAndShowsFollowedAuthors() throws Exception {
		JSONArray posts = server.store().list("posts");
		// Pads the store to at least 8 posts, more than a first page of 6, by copying post 0 to
		// the front with id 900 + size and author 10001. Starting from 5 posts, for example, this
		// adds ids 905, 906 and 907. Inserting at index 0 keeps the newest post unchanged.
		while (posts.size() < 8) {
			JSONObject copy = (JSONObject) JSON.parse(posts.getJSONObject(0).toJSONString());
			copy.put("id", String.valueOf(900 + posts.size()));
			copy.put("author_id", "10001");
			posts.add(0, copy);
		}
		// Adds the follow only when missing, so running this more than once does not store it
		// twice.
		if (!server.store().list("follows").contains(Json.obj("uid", "10001", "author_id", "10002"))) {
			server.store().list("follows").add(Json.obj("uid", "10001", "author_id", "10002"));
		}
		// byAlice counts posts by 10002, the followed author, which is what the followed tab
		// should list.
		int byAlice = 0;
		for (int i = 0; i < posts.size(); i++) {
			byAlice += posts.getJSONObject(i).getString("author_id").equals("10002") ? 1 : 0;
		}
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		XListView list = feed(main);
		assertEquals(6, rows(list));
		list.startLoadMore();
		// Load-more appends a second page, so rows grow to at most 12; with 8 posts, for example,
		// all 8 show.
		assertTrue(waitRows(list, Math.min(12, posts.size())));

		// The rdo_attention tab reloads the same list with followed authors only, and its first
		// page again holds at most 6 rows.
		main.findViewById(R.id.rdo_attention).performClick();
		assertTrue(waitRows(list, Math.min(6, byAlice)));
	}

	@Test
	public void authorPageShowsPostsAndFollows() throws Exception {
		JSONArray posts = server.store().list("posts");
		// Walks back from the end to the newest post by 10002; the test needs at least one such
		// post in the store.
		int newest = posts.size() - 1;
		while (!posts.getJSONObject(newest).getString("author_id").equals("10002")) {
			newest--;
		}
		int count = 0;
		for (int i = 0; i < posts.size(); i++) {
			count += posts.getJSONObject(i).getString("author_id").equals("10002") ? 1 : 0;
		}
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		XListView list = feed(main);
		// Because the feed is newest first, store index newest sits at data position size - 1 -
		// newest. With 10 posts and newest at 7, for example, it is the third row after the
		// headers.
		list.getAdapter().getView(list.getHeaderViewsCount() + posts.size() - 1 - newest, null, new FrameLayout(main))
				.performClick();
		// Robolectric only records the start, so the author screen is built by hand from the
		// recorded intent.
		Intent open = shadowOf(main).getNextStartedActivity();
		final DiscoveryDetailActivity author = Robolectric.buildActivity(DiscoveryDetailActivity.class, open).setup().get();
		final TextView name = (TextView) author.findViewById(R.id.head_author_name_tv);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return name.getText().toString().equals(server.store().user("10002").getString("nickname"));
			}
		}));
		// The total counts all of the author's posts in the store, while the list below shows at
		// most one page of 6.
		assertEquals(String.valueOf(count), ((TextView) author.findViewById(R.id.head_total_tv)).getText().toString());
		assertEquals(Math.min(6, count), rows((XListView) author.findViewById(R.id.x_listview)));

		// Records the follow state before the tap, so the test holds whether or not an earlier
		// test left the follow in place.
		final boolean followed = server.store().list("follows").contains(Json.obj("uid", "10001", "author_id", "10002"));
		final TextView follow = (TextView) author.findViewById(R.id.tv_attention);
		follow.performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// After the tap the button shows the label of the opposite state: the first string
				// if 10001 had followed 10002 before, the second if not.
				return follow.getText().toString().equals(followed ? "关注ta" : "已关注");
			}
		}));
		assertEquals(!followed, server.store().list("follows").contains(Json.obj("uid", "10001", "author_id", "10002")));
	}

	@Test
	public void publishButtonOpensOnTapButNotOnDrag() throws Exception {
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		feed(main);
		View publish = main.findViewById(R.id.iv_publish);
		shadowOf(main).clearNextStartedActivities(); // the start's own screens
		long now = SystemClock.uptimeMillis();
		// Down at (10, 10), then move and up at (10, 300): a 290-pixel drag that must not count as
		// a tap.
		publish.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		publish.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
		publish.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 300, 0));
		// Runs any work queued on the main looper, so a start caused by the drag would be recorded
		// before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());

		// A tap at a single point must open the camera screen.
		TestServer.tap(publish, 10, 10);
		assertEquals(TakePhotoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void authorWithNoPostsShowsTheirName() throws Exception {
		// Adds user 3999, who has no posts, only when absent, so repeated runs do not add the user
		// twice.
		if (server.store().user("3999") == null) {
			server.store().users.add(Json.obj("uid", "3999", "username", "u3999", "password", "pw", "nickname", "无帖作者"));
		}
		// Opened directly with the uid extra, since no feed row belongs to this user.
		DiscoveryDetailActivity author = Robolectric.buildActivity(DiscoveryDetailActivity.class,
				new Intent().putExtra("uid", "3999")).setup().get();
		final TextView name = (TextView) author.findViewById(R.id.head_author_name_tv);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return name.getText().toString().equals("无帖作者");
			}
		}));
	}

	@Test
	public void myPostsAreListed() throws Exception {
		// Signs in again as 10002 after setUp, so MyPublishActivity lists that user's posts, at
		// most 6 on its first page.
		TestServer.signIn("10002");
		JSONArray posts = server.store().list("posts");
		int count = 0;
		for (int i = 0; i < posts.size(); i++) {
			count += posts.getJSONObject(i).getString("author_id").equals("10002") ? 1 : 0;
		}
		MyPublishActivity mine = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
		assertTrue(waitRows((XListView) mine.findViewById(R.id.x_listview), Math.min(6, count)));
	}
}
