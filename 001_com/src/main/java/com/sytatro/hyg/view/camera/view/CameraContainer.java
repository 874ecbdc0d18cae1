package com.sytatro.hyg.view.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.sytatro.hyg.view.camera.view.CameraView.FlashMode;

/**
 * 拍照区域：里面是一个 CameraView 预览，外部传入的 SeekBar 控制变焦。
 * 拍到的照片转成竖向并裁成正方形后交给 TakePictureListener
 */
public class CameraContainer extends FrameLayout {

	public interface TakePictureListener {
		/** 拍照完成，bm 为裁好的照片，拍照失败时为 null */
		void onTakePictureEnd(Bitmap bm);

		/** 拍照结束的动画完成 */
		void onAnimtionEnd(Bitmap bm, boolean isVideo);
	}

	private CameraView mCameraView;
	private SeekBar mZoomSeekBar;

	public CameraContainer(Context context) {
		super(context);
		init(context);
	}

	public CameraContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mCameraView = new CameraView(context);
		addView(mCameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setSeekBar(SeekBar seekBar) {
		mZoomSeekBar = seekBar;
		mZoomSeekBar.setMax(mCameraView.getMaxZoom());
		mZoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mCameraView.setZoom(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/**
	 * 显示或隐藏变焦条（拍照后隐藏，重拍时显示）
	 */
	public void setShowBar(boolean show) {
		if (mZoomSeekBar != null) {
			mZoomSeekBar.setVisibility(show ? VISIBLE : GONE);
		}
	}

	public void switchCamera() {
		mCameraView.switchCamera();
		if (mZoomSeekBar != null) {
			mZoomSeekBar.setProgress(0);
			mZoomSeekBar.setMax(mCameraView.getMaxZoom());
		}
	}

	public FlashMode getFlashMode() {
		return mCameraView.getFlashMode();
	}

	public void setFlashMode(FlashMode flashMode) {
		mCameraView.setFlashMode(flashMode);
	}

	public void takePicture(final TakePictureListener listener) {
		mCameraView.takePicture(new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				Bitmap bm = toSquarePortrait(data, mCameraView.isFrontCamera());
				listener.onTakePictureEnd(bm);
				listener.onAnimtionEnd(bm, false);
			}
		});
	}

	/**
	 * 把相机的横向 JPEG 转成竖向（前置摄像头另做镜像），并从中间裁成正方形
	 */
	private static Bitmap toSquarePortrait(byte[] data, boolean front) {
		if (data == null || data.length == 0) {
			return null;
		}
		Bitmap src = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (src == null) {
			return null;
		}
		int size = Math.min(src.getWidth(), src.getHeight());
		Matrix matrix = new Matrix();
		matrix.postRotate(front ? 270 : 90);
		if (front) {
			matrix.postScale(-1, 1);
		}
		Bitmap bm = Bitmap.createBitmap(src, (src.getWidth() - size) / 2, (src.getHeight() - size) / 2,
				size, size, matrix, true);
		if (bm != src) {
			src.recycle();
		}
		return bm;
	}
}
