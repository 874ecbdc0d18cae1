/*
 * Opens search_record.db at version 1 and creates the record table that SearchDB uses, whose time
 * column holds the System.currentTimeMillis values SearchDB writes and sorts on.
 */
package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * search_record.db
 *
 */
public class SearchRecordDBHelper extends SQLiteOpenHelper {

	public final static String USER_DBNAME="search_record.db";

	public SearchRecordDBHelper(Context context) {
		super(context, USER_DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sqlRecord = "CREATE table IF NOT EXISTS record (_id INTEGER PRIMARY KEY AUTOINCREMENT, clause TEXT, time long)";
		db.execSQL(sqlRecord);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("ALTER TABLE user ADD COLUMN other TEXT");
	}

}
