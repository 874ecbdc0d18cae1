/*
 * Shows a grid of local photos for the user to pick from and passes the picks on to
 * AddLabelActivity. At start it loads up to 100 of the most recently modified jpg/png images from
 * MediaStore, newest first, into imagePaths, the same list the adapter shows. The back button
 * opens PhotoAlbumActivity for a result; its reply switches the grid between one folder's images
 * and the recent photos, with isLatest and currentFolder tracking which is on screen. Selection
 * state lives in the adapter's selection map, which preview, confirm and the counter label all
 * read.
 */
package com.sytatro.hyg.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.GalleryListAdapter;
import com.sytatro.hyg.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class GalleryListActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * imagePaths is the list handed to the adapter, so updateView changes it in place and notifies
	 * the adapter rather than replacing it.
	 */
	private Button topbar_left_iv;
	private TextView topbar_title_tv, tv_cancel, tv_preview,
			tv_confirm;
	private GridView photo_wall_grid;
	private ArrayList<String> imagePaths;
	private GalleryListAdapter adapter;
	private int latest_count; // 最近照片数量
	private String latest_first_img; // 最近照片列表中第一张图片
	/**
	 * currentFolder and isLatest describe what the grid shows and let onActivityResult skip
	 * reloading the same source.
	 */
	private String currentFolder = null; // 当前选择的文件夹
	private boolean isLatest = true; // 是否是最近照片
	/**
	 * Upper bound printed in the confirm label, e.g. "确定(3/9)".
	 */
	private int maxNum = 9;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_list);

		initView();
		initAction();
		initData();
	}

	private void initView() {
		this.topbar_left_iv = (Button) findViewById(R.id.topbar_left_iv);
		this.topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);

		this.tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		this.tv_preview = (TextView) findViewById(R.id.tv_preview);
		this.tv_confirm = (TextView) findViewById(R.id.tv_confirm);

		this.photo_wall_grid = (GridView) findViewById(R.id.photo_wall_grid);
	}

	private void initAction() {
		this.topbar_left_iv.setOnClickListener(this);
		this.tv_cancel.setOnClickListener(this);
		this.tv_preview.setOnClickListener(this);
		this.tv_confirm.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so preview must be disabled after the
		// listener is set; it stays off until a photo is selected.
		tv_preview.setClickable(false);
		this.photo_wall_grid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A tapped cell opens the preview at that index over the whole grid list,
						// not only the selected photos.
						Intent intent = new Intent(GalleryListActivity.this, ImagePreviewViewActivity.class);
						intent.putExtra("count", position);
						intent.putStringArrayListExtra("imagePaths", imagePaths);
						startActivity(intent);
					}

				});
	}

	/**
	 * 初始化数据内容(从本地相册中获取图片到Adapeter中),并记录第一张图片
	 */
	private void initData() {
		imagePaths = getLatestImagePaths(100);// 100代表获取100张最近照片
		// getLatestImagePaths returns null when the query fails or finds nothing; an empty list
		// keeps the adapter and size calls below working.
		if (imagePaths == null) {
			imagePaths = new ArrayList<>();
		}
		adapter = new GalleryListAdapter(this, imagePaths, true);
		photo_wall_grid.setAdapter(adapter);

		latest_count = imagePaths.size();
		latest_first_img = imagePaths.isEmpty() ? null : imagePaths.get(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_iv:// 返回到相册集合页面
			// The album screen is opened with request code 100 only when photos exist;
			// onActivityResult accepts only replies to that code.
			if (null != imagePaths && imagePaths.size() > 0) {
				Intent intent = new Intent(this, PhotoAlbumActivity.class);
				intent.putExtra("latest_count", latest_count);
				intent.putExtra("latest_first_img", latest_first_img);
				startActivityForResult(intent, 100);
			} else {
				finish();
			}
			break;
		case R.id.tv_cancel:// 退出上传选图功能
			finish();
			break;
		case R.id.tv_preview:// 预览选中照片
			ArrayList<String> selectImagePaths = getSelectImagePaths();
			Intent intent = new Intent(this, ImagePreviewViewActivity.class);
			intent.putExtra("count", 0);
			intent.putStringArrayListExtra("imagePaths",
					selectImagePaths);
			startActivity(intent);
			break;
		case R.id.tv_confirm:// 确定上传选中照片
			ArrayList<String> selectedImagePaths = getSelectImagePaths();
			// getSelectImagePaths returns null when nothing was ever selected and may return an
			// empty list when all marks are false; both stop here.
			if(selectedImagePaths == null || selectedImagePaths.size() < 1 ){
				ToastUtil.showCostumToast(this, "亲，你还没有选择图片呢~");
				return;
			}
			Intent intent_pic = new Intent(GalleryListActivity.this, AddLabelActivity.class);
			intent_pic.putStringArrayListExtra("photopaths", selectedImagePaths);
			startActivity(intent_pic);
			break;
		}
	}
	
	
	
	// 获取最近照片，最多 max 张
	private ArrayList<String> getLatestImagePaths(int max/* Max number of images */) {
	    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	    String key_MIME_TYPE = MediaStore.Images.Media.MIME_TYPE;
	    String key_DATA = MediaStore.Images.ImageColumns.DATA;
	    ContentResolver mContentResolver = getContentResolver();

	    //查找 jpg/png 格式图片，并且按修改时间排序，逆序排列
	    // Stores all the images from the gallery in Cursor
	    Cursor cursor = mContentResolver.query(mImageUri,
	            new String[] {key_DATA}, key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=?",
	            new String[] {"image/jpg", "image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
	    ArrayList<String> latestImagePaths = null;

	    if (cursor != null) {
	        //读取图片直到读到指定的数量
	        if (cursor.moveToLast()) {
	            latestImagePaths = new ArrayList<>();
	            do {
	                String path = cursor.getString(0);
	                File file = new File(path);
	                // Rows whose file no longer exists on disk are skipped and do not count toward
	                // max.
	                if (file.exists()) { //检查下文件是否存在
	                    latestImagePaths.add(path);
	                }
	            } while (latestImagePaths.size() < max && cursor.moveToPrevious());
	        }
	        cursor.close();
	    }

	    return latestImagePaths;
	}
	
	
	private void updateView(int code, String path) {
		// Emptying and notifying first leaves a blank grid if the new source yields nothing.
		imagePaths.clear();
		adapter.notifyDataSetChanged();

		if (code == 100) { // 更新照片墙
			// The text after the last separator becomes the title.
			int indexOf = path.lastIndexOf(File.separator); // /storage/sdcard0/DCIM/Camera
			String folderName = path.substring(indexOf + 1); // Camera
			topbar_title_tv.setText(folderName);
			ArrayList<String> folderPaths = getAllImagePathsByFolder(path);
			if (folderPaths != null) {
				imagePaths.addAll(folderPaths);
			}
		} else if (code == 200) { // 最近照片
			topbar_title_tv.setText("最近照片");
			// The path argument is ignored for code 200.
			ArrayList<String> latestPaths = getLatestImagePaths(100);
			if (latestPaths != null) {
				imagePaths.addAll(latestPaths);
			}
		}

		adapter.notifyDataSetChanged();
		if (imagePaths.size() > 0) {
			photo_wall_grid.smoothScrollToPosition(0); // 确保从头开始
		}
	}

	// 获取文件夹下的所有图片的绝对路径
	private ArrayList<String> getAllImagePathsByFolder(String folderPath) {
		ArrayList<String> imagePaths = null;
		File folder = new File(folderPath);
		// File.list returns null when the path is not a readable directory, and its name order is
		// not defined, so the reverse loop below reverses whatever order the system gives.
		String[] allFileNames = folder.list(); // 获取当前目录下(一级目录)所有文件名+文件夹名
		if (allFileNames == null || allFileNames.length == 0) {
			return null;
		}
		imagePaths = new ArrayList<String>();
		for (int i = allFileNames.length - 1; i >= 0; i--) {
			if (isImage(allFileNames[i])) {
				imagePaths
						.add(folderPath + File.separator + allFileNames[i]);
			}
		}

		return imagePaths;
	}

	// 获取选中图片
	private ArrayList<String> getSelectImagePaths() {
		ArrayList<String> selectPaths = null;
		Map<String, Boolean> selectionMap = adapter.getSelectionMap();
		// Returns null, not an empty list, when the map has no entries; callers check for that.
		if (selectionMap.size() == 0) {
			return selectPaths;
		}
		selectPaths = new ArrayList<>();
		Set<String> keySet = selectionMap.keySet();
		for (String key : keySet) {
			// Only entries marked true count, in the map's key order, so a photo selected then
			// cleared can remain as a false entry.
			if (selectionMap.get(key)) {
				selectPaths.add(key);
			}
		}

		return selectPaths;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null)
			return;
		// Only result code 101 from the album screen is handled; code 100 in the extras selects a
		// folder and 200 the recent photos.
		if (requestCode == 100 && resultCode == 101) {
			int code = data.getIntExtra("code", -1);
			if (code == 100) { // 更新照片墙
				String folderPath = data.getStringExtra("folderPath");
				// A folder reply always loads while the recent view is shown, but picking the
				// folder already on screen does nothing.
				if (isLatest || (folderPath != null && !folderPath.equals(currentFolder))) {
					currentFolder = folderPath;
					updateView(100, currentFolder);
					isLatest = false;
				}
			} else if (code == 200) {
				// Going back to recent photos reloads only when a folder is showing; isLatest then
				// becomes true.
				if (!isLatest) {
					updateView(200, null);
					isLatest = !isLatest;
				}
			}
		}
	}

	// 判断是否为合法图片格式
	private boolean isImage(String fileName) {
		// The match is case-sensitive, so a name such as "IMG.JPG" is not treated as an image.
		if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")
				|| fileName.endsWith(".png")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Counts the true marks in the adapter's selection map and redraws the confirm label; any
	 * count above zero enables both confirm and preview.
	 */
	public void update() {
		ArrayList<String> selectImagePaths = getSelectImagePaths();
		int select_count = selectImagePaths == null ? 0 : selectImagePaths.size();
		tv_confirm.setText("确定" + "(" + select_count + "/"+maxNum+")");
		if(select_count>0){
	       tv_confirm.setBackgroundResource(R.drawable.exist_alart_comfirm);
	       tv_confirm.setTextColor(getResources().getColor(R.color.white));
	       tv_confirm.setClickable(true);
	       tv_preview.setTextColor(getResources().getColor(R.color.accountTxtcolor));
	       tv_preview.setClickable(true);
		}else{
	        tv_confirm.setBackgroundResource(R.drawable.exist_alart_cancle);
	        tv_confirm.setTextColor(getResources().getColor(R.color.accountTxtcolor));
	        tv_confirm.setClickable(false);
	        tv_preview.setTextColor(getResources().getColor(R.color.textcolor_desc));
	        tv_preview.setClickable(false);
		}
	}

	/**
	 * Same redraw as update, but with a count supplied by the caller instead of one read from the
	 * adapter.
	 */
	public void initSelectNum(int select_count) {
		tv_confirm.setText("确定" + "(" + select_count + "/"+maxNum+")");
		if(select_count>0){
           tv_confirm.setBackgroundResource(R.drawable.exist_alart_comfirm);
           tv_confirm.setTextColor(getResources().getColor(R.color.white));
           tv_confirm.setClickable(true);
           tv_preview.setTextColor(getResources().getColor(R.color.accountTxtcolor));
           tv_preview.setClickable(true);
		}else{
	        tv_confirm.setBackgroundResource(R.drawable.exist_alart_cancle);
	        tv_confirm.setTextColor(getResources().getColor(R.color.accountTxtcolor));
	        tv_confirm.setClickable(false);
	        tv_preview.setTextColor(getResources().getColor(R.color.textcolor_desc));
	        tv_preview.setClickable(false);
		}
	}

}
