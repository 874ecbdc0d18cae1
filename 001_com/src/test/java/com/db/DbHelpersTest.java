/*
 * Robolectric tests of four database helpers on the application context: search history, alarms,
 * brand goods and browsing history. Each test builds its own helper and checks the stored data
 * through the helper's own read methods.
 */
package com.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.sytatro.hyg.jbean.GoodsPreview;
import com.sytatro.hyg.jbean.NewProduct;

@RunWith(RobolectricTestRunner.class)
public class DbHelpersTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void searchHistoryKeepsFiveNewestAndMovesRepeatsToTop() throws Exception {
		SearchDB db = new SearchDB(context);
		for (String clause : new String[] { "a", "b", "c", "d", "e", "f" }) {
			db.insertRecord(clause);
			Thread.sleep(2);
		}
		// Six inserts but five results: the oldest, "a", is dropped and the rest come back newest
		// first.
		assertEquals(Arrays.asList("f", "e", "d", "c", "b"), db.queryRecords());
		// Updating an existing entry moves it to the front of the history.
		db.updateRecord("c");
		assertEquals("c", db.queryRecords().get(0));
		db.deleteRecords();
		// deleteRecords clears the whole history, not just one entry.
		assertTrue(db.queryRecords().isEmpty());
	}

	@Test
	public void alarmsAreFoundByIdAndTimeUntilDeleted() {
		SetClockDB db = new SetClockDB(context);
		db.addClockByID("42", "shoes", "1", "10:00");
		assertTrue(db.getClockByID("42"));
		// isThisTimeClockByID counts the alarms set at a time: 1 at 10:00 and 0 at 12:00.
		assertEquals(1, db.isThisTimeClockByID("10:00"));
		assertEquals(0, db.isThisTimeClockByID("12:00"));
		db.deleteClockByID("42");
		assertFalse(db.getClockByID("42"));
		db.addClockByID("43", "bag", "1", "12:00");
		db.deleteClockByTime("12:00");
		// Deleting by time also removes alarm 43, which was set at that time.
		assertFalse(db.getClockByID("43"));
	}

	@Test
	public void brandGoodsAreStoredOncePerId() {
		GoodsPreview goods = new GoodsPreview();
		goods.setId("7");
		BrandDB db = new BrandDB(context);
		// The first add stores one row; adding the same id again through addGoodsByList stores
		// none.
		assertEquals(1, db.addGoodsList(Arrays.asList(goods), "1", "2"));
		assertEquals(0, db.addGoodsByList(Arrays.asList(goods), "1", "2"));
	}

	@Test
	public void browsingHistoryKeepsTheSoldOutFlag() {
		NewProduct goods = new NewProduct();
		goods.setId("9");
		goods.setItem_id("9");
		goods.setIs_sellout(true);
		CollectionsDB db = new CollectionsDB(context);
		db.addHistoryGoods(goods, "1");
		// A round trip keeps both the item id and the sold-out flag.
		assertEquals("9", db.getHistoryGoods().get(0).getItem_id());
		assertTrue(db.getHistoryGoods().get(0).is_sellout());
	}
}
