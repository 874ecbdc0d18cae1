/*
 * Full-screen camera screen that takes a photo through CameraContainer, shows it for review, saves
 * it as a JPEG on a background thread, and passes it, along with any photos ticked in a strip of
 * recent gallery images, to AddLabelActivity. Pressing the shutter shows a wait dialog and
 * disables the button; CameraContainer then calls onTakePictureEnd, which starts SaveBitmapThread.
 * That thread sets photoPath and posts message 0 or 1 to mHandler, which closes the dialog and, on
 * failure, restores the capture controls. Cancel or back clears the shared publish state in
 * HygApplication before finishing.
 */
package com.sytatro.hyg.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.GalleryListAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.ImageTools;
import com.sytatro.hyg.util.ImageUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.HorizontalListView;
import com.sytatro.hyg.view.VerticalSeekBar;
import com.sytatro.hyg.view.camera.view.CameraContainer;
import com.sytatro.hyg.view.camera.view.CameraContainer.TakePictureListener;
import com.sytatro.hyg.view.camera.view.CameraView.FlashMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 自定义拍照页面
 */
public class TakePhotoActivity extends Activity implements OnClickListener,
		TakePictureListener {
	private ImageView iv_flash_mode;
	private ImageView iv_switch_camera;
	private ImageView iv_take_photo;
	private ImageView iv_photo;
	private ImageView iv_to_gallery;
	private TextView tv_cancel_camera;
	private TextView tv_use_photo;
	private TextView tv_take_photo_again;
	// 个人相册列表
	private HorizontalListView recent_pic_list;
	private GalleryListAdapter adapter;

	private RelativeLayout rl_bottom_content;
	private ProgressDialog dialog;

	/**
	 * Path of the latest saved photo, set by SaveBitmapThread before the file is written; an empty
	 * string means there is no photo to use.
	 */
	private String photoPath;
	/**
	 * Set once the photo has been added to the strip and the media store; onResume then clears
	 * photoPath so the same shot is not added again.
	 */
	private boolean isAdd;

	/**
	 * Folder of the newest camera photo found at startup, used as the save folder and as the media
	 * scan target; nulled after a failed save so the next save falls back to DCIM/hpz.
	 */
	private String savePath;

	/**
	 * Recent image paths shown in the strip, at most 8 after loading and at most 9 after a photo
	 * is used; the adapter is built on this list.
	 */
	private List<String> images;

	private CameraContainer cameraContainer;

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			if (msg.what == 1) {
				ToastUtil.showCostumToast(TakePhotoActivity.this, "图片保存失败！");
				System.gc();
				// 重拍
				tv_take_photo_again.setVisibility(View.GONE);
				tv_cancel_camera.setVisibility(View.VISIBLE);
				iv_photo.setVisibility(View.GONE);
				iv_take_photo.setVisibility(View.VISIBLE);
				tv_use_photo.setVisibility(View.GONE);
				iv_to_gallery.setVisibility(View.VISIBLE);
				cameraContainer.setShowBar(true);
				iv_take_photo.setClickable(true);
				isAdd = false;
				try {
					// If saving failed before photoPath was assigned, photoPath can still be null,
					// and new File(null) throws NullPointerException; the catch then just clears
					// photoPath.
					File file = new File(photoPath);
					if (file.exists()) {
						file.delete();
						photoPath = "";
					}
				} catch (Exception e) {
					e.printStackTrace();
					photoPath = "";
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_take_photo);
		initView();
		initAction();
		initData();
		// The bottom panel fills what is left of the height after the 48dp and 110dp bars and a
		// square area as wide as the screen; e.g. height 1920, width 1080, bars 144 and 330 px
		// give 366 px.
		LayoutParams layoutParams = (LayoutParams) rl_bottom_content
				.getLayoutParams();
		layoutParams.width = HygApplication.getInstance().width;
		layoutParams.height = HygApplication.getInstance().height
				- DisplayUtil.dip2px(this, 48)-DisplayUtil.dip2px(this, 110)
				- HygApplication.getInstance().width;
		rl_bottom_content.setLayoutParams(layoutParams);
	}

	private void initView() {
		iv_flash_mode = (ImageView) findViewById(R.id.iv_flash_mode);
		tv_cancel_camera = (TextView) findViewById(R.id.tv_cancel_camera);
		iv_switch_camera = (ImageView) findViewById(R.id.iv_switch_camera);
		iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
		cameraContainer = (CameraContainer) findViewById(R.id.cameraContainer);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_to_gallery = (ImageView) findViewById(R.id.iv_to_gallery);
		recent_pic_list = (HorizontalListView) findViewById(R.id.recent_pic_list);
		rl_bottom_content = (RelativeLayout) findViewById(R.id.rl_bottom_content);
		tv_use_photo = (TextView) findViewById(R.id.tv_use_photo);
		tv_take_photo_again = (TextView) findViewById(R.id.tv_take_photo_again);

		VerticalSeekBar mZoomSeekBar = (VerticalSeekBar) findViewById(R.id.zoomSeekBar);
		// The zoom seek bar is handed to the container, which drives it.
		cameraContainer.setSeekBar(mZoomSeekBar);
	}

	private void initAction() {
		iv_flash_mode.setOnClickListener(this);
		tv_cancel_camera.setOnClickListener(this);
		iv_switch_camera.setOnClickListener(this);
		iv_take_photo.setOnClickListener(this);
		iv_to_gallery.setOnClickListener(this);
		tv_use_photo.setOnClickListener(this);
		tv_take_photo_again.setOnClickListener(this);

	}

	private void initData() {
		// Registers this screen so that clearPublishActivity on cancel can close it together with
		// the rest of the publish flow.
		HygApplication.getInstance().addPublishActivity(this);
		// 获取手机中相册中照片路径
		images = new ArrayList<String>();
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String key_DATA = MediaStore.Images.ImageColumns.DATA;
		String key_MIME_TYPE = MediaStore.Images.ImageColumns.MIME_TYPE;
		ContentResolver mContentResolver = this.getContentResolver();
		// Matches any of three MIME types; rows come newest first.
		String selection = key_MIME_TYPE + "=? or " + key_MIME_TYPE
				+ "=? or " + key_MIME_TYPE + "=?";
		String[] selectionArgs = { "image/jpg", "image/jpeg", "image/png" };
		String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

		Cursor mCursor = mContentResolver.query(mImageUri,
				new String[] { key_DATA }, selection, selectionArgs, sortOrder);
		if (mCursor != null) {
			// Rows come sorted by DATE_MODIFIED descending, and at most 8 are kept. The "/DCIM"
			// match is case-sensitive, but the "/camera" match is not.
			while (mCursor.moveToNext() && images.size() < 8) {
				String path = mCursor.getString(mCursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				if (path.contains("/DCIM")
						|| path.toLowerCase().contains("/camera")) {
					File file = new File(path);
					if (file.exists() && file.isFile()) {
						images.add(path);
					}
				}
			}
			DisplayImageOptions options = ImageUtil.getWhiteOptions(
					R.mipmap.hyg_loading_square, R.mipmap.hyg_loading_square,
					10);
			// New photos are saved beside the newest camera photo by using its folder as savePath.
			if (images.size() > 0) {
				File file = new File(images.get(0));
				savePath = file.getParent();
				ImageLoader.getInstance().displayImage(
						"file://" + images.get(0), iv_to_gallery, options);
			} else {
				// 没有相机照片时，从头取任意照片
				mCursor.moveToPosition(-1);
				while (mCursor.moveToNext() && images.size() < 8) {
					// Column 0 is DATA, the only column in the projection.
					String path = mCursor.getString(0);
					File file = new File(path);
					if (file.exists() && file.isFile()) {
						images.add(path);
					}
				}
				if (images.size() > 0) {
					ImageLoader.getInstance().displayImage(
							"file://" + images.get(0), iv_to_gallery, options);
				}
			}
			adapter = new GalleryListAdapter(this, images, false);
			recent_pic_list.setAdapter(adapter);
			mCursor.close();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back after "use" must not resubmit the same photo, so its path is dropped.
		if (isAdd) {
			photoPath = "";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 切换相机
		case R.id.iv_switch_camera:
			cameraContainer.switchCamera();
			break;
		// 闪光灯模式
		case R.id.iv_flash_mode:
			// Cycles ON → OFF → AUTO → TORCH → ON and updates the icon to the new mode; any other
			// mode is left unchanged.
			if (cameraContainer.getFlashMode() == FlashMode.ON) {
				cameraContainer.setFlashMode(FlashMode.OFF);
				iv_flash_mode.setImageResource(R.drawable.btn_flash_off);
			} else if (cameraContainer.getFlashMode() == FlashMode.OFF) {
				cameraContainer.setFlashMode(FlashMode.AUTO);
				iv_flash_mode.setImageResource(R.drawable.btn_flash_auto);
			} else if (cameraContainer.getFlashMode() == FlashMode.AUTO) {
				cameraContainer.setFlashMode(FlashMode.TORCH);
				iv_flash_mode.setImageResource(R.drawable.btn_flash_torch);
			} else if (cameraContainer.getFlashMode() == FlashMode.TORCH) {
				cameraContainer.setFlashMode(FlashMode.ON);
				iv_flash_mode.setImageResource(R.drawable.btn_flash_on);
			}
			break;

		case R.id.tv_cancel_camera:
			// Clears every piece of shared publish state and closes the registered publish
			// screens; the back key does the same.
			HygApplication.getInstance().setLabMaps(null);
			HygApplication.getInstance().setChoosePaths(null);
			HygApplication.getInstance().setTagItems(null);
			HygApplication.getInstance().clearPublishActivity();
			HygApplication.getInstance().setPublishContent(null);
			HygApplication.getInstance().setCropPaths(null);
			finish();
			break;
		// 重拍
		case R.id.tv_take_photo_again:
			// Switches back to capture controls and deletes the discarded photo's file.
			tv_take_photo_again.setVisibility(View.GONE);
			tv_cancel_camera.setVisibility(View.VISIBLE);
			iv_photo.setVisibility(View.GONE);
			iv_take_photo.setVisibility(View.VISIBLE);
			tv_use_photo.setVisibility(View.GONE);
			iv_to_gallery.setVisibility(View.VISIBLE);
			cameraContainer.setShowBar(true);
			iv_take_photo.setClickable(true);
			isAdd = false;
			File file = new File(photoPath);
			if (file.exists()) {
				file.delete();
				photoPath = "";
			}
			break;

		case R.id.iv_take_photo: // 拍照
			// The shutter stays disabled until a retake or a failed save re-enables it, so a
			// second capture cannot start while one is being processed.
			showWaitDialog();
			iv_take_photo.setClickable(false);
			cameraContainer.takePicture(this);
			break;
		// 跳转相册列表Activity
		case R.id.iv_to_gallery:
			Intent intent = new Intent(this, GalleryListActivity.class);
			startActivity(intent);
			break;
		// 使用
		case R.id.tv_use_photo:
			// Paths whose value is true in the adapter's selection map count as chosen.
			ArrayList<String> choosedPaths = new ArrayList<String>();
			Map<String, Boolean> map = adapter.getSelectionMap();
			if (map != null) {
				for (String key : map.keySet()) {
					if (map.get(key))
						choosedPaths.add(key);
				}
			}

			if (photoPath != null && !photoPath.equals("")) {
				try {
					// 将照片添加如列表中
					choosedPaths.add(photoPath); // 注意要添加到选中的照片中
					// The photo is put at the front of the strip; if the list then exceeds 9, the
					// last entry is dropped.
					images.add(0, photoPath);
					if (images.size() > 9) {
						images.remove(images.size() - 1);
					}
					adapter.addItem(images);
					isAdd = true;
					// 将照片插入到系统媒体库中
					String filename = photoPath.substring(photoPath
							.lastIndexOf("/") + 1);
					ContentValues values = new ContentValues(5);
					values.put(MediaStore.Images.Media.TITLE, filename);
					values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
					// DATE_TAKEN is taken from the file's last-modified time in milliseconds.
					values.put(MediaStore.Images.Media.DATE_TAKEN,
							new File(photoPath).lastModified());
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
					values.put(MediaStore.Images.ImageColumns.DATA, photoPath);
					getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
					// The scan is requested for savePath, the folder chosen at startup, not for
					// the file itself.
					mediaScan(savePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// AddLabelActivity opens only when at least one path was chosen.
			if (choosedPaths.size() > 0) {
				Intent intent1 = new Intent(this, AddLabelActivity.class);
				intent1.putStringArrayListExtra("photopaths", choosedPaths);
				startActivity(intent1);
			}
			break;
		default:
			break;
		}

	}

	private void showWaitDialog() {
		// The dialog cannot be dismissed by the user; only mHandler closes it once saving ends.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在生成图片...");
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onTakePictureEnd(Bitmap bm) {
		// Switches to review controls and shows the captured bitmap; the dialog stays open with a
		// new message until the save thread reports back.
		iv_take_photo.setVisibility(View.GONE);
		tv_take_photo_again.setVisibility(View.VISIBLE);
		tv_cancel_camera.setVisibility(View.GONE);
		iv_to_gallery.setVisibility(View.GONE);
		tv_use_photo.setVisibility(View.VISIBLE);
		iv_photo.setVisibility(View.VISIBLE);
		cameraContainer.setShowBar(false);
		iv_photo.setImageBitmap(bm);
		if (dialog != null && dialog.isShowing()) {
			dialog.setMessage("正在保存图片...");
		}
		new SaveBitmapThread(bm).start();

	}

	@Override
	public void onAnimtionEnd(Bitmap bm, boolean isVideo) {

	}

	/**
	 * 获取系统相机路径
	 */
	private String getSysCameraPath() {
		// Local variable that hides the field; the field is read through this.savePath.
		String savePath;
		// The folder chosen at startup from existing photos takes priority. If there is none,
		// DCIM/hpz on external storage is used, or under the app's files directory when no SD card is
		// available. The folder is created if it does not exist.
		if (this.savePath != null) {
			savePath = this.savePath;
		} else if (ImageTools.checkSDCardAvailable()) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/DCIM/hpz");
			if (!file.exists()) {
				file.mkdirs();
			}
			savePath = file.getPath();
		} else {
			File file = new File(getFilesDir() + "/DCIM/hpz");
			if (!file.exists()) {
				file.mkdirs();
			}
			savePath = file.getPath();
		}
		return savePath;

	}

	/**
	 * Builds a name from the current local time to the second plus an extension, adding the dot if
	 * missing; ".jpg" and "jpg" both end in ".jpg".
	 */
	private String createFileNmae(String formatName) {
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		String formatDate = format.format(new Date());
		if (!formatName.startsWith(".")) {
			formatName = "." + formatName;
		}

		formatDate = formatDate + formatName;
		return formatDate;
	}

	/**
	 * 多媒体扫描
	 */
	private void mediaScan(final String filepath) {
		// The client connects in its instance initializer, asks for the scan once connected, and
		// disconnects when the scan completes.
		new MediaScannerConnection.MediaScannerConnectionClient() {
			private MediaScannerConnection msc = null;
			{
				msc = new MediaScannerConnection(TakePhotoActivity.this, this);
				msc.connect();
			}

			public void onMediaScannerConnected() {
				msc.scanFile(filepath, "image/jpeg");
			}

			public void onScanCompleted(String path, Uri uri) {
				msc.disconnect();
			}
		};
	}

	/**
	 * Shows the "use" button when any strip image is ticked and the gallery button otherwise; when
	 * getSelectImagePaths returns null, the buttons stay as they are.
	 */
	public void update() {
		// 根据选中状态切换按钮
		ArrayList<String> checklist = getSelectImagePaths();
		if (checklist != null) {
			if (checklist.size() > 0) {
				iv_to_gallery.setVisibility(View.GONE);
				tv_use_photo.setVisibility(View.VISIBLE);
			} else {
				iv_to_gallery.setVisibility(View.VISIBLE);
				tv_use_photo.setVisibility(View.GONE);
			}
		}
	}

	private ArrayList<String> getSelectImagePaths() {
		Map<String, Boolean> map = adapter.getSelectionMap();
		ArrayList<String> selectedImageList;
		// An empty selection map gives null rather than an empty list, so update can tell "nothing
		// recorded" from "nothing ticked".
		if (map.size() == 0) {
			selectedImageList = null;
		} else {
			selectedImageList = new ArrayList<String>();
			for (String key : map.keySet()) {
				if (map.get(key)) {
					selectedImageList.add(key);
				}
			}
		}
		return selectedImageList;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reopening this screen refreshes the strip's selection state.
		if (adapter != null) {
			// 刷新相册列表的状态
			adapter.notifyData();
		}
	}

	/**
	 * 保存图片到外置存储
	 * 
	 */
	class SaveBitmapThread extends Thread {
		private Bitmap bitmap;

		public SaveBitmapThread(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			super.run();
			try {
				String imgName = createFileNmae(".jpg");
				File file = new File(getSysCameraPath(), imgName);
				// photoPath is set before anything is written, so a failure handled by mHandler
				// can delete a partial file.
				photoPath = file.getPath();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// First encodes at quality 70, then decodes that data back at reduced size.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// Computed with integer division before rounding, e.g. 3264/1080 = 3; the decoder
				// rounds this down to a power of two (2), giving 1632 px wide. A bitmap narrower
				// than the screen gives 0, which decodes at full size.
				options.inSampleSize = Math.round(bitmap.getWidth()
						/ HygApplication.getInstance().width);
				// Bounds-only decoding is switched off again before the decode, so a full bitmap
				// is returned.
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
						baos.toByteArray().length, options);
				FileOutputStream fos = new FileOutputStream(file);
				// The stream is closed in finally even when compression or writing throws.
				try {
					ByteArrayOutputStream bos = compress(bitmap);
					fos.write(bos.toByteArray());
					fos.flush();
				} finally {
					fos.close();
				}

				mHandler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
				// The next save then uses the DCIM/hpz folder instead of the folder chosen at
				// startup.
				savePath = null;
				mHandler.sendEmptyMessage(1);
			}
		}

		/**
		 * Tries qualities 100, 89, 79, down to 9 until the size, counted in whole KB, is at most
		 * 100 KB. Anything under 102400 bytes passes, and after quality 9 the loop stops even if
		 * the result is still larger.
		 */
		private ByteArrayOutputStream compress(Bitmap bmp) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			int options = 99;
			while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
				options -= 10;// 每次都减少10
				if (options < 0)
					break;
				baos.reset();// 重置baos即清空baos
				bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			}
			return baos;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key clears the shared publish state and closes this screen, just like the
		// cancel button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			HygApplication.getInstance().setLabMaps(null);
			HygApplication.getInstance().setChoosePaths(null);
			HygApplication.getInstance().setTagItems(null);
			HygApplication.getInstance().clearPublishActivity();
			HygApplication.getInstance().setPublishContent(null);
			HygApplication.getInstance().setCropPaths(null);
			finish();
			return true;
		}
		// Only the back key is consumed here; other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
