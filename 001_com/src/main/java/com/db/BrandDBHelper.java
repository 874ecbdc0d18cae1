/*
 * Opens brand.db at version 1 and creates two tables the first time: brands and goods. Both use an
 * autoincrement _id as the row key. The id and goodsId business keys are plain TEXT with no unique
 * constraint, so BrandDB's lookup before each write is what keeps them single. totalPage is the
 * only integer column.
 */
package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BrandDBHelper extends SQLiteOpenHelper {
	public static final String USER_DBNAME = "brand.db";

	public BrandDBHelper(Context context) {
		super(context, USER_DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE table IF NOT EXISTS brands (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, brand_name TEXT,index_tiny_logo TEXT,index_ad TEXT, discount TEXT,starttime TEXT, endtime TEXT, currenttime TEXT ,updateTime TEXT ,totalPage integer)");
		db.execSQL("CREATE table IF NOT EXISTS goods (_id INTEGER PRIMARY KEY AUTOINCREMENT, goodsId TEXT, name TEXT, img TEXT, url TEXT, cPrice TEXT, oPrice TEXT, catalogue TEXT, channelId TEXT, discount TEXT, express_fee TEXT, starttime TEXT, endtime TEXT, currenttime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("ALTER TABLE user ADD COLUMN other TEXT");
	}

}
