/*
 * Wraps android.util.Log so that every call writes only when ContentConfig.isDebug is true;
 * nothing is logged otherwise.
 */
package com.sytatro.hyg.util;

import android.util.Log;

import com.sytatro.hyg.config.ContentConfig;

/*
 * 输出日志工具类
 */
public class Logs {
	/**
	 * Tag used by the one-argument overloads; the two-argument ones take the caller's tag instead.
	 */
	private static String TAG = "com.sytatro.hyg";

	public static void i(String msg) {
		if (ContentConfig.isDebug)
			Log.i(TAG, msg);
	}

	public static void d(String msg) {
		if (ContentConfig.isDebug)
			Log.d(TAG, msg);
	}
	public static void e(String msg) {
		if (ContentConfig.isDebug)
			Log.e(TAG, msg);
	}
	public static void v(String msg) {
		if (ContentConfig.isDebug)
			Log.v(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (ContentConfig.isDebug)
			Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (ContentConfig.isDebug)
			Log.d(tag, msg);
	}
	public static void e(String tag, String msg) {
		if (ContentConfig.isDebug)
			Log.e(tag, msg);
	}
	public static void v(String tag, String msg) {
		if (ContentConfig.isDebug)
			Log.v(tag, msg);
	}
}
