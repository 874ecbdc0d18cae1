/*
 * Opens user.db at schema version 1 and creates the single user table on first open; every profile
 * column is TEXT under an autoincrement _id key.
 */
package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The user table that UserDB reads and writes: uid, nick, phone, header, alipay.
 */
public class UserDBHelper extends SQLiteOpenHelper {
	public static final String USER_DBNAME = "user.db";

	public UserDBHelper(Context context) {
		super(context, USER_DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes this statement harmless if the table is already there.
		db.execSQL("CREATE table IF NOT EXISTS user (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, nick TEXT, phone TEXT, header TEXT, alipay TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
