/*
 * Stores brand records and goods previews in the two tables of brand.db. Brands are looked up by
 * their text id and goods by goodsId. The schema does not declare either key unique, so each write
 * first looks the key up and then updates the matching row or inserts a new one. getBrand closes
 * only its cursor, while the write methods close their database handle when they finish.
 */
package com.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytatro.hyg.jbean.Brand;
import com.sytatro.hyg.jbean.GoodsPreview;

import java.util.List;

public class BrandDB{

	private BrandDBHelper helper;

	public BrandDB(Context context) {
		helper = new BrandDBHelper(context);
	}

	/**
	 * Returns null when no row has this id. totalPage is read as a string and parsed, so a row
	 * whose totalPage is null makes parseInt throw NumberFormatException.
	 */
	public Brand getBrand(String brandId) {
		Brand u = new Brand();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from brands where id=?",
				new String[] { brandId });
		if (c.moveToFirst()) {
			u.setId(c.getString(c.getColumnIndex("id")));
			u.setBrand_name(c.getString(c.getColumnIndex("brand_name")));
			u.setIndex_tiny_logo(c.getString(c.getColumnIndex("index_tiny_logo")));
			u.setIndex_ad(c.getString(c.getColumnIndex("index_ad")));
			u.setDiscount(c.getString(c.getColumnIndex("discount")));
			u.setStarttime(c.getString(c.getColumnIndex("starttime")));
			u.setEndtime(c.getString(c.getColumnIndex("endtime")));
			u.setCurrenttime(c.getString(c.getColumnIndex("currenttime")));
			u.setUpdateTime(c.getString(c.getColumnIndex("updateTime")));
			u.setTotalPage(Integer.parseInt(c.getString(c.getColumnIndex("totalPage"))));
		} else
			u = null;
		c.close();
		return u;
	}
	/**
	 * Upserts each preview by goodsId and skips null entries and null or empty ids. The return
	 * value counts only inserted rows. For example, a list of three where one id already exists
	 * and one is empty returns 1. On update, catalogue and channelId come from the parameters. On
	 * insert, they come from the bean's own getters.
	 */
	public int addGoodsList(List<GoodsPreview> list, String catalogue, String channel){
		int newCount = 0;
		if (list != null) {
			SQLiteDatabase db = helper.getWritableDatabase();
			for (GoodsPreview u : list) {
				if(u == null || u.getId() == null || u.getId().equals("")) continue;
				Cursor c = db.rawQuery("select * from goods where goodsId=?",
						new String[] { u.getId()});
				if (c.moveToFirst()){
					db.execSQL("update goods set name=?,img=?,url=?,cPrice=?,oPrice=?,catalogue=?,channelId=?,discount=?,express_fee=?,starttime=?,endtime=?,currenttime=? where goodsId=?",
							new Object[] {u.getName(),u.getPreviewUrl(),u.getDetailUrl(),u.getcPrice(),u.getoPrice(),catalogue,channel,u.getDiscount(),u.getExpress_fee(),u.getStarttime(),u.getEndtime(),u.getCurrenttime(),u.getId()});
				}else{
					db.execSQL(
							"insert into goods (goodsId,name,img,url,cPrice,oPrice,catalogue,channelId,discount,express_fee,starttime,endtime,currenttime)"
									+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] {u.getId(),u.getName(),u.getPreviewUrl(),u.getDetailUrl(),u.getcPrice(),u.getoPrice(),u.getCatalogue(),u.getChannelId(),u.getDiscount(),u.getExpress_fee(),u.getStarttime(),u.getEndtime(),u.getCurrenttime()});
					newCount ++;
				}
				if (!c.isClosed())
					c.close();
			}
			db.close();
		}
		return newCount;
	}
	
	/**
	 * Has the same body as addGoodsList: the same skip rules and the same count of inserted rows
	 * only.
	 */
	public int addGoodsByList(List<GoodsPreview> list, String catalogue, String channel){
		int newCount = 0;
		if (list != null) {
			SQLiteDatabase db = helper.getWritableDatabase();
			for (GoodsPreview u : list) {
				if(u == null || u.getId() == null || u.getId().equals("")) continue;
				Cursor c = db.rawQuery("select * from goods where goodsId=?",
						new String[] { u.getId()});
				if (c.moveToFirst()){
					db.execSQL("update goods set name=?,img=?,url=?,cPrice=?,oPrice=?,catalogue=?,channelId=?,discount=?,express_fee=?,starttime=?,endtime=?,currenttime=? where goodsId=?",
							new Object[] {u.getName(),u.getPreviewUrl(),u.getDetailUrl(),u.getcPrice(),u.getoPrice(),catalogue,channel,u.getDiscount(),u.getExpress_fee(),u.getStarttime(),u.getEndtime(),u.getCurrenttime(),u.getId()});
				}else{
					db.execSQL(
							"insert into goods (goodsId,name,img,url,cPrice,oPrice,catalogue,channelId,discount,express_fee,starttime,endtime,currenttime)"
									+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] {u.getId(),u.getName(),u.getPreviewUrl(),u.getDetailUrl(),u.getcPrice(),u.getoPrice(),u.getCatalogue(),u.getChannelId(),u.getDiscount(),u.getExpress_fee(),u.getStarttime(),u.getEndtime(),u.getCurrenttime()});
					newCount ++;
				}
				if (!c.isClosed())
					c.close();
			}
			db.close();
		}
		return newCount;
	}

	/**
	 * getBrand runs a separate read first, so the insert-or-update choice is made on the state
	 * before this call.
	 */
	public void addBrand(Brand u) {
		Brand item = getBrand(u.getId());
		if(item != null){
			update(u);
		}else{
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL(
					"insert into brands (id,brand_name,index_tiny_logo,index_ad,discount,starttime,endtime,currenttime,updateTime,totalPage)"
							+ " values(?,?,?,?,?,?,?,?,?,?)",
					new Object[] { u.getId(), u.getBrand_name(), u.getIndex_tiny_logo(),
							u.getIndex_ad(), u.getDiscount(), u.getStarttime(), u.getEndtime(), u.getCurrenttime(), u.getUpdateTime() , u.getTotalPage() });
			db.close();
		}
	}

	/**
	 * Matches on id. If no brands row has that id, nothing changes and nothing is inserted.
	 */
	public void update(Brand u) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(
				"update brands set brand_name=?,index_tiny_logo=?,index_ad=?,discount=?,starttime=?,endtime=?,currenttime=?,updateTime=?,totalPage=? where id=?",
				new Object[] { u.getBrand_name(), u.getIndex_tiny_logo(),
						u.getIndex_ad(), u.getDiscount(), u.getStarttime(), u.getEndtime(), u.getCurrenttime(), u.getUpdateTime() , u.getTotalPage() ,u.getId()});
		db.close();
	}

	/**
	 * Clears only the brands table. Rows in goods are kept.
	 */
	public void delete() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from brands");
		db.close();
	}

}
