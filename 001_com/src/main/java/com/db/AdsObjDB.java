/*
 * Reads, bulk-inserts and clears rows of the adsobj table in the database opened through
 * AdsObjDBHelper, mapping each row to and from an AdsObj bean. Each method opens its own handle
 * from the helper and closes it before returning, so no connection is kept between calls.
 */
package com.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytatro.hyg.jbean.AdsObj;

import java.util.ArrayList;
import java.util.List;

public class AdsObjDB{

	private AdsObjDBHelper helper;

	public AdsObjDB(Context context) {
		helper = new AdsObjDBHelper(context);
	}

	public AdsObj[] getAllAdsObj() {
		List<AdsObj> temp = new ArrayList<AdsObj>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from adsobj ", null);
		while (c.moveToNext()) {
			AdsObj u = new AdsObj();
			u.setTitle(c.getString(c.getColumnIndex("title")));
			u.setPic(c.getString(c.getColumnIndex("pic")));
			u.setUrl(c.getString(c.getColumnIndex("url")));
			u.setPic_thumb(c.getString(c.getColumnIndex("pic_thumb")));
			temp.add(u);
		}
		if (!c.isClosed())
			c.close();
		db.close();
		// toArray fills the presized array, so an empty table yields a zero-length array rather
		// than null.
		AdsObj[] result = new AdsObj[temp.size()];
		result = temp.toArray(result);
		return result;

	}

	/**
	 * Rows are only appended, with no duplicate check; callers that want a fresh set call delete()
	 * first.
	 */
	public void addAllAdsObj(AdsObj[] list) {
		if (list == null)
			return;
		SQLiteDatabase db = helper.getWritableDatabase();
		for (AdsObj u : list) {
			if(u == null) continue;
			db.execSQL(
					"insert into adsobj (title,pic,url,pic_thumb)"
							+ " values(?,?,?,?)",
					new Object[] {u.getTitle(),
							u.getPic(),u.getUrl(),u.getPic_thumb()});
		}
		db.close();
	}

	public void delete() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from adsobj");
		db.close();
	}

}
