/*
 * Counts clicks per goods id in the goodsclick table: addORupdate increments or creates a counter,
 * getList returns every counter, and clear removes them all. The count column is text, so values
 * are parsed and written back as strings.
 */
package com.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytatro.hyg.jbean.ClickBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsClickDB {
	private GoodsClickDBHelper helper;

	public GoodsClickDB(Context context) {
		helper = new GoodsClickDBHelper(context);
	}

	/**
	 * Reads the current count, adds one and writes it back, e.g. a stored "4" becomes "5"; an id
	 * not yet stored starts at "1". Only the first matching row is read.
	 */
	public void addORupdate(String id) {
		SQLiteDatabase db= helper.getReadableDatabase();
		Cursor cursor=db.rawQuery("select * from goodsclick where goodsId=?", new String[]{id});
		if(cursor.moveToFirst()&&cursor.getColumnCount()>0){
			int goodsCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex("count")))+1;
			db=helper.getWritableDatabase();
			db.execSQL("update goodsclick set count=? where goodsId=?", new String[]{goodsCount+"",id});
			cursor.close();
			db.close();
		}else{
			int goodsCount=1;
			db = helper.getWritableDatabase();
			db.execSQL("insert into goodsclick (goodsId,count) values (?,?)",
					new String[] { id, goodsCount+"" });
			cursor.close();
			db.close();
		}
	}

	public List<ClickBean> getList() {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<ClickBean> list = new ArrayList<ClickBean>();
		Cursor cursor = db.rawQuery("select * from goodsclick", null);
		while(cursor.moveToNext()){
			ClickBean bean = new ClickBean();
			bean.setId(cursor.getString(cursor.getColumnIndex("goodsId")));
			bean.setCount(cursor.getString(cursor.getColumnIndex("count")));
			list.add(bean);
		}
		cursor.close();
		db.close();
		return list;
	}

	public void clear() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from goodsclick");
		db.close();
	}

}
