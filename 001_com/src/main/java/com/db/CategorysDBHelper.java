/*
 * Opens gategory.db at version 2. Fresh installs get request_type directly from the CREATE
 * statement. Databases at version 1 gain that column through ALTER TABLE in onUpgrade.
 */
package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CategorysDBHelper extends SQLiteOpenHelper {
	public static final String USER_DBNAME = "gategory.db";
	public static final int VERSION = 2;

	public CategorysDBHelper(Context context) {
		super(context, USER_DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE table IF NOT EXISTS gategory (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT,request_type TEXT,isSelected TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// With VERSION at 2, the only upgrade path is from 1. The ALTER runs once there and adds
		// request_type as a null column to existing rows.
		if(oldVersion < newVersion){
			db.execSQL("ALTER TABLE gategory ADD COLUMN request_type TEXT");
		}
	}

}
