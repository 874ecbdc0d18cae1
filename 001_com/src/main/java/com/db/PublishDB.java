/*
 * Stores pending posts in the publish_goods table of the database opened by PublishDBHelper. Each
 * photo label gets its own row, and a photo without labels gets one row with empty title, x and y.
 * add writes the rows with state "0", updateState changes them by path, and delete and clear
 * remove them by time or all at once. getFailedList and getAllList collect the distinct orderNum
 * values of the matching rows and pass each one, with the time of the first row read, to
 * getFailedInfo, which rebuilds one PhotoInfo from the rows sharing that time and orderNum.
 */
package com.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sytatro.hyg.jbean.Label;
import com.sytatro.hyg.jbean.PhotoInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PublishDB {

	private PublishDBHelper helper;

	public PublishDB(Context context) {
		this.helper = new PublishDBHelper(context);
	}

	/**
	 * All rows share uid, order, time, total, content and path and start in state "0"; a photo
	 * with labels A and B writes two rows, and a null or empty label list writes one.
	 */
	public void add(PhotoInfo info, String uid, String order, String time,
			String total, String content) {
		SQLiteDatabase sqliteDB = helper.getWritableDatabase();
		if (info.getLabels() != null && info.getLabels().size() > 0) {
			for (int i = 0; i < info.getLabels().size(); i++) {
				sqliteDB.execSQL(
						"insert into publish_goods (uid,orderNum,time,total,content,path,title,x,y,state) values (?,?,?,?,?,?,?,?,?,?)",
						new Object[] { uid, order, time, total, content,
								info.getPath(),
								info.getLabels().get(i).getTitle(),
								info.getLabels().get(i).getX(),
								info.getLabels().get(i).getY(), "0" });
			}
		} else {
			sqliteDB.execSQL(
					"insert into publish_goods (uid,orderNum,time,total,content,path,title,x,y,state) values (?,?,?,?,?,?,?,?,?,?)",
					new Object[] { uid, order, time, total, content,
							info.getPath(), "", "", "", "0" });
		}
		// Later calls get the database again from the helper, which reopens it after this close.
		sqliteDB.close();
	}

	/**
	 * Matches on path alone, so every label row of that photo gets the new state.
	 */
	public void updateState(String state, String path) {
		SQLiteDatabase sqliteDB = helper.getWritableDatabase();
		sqliteDB.execSQL("update publish_goods set state=? where path=?",
				new String[] { state, path });
		sqliteDB.close();
	}

	/**
	 * Deletes the rows with this time, so other pending posts stay.
	 */
	public void delete(String time) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from publish_goods where time=?",
				new String[] { time });
		db.close();
	}

	/**
	 * Returns the time of the last matching row, since the loop overwrites time on each row; the
	 * empty string stays when nothing matches or the query throws.
	 */
	public String getTime(String content) {
		String time = "";
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select * from publish_goods where content=?",
					new String[] { content });
			while (cursor.moveToNext()) {
				time = cursor.getString(cursor.getColumnIndex("time"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * Rebuilds one photo from all rows with this time and orderNum. Path and content come from the
	 * first row, and every row with a title, including the first, becomes a Label. Returns null when
	 * no row matches.
	 */
	public PhotoInfo getFailedInfo(String orderNum, String time) {
		PhotoInfo info = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			cursor = db
					.rawQuery(
							"select * from publish_goods where time=? and orderNum=?",
							new String[] { time, orderNum });
			List<Label> lables = new ArrayList<Label>();
			info = new PhotoInfo();
			if (cursor.getColumnCount() > 0 && cursor.moveToFirst()) {
				info.setPath(cursor.getString(cursor.getColumnIndex("path")));
				info.setContent(cursor.getString(cursor
						.getColumnIndex("content")));

				// Stepping back before the first row lets the moveToNext loop start with it, so
				// its label is not skipped.
				cursor.moveToPrevious();
				while (cursor.moveToNext()) {
					// The row that add writes for a photo without labels is no label.
					if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("title")))) {
						continue;
					}
					Label label = new Label();
					label.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					label.setX(cursor.getFloat(cursor.getColumnIndex("x")));
					label.setY(cursor.getFloat(cursor.getColumnIndex("y")));
					lables.add(label);
				}
				info.setLabels(lables);
				cursor.close();
				db.close();
			} else {
				// Null tells getFailedList and getAllList to leave this order out.
				info = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the cursor also when reading a row threw before the close above.
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}

	/**
	 * Groups rows whose state differs from the argument by orderNum; with state "1", orders 7 and
	 * 8 holding "0" rows give at most two entries. The HashSet drops repeated orderNum values, so
	 * the result follows its iteration order rather than row order. Returns null when no row
	 * matches.
	 */
	public List<PhotoInfo> getFailedList(String state) {
		List<PhotoInfo> list = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select * from publish_goods where state<>?",
					new String[] { state });
			list = new ArrayList<PhotoInfo>();
			if (cursor.getColumnCount() > 0 && cursor.moveToFirst()) {
				String time = cursor.getString(cursor.getColumnIndex("time"));
				cursor.moveToPrevious();
				Set<String> set = new HashSet<String>();
				while (cursor.moveToNext()) {
					set.add(cursor.getString(cursor.getColumnIndex("orderNum")));
				}
				cursor.close();

				if (set.size() > 0) {
					Iterator iterator = set.iterator();
					while (iterator.hasNext()) {
						String str = (String) iterator.next();
						PhotoInfo info = getFailedInfo(str, time);
						if (info != null) {
							list.add(info);
						}
					}
				}
			} else {
				cursor.close();
				list = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same grouping as getFailedList, but over every row whatever its state.
	 */
	public List<PhotoInfo> getAllList() {
		List<PhotoInfo> list = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from publish_goods", null);
			list = new ArrayList<PhotoInfo>();
			if (cursor.getColumnCount() > 0 && cursor.moveToFirst()) {
				String time = cursor.getString(cursor.getColumnIndex("time"));
				cursor.moveToPrevious();
				Set<String> set = new HashSet<String>();
				while (cursor.moveToNext()) {
					set.add(cursor.getString(cursor.getColumnIndex("orderNum")));
				}
				cursor.close();

				if (set.size() > 0) {
					Iterator iterator = set.iterator();
					while (iterator.hasNext()) {
						String str = (String) iterator.next();
						PhotoInfo info = getFailedInfo(str, time);
						if (info != null) {
							list.add(info);
						}
					}
				}
			} else {
				cursor.close();
				list = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns the content of the first row the query yields, or the empty string for an empty
	 * table.
	 */
	public String getContent() {
		String text = "";
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from publish_goods", null);
		if (cursor.getColumnCount() > 0 && cursor.moveToFirst()) {
			text = cursor.getString(cursor.getColumnIndex("content"));
			cursor.moveToPrevious();
		}
		cursor.close();
		db.close();
		return text;
	}

	/**
	 * Removes every pending row, unlike delete, which keeps rows of other times.
	 */
	public void clear() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("publish_goods", null, null);
		db.close();
	}

}
