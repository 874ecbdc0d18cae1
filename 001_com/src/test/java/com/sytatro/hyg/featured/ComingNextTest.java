/*
 * Covers the upcoming-products screen, NextForecastActivity. In the first test the remind-me
 * button toggles three things: an entry in the server's collection, a SetClockDB clock and an
 * AlarmReceiver alarm. Tapping the product then opens its page URL. In the second test repeated
 * list refreshes drive the red-packet request counter until its sixth request opens
 * DropShipActivity. Both tests sign in as 10001 and poll with TestServer.waitFor, because the
 * screen fills from network calls.
 */
package com.sytatro.hyg.featured;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.db.SetClockDB;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.service.AlarmReceiver;
import com.sytatro.hyg.activity.NextForecastActivity;
import com.sytatro.hyg.activity.pop.DropShipActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.recycleview.BaseRecyclerAdapter;
import com.sytatro.hyg.util.RedPacketUtil;
import com.sytatro.hyg.util.SharePreferenceUtil;
import com.sytatro.hyg.util.TimeUtil;
import com.sytatro.hyg.view.xrefreshview.XRefreshView;
import com.sytatro.shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ComingNextTest {

	@Test
	public void remindMeCollectsTheProductAndTappingAgainRemovesIt() throws Exception {
		Store store = TestServer.get().store();
		TestServer.signIn("10001");
		final NextForecastActivity screen = Robolectric.buildActivity(NextForecastActivity.class).setup().get();
		// Looks the list up inside the poll, with a null check, and waits for the adapter's 2 data
		// items.
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycleview);
				return list != null && ((BaseRecyclerAdapter<?>) list.getAdapter()).getAdapterItemCount() == 2;
			}
		}));
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycleview);
		BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) list.getAdapter();
		// Creates and binds a holder for position getStart() by hand, with that position's view
		// type, so its buttons can be clicked without laying out the RecyclerView.
		RecyclerView.ViewHolder first = adapter.onCreateViewHolder(list, adapter.getItemViewType(adapter.getStart()));
		adapter.onBindViewHolder(first, adapter.getStart());

		first.itemView.findViewById(R.id.btn_set_alert).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return TestServer.get().store().collectionOf("10001").contains("2");
			}
		}));
		// Waits for quiet so the client's work after the collect request is done before the clock
		// is read.
		assertTrue(TestServer.waitFor(TestServer.QUIET));
		assertTrue(new SetClockDB(screen).getClockByID("2"));
		long start = LocalDate.now().plusDays(1).atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(); // the server's next start
		// The alarm fires 3 minutes before the start: 180000 ms earlier, e.g. 08:57 for a 09:00
		// start.
		assertEquals(start - 3 * 60 * 1000, TestServer.nextAlarm(AlarmReceiver.class).triggerAtTime);

		// A second tap undoes both: the clock goes and the store's collection loses product 2.
		first.itemView.findViewById(R.id.btn_set_alert).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !new SetClockDB(screen).getClockByID("2");
			}
		}));
		assertFalse(store.collectionOf("10001").contains("2"));

		// tapping the good opens its product page, which is also what is shared
		first.itemView.findViewById(R.id.index_goods_iv).performClick();
		Intent page = shadowOf(screen).getNextStartedActivity();
		// The page URL is built from the server's root and the product id, and the same URL is
		// passed as the share URL.
		assertEquals(TestServer.get().root() + "/html/product?id=2", page.getStringExtra("url"));
		assertEquals(page.getStringExtra("url"), page.getStringExtra("shareurl"));
	}

	@Test
	public void withTheShopsSwitchOnTheSixthListRequestInTodaysSlotDropsTheShopsRedPacket() throws Exception {
		TestServer.signIn("10001");
		SharePreferenceUtil sp = HygApplication.getInstance().getSpUtil();
		// Sets the day to today and stretches the morning slot over the whole day, so the requests
		// fall inside today's slot whatever the clock says.
		sp.setDayStr(TimeUtil.getCurrentDay());
		sp.setMonRedPacketTime("00:00:00-23:59:59"); // today's morning slot, stretched over the day
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() { // the server's answer to the app's start
				return HygApplication.getInstance().getRedSwithOn();
			}
		}));
		NextForecastActivity screen = Robolectric.buildActivity(NextForecastActivity.class).setup().get(); // request 1
		final XRefreshView refresh = (XRefreshView) screen.findViewById(R.id.xrefresh_layout);
		final RedPacketUtil packets = HygApplication.getInstance().getRedPacketUtil();
		for (int count = 2; count <= 6; count++) {
			// Over requests 2 to 6 the expected count runs 2, 3, 4, 5, then 0.
			final int expected = count % 6; // the sixth resets the count
			// Nothing may open before the sixth request; after the loop DropShipActivity must be
			// the next started screen.
			assertNull(shadowOf(screen).getNextStartedActivity());
			assertTrue(TestServer.waitFor(new Callable<Boolean>() {
				public Boolean call() { // pulls again once the last refresh is done
					// Calls startRefresh on every poll until the counter matches, so each round
					// can take more than one pull.
					refresh.startRefresh();
					return packets.getRequestCount() == expected;
				}
			}));
		}
		assertEquals(DropShipActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
