/*
 * Caches goods previews in the goods table and maps rows to and from GoodsPreview objects.
 * addGoodsList upserts by goods id, addGoodsByList upserts by goods id within one catalogue,
 * addGoods and update write single items, and updateGoodsList clears the table before reloading
 * it. Reads return one item by id or a limited list, optionally filtered by catalogue. Prices,
 * discount and fee are parsed from the text form of each column, so a value that is not numeric
 * makes a read throw.
 */
package com.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytatro.hyg.jbean.GoodsPreview;

import java.util.LinkedList;
import java.util.List;

public class GoodsDB {
	/**
	 * Every method takes its own handle from this helper and closes it before returning.
	 */
	private GoodsDBHelper helper;

	public GoodsDB(Context context) {
		helper = new GoodsDBHelper(context);
	}

	/**
	 * Returns null when no row matches; if the same id is stored under several catalogues, only
	 * the first row returned is used. A null id is searched as the text "null" because of the
	 * string concatenation.
	 */
	public GoodsPreview getGoods(String goodsId) {
		GoodsPreview goods = new GoodsPreview();
		SQLiteDatabase db=helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from goods where goodsId=?",
				new String[] { goodsId+"" });
		if (cursor.moveToFirst()) {
			goods.setId(cursor.getString(cursor.getColumnIndex("goodsId")));
			goods.setPreviewUrl(cursor.getString(cursor.getColumnIndex("img")));
			goods.setName(cursor.getString(cursor.getColumnIndex("name")));
			goods.setDetailUrl(cursor.getString(cursor.getColumnIndex("url")));
			// Float.parseFloat reads the text form of the stored number, e.g. a stored 12.5 comes
			// back as 12.5f.
			goods.setcPrice(Float.parseFloat(cursor.getString(cursor
					.getColumnIndex("cPrice"))));
			goods.setoPrice(Float.parseFloat(cursor.getString(cursor
					.getColumnIndex("oPrice"))));
			goods.setCatalogue(cursor.getString(cursor
					.getColumnIndex("catalogue")));
			goods.setChannelId(cursor.getString(cursor.getColumnIndex("channelId")));
			goods.setDiscount(Float.parseFloat(cursor.getString(cursor
					.getColumnIndex("discount"))));
			goods.setExpress_fee(Integer.parseInt(cursor.getString(cursor
					.getColumnIndex("express_fee"))));
			goods.setStarttime(cursor.getString(cursor
					.getColumnIndex("starttime")));
			goods.setCurrenttime(cursor.getString(cursor
					.getColumnIndex("currenttime")));
			goods.setEndtime(cursor.getString(cursor
					.getColumnIndex("endtime")));
		} else {
			goods = null;
		}
		cursor.close();
		db.close();
		return goods;
	}
	/**
	 * Upserts by goods id alone and returns how many rows were inserted, e.g. three items of which
	 * one already exists give 2. A null list gives 0 without opening the database; null items and
	 * items with a null or empty id are skipped. An existing id has every matching row updated
	 * with catalogue and channelId from the parameters, while a new row takes them from the goods
	 * itself.
	 */
	public int addGoodsList(List<GoodsPreview> listCatalogueGoods,String catalogue,String channelId){
		//新增的条数
		int count=0;

		if(listCatalogueGoods!=null){
			
			SQLiteDatabase  db= helper.getWritableDatabase();
			// One writable handle serves every lookup and write in the loop and is closed once
			// after it.
			for (GoodsPreview goods : listCatalogueGoods) {
				if(goods!=null){
					//如果商品有id
					if(goods.getId()!=null&&!goods.getId().equals("")){
					Cursor cursor = db.rawQuery(
							"select * from goods where goodsId=?",
							new String[] { goods.getId() });
					if (cursor.moveToFirst()) {
						db.execSQL(
								"update goods set name=?,img=?,url=?,cPrice=?,oPrice=?,catalogue=?,channelId=?,discount=?,express_fee=?,starttime=?,endtime=?,currenttime=? where goodsId=?",
								new Object[] { goods.getName(),
										goods.getPreviewUrl(), goods.getDetailUrl(),
										goods.getcPrice(), goods.getoPrice(),catalogue,
										channelId,goods.getDiscount(),
										goods.getExpress_fee(),
										goods.getStarttime(),
										goods.getEndtime(),
										goods.getCurrenttime(),
										goods.getId() });
						
					} else {
						db.execSQL(
								"insert into goods (goodsId,name,img,url,cPrice,oPrice,catalogue,channelId,discount,express_fee,starttime,endtime,currenttime) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] { goods.getId(), goods.getName(),
										goods.getPreviewUrl(), goods.getDetailUrl(),
										goods.getcPrice(), goods.getoPrice(),
										goods.getCatalogue(),goods.getChannelId(), 
										goods.getDiscount(),
										goods.getExpress_fee(),
										goods.getStarttime(),
										goods.getEndtime(),
										goods.getCurrenttime() });
						count++;
					}
					if(!cursor.isClosed()){
						cursor.close();
					}
					}
				}
			}
			db.close();
			return count;
		}
		return count;	
	}
	
	//把listGoods按清单类型插入数据库goods表中
	public int addGoodsByList(List<GoodsPreview> listGoods,String catalogueType,String channelId) {
		//新增的条数
		int count=0;

		// Works like addGoodsList but keys on goods id and catalogueType together, so one goods id
		// can have a separate row per catalogue. Both branches store catalogueType; channelId
		// comes from the parameter on update and from the goods on insert. Only inserts are
		// counted.
		if(listGoods!=null){
			
			SQLiteDatabase  db= helper.getWritableDatabase();
			for (GoodsPreview goods : listGoods) {
				if(goods!=null){
					//如果商品有id
					if(goods.getId()!=null&&!goods.getId().equals("")){
					Cursor cursor = db.rawQuery(
							"select * from goods where goodsId=? and catalogue=?",
							new String[] { goods.getId(),catalogueType });
					if (cursor.moveToFirst()) {
						db.execSQL(
								"update goods set name=?,img=?,url=?,cPrice=?,oPrice=?,catalogue=?,channelId=?,discount=?,express_fee=?,starttime=?,endtime=?,currenttime=? where goodsId=? and catalogue=?",
								new Object[] { goods.getName(),
										goods.getPreviewUrl(), goods.getDetailUrl(),
										goods.getcPrice(), goods.getoPrice(),catalogueType,
										channelId,goods.getDiscount(),
										goods.getExpress_fee(),
										goods.getStarttime(),
										goods.getEndtime(),
										goods.getCurrenttime(),
										goods.getId(),catalogueType });
					} else {
						db.execSQL(
								"insert into goods (goodsId,name,img,url,cPrice,oPrice,catalogue,channelId,discount,express_fee,starttime,endtime,currenttime) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] { goods.getId(), goods.getName(),
										goods.getPreviewUrl(), goods.getDetailUrl(),
										goods.getcPrice(), goods.getoPrice(),
										catalogueType,goods.getChannelId(), 
										goods.getDiscount(),
										goods.getExpress_fee(),
										goods.getStarttime(),
										goods.getEndtime(),
										goods.getCurrenttime() });
						count++;
					}
					if(!cursor.isClosed()){
						cursor.close();
					}
					}
				}
			}
			db.close();
			return count;
		}
		return count;	
	}
	//添加一个商品信息
		public void addGoods(GoodsPreview goods) {
			// getGoods opens and closes its own handle before this method opens one for the
			// insert; an id stored under any catalogue is updated instead.
			if(getGoods(goods.getId())!=null){
				update(goods);
			}else{
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL(
					"insert into goods (goodsId,name,img,url,cPrice,oPrice,catalogue,channelId,discount,express_fee,starttime,endtime,currenttime) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { goods.getId(), goods.getName(),
							goods.getPreviewUrl(), goods.getDetailUrl(),
							goods.getcPrice(), goods.getoPrice(),
							goods.getCatalogue(),goods.getChannelId(), 
							goods.getDiscount(),
							goods.getExpress_fee(),
							goods.getStarttime(),
							goods.getEndtime(),
							goods.getCurrenttime() });
			db.close();
			}
		}
		/**
		 * Replaces the whole table with the list; an empty list leaves it unchanged and a null
		 * list throws. Because the table is empty when addGoodsList runs, items take the insert
		 * branch and keep their own catalogue and channelId, but a repeated id in the list hits
		 * the update branch and gets null for both.
		 */
		public void updateGoodsList(List<GoodsPreview> list){
			if(list.size()>0){
				delete();
				addGoodsList(list, null, null);
			}
		}

	
	/**
	 * Returns at most goodsCount rows in no defined order; the count is placed directly into the
	 * SQL, and in SQLite a negative limit means no limit.
	 */
	public List<GoodsPreview> getGoods(int goodsCount) {
		SQLiteDatabase db = helper.getWritableDatabase();
		List<GoodsPreview> list = new LinkedList<GoodsPreview>();
		Cursor cursor = db.rawQuery("select * from goods limit "+goodsCount, null);

		while (cursor.moveToNext()) {
			GoodsPreview goods = new GoodsPreview();
			goods.setId(cursor.getString(cursor.getColumnIndex("goodsId")));
			goods.setPreviewUrl(cursor.getString(cursor.getColumnIndex("img")));
			goods.setName(cursor.getString(cursor.getColumnIndex("name")));
			goods.setDetailUrl(cursor.getString(cursor.getColumnIndex("url")));
			goods.setcPrice(Float.parseFloat(cursor.getString(cursor.getColumnIndex("cPrice"))));
			goods.setoPrice(Float.parseFloat(cursor.getString(cursor.getColumnIndex("oPrice"))));
			goods.setCatalogue(cursor.getString(cursor.getColumnIndex("catalogue")));
			goods.setChannelId(cursor.getString(cursor.getColumnIndex("channelId")));
			goods.setDiscount(Float.parseFloat(cursor.getString(cursor.getColumnIndex("discount"))));
			goods.setExpress_fee(Integer.parseInt(cursor.getString(cursor.getColumnIndex("express_fee"))));
			goods.setStarttime(cursor.getString(cursor.getColumnIndex("starttime")));
			goods.setCurrenttime(cursor.getString(cursor.getColumnIndex("currenttime")));
			goods.setEndtime(cursor.getString(cursor.getColumnIndex("endtime")));
			list.add(goods);
		}

		cursor.close();
		db.close();
		return list;
	}
	
	//获取lenth条某一类型清单的数据放入list中
	public List<GoodsPreview> getGoodsByType(int lenth,String catalogueType) {
		// Same row mapping as getGoods(int), limited to rows whose catalogue equals catalogueType.
		SQLiteDatabase db = helper.getWritableDatabase();
		List<GoodsPreview> list = new LinkedList<GoodsPreview>();
		//catalogueType:main清单，list清单
		Cursor cursor = db.rawQuery("select * from goods  where catalogue=? limit "+lenth, new String[]{catalogueType});
		
		while (cursor.moveToNext()) {
			GoodsPreview goods = new GoodsPreview();
			goods.setId(cursor.getString(cursor.getColumnIndex("goodsId")));
			goods.setPreviewUrl(cursor.getString(cursor.getColumnIndex("img")));
			goods.setName(cursor.getString(cursor.getColumnIndex("name")));
			goods.setDetailUrl(cursor.getString(cursor.getColumnIndex("url")));
			goods.setcPrice(Float.parseFloat(cursor.getString(cursor.getColumnIndex("cPrice"))));
			goods.setoPrice(Float.parseFloat(cursor.getString(cursor.getColumnIndex("oPrice"))));
			goods.setCatalogue(cursor.getString(cursor.getColumnIndex("catalogue")));
			goods.setChannelId(cursor.getString(cursor.getColumnIndex("channelId")));
			goods.setDiscount(Float.parseFloat(cursor.getString(cursor.getColumnIndex("discount"))));
			goods.setExpress_fee(Integer.parseInt(cursor.getString(cursor.getColumnIndex("express_fee"))));
			goods.setStarttime(cursor.getString(cursor.getColumnIndex("starttime")));
			goods.setCurrenttime(cursor.getString(cursor.getColumnIndex("currenttime")));
			goods.setEndtime(cursor.getString(cursor.getColumnIndex("endtime")));
			list.add(goods);
		}

		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Overwrites every column, catalogue included, of every row with this goods id; an id not
	 * stored changes nothing.
	 */
	public void update(GoodsPreview goods) {
		SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL(
					"update goods set name=?,img=?,url=?,cPrice=?,oPrice=?,catalogue=?,channelId=?,discount=?,express_fee=?,starttime=?,endtime=?,currenttime=? where goodsId=?",
					new Object[] { goods.getName(),
							goods.getPreviewUrl(), goods.getDetailUrl(),
							goods.getcPrice(), goods.getoPrice(),goods.getCatalogue(),
							goods.getChannelId(),goods.getDiscount(),
							goods.getExpress_fee(),
							goods.getStarttime(),
							goods.getEndtime(),
							goods.getCurrenttime(),
							goods.getId() });
			
		
		
		db.close();
	}
	
	/**
	 * Removes the goods id from all catalogues at once.
	 */
	public void delGoods(GoodsPreview goods) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from goods where goodsId=?",
				new Object[] { goods.getId() });
		db.close();
	}

	/**
	 * Empties the table; updateGoodsList relies on this before reloading.
	 */
	public void delete() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from goods");
		db.close();
	}
}
