/*
 * Scans codes with the camera. onCreate installs a SurfaceView whose surfaceCreated opens the
 * camera, turns the preview 90 degrees and streams frames to onPreviewFrame. Each frame is decoded
 * as luminance with ZXing; the first success releases the camera and passes the text to open,
 * which starts WebActivity for http text or else toasts it, then finishes. release is shared by
 * the failure path, surfaceDestroyed and onPause, and its null check lets it run more than once.
 */
package com.sytatro.hyg.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.sytatro.hyg.util.ToastUtil;

/** 扫一扫：相机预览，识别出二维码后把内容当链接用 WebActivity 打开 */
public class CaptureActivity extends ParallaxSwipeBackActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		setContentView(preview);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// Frees whatever part of the camera was opened before the screen closes.
			release();
			ToastUtil.showCostumToast(this, "无法打开相机");
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		release();
	}

	private void release() {
		if (camera != null) {
			// The callback is cleared first so onPreviewFrame is not fed after this camera is
			// released; nulling the field makes later calls skip.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		try {
			Camera.Size size = camera.getParameters().getPreviewSize();
			// The full frame is the crop, with no flip; the luminance plane at the start of the
			// preview bytes is read as grey levels.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
					0, 0, size.width, size.height, false);
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Released before open, so no later frame decodes a second result while the next page
			// starts.
			release();
			open(result.getText());
		} catch (Exception e) {
			// 本帧未识别出，继续下一帧
		} finally {
			// Clears the reader's state after every attempt, whether it decoded or not.
			reader.reset();
		}
	}

	/** 识别结果是链接则用 WebActivity 打开，否则提示内容 */
	private void open(String text) {
		// Any text starting with http, https included, counts as a link.
		if (text.startsWith("http")) {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", text);
			startParallaxSwipeBackActivty(this, intent);
		} else {
			ToastUtil.showCostumToast(this, text);
		}
		finish();
	}
}
