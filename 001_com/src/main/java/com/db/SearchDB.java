/*
 * Keeps a search history in the record table of search_record.db, each row a clause with the
 * millisecond time it was stored or refreshed. queryRecords reads the newest rows first,
 * insertRecord and updateRecord stamp a clause with the current time, and deleteRecords empties
 * the table.
 */
package com.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SearchDB {
	private SearchRecordDBHelper helper;

	public SearchDB(Context context) {
		helper = new SearchRecordDBHelper(context);
	}

	/**
	 * 查询最近的搜索记录（最多 5 条，按时间倒序）
	 * 
	 * @return: List<String>
	 */
	public List<String> queryRecords() {
		List<String> recordList = new ArrayList<String>();
		SQLiteDatabase reader = helper.getReadableDatabase();
		Cursor cursor = reader.rawQuery(
				"select * from record order by time DESC", null);
		int max = 5;
		// num caps the loop at the smaller of 5 and the row count, so 8 rows give 5 clauses and 2
		// rows give 2.
		int num = cursor.getCount() > max ? max : cursor.getCount();
		int i = 0;
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop does
		// not run.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String value = cursor.getString(cursor.getColumnIndex("clause"));
			recordList.add(value);
			cursor.moveToNext();
			i++;
			if (i >= num)
				break;
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		reader.close();
		return recordList;
	}

	/**
	 * 插入一条搜索记录
	 */
	public void insertRecord(String clause) {
		SQLiteDatabase mReadableDatabase = helper.getReadableDatabase();
		mReadableDatabase.execSQL("insert into record (clause,time) values(?,?)",
				new Object[] { clause,System.currentTimeMillis() });
		mReadableDatabase.close();
	}
	
	/**
	 * 更新一条记录
	 * @param clause
	 */
	public void updateRecord(String clause) {
		try {
			SQLiteDatabase mReadableDatabase = helper.getReadableDatabase();
			// Setting the matched clause to itself only refreshes time, moving that clause to the
			// front of queryRecords; no row changes when the clause is absent.
			mReadableDatabase.execSQL("update record set clause=?,time=? where clause=?", new Object[]{clause,System.currentTimeMillis(),clause});
			mReadableDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空搜索记录
	 */
	public void deleteRecords() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from record");
		db.close();
	}
}
