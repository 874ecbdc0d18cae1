/*
 * Builds each adapter directly from hand-made beans, asks it for a fresh row with getView and a
 * null convertView, then reads back the texts, visibility, text colours and the screens a click
 * starts. A plain Activity serves as the context for every adapter, and its shadow records the
 * intents started from row clicks. No server is involved, so all the values checked come from the
 * beans built in each test.
 */
package com.sytatro.hyg.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.jbean.Category;
import com.sytatro.hyg.jbean.DiscoveryBean;
import com.sytatro.hyg.jbean.DiscoveryItem;
import com.sytatro.hyg.jbean.MonthActivities;
import com.sytatro.hyg.jbean.NewProduct;

/** What the adapters bind into a screen's rows. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	/**
	 * A bare Activity gives the adapters a themed context and lets shadowOf(host) record any
	 * activity a row starts.
	 */
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Parent passed to getView so rows inflate with layout params; it is never attached or shown.
	 */
	private final ViewGroup parent = new LinearLayout(host);

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void catalogueShowsAGoodsPictureAndTitleAndACategoryByTitleOnly() {
		NewProduct goods = new NewProduct();
		goods.setTitle("连衣裙");
		Category shoes = new Category();
		shoes.setTitle("鞋包");
		// One list mixes a goods item and a category, and the adapter picks the row by type: a
		// goods row shows its picture while a category row hides it.
		CatalogueAdapter adapter = new CatalogueAdapter(host, Arrays.asList(goods, shoes));
		View row = adapter.getView(0, null, parent);
		assertEquals("连衣裙", text(row, R.id.categoryitem_tv));
		assertEquals(View.VISIBLE, row.findViewById(R.id.categoryitem_iv).getVisibility());
		row = adapter.getView(1, null, parent);
		assertEquals("鞋包", text(row, R.id.categoryitem_tv));
		assertEquals(View.GONE, row.findViewById(R.id.categoryitem_iv).getVisibility());
	}

	@Test
	public void aDiscoveryThumbnailOpensTheDetailWithTheIdsOfAllThePostsImages() {
		DiscoveryItem[] images = { new DiscoveryItem(), new DiscoveryItem() };
		images[0].setId("31");
		images[0].setImgurl("http://127.0.0.1/a.jpg");
		images[1].setId("32");
		images[1].setImgurl("http://127.0.0.1/b.jpg");
		DiscoveryBean post = new DiscoveryBean();
		post.setList(images);
		View row = new DiscoveryDetailAdapter(host, Arrays.asList(post)).getView(0, null, parent);
		((ViewGroup) row.findViewById(R.id.discovery_autoBRLinear)).getChildAt(1).performClick();
		Intent detail = shadowOf(host).getNextStartedActivity();
		// The detail gets the clicked index and the ids of all the post's images, in order, as a
		// JSON array.
		assertEquals(1, detail.getIntExtra("position", -1));
		assertEquals("[\"31\",\"32\"]", detail.getStringExtra("idArray"));
	}

	@Test
	public void monthActivityRowShowsMonthDayAndName() {
		MonthActivities a = new MonthActivities();
		a.setDate(8);
		a.setTitle("双倍积分");
		// The month, 5, is passed to the adapter, not taken from the bean, and is joined with the
		// bean's day 8 into "5月8日".
		ViewGroup row = (ViewGroup) new MonthActivityAdapter(host, Arrays.asList(a), 5).getView(0, null, parent);
		assertEquals("5月8日", ((TextView) row.getChildAt(0)).getText().toString());
		assertEquals("双倍积分", ((TextView) row.getChildAt(1)).getText().toString());
	}

	@Test
	public void calendarMarksASignedLastCellAndKeepsTheHeader() {
		// 如 SignInActivity：7 个星期名，上月 28-31，本月 1-31，正好 42 格；31 号已签到，30 号没有
		String[] dayNums = new String[42];
		String[] weeks = { "日", "一", "二", "三", "四", "五", "六" };
		for (int i = 0; i < 42; i++) {
			// Index 0 to 6 hold the week names, 7 to 10 hold 28 to 31 (i + 21, for example 7 gives
			// 28), and 11 to 41 hold 1 to 31 (i - 10, so 41 gives 31).
			dayNums[i] = i < 7 ? weeks[i] : i < 11 ? String.valueOf(i + 21) : String.valueOf(i - 10);
		}
		// Month length 31, only day "31" marked signed, and an empty second day list.
		CalendarAdapter adapter = new CalendarAdapter(host, dayNums, 31, new String[] { "31" }, new String[0]);
		TextView last = (TextView) adapter.getView(41, null, parent).findViewById(R.id.tv_calendar);
		assertEquals("31", last.getText().toString());
		// The signed cell gets white text.
		assertEquals(Color.WHITE, last.getCurrentTextColor());
		TextView sunday = (TextView) adapter.getView(0, null, parent).findViewById(R.id.tv_calendar);
		assertEquals("日", sunday.getText().toString());
		// The header cell must not get the grey that the check names.
		assertNotEquals(Color.parseColor("#999999"), sunday.getCurrentTextColor());
	}
}
