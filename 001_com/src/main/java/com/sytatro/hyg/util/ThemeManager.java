/*
 * Loads a Resources object from an APK file on a background thread and keeps it in the public
 * resources field of a process-wide singleton. loadThemeAsync calls loadStart before the work
 * begins, then builds an AssetManager pointed at the file. Back on the main thread, it either
 * stores the result and calls loadSuccess, or calls loadFailed. resources stays null until the
 * first success, and a failed load leaves any earlier result in place.
 */
package com.sytatro.hyg.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 主题管理：从主题apk加载资源，加载成功后 resources 为主题的资源。
 */
public class ThemeManager {

	private static ThemeManager themeManager;

	private Context context;

	public Resources resources;

	private ThemeManager(Context context) {
		// Only the application context is kept, because the singleton lives for the whole process.
		this.context = context.getApplicationContext();
	}

	public static synchronized ThemeManager getThemeManager(Context context) {
		if (themeManager == null) {
			themeManager = new ThemeManager(context);
		}
		return themeManager;
	}

	public void loadThemeAsync(final String path, final LoadThemeCallback callback) {
		new AsyncTask<Void, Void, Resources>() {

			@Override
			protected void onPreExecute() {
				callback.loadStart();
			}

			@Override
			protected Resources doInBackground(Void... params) {
				if (!new File(path).exists()) {
					return null;
				}
				try {
					// addAssetPath is not public API, so the AssetManager is created and filled
					// through reflection; any failure there ends in loadFailed.
					AssetManager assetManager = AssetManager.class.newInstance();
					Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
					addAssetPath.invoke(assetManager, path);
					Resources res = context.getResources();
					// The new Resources uses the app's current display metrics and configuration,
					// so its values resolve for this device.
					return new Resources(assetManager, res.getDisplayMetrics(), res.getConfiguration());
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Resources result) {
				if (result == null) {
					callback.loadFailed();
				} else {
					resources = result;
					callback.loadSuccess();
				}
			}
		}.execute();
	}

	public interface LoadThemeCallback {
		void loadStart();

		void loadSuccess();

		void loadFailed();
	}
}
