/*
 * Robolectric tests that drive the app's custom views with synthetic touches, forced layout passes
 * and main-looper time, then check what those views report or show. Each test builds a view on the
 * shared activity, sizes it with laidOut so event coordinates fall on real bounds, and sends
 * gestures through touch and drag. It runs posted or delayed work with idle and records listener
 * calls in calls. JUnit creates a fresh instance for each test method, so host and calls start new
 * in every test.
 */
package com.sytatro.hyg.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sytatro.hyg.adapter.OrderPagerAdapter;
import com.sytatro.hyg.jbean.TagItem;
import com.sytatro.hyg.view.camera.view.CameraContainer;
import com.sytatro.hyg.view.camera.view.CameraView;
import com.sytatro.hyg.view.xrefreshview.XRefreshView;

/** The custom views' behaviour that screens rest on, part by part. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	/**
	 * setup() takes the activity through create, start and resume; it is a FragmentActivity so its
	 * support fragment manager can back the pager adapter in the tabs test.
	 */
	private final Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	/**
	 * Slot 0 and slot 1 count two separate listeners; the drag-grid test instead stores an encoded
	 * from/to pair in slot 0.
	 */
	private final int[] calls = new int[2];

	private static void laidOut(View v, int w, int h) {
		// EXACTLY specs force the size to w by h whatever the children ask for; laying out at the
		// origin makes view coordinates equal event coordinates.
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same and meta state is 0, so each event stands alone in
		// time.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Finger down at (x, y0), moved in steps to y1, lifted. */
	private static void drag(View v, float x, float y0, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, x, y0);
		// Four equal float steps, e.g. y0 0 and y1 400 give moves at 100, 200, 300 and 400, so a
		// move reaches the end point before the lift.
		for (int i = 1; i <= 4; i++) {
			touch(v, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 4);
		}
		touch(v, MotionEvent.ACTION_UP, x, y1);
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms and runs the tasks that fall due in that time,
		// which is what lets posted and delayed view work happen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// ---- pull to refresh ----

	@Test
	public void pullToRefreshCallsItsListenersOnceAndSettlesWhenTold() {
		PullToRefreshView pull = new PullToRefreshView(host);
		View content = new View(host);
		pull.addView(content);
		laidOut(pull, 400, 800);
		pull.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			public void onHeaderRefresh(PullToRefreshView view) {
				calls[0]++;
			}
		});
		pull.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			public void onFooterRefresh(PullToRefreshView view) {
				calls[1]++;
			}
		});
		drag(pull, 10, 0, 400);
		// This second pull comes before onHeaderRefreshComplete, while the first refresh is still
		// open.
		drag(pull, 10, 0, 400); // still refreshing: no second call
		assertEquals(1, calls[0]);
		assertTrue(content.getTranslationY() > 0);
		pull.onHeaderRefreshComplete(null);
		assertEquals(0f, content.getTranslationY(), 0);
		// An upward pull from 700 to 200 in the 800-high view exercises the footer side.
		drag(pull, 10, 700, 200);
		assertEquals(1, calls[1]);
		pull.onFooterRefreshComplete();
		assertEquals(0f, content.getTranslationY(), 0);
	}

	@Test
	public void xRefreshViewRefreshesOnPullAndCollapsesAfterStop() {
		XRefreshView refresh = new XRefreshView(host);
		TextView header = new TextView(host);
		header.setHeight(60);
		refresh.setCustomHeaderView(header);
		View content = new View(host);
		refresh.addView(content);
		refresh.setPinnedTime(1000);
		host.setContentView(refresh); // attached, as on a screen: the collapse is posted
		laidOut(refresh, 400, 800);
		refresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			public void onRefresh() {
				calls[0]++;
			}
		});
		drag(refresh, 10, 0, 400);
		assertEquals(1, calls[0]);
		assertEquals(60f, content.getTranslationY(), 0);
		refresh.stopRefresh();
		// The 1000 ms matches the pinned time set earlier, so the collapse has fallen due.
		idle(1000);
		assertEquals(0f, content.getTranslationY(), 0);
	}

	// ---- pagers ----

	@Test
	public void bannerTurnsEveryIntervalBackToTheFirstAndPausesUnderTheFinger() {
		AutoScrollViewPager banner = new AutoScrollViewPager(host);
		banner.setImgUrls(Arrays.asList("a", "b", "c"));
		banner.setInterval(1000);
		banner.startAutoScroll();
		// With three pages and a 1000 ms interval, the first interval gives page 1; two more give
		// page 2 and then wrap to page 0.
		idle(1000);
		assertEquals(1, banner.getCurrentItem());
		idle(2000);
		assertEquals(0, banner.getCurrentItem());
		// A finger held down should stop turning, so 3000 ms, three intervals, leave page 0.
		touch(banner, MotionEvent.ACTION_DOWN, 5, 5);
		idle(3000);
		assertEquals(0, banner.getCurrentItem());
		// After the lift, one interval is enough for the next turn.
		touch(banner, MotionEvent.ACTION_UP, 5, 5);
		idle(1000);
		assertEquals(1, banner.getCurrentItem());
	}

	@Test
	public void slidingTabsNameThePagesAndATapTurnsToItsPage() {
		ViewPager pager = new ViewPager(host);
		pager.setAdapter(new OrderPagerAdapter(((FragmentActivity) host).getSupportFragmentManager(),
				Arrays.asList("全部", "待付款", "待发货"), Arrays.asList(new Fragment(), new Fragment(), new Fragment())));
		SlidingTabLayout tabs = new SlidingTabLayout(host);
		tabs.setTitleTextColor(Color.RED, Color.GRAY);
		tabs.setViewPager(pager);
		// Child 0 of the layout is the strip of tab views, one per page title.
		ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
		TextView third = (TextView) strip.getChildAt(2);
		assertEquals("待发货", third.getText().toString());
		third.performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(Color.RED, third.getCurrentTextColor());
		assertEquals(Color.GRAY, ((TextView) strip.getChildAt(0)).getCurrentTextColor());
	}

	// ---- dragging ----

	@Test
	public void dragGridReportsTheCellDraggedOnto() {
		DragGridView grid = new DragGridView(host);
		grid.setNumColumns(2);
		grid.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c", "d")));
		laidOut(grid, 400, 400);
		grid.setOnChangeListener(new DragGridView.OnChanageListener() {
			public void onChange(int form, int to) {
				// Encodes the pair in one int: a move from 0 to 3 gives 0 * 10 + 3 = 3.
				calls[0] = form * 10 + to;
			}
		});
		// The long-click listener is called directly to start dragging cell 0 without timing a
		// real long press.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		View last = grid.getChildAt(3);
		// The point is 5 px inside the top-left corner of the last cell, the bottom-right one in
		// the 2-column, 4-item grid.
		grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, last.getLeft() + 5, last.getTop() + 5, 0));
		assertEquals(3, calls[0]);
		grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, last.getLeft() + 5, last.getTop() + 5, 0));
		assertEquals(1f, last.getAlpha(), 0);
	}

	@Test
	public void aLabelOnThePictureMovesWithTheFingerInsideItAndATapReportsIt() {
		FrameLayout area = new FrameLayout(host);
		MyImageViewDrawableOverlay image = new MyImageViewDrawableOverlay(host);
		area.addView(image, new FrameLayout.LayoutParams(400, 400));
		final LabelView label = new LabelView(host);
		label.init(new TagItem(0, "碎花裙"));
		// The label starts at (10, 10) inside the 400 by 400 area.
		label.addTo(area, 10, 10);
		image.addLabel(label);
		laidOut(area, 400, 400);
		final List<Object> tapped = new ArrayList<Object>();
		image.setOnDrawableEventListener(new Overlay() {
			public void onClick(LabelView l) {
				tapped.add(l);
			}
		});
		drag(label, 0, 0, 100);
		// A 100 px drag from top 10 gives 110.
		assertEquals(110, label.getTagInfo().getmLastY());
		drag(label, 0, 0, 1000);
		// A 1000 px drag would leave the area, so the expected top is held at its lower edge: 400
		// minus the label height.
		assertEquals(400 - label.getHeight(), label.getTagInfo().getmLastY());
		// The drags above must not count as taps.
		assertTrue(tapped.isEmpty());
		// A down and up at the same point with no move is the tap.
		touch(label, MotionEvent.ACTION_DOWN, 0, 0);
		touch(label, MotionEvent.ACTION_UP, 0, 0);
		assertEquals(Arrays.asList((Object) label), tapped);
	}

	/**
	 * Empty bodies for the highlight-view callbacks, so the anonymous listener in the label test
	 * only needs onClick(LabelView).
	 */
	private abstract static class Overlay implements MyImageViewDrawableOverlay.OnDrawableEventListener {
		public void onFocusChange(MyHighlightView n, MyHighlightView o) { }
		public void onDown(MyHighlightView view) { }
		public void onMove(MyHighlightView view) { }
		public void onClick(MyHighlightView view) { }
	}

	// ---- camera ----

	@Test
	public void cameraHandsASquarePictureToItsListener() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// An 80 by 60 blank JPEG stands for a landscape shot; 60 is its shorter side.
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		final byte[] data = jpeg.toByteArray();
		CameraContainer container = new CameraContainer(host);
		// Reflection puts in a private camera view whose takePicture answers at once within the
		// call, with no device camera and no looper time.
		Field f = CameraContainer.class.getDeclaredField("mCameraView");
		f.setAccessible(true);
		f.set(container, new CameraView(host) { // the device's camera answering with a landscape JPEG
			public void takePicture(Camera.PictureCallback callback) {
				callback.onPictureTaken(data, null);
			}
		});
		final Bitmap[] got = new Bitmap[1];
		container.takePicture(new CameraContainer.TakePictureListener() {
			public void onTakePictureEnd(Bitmap bm) {
				got[0] = bm;
			}

			public void onAnimtionEnd(Bitmap bm, boolean isVideo) { }
		});
		assertNotNull(got[0]);
		// Both sides equal 60, the shorter side of the 80 by 60 input.
		assertEquals(60, got[0].getWidth());
		assertEquals(60, got[0].getHeight());
	}
}
