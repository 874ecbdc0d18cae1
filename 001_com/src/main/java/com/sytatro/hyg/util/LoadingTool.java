/*
 * Shows one indeterminate, non-cancelable progress dialog through a static field; each start
 * replaces that reference, so dismissProgress closes only the most recent dialog.
 */
package com.sytatro.hyg.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载数据提示
 * 
 */
public class LoadingTool {

	public static ProgressDialog pd = null;

	public static ProgressDialog startProgress(Context c, String msg) {
		pd = ProgressDialog.show(c, null, isBlank(msg) ? "数据加载,请稍后..." : msg,
				true, false);
		return pd;

	}

	public static void dismissProgress() {
		if (null != pd) {
			pd.dismiss();
		}

	}

	public static boolean isBlank(String str) {
		if (null == str || "".equals(str)) {
			return true;
		}
		return false;
	}
}
