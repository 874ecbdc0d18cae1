/*
 * Opens collections.db at version 3 and defines history_goods, which has one text column per goods
 * field plus inserttime under an autoincrement _id. Upgrading from any earlier version throws away
 * stored history: the table is dropped and recreated empty, and then pre_goods is dropped.
 */
package com.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CollectionDBHelper extends SQLiteOpenHelper {
	public static final String USER_DBNAME = "collections.db";
	public static final int VERSION = 3;

	public CollectionDBHelper(Context context) {
		super(context, USER_DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE table IF NOT EXISTS history_goods (_id INTEGER PRIMARY KEY AUTOINCREMENT, brand_id TEXT, " +
				"brand_name TEXT,c_price TEXT,cell_type TEXT,current_time TEXT,detail_url_android TEXT,discount TEXT," +
				"end_time TEXT,event_type TEXT,from_source_id TEXT,from_source_color TEXT,from_source_pic TEXT," +
				"from_source_word TEXT,hint_word TEXT,id TEXT,is_expirt TEXT, is_sellout TEXT,item_id TEXT," +
				"mark_type TEXT,mix_id TEXT,o_price TEXT,pic_url TEXT,request_type TEXT,share_url TEXT,sn TEXT," +
				"start_time TEXT,subtitle TEXT,title TEXT,inserttime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < newVersion) {
			try {
				// The drop must come first because CREATE IF NOT EXISTS alone would leave an older
				// table with its old columns in place.
				db.execSQL("drop table history_goods");
				db.execSQL("CREATE table IF NOT EXISTS history_goods (_id INTEGER PRIMARY KEY AUTOINCREMENT, brand_id TEXT, " +
						"brand_name TEXT,c_price TEXT,cell_type TEXT,current_time TEXT,detail_url_android TEXT,discount TEXT," +
						"end_time TEXT,event_type TEXT,from_source_id TEXT,from_source_color TEXT,from_source_pic TEXT," +
						"from_source_word TEXT,hint_word TEXT,id TEXT,is_expirt TEXT, is_sellout TEXT,item_id TEXT," +
						"mark_type TEXT,mix_id TEXT,o_price TEXT,pic_url TEXT,request_type TEXT,share_url TEXT,sn TEXT," +
						"start_time TEXT,subtitle TEXT,title TEXT,inserttime TEXT)");
				// This runs last because DROP without IF EXISTS throws when pre_goods is absent.
				// The exception is caught after history_goods has already been rebuilt, so the
				// upgrade still finishes with the new table.
				db.execSQL("drop table pre_goods");
			} catch (SQLException e) {
				// An error here is printed and not rethrown, so the new version number is still
				// recorded and the upgrade does not run again.
				e.printStackTrace();
			}
		}
	}
}
