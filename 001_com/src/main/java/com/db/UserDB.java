/*
 * Caches user profiles in the user table of the database opened by UserDBHelper, keyed by uid.
 * addUser inserts or overwrites a profile, and the four updateUserBy methods each change one
 * column of the row whose uid is the current user id read from HygApplication, doing nothing when
 * that row is absent. getUsers returns every stored profile in reverse of the order the query
 * reads them.
 */
package com.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserDB {

	private UserDBHelper helper;

	public UserDB(Context context) {
		this.helper = new UserDBHelper(context);
	}

	/**
	 * Looks up the uid first, then inserts a row when none exists or rewrites nick, phone, header
	 * and alipay of the existing one, so repeated calls for one uid do not add a second row.
	 */
	public void addUser(User user) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from user where uid=?",
				new String[] { user.getUid() });
		db = helper.getWritableDatabase();
		if (!cursor.moveToFirst()) {
			// User fields map to columns as bindmobile to phone, headerimg to header and alipaynum
			// to alipay.
			db.execSQL(
					"insert into user (uid,nick,phone,header,alipay) values (?,?,?,?,?)",
					new String[] { user.getUid(), user.getNick(),
							user.getBindmobile(), user.getHeaderimg(),
							user.getAlipaynum() });
		} else {
			db.execSQL(
					"update user set nick=?,phone=?,header=?,alipay=? where uid=?",
					new String[] { user.getNick(), user.getBindmobile(),
							user.getHeaderimg(), user.getAlipaynum(),
							user.getUid() });
		}
		cursor.close();
		db.close();
	}

	public void deleteUser(String uid) {
		SQLiteDatabase sqliteDB = helper.getWritableDatabase();
		sqliteDB.execSQL("delete from user where uid=?", new String[] { uid });
		sqliteDB.close();
	}

	/**
	 * The cursor only tests that the current user's row exists; with no stored row for that uid
	 * the phone is not written anywhere.
	 */
	public void updateUserByPhone(String phone) {
		SQLiteDatabase sqliteDB = helper.getReadableDatabase();
		Cursor cursor = sqliteDB.rawQuery("select * from user where uid=?",
				new String[] { HygApplication.getInstance().getSpUtil().getUserId() });
		if (cursor.moveToFirst()) {
			cursor.close();
			sqliteDB = helper.getWritableDatabase();
			sqliteDB.execSQL("update user set phone=? where uid=?",
					new String[] { phone, HygApplication.getInstance().getSpUtil().getUserId() });
		}
		cursor.close();
		sqliteDB.close();
	}

	/**
	 * Same pattern as updateUserByPhone, writing the alipay column.
	 */
	public void updateUserByAli(String ali) {
		SQLiteDatabase sqliteDB = helper.getReadableDatabase();
		Cursor cursor = sqliteDB.rawQuery("select * from user where uid=?",
				new String[] { HygApplication.getInstance().getSpUtil().getUserId() });
		if (cursor.moveToFirst()) {
			cursor.close();
			sqliteDB = helper.getWritableDatabase();
			sqliteDB.execSQL("update user set alipay=? where uid=?",
					new String[] { ali, HygApplication.getInstance().getSpUtil().getUserId() });
		}
		cursor.close();
		sqliteDB.close();
	}

	/**
	 * Same pattern as updateUserByPhone, writing the nick column.
	 */
	public void updateUserByNick(String nick) {
		SQLiteDatabase sqliteDB = helper.getReadableDatabase();
		Cursor cursor = sqliteDB.rawQuery("select * from user where uid=?",
				new String[] { HygApplication.getInstance().getSpUtil().getUserId() });
		if (cursor.moveToFirst()) {
			cursor.close();
			sqliteDB = helper.getWritableDatabase();
			sqliteDB.execSQL("update user set nick=? where uid=?",
					new String[] { nick, HygApplication.getInstance().getSpUtil().getUserId() });
		}
		cursor.close();
		sqliteDB.close();
	}

	/**
	 * Same pattern as updateUserByPhone, writing the header column.
	 */
	public void updateUserByHeader(String header) {
		SQLiteDatabase sqliteDB = helper.getReadableDatabase();
		Cursor cursor = sqliteDB.rawQuery("select * from user where uid=?",
				new String[] { HygApplication.getInstance().getSpUtil().getUserId() });
		if (cursor.moveToFirst()) {
			cursor.close();
			sqliteDB = helper.getWritableDatabase();
			sqliteDB.execSQL("update user set header=? where uid=?",
					new String[] { header, HygApplication.getInstance().getSpUtil().getUserId() });
		}
		cursor.close();
		sqliteDB.close();
	}

	/**
	 * Rows are collected in query order and then reversed, so rows read as A then B come back as
	 * B, A.
	 */
	public List<User> getUsers() {
		List<User> list = new ArrayList<User>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from user", null);
		while (cursor.moveToNext()) {
			User user = new User();
			// Columns are read by name, so their order in the table does not matter here.
			user.setUid(cursor.getString(cursor.getColumnIndex("uid")));
			user.setNick(cursor.getString(cursor.getColumnIndex("nick")));
			user.setHeaderimg(cursor.getString(cursor.getColumnIndex("header")));
			user.setBindmobile(cursor.getString(cursor.getColumnIndex("phone")));
			user.setAlipaynum(cursor.getString(cursor.getColumnIndex("alipay")));
			list.add(user);
		}
		cursor.close();
		db.close();
		Collections.reverse(list);
		return list;
	}

}
