/*
 * Walks the address book of a fresh user through the real screens against the local TestServer. It
 * adds an address with the edit form, sets a default, deletes a row and picks one to return. Each
 * step is checked both on screen and in the server store's address list for the user's uid. The
 * book and the edit form are separate activities linked by the recorded intent and a delivered
 * result. The list needs populateItems before its rows can be read, because Robolectric does not
 * lay them out on its own.
 */
package com.sytatro.hyg.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.AddressEditActivity;
import com.sytatro.hyg.activity.ChooseAddressActivity;
import com.sytatro.hyg.config.ContentConfig;
import com.sytatro.hyg.jbean.AddressBean;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	/**
	 * Returns "" when no toast has been shown yet, so comparisons never meet a null.
	 */
	private static String toast() {
		return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/**
	 * Sets the field's text directly instead of typing it.
	 */
	private static void text(View screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Drags a wheel up by some rows, slowly, and lets go. */
	private static void drag(View wheel, int rows) {
		// A wheel row is taken as 16 sp times 2.2; for example, if 16 sp comes to 32 px the row is
		// 70 px and two rows move the finger 140 px.
		int row = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, wheel.getResources().getDisplayMetrics()) * 2.2f);
		long t = SystemClock.uptimeMillis();
		// Down, move and up are spaced a second apart, so the drag is slow, and the finger rises
		// from y 500 by the given rows.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 500 - rows * row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 500 - rows * row, 0));
	}

	@Test
	public void addsChecksPhoneSetsDefaultDeletesAndPicks() throws Exception {
		// Creates the user whose uid keys the address list in the server store.
		String uid = Shop.newUser();
		// With itemclick set, tapping a row picks that address and returns it, as the end of the
		// test checks.
		final ChooseAddressActivity book = Robolectric.buildActivity(ChooseAddressActivity.class, new Intent().putExtra("itemclick", true)).setup().get();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return book.findViewById(R.id.nodata_relative).getVisibility() == View.VISIBLE;
			}
		}));
		book.findViewById(R.id.topbar_right_tv).performClick();
		Intent add = shadowOf(book).getNextStartedActivity();
		final AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, add).setup().get();
		View form = edit.getWindow().getDecorView();
		text(form, R.id.addressedt_name_tv, "韩梅梅");
		text(form, R.id.addressedt_address_tv, "中山大道2号");
		// The province wheel is dragged with the district field focused, and two rows give the
		// district text checked next.
		edit.findViewById(R.id.addressedt_district_tv).requestFocus();
		drag(edit.findViewById(R.id.wheel_province), 2);
		assertEquals("广东广州市天河区", ((TextView) edit.findViewById(R.id.addressedt_district_tv)).getText().toString());
		edit.findViewById(R.id.topbar_right_tv).performClick();
		// Saving without a phone number shows the toast and sends nothing to the store.
		assertEquals("请输入正确的手机号码!", toast());
		final List<JSONObject> saved = TestServer.get().store().addresses.get(uid);
		// The store may hold no list yet for a new user, so null counts as empty.
		assertTrue(saved == null || saved.isEmpty());

		text(form, R.id.addressedt_phone_tv, "13700001111");
		edit.findViewById(R.id.topbar_right_tv).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		}));
		final List<JSONObject> addresses = TestServer.get().store().addresses.get(uid);
		assertEquals("广州市", addresses.get(0).getString("city"));
		// The first address saved becomes the default.
		assertTrue(addresses.get(0).getBooleanValue("is_default"));

		Shop.saveAddress("李雷", "13912345678");
		// Delivering the edit screen's result makes the book load its list again, now with two
		// addresses.
		shadowOf(book).receiveResult(add, ContentConfig.ADDRESS_EDIT_RETURN, null);
		final ListView list = (ListView) book.findViewById(R.id.chooseaddress_lv);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Robolectric does not lay out list rows by itself, so populateItems is called on
				// each poll before the rows are counted.
				shadowOf(list).populateItems();
				return list.getChildCount() == 2;
			}
		}));
		assertEquals(View.GONE, book.findViewById(R.id.nodata_relative).getVisibility());
		// Ticking the second row's box makes it the default and clears the first.
		list.getChildAt(1).findViewById(R.id.address_cb).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return addresses.get(1).getBooleanValue("is_default") && !addresses.get(0).getBooleanValue("is_default");
			}
		}));
		shadowOf(list).populateItems();
		// Deleting needs the confirmation dialog, after which only 李雷 is left in the store.
		list.getChildAt(0).findViewById(R.id.address_delete_ll).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_address_comfirm_rl).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return addresses.size() == 1;
			}
		}));
		assertEquals("李雷", addresses.get(0).getString("name"));

		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(list).populateItems();
				return list.getChildCount() == 1;
			}
		}));
		// Tapping the row finishes the book with result code 13 and the chosen AddressBean.
		list.getChildAt(0).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return book.isFinishing();
			}
		}));
		assertEquals(13, shadowOf(book).getResultCode());
		assertEquals("李雷", ((AddressBean) shadowOf(book).getResultIntent().getSerializableExtra("addressbean")).getName());
	}
}
