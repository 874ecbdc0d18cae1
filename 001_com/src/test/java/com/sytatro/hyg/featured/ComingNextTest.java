package com.sytatro.hyg.featured;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.support.v7.widget.RecyclerView;

import com.db.SetClockDB;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.NextForecastActivity;
import com.sytatro.hyg.recycleview.BaseRecyclerAdapter;
import com.sytatro.shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ComingNextTest {

	@Test
	public void remindMeCollectsTheProductAndTappingAgainRemovesIt() throws Exception {
		Store store = TestServer.get().store();
		TestServer.signIn("10001");
		final NextForecastActivity screen = Robolectric.buildActivity(NextForecastActivity.class).setup().get();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycleview);
				return list != null && ((BaseRecyclerAdapter<?>) list.getAdapter()).getAdapterItemCount() == 2;
			}
		}));
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycleview);
		BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) list.getAdapter();
		RecyclerView.ViewHolder first = adapter.onCreateViewHolder(list, adapter.getItemViewType(adapter.getStart()));
		adapter.onBindViewHolder(first, adapter.getStart());

		first.itemView.findViewById(R.id.btn_set_alert).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return TestServer.get().store().collectionOf("10001").contains("2");
			}
		}));
		assertTrue(new SetClockDB(screen).getClockByID("2"));

		first.itemView.findViewById(R.id.btn_set_alert).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !new SetClockDB(screen).getClockByID("2");
			}
		}));
		assertFalse(store.collectionOf("10001").contains("2"));
	}
}
