/*
 * Keeps a list of categories in gategory.db, each with a text selection flag where "1" means
 * selected and "0" means not. Each method stores the handle it opens in the shared db field. All
 * methods except checkColumnExist close that handle before returning. close() closes whatever
 * handle the field last held, so calling it before any other method throws NullPointerException.
 */
package com.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytatro.hyg.jbean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

/***
 * select * from gategory where isSelected=1    已选择
 */
public class CategorysDB{

	private CategorysDBHelper helper;
	/**
	 * Each method overwrites this field with the handle it opens, so it always holds the most
	 * recent one.
	 */
	private SQLiteDatabase db;

	public CategorysDB(Context context) {
		helper = new CategorysDBHelper(context);
	}

	public void close(){
		db.close();
	}
	
	/**
	 * Returns true only when the first row with this id has isSelected equal to "1". A missing id
	 * or any other value, including null, gives false.
	 */
	public Boolean isCategorySelected(String id) {
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from gategory where id=?",new String[]{id});
		if(cursor.moveToFirst()){
			String isSelected  = cursor.getString(cursor.getColumnIndex("isSelected"));
			if("1".equals(isSelected)){
				cursor.close();
				db.close();
				return true;
			}else{
				cursor.moveToNext();
			}
		}
		if(!cursor.isClosed()){
			cursor.close();
		}
		db.close();
		return false;
	}

	/**
	 * request_type is stored as its decimal string, so 3 becomes "3". There is no duplicate check,
	 * so adding the same id twice leaves two rows that queries return separately.
	 */
	public void addCategory(String id,String name,int request_type,String isSelected) {
		db = helper.getWritableDatabase();
		db.execSQL("insert into gategory(id,name,request_type,isSelected) values(?,?,?,?)",
				new Object[]{id,name,String.valueOf(request_type),isSelected});
		db.close();
	}

	/**
	 * 删除所有或者删除指定的ID
	 * @param isForAll	是否是删除所有
	 * @param id	指定要删除的ID
	 */
	public void deleteCategoryById(boolean isForAll,String id) {
		// When isForAll is true, id is ignored and every row is removed.
		db = helper.getWritableDatabase();
		if(!isForAll){
			//删除指定的
			db.execSQL("delete from gategory where id=?",new Object[]{id});
		}else{
			//删除所有
			db.execSQL("delete from gategory");
		}
		db.close();
	}

	/**
	 * 更新指定ID的isSelected
	 */
	public void updateSelectedById(String id,String isSelected){
		// Updates every row carrying this id, which can be more than one if addCategory was called
		// repeatedly.
		db = helper.getWritableDatabase();
		db.execSQL("update gategory set isSelected=? where id=?",
				new Object[]{isSelected,id});
		db.close();
	}
	/**
	 * 查询ID 或者查询所有或者已选的,或者查询未选的
	 * @param id	指定查询ID
	 * @param isForAll	是否是查询所有的
	 * @param isForSelected	是否是查询已选的
	 * @param isForUnselected	是否是查询未选的
	 */
	public List<CategoryBean> queryCategory(boolean isForAll,boolean isForSelected,boolean isForUnselected,String id) {
		db = helper.getReadableDatabase();
		List<CategoryBean> categoryList = new ArrayList<CategoryBean>();
		Cursor cursor = null;
		// The flags are checked in order and the first true one wins. id is used only when all
		// three are false. For example, (false, true, true, x) returns only selected rows.
		if(isForAll){
			//搜索所有
			cursor = db.rawQuery("select * from gategory", null);
		}else if(isForSelected){
			//搜索已选的
			cursor = db.rawQuery("select * from gategory where isSelected=?", new String[]{"1"});
		}else if(isForUnselected){
			//搜索未选的
			cursor = db.rawQuery("select * from gategory where isSelected=?", new String[]{"0"});
		}else{
			//搜索指定的ID
			cursor = db.rawQuery("select * from gategory where id=?", new String[] { id });
		}
		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			CategoryBean category = new CategoryBean();
			category.setId(cursor.getString(cursor.getColumnIndex("id")));
			category.setName(cursor.getString(cursor.getColumnIndex("name")));
			category.setRequest_type(cursor.getString(cursor.getColumnIndex("request_type")));
			category.setSelected(cursor.getString(cursor.getColumnIndex("isSelected")));
			categoryList.add(category);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return categoryList;
	}
	
	/**
	 * LIMIT 0 returns no rows, but the cursor still carries the column names, so getColumnIndex
	 * gives -1 for an absent column. Any exception also yields false. The handle stored in db
	 * stays open here.
	 */
	private boolean checkColumnExist(String column) {
		db = helper.getReadableDatabase();
		Cursor cursor = null;
		boolean columnExists = false;
		try {
			cursor = db.rawQuery("SELECT * FROM gategory LIMIT 0", null);
			if (cursor != null && cursor.getColumnIndex(column) != -1)
				columnExists = true;
			else
				columnExists = false;
		} catch (Exception e) {
			System.out.println("checkColumnExists1..." + e.getMessage());
			columnExists = false;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return columnExists;
	}

}
