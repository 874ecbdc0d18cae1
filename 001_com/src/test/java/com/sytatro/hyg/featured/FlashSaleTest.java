/*
 * Checks the flash-sale screen ZsqgActivity against the test server. Its ExpandableListView holds
 * 2 sessions. In the running session a sold-out child does not open, while the other child opens
 * ProductDetailActivity. In the next session the clock button stores a SetClockDB entry and
 * schedules an AlarmReceiver alarm. Child views are built straight from the adapter with
 * getChildView, so no group has to be expanded or laid out.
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

import android.widget.ExpandableListView;

import com.db.SetClockDB;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.service.AlarmReceiver;
import com.sytatro.hyg.activity.ProductDetailActivity;
import com.sytatro.hyg.activity.ZsqgActivity;
import com.sytatro.hyg.jbean.NewProduct;

@RunWith(RobolectricTestRunner.class)
public class FlashSaleTest {

	@Test
	public void sessionsListedRunningOpensSoldOutDoesNotAndRemindSetsAlarm() throws Exception {
		// Called only to start the test server; this test signs no one in.
		TestServer.get();
		ZsqgActivity screen = Robolectric.buildActivity(ZsqgActivity.class).setup().get();
		final ExpandableListView sessions = (ExpandableListView) screen.findViewById(R.id.zsqg_elv);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sessions.getExpandableListAdapter() != null;
			}
		}));
		assertEquals(2, sessions.getExpandableListAdapter().getGroupCount());
		assertEquals("蓝牙耳机", ((NewProduct) sessions.getExpandableListAdapter().getChild(0, 0)).getTitle());

		// the running session: the sold-out one does not open, the other opens its detail
		sessions.getExpandableListAdapter().getChildView(0, 1, true, null, sessions).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		sessions.getExpandableListAdapter().getChildView(0, 0, false, null, sessions).performClick();
		assertEquals(ProductDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// the next session: "remind me" keeps a clock and sets an alarm 3 minutes before its start
		sessions.getExpandableListAdapter().getChildView(1, 0, false, null, sessions).findViewById(R.id.tobuy_clock).performClick();
		assertTrue(new SetClockDB(screen).getClockByID("6"));
		// start_time is in seconds, so it is multiplied by 1000 and then 180000 ms are taken off;
		// 1000 s, for example, gives 1000000 - 180000 = 820000 ms.
		assertEquals(((NewProduct) sessions.getExpandableListAdapter().getChild(1, 0)).getStart_time() * 1000L - 3 * 60 * 1000,
				TestServer.nextAlarm(AlarmReceiver.class).triggerAtTime);
	}
}
