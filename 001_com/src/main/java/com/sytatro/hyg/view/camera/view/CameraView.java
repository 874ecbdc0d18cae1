package com.sytatro.hyg.view.camera.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * 相机预览：持有一个 android.hardware.Camera，在 Surface 可用时开始预览，
 * 提供前后摄像头切换、闪光灯模式、变焦和拍照
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	/** 闪光灯模式 */
	public enum FlashMode {
		ON, OFF, AUTO, TORCH
	}

	private Camera mCamera;
	private boolean mIsFrontCamera;
	private FlashMode mFlashMode = FlashMode.OFF;
	private int mZoom;

	public CameraView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/**
	 * 打开当前选中的摄像头（已打开则直接返回），失败时返回 null
	 */
	Camera openCamera() {
		if (mCamera != null) {
			return mCamera;
		}
		try {
			if (mIsFrontCamera) {
				int id = findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
				mCamera = id >= 0 ? Camera.open(id) : null;
			} else {
				mCamera = Camera.open();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			mCamera = null;
		}
		if (mCamera != null) {
			mCamera.setDisplayOrientation(90);
			applyParameters();
		}
		return mCamera;
	}

	private static int findCamera(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return i;
			}
		}
		return -1;
	}

	private void startPreview() {
		Camera camera = openCamera();
		if (camera == null || getHolder().getSurface() == null || !getHolder().getSurface().isValid()) {
			return;
		}
		try {
			camera.setPreviewDisplay(getHolder());
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void applyParameters() {
		try {
			Camera.Parameters params = mCamera.getParameters();
			String mode = toCameraFlashMode(mFlashMode);
			List<String> modes = params.getSupportedFlashModes();
			if (modes != null && modes.contains(mode)) {
				params.setFlashMode(mode);
			}
			if (params.isZoomSupported()) {
				params.setZoom(Math.min(mZoom, params.getMaxZoom()));
			}
			mCamera.setParameters(params);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private static String toCameraFlashMode(FlashMode mode) {
		switch (mode) {
		case ON:
			return Camera.Parameters.FLASH_MODE_ON;
		case AUTO:
			return Camera.Parameters.FLASH_MODE_AUTO;
		case TORCH:
			return Camera.Parameters.FLASH_MODE_TORCH;
		default:
			return Camera.Parameters.FLASH_MODE_OFF;
		}
	}

	public FlashMode getFlashMode() {
		return mFlashMode;
	}

	public void setFlashMode(FlashMode flashMode) {
		mFlashMode = flashMode;
		if (mCamera != null) {
			applyParameters();
		}
	}

	/**
	 * 最大变焦级数，相机不支持变焦时为 0
	 */
	public int getMaxZoom() {
		Camera camera = openCamera();
		if (camera == null) {
			return 0;
		}
		try {
			Camera.Parameters params = camera.getParameters();
			return params.isZoomSupported() ? params.getMaxZoom() : 0;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public void setZoom(int zoom) {
		mZoom = zoom;
		if (mCamera != null) {
			applyParameters();
		}
	}

	public boolean isFrontCamera() {
		return mIsFrontCamera;
	}

	/**
	 * 在前后摄像头之间切换（只有一个摄像头时不变）
	 */
	public void switchCamera() {
		if (Camera.getNumberOfCameras() < 2) {
			return;
		}
		releaseCamera();
		mIsFrontCamera = !mIsFrontCamera;
		startPreview();
	}

	/**
	 * 拍照，相机打不开时以 null 数据回调
	 */
	public void takePicture(final Camera.PictureCallback callback) {
		Camera camera = openCamera();
		if (camera == null) {
			callback.onPictureTaken(null, null);
			return;
		}
		try {
			camera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					callback.onPictureTaken(data, camera);
					// 拍照后预览会停止，重新开始以便重拍
					startPreview();
				}
			});
		} catch (RuntimeException e) {
			e.printStackTrace();
			callback.onPictureTaken(null, camera);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}
}
