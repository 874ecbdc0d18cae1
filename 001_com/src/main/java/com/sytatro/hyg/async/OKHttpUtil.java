package com.sytatro.hyg.async;

import com.sytatro.hyg.util.StringUtil;

import hpz.okhttp_utils.OkHttpUtils;
import hpz.okhttp_utils.bulider.GetBuilder;
import hpz.okhttp_utils.bulider.PostFormBuilder;

/**
 * 对okhttp进行封装
 */
public class OKHttpUtil {
	
	/**
	 * 封装okhttp 公共请求头
	 */
	public static GetBuilder get() {
		// Each builder starts with headers from StringUtil.getHeaderMap;
		// callers add URL and parameters.
		return OkHttpUtils.get().headers(StringUtil.getHeaderMap());
	}
	
	public static PostFormBuilder post() {
		return OkHttpUtils.post().headers(StringUtil.getHeaderMap());
	}
	
}
