/*
 * Opens publishs.db at schema version 1 and creates the publish_goods table that PublishDB reads
 * and writes, with every data column, x and y included, stored as TEXT and an autoincrement _id
 * key.
 */
package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PublishDBHelper extends SQLiteOpenHelper {

	public final static String DBNAME = "publishs.db";

	public PublishDBHelper(Context context) {
		super(context, DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String goods = "CREATE table IF NOT EXISTS publish_goods (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, orderNum TEXT, time TEXT, total TEXT, content TEXT, path TEXT, title TEXT, x TEXT, y TEXT, state TEXT)";
		db.execSQL(goods);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
