package com.sytatro.hyg.async;

import android.content.Context;

import com.sytatro.hyg.util.StringUtil;

import hpz.okhttp_utils.OkHttpUtils;
import hpz.okhttp_utils.bulider.GetBuilder;
import hpz.okhttp_utils.bulider.PostFormBuilder;

/**
 * 对okhttp进行封装
 */
public class OkHttpUtil {
	
	/**
	 * 封装okhttp 公共请求头
	 */
	public static GetBuilder get(Context context) {
		// Each builder starts with headers from StringUtil.getHeaderMap for the given context;
		// callers add URL and parameters.
		return OkHttpUtils.get().headers(StringUtil.getHeaderMap(context));
	}
	
	public static PostFormBuilder post(Context context) {
		return OkHttpUtils.post().headers(StringUtil.getHeaderMap(context));
	}
	
}
