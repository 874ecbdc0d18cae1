/*
 * Tests posting and listing comments on discovery post 1, from the current item detail activity
 * and from the older ItemDetailFragment hosted in a bare FragmentActivity. Comments are read from,
 * and padded in, the store's post objects, so the screen text is compared with the server's data.
 * Helpers open the edit screens and hand their results back by hand. They also build polling
 * conditions for TestServer.waitFor: the first comment row shows a text, the item title shows, or
 * the pull view's footer is back to its idle label. setUp signs in user 10001 before each test.
 */
package com.sytatro.hyg.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.GoodsCommentsActivity;
import com.sytatro.hyg.activity.ItemDetailActivity;
import com.sytatro.hyg.activity.pop.CommentActivity;
import com.sytatro.hyg.activity.pop.PopupEditActivity;
import com.sytatro.hyg.config.ContentConfig;
import com.sytatro.hyg.fragment.ItemDetailFragment;
import com.sytatro.hyg.view.PullToRefreshView;
import com.sytatro.shopserver.Json;
import com.sytatro.shopserver.ShopServer;
import com.sytatro.shopserver.Store;

import me.maxwin.view.XListView;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		TestServer.signIn("10001");
	}

	/**
	 * Finds the post by id in the store's posts list and returns its comments array, the one the
	 * server answers from, so changes to it change what the screens load.
	 */
	private JSONArray comments(String post) {
		return Store.find(server.store().list("posts"), "id", post).getJSONArray("comments");
	}

	private PopupEditActivity edit(String text) {
		// pid 1 and type 1 target post 1; the send click posts asynchronously, so callers wait for
		// the screen to finish.
		Intent intent = new Intent().putExtra("pid", "1").putExtra("type", "1");
		PopupEditActivity edit = Robolectric.buildActivity(PopupEditActivity.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.et_edit_comment)).setText(text);
		edit.findViewById(R.id.tv_send).performClick();
		return edit;
	}

	/** Pads post 1 to 12 comments, so the server answers them in two pages of 10. */
	private void twoPagesOfComments() {
		JSONArray list = comments("1");
		// Each added comment takes its id and floor from the current size. With 3 comments it adds
		// 1-4 through 1-12, floors 4 to 12, each stamped with Store.now().
		while (list.size() < 12) {
			list.add(Json.obj("id", "1-" + (list.size() + 1), "uid", "10002", "nick", "爱丽丝", "photo", "/img/head-alice.png",
					"comments", "第" + (list.size() + 1) + "楼", "createtime", String.valueOf(Store.now()), "floor_count",
					String.valueOf(list.size() + 1)));
		}
	}

	/** The text of post 1's newest comment, which heads the detail's comment list. */
	private String newestComment() {
		// The last array entry is the newest, since posting appends, as the index check after the
		// older detail's post shows.
		return comments("1").getJSONObject(comments("1").size() - 1).getString("comments");
	}

	/** Holds once the first row of the detail's comment list under root shows text. */
	private static Callable<Boolean> firstComment(final View root, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Row 0 is rendered through the adapter with a throwaway FrameLayout parent, so
				// the check does not depend on the list having laid out its children.
				ListAdapter adapter = ((ListView) root.findViewById(R.id.lv_in_sv_include)).getAdapter();
				return adapter != null && adapter.getCount() > 0 && text.equals(((TextView) adapter
						.getView(0, null, new FrameLayout(root.getContext())).findViewById(R.id.comment_list_desc)).getText().toString());
			}
		};
	}

	/** The older item detail of post 1, shown in host. */
	private static ItemDetailFragment olderDetail(FragmentActivity host) {
		ItemDetailFragment detail = new ItemDetailFragment("1", "1");
		// commitNow attaches the fragment synchronously, so its view exists when this returns.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail).commitNow();
		return detail;
	}

	/** Holds once the item detail under root shows the title of post 1's item. */
	private Callable<Boolean> showsTheItemOfPost1(final View root) {
		// The expected title is looked up before polling: the product_id of post 1's first item,
		// then that product's title.
		String productId = Store.find(server.store().list("posts"), "id", "1").getJSONArray("items").getJSONObject(0)
				.getString("product_id");
		final String title = server.store().product(productId).getString("title");
		return new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) root.findViewById(R.id.itemdetail_itemname)).getText().toString().equals(title);
			}
		};
	}

	/** Writes text in the CommentActivity that the older detail opens, and hands its result back. */
	private static void writeInCommentActivity(FragmentActivity host, ItemDetailFragment detail, String text) {
		// The older detail starts CommentActivity, which is built from the recorded intent. Its
		// result goes to onActivityResult with ContentConfig.COMMENT_POST, because Robolectric
		// does not route it back to the fragment.
		detail.getView().findViewById(R.id.itemdetail_comment_tv).performClick();
		CommentActivity write = Robolectric.buildActivity(CommentActivity.class, shadowOf(host).getNextStartedActivity())
				.setup().get();
		((EditText) write.findViewById(R.id.et_edit_comment)).setText(text);
		write.findViewById(R.id.tv_send).performClick();
		detail.onActivityResult(ContentConfig.COMMENT_POST, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
	}

	/** Holds once the pull view's footer is back from loading. */
	private static Callable<Boolean> footerDone(final PullToRefreshView pull) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// TestServer.withText looks for a view with the idle label under the footer; the
				// footer shows that label again once loading ends.
				return TestServer.withText(pull.getFooterView(), "上拉加载更多") != null;
			}
		};
	}

	@Test
	public void detailShowsPostThenCommentIsListed() throws Exception {
		Intent open = new Intent().putExtra("author_id", "1").putExtra("type", "1").putExtra("position", 0);
		// before is read before the detail opens, so the comment count label can be matched; for
		// example, 3 comments show 3条评论.
		final int before = comments("1").size();
		final ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, open).setup().get();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) detail.findViewById(R.id.tv_comment_num)).getText().toString().equals(before + "条评论");
			}
		}));

		final PopupEditActivity edit = edit("很好看的搭配");
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		}));
		assertEquals(before + 1, comments("1").size());
		// PopupEditActivity finishes with result code 100 after a successful post.
		assertEquals("100", String.valueOf(shadowOf(edit).getResultCode()));

		final GoodsCommentsActivity list = Robolectric.buildActivity(GoodsCommentsActivity.class,
				new Intent().putExtra("pid", "1").putExtra("type", "1")).setup().get();
		final XListView lv = (XListView) list.findViewById(R.id.x_listview);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// More than 2 entries, counting header and footer views, is taken as the comments
				// having loaded.
				return lv.getAdapter() != null && lv.getAdapter().getCount() > 2;
			}
		}));
		ListAdapter adapter = lv.getAdapter();
		// The first data row, at getHeaderViewsCount(), shows the comment just posted, so this
		// list puts the newest first.
		View row = adapter.getView(lv.getHeaderViewsCount(), null, new FrameLayout(list));
		assertEquals("很好看的搭配", ((TextView) row.findViewById(R.id.comment_list_desc)).getText().toString());
	}

	@Test
	public void emptyCommentIsRefused() throws Exception {
		int before = comments("1").size();
		PopupEditActivity edit = edit("");
		// The empty text is refused on the spot with a toast.
		assertEquals("亲，评论内容不能为空哦~", ShadowToast.getTextOfLatestToast());
		// This wait never holds; it gives any request the click might have sent time to reach the
		// server before the count is compared.
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		});
		assertEquals(before, comments("1").size());
	}

	@Test
	public void olderDetailPostsACommentWrittenInCommentActivity() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ItemDetailFragment detail = olderDetail(host);
		assertTrue(TestServer.waitFor(showsTheItemOfPost1(detail.getView())));

		final int before = comments("1").size();
		writeInCommentActivity(host, detail, "颜色很正");
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return comments("1").size() == before + 1;
			}
		}));
		// The new comment is appended at index before, the old size.
		assertEquals("颜色很正", comments("1").getJSONObject(before).getString("comments"));
	}

	@Test
	public void detailLoadsMoreCommentsThenShowsPageOneAfterPosting() throws Exception {
		twoPagesOfComments();
		Intent open = new Intent().putExtra("author_id", "1").putExtra("type", "1").putExtra("position", 0);
		ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, open).setup().get();
		View root = detail.findViewById(android.R.id.content);
		// With 12 comments the first page of 10 is shown first, headed by the newest.
		assertTrue(TestServer.waitFor(firstComment(root, newestComment())));
		PullToRefreshView pull = (PullToRefreshView) detail.findViewById(R.id.itemdetail_refresh_view_new);
		// footerRefreshing loads the second page, and footerDone waits until the footer's label is
		// back.
		pull.footerRefreshing();
		assertTrue(TestServer.waitFor(footerDone(pull)));

		detail.findViewById(R.id.ll_edit_comment).performClick();
		// The write intent is taken from the detail so the edit result can be delivered against
		// it; edit() builds its own PopupEditActivity for post 1.
		Intent write = shadowOf(detail).getNextStartedActivity();
		final PopupEditActivity edit = edit("翻页后再评");
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		}));
		// After the result the detail reloads from page one, so the new comment heads the list
		// even though page two was loaded.
		shadowOf(detail).receiveResult(write, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertTrue(TestServer.waitFor(firstComment(root, "翻页后再评")));
	}

	@Test
	public void olderDetailLoadsMoreCommentsThenShowsPageOneAfterPosting() throws Exception {
		twoPagesOfComments();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ItemDetailFragment detail = olderDetail(host);
		assertTrue(TestServer.waitFor(firstComment(detail.getView(), newestComment())));
		PullToRefreshView pull = (PullToRefreshView) detail.getView().findViewById(R.id.itemdetail_refresh_view);
		pull.footerRefreshing();
		assertTrue(TestServer.waitFor(footerDone(pull)));

		writeInCommentActivity(host, detail, "翻页后再评");
		// The fragment likewise returns to page one after the posted result, instead of appending
		// to the two loaded pages.
		assertTrue(TestServer.waitFor(firstComment(detail.getView(), "翻页后再评")));
	}

	@Test
	public void olderDetailPullDownEmptiesItsCommentListAtOnce() throws Exception {
		ItemDetailFragment detail = olderDetail(Robolectric.buildActivity(FragmentActivity.class).setup().get());
		assertTrue(TestServer.waitFor(firstComment(detail.getView(), newestComment())));
		View pull = detail.getView().findViewById(R.id.itemdetail_refresh_view);
		long now = SystemClock.uptimeMillis();
		// A down at y 10, moves to 60 and 400, and an up form a 390 px pull-down drag on the
		// refresh view.
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 60, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 400, 0));
		// the list view must know at once that its adapter emptied, or its next layout throws
		ListView list = (ListView) detail.getView().findViewById(R.id.lv_in_sv_include);
		// Both the adapter and the ListView report 0 straight after the gesture, before the reload
		// below brings page one back.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, list.getCount());
		assertTrue(TestServer.waitFor(firstComment(detail.getView(), newestComment())));
	}

	@Test
	public void olderDetailShowsItsItemAgainWhenRecreated() throws Exception {
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		olderDetail(host.get());
		// recreate destroys and rebuilds the host. The fragment manager restores the detail in
		// android.R.id.content, and the restored fragment must load its item again.
		host.recreate();
		View detail = host.get().getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
		assertTrue(TestServer.waitFor(showsTheItemOfPost1(detail)));
	}
}
