/*
 * Creates the clicks.db database at version 1 with one goodsclick table holding a goods id and its
 * click count, both as text.
 */
package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GoodsClickDBHelper extends SQLiteOpenHelper {

	// 点击数据库名称
	public static final String CLICK_DBNAME = "clicks.db";
	//数据库版本号
	public static int VERSION = 1;

	public GoodsClickDBHelper(Context context) {
		super(context, CLICK_DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets the statement run on a file that already has the table.
		String sql = "CREATE table IF NOT EXISTS goodsclick ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "goodsId TEXT,"
				+"count TEXT"
				+ ")";
		db.execSQL(sql);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
