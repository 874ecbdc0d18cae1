/*
 * Records clock settings in the setclock table of setclock.db, one row per call to addClockByID
 * with an id, an item name, an issetclock flag and a timetype. The lookups read only the first
 * matching row: getClockByID reports whether that row's flag is "1", and isThisTimeClockByID
 * reports whether any row has the given timetype. Rows are removed by id, by timetype or all
 * together.
 */
package com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SetClockDB {
	private SetClockDBHelper helper;

	public SetClockDB(Context context) {
		helper = new SetClockDBHelper(context);
	}

	/*
	 * 查询指定 id 的闹钟是否已设置（issetclock 为 "1"）
	 */
	public Boolean getClockByID(String id) {
		SQLiteDatabase reader = helper.getReadableDatabase();
		Cursor cursor = reader.rawQuery("select * from setclock where id=?",
				new String[] { id });
		if (cursor.moveToFirst()) {
			String issetclock = cursor.getString(cursor
					.getColumnIndex("issetclock"));
			// A flag other than "1", a null flag or no matching row all give false.
			if ("1".equals(issetclock)) {
				cursor.close();
				reader.close();
				return true;
			}
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		reader.close();
		return false;
	}

	/**
	 * 查询某个频率的闹钟是否已经设置
	 * @param time
	 * @return 已设置时为 1，否则为 0
	 */
	public int isThisTimeClockByID(String time) {
		int count = 0;
		SQLiteDatabase reader = helper.getReadableDatabase();
		Cursor cursor = reader.rawQuery(
				"select * from setclock where timetype=?", new String[] { time });
		if (cursor.moveToFirst()) {
			String timetype = cursor.getString(cursor
					.getColumnIndex("timetype"));
			if (time.equals(timetype))
				count++;
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		reader.close();
		return count;
	}
	// 添加闹钟设置项
	public void addClockByID(String id, String item_name, String issetclock,
			String timetype) {
		SQLiteDatabase database = helper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("item_name", item_name);
		values.put("issetclock", issetclock);
		values.put("timetype", timetype);
		database.insert("setclock", null, values);
	}

	// 删除闹钟设置项
	public void deleteClockByID(String id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// A failing delete is ignored and the database is still closed.
			db.execSQL("delete from setclock where id=?", new Object[] { id });
		} catch (SQLException ex) {
		}
		db.close();
	}

	/**
	 * 根据时间频率删除闹钟
	 * @param timetype
	 */
	public void deleteClockByTime(String timetype) {
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			db.execSQL("delete from setclock where timetype=?",
					new Object[] { timetype });
			db.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	// 清空闹钟设置表
	public void delete() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from setclock");
		db.close();
	}

}
