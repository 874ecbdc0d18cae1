/*
 * Builds the album list from the media store. A fixed first row shows the latest_count passed by
 * the caller; each existing jpg, jpeg or png is then grouped by parent folder with a running
 * count. Rows are shown through TextRowAdapter, and a tap returns result code 101 and finishes.
 */
package com.sytatro.hyg.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytatro.hyg.adapter.TextRowAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册集合：第一行为最近照片，其余为含图片的文件夹。
 * 选中后以结果码 101 返回：code 200 最近照片；code 100 加 folderPath 为所选文件夹。
 */
public class PhotoAlbumActivity extends ParallaxSwipeBackActivity {

	/** 每项：{名称, 张数, 文件夹路径} */
	private List<String[]> albums = new ArrayList<String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null path marks this row as no folder, so folder.equals never matches it.
		albums.add(new String[] { "最近照片", "" + getIntent().getIntExtra("latest_count", 0), null });
		String key_MIME_TYPE = MediaStore.Images.Media.MIME_TYPE;
		// Ascending DATE_MODIFIED order puts folders in the order of their earliest-modified
		// image.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.ImageColumns.DATA },
				key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=?",
				new String[] { "image/jpg", "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Entries whose file is no longer on storage are skipped and not counted.
				if (path == null || !new File(path).exists()) {
					continue;
				}
				String folder = new File(path).getParent();
				String[] album = null;
				for (String[] a : albums) {
					if (folder.equals(a[2])) {
						album = a;
					}
				}
				if (album == null) {
					albums.add(new String[] { new File(folder).getName(), "1", folder });
				} else {
					// The count is kept as a string and parsed each time, so "2" becomes "3".
					album[1] = "" + (Integer.parseInt(album[1]) + 1);
				}
			}
			cursor.close();
		}

		ListView listView = new ListView(this);
		listView.setAdapter(new TextRowAdapter<String[]>(this, albums) {
			@Override
			protected CharSequence getTitle(String[] item) {
				return item[0];
			}

			@Override
			protected CharSequence getContent(String[] item) {
				return "(" + item[1] + ")";
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// Row 0 is the recent-photos row; any other row sends its folder path from index
				// 2.
				if (position == 0) {
					data.putExtra("code", 200);
				} else {
					data.putExtra("code", 100);
					data.putExtra("folderPath", albums.get(position)[2]);
				}
				setResult(101, data);
				finish();
			}
		});
		setContentView(listView);
	}
}
