/*
 * Keeps a capped browsing history of products in the history_goods table, reached through a
 * CollectionDBHelper built per instance. addGoods maps a GoodsPreview onto a NewProduct and passes
 * it to addHistoryGoods, which either refreshes the stored inserttime through update or trims the
 * table and inserts a new row. getHistoryGoods rebuilds NewProduct objects newest first, and
 * delHistoryGoods removes one product by item_id. Methods take a fresh database handle from the
 * helper rather than keeping one open between calls.
 */
package com.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sytatro.hyg.jbean.From_source_d;
import com.sytatro.hyg.jbean.GoodsPreview;
import com.sytatro.hyg.jbean.NewProduct;

import java.util.LinkedList;
import java.util.List;

public class CollectionsDB {
	private CollectionDBHelper helper;

	public CollectionsDB(Context context) {
		helper = new CollectionDBHelper(context);
	}

	/* save a history NewProduct. */
	public void addHistoryGoods(NewProduct coo, String carShopTIME) {
		// Looks the product up by item_id first: a hit only moves its inserttime to carShopTIME, a
		// miss adds a new row. Only SQLException is caught here, so other runtime errors reach the
		// caller.
		try {
			String tableName = "history_goods";
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + tableName + " where item_id=?;",
					new String[] { coo.getItem_id() });

			// to see if there is the same data .
			if (cursor.moveToFirst() && cursor.getColumnCount() > 0) {
				// update the inserttime of this coo.
				cursor.close();
				// update takes and closes its own writable handle; the readable handle is not used
				// again on this path.
				update(coo, carShopTIME);

			} else {

				// before inserting the new data, if the db data count > 29 then
				// del the min(inserttime) coo.

				if (!db.isOpen()) {
					db = helper.getReadableDatabase();
				}
				cursor.close();
				cursor = db.rawQuery("select count(*) from " + tableName, null);
				cursor.moveToFirst();
				// Holds the history at 30 rows: with 30 stored, the oldest is deleted (29 left)
				// and the insert below brings it back to 30; with 29 or fewer nothing is removed.
				if (cursor.getInt(0) > 29) {

					cursor.close();
					// SQLite fills the bare columns of a min() aggregate from the row holding the
					// smallest inserttime, so item_id read here names the oldest entry.
					cursor = db.rawQuery("select *,min(inserttime) from " + tableName, null);
					if (cursor.moveToFirst()) {
						NewProduct oldest = new NewProduct();
						oldest.setItem_id(cursor.getString(cursor.getColumnIndex("item_id")));
						db = helper.getWritableDatabase();
						db.execSQL("delete from " + tableName + " where item_id=?", new Object[] { oldest.getItem_id() });
					}

				} else {
					db = helper.getWritableDatabase();
				}
				// insert the new coo with the inserttime.
				if (coo.getFrom_source_d() == null) {
					From_source_d source_d = new From_source_d();
					source_d.setId(coo.getFrom_source());
					source_d.setPic_url("");
					source_d.setWord("");
					source_d.setColor("");
					coo.setFrom_source_d(source_d);
				}
				// Bind values follow the column list one to one; a new column must be added at the
				// same position in both.
				db.execSQL(
						"insert into "
								+ tableName
								+ "(brand_id,brand_name,c_price,cell_type,current_time,detail_url_android,discount,end_time,event_type,from_source_id,from_source_color,from_source_pic,from_source_word,hint_word,id,is_expirt,is_sellout,item_id,mark_type,mix_id,o_price,pic_url,request_type,share_url,sn,start_time,subtitle,title,inserttime) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { coo.getBrand_id(), coo.getBrand_name(), coo.getC_price(), coo.getCell_type(),
								coo.getCurrent_time(), coo.getDetail_url_android(), coo.getDiscount(), coo.getEnd_time(),
								coo.getEvent_type(), coo.getFrom_source_d().getId(), coo.getFrom_source_d().getColor(),
								coo.getFrom_source_d().getPic_url(), coo.getFrom_source_d().getWord(),
								coo.getHint_word(), coo.getId(), coo.is_expire(), coo.is_sellout(), coo.getItem_id(),
								coo.getMark_type(), coo.getMix_id(), coo.getO_price(), coo.getPic_url(),
								coo.getRequest_type(), coo.getShare_url(), coo.getSn(), coo.getStart_time(),
								coo.getSubtitle(), coo.getTitle(), carShopTIME });
				cursor.close();
				db.close();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/* save a history GoodsPreview as a NewProduct; type is the caller's list (1 next, 2 jrtj). */
	public void addGoods(int type, GoodsPreview goods, String carShopTIME) {
		// The goods id fills both id and item_id, so the history entry is keyed by the goods id.
		// Prices become text through String.valueOf, e.g. 12.5f is stored as "12.5".
		NewProduct coo = new NewProduct();
		coo.setId(goods.getId());
		coo.setItem_id(goods.getId());
		coo.setTitle(goods.getName());
		coo.setPic_url(goods.getPicUrl());
		coo.setC_price(String.valueOf(goods.getcPrice()));
		coo.setO_price(String.valueOf(goods.getoPrice()));
		coo.setDetail_url_android(goods.getDetailUrlandroid());
		addHistoryGoods(coo, carShopTIME);
	}

	/* get all NewProducts .by insertTime desc. */
	public List<NewProduct> getHistoryGoods() {
		// Stays null only if opening the database throws; any later exception, such as parsing a
		// non-numeric stored value, ends the loop and the rows read so far are returned.
		List<NewProduct> list = null;
		try {

			SQLiteDatabase db = helper.getReadableDatabase();
			list = new LinkedList<NewProduct>();
			Cursor cursor = db.rawQuery("select * from history_goods order by inserttime desc", null);

			while (cursor.moveToNext()) {
				NewProduct coo = new NewProduct();
				coo.setId(cursor.getString(cursor.getColumnIndex("id")));
				coo.setPic_url(cursor.getString(cursor.getColumnIndex("pic_url")));

				coo.setBrand_id(cursor.getString(cursor.getColumnIndex("brand_id")));
				coo.setBrand_name(cursor.getString(cursor.getColumnIndex("brand_name")));
				coo.setC_price(cursor.getString(cursor.getColumnIndex("c_price")));
				// Numeric fields come back as text and are parsed; a null or non-numeric value
				// throws and is caught below.
				coo.setCell_type(Integer.parseInt(cursor.getString(cursor.getColumnIndex("cell_type"))));

				coo.setCurrent_time(Long.parseLong(cursor.getString(cursor.getColumnIndex("current_time"))));
				coo.setDetail_url_android(cursor.getString(cursor.getColumnIndex("detail_url_android")));
				coo.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
				coo.setEnd_time(Long.parseLong(cursor.getString(cursor.getColumnIndex("end_time"))));
				coo.setEvent_type(Integer.parseInt(cursor.getString(cursor.getColumnIndex("event_type"))));

				From_source_d source_d = new From_source_d();
				int from_source_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("from_source_id")));
				String from_source_color = cursor.getString(cursor.getColumnIndex("from_source_color"));
				String from_source_pic = cursor.getString(cursor.getColumnIndex("from_source_pic"));
				String from_source_word = cursor.getString(cursor.getColumnIndex("from_source_word"));

				source_d.setId(from_source_id);
				source_d.setColor(from_source_color);
				source_d.setPic_url(from_source_pic);
				source_d.setWord(from_source_word);

				coo.setFrom_source_d(source_d);
				// The stored source id is set both on the source object and on the product itself.
				coo.setFrom_source(from_source_id);
				coo.setHint_word(cursor.getString(cursor.getColumnIndex("hint_word")));
				coo.setId(cursor.getString(cursor.getColumnIndex("id")));
				// The flags are stored as 1 or 0, so only the text "1" reads as true; every
				// other stored value reads as false.
				coo.setIs_expire("1".equals(cursor.getString(cursor.getColumnIndex("is_expirt"))));
				coo.setIs_sellout("1".equals(cursor.getString(cursor.getColumnIndex("is_sellout"))));

				coo.setItem_id(cursor.getString(cursor.getColumnIndex("item_id")));
				coo.setMark_type(Integer.parseInt(cursor.getString(cursor.getColumnIndex("mark_type"))));
				coo.setMix_id(cursor.getString(cursor.getColumnIndex("mix_id")));
				coo.setO_price(cursor.getString(cursor.getColumnIndex("o_price")));
				coo.setRequest_type(Integer.parseInt(cursor.getString(cursor.getColumnIndex("request_type"))));

				coo.setShare_url(cursor.getString(cursor.getColumnIndex("share_url")));
				coo.setSn(cursor.getString(cursor.getColumnIndex("sn")));
				coo.setStart_time(Long.parseLong(cursor.getString(cursor.getColumnIndex("start_time"))));

				coo.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
				coo.setTitle(cursor.getString(cursor.getColumnIndex("title")));

				list.add(coo);
			}

			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Changes only inserttime for rows matching item_id, which moves the product to the front of
	 * getHistoryGoods; no match leaves the table unchanged.
	 */
	public void update(NewProduct coo, String insertTime) {
		try {

			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL("update history_goods set inserttime=? where item_id=?",
					new String[] { insertTime, coo.getItem_id() });
			db.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every row with this item_id; an unknown id does nothing.
	 */
	public void delHistoryGoods(NewProduct coo) {
		try {
			SQLiteDatabase db;
			db = helper.getWritableDatabase();
			db.execSQL("delete from history_goods where item_id=?", new Object[] { coo.getItem_id() });
			db.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
