/*
 * Opens adsobj.db at schema version 1 and, on first use, creates the adsobj table with an
 * autoincrement _id and one text column per ad field.
 */
package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdsObjDBHelper extends SQLiteOpenHelper {
	public static final String USER_DBNAME = "adsobj.db";

	public AdsObjDBHelper(Context context) {
		super(context, USER_DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE table IF NOT EXISTS adsobj (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, pic TEXT,url TEXT,index_ad TEXT, pic_thumb TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("ALTER TABLE user ADD COLUMN other TEXT");
	}

}
