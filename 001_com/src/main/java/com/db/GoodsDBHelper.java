/*
 * Opens the SQLite file goods.db at schema version 1, and on first creation makes the goods table,
 * where every product field is TEXT and rows are keyed by an autoincrement _id.
 */
package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The goods table that GoodsDB reads and writes.
 */
public class GoodsDBHelper extends SQLiteOpenHelper {
	public static final String GOODS_DBNAME = "goods.db";

	public GoodsDBHelper(Context context) {
		// onUpgrade runs only when this version number is raised above the one stored on the
		// device.
		super(context, GOODS_DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE table IF NOT EXISTS goods (_id INTEGER PRIMARY KEY AUTOINCREMENT, goodsId TEXT, name TEXT, img TEXT, url TEXT, cPrice TEXT, oPrice TEXT, catalogue TEXT, channelId TEXT, discount TEXT, express_fee TEXT, starttime TEXT, endtime TEXT, currenttime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
