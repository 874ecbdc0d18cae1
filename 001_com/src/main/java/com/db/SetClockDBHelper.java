/*
 * Opens setclock.db at version 1 and creates the setclock table used by SetClockDB, whose own id
 * column is separate from the autoincrement _id key.
 */
package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SetClockDBHelper extends SQLiteOpenHelper {
	public final static String USER_DBNAME = "setclock.db";

	public SetClockDBHelper(Context context) {
		super(context, USER_DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE table IF NOT EXISTS setclock (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, item_name TEXT,issetclock TEXT,timetype TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("ALTER TABLE user ADD COLUMN other TEXT");
	}

}
