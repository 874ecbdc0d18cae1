/*
 * Builds the PUT by hand, adding the headers from StringUtil.getHeaderMap() and a form body with
 * data, then sends it with RequestCall and relays the outcome through AsyncGet.toHandler.
 */
package com.sytatro.hyg.async;

import android.content.Context;
import android.os.Handler;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.sytatro.hyg.util.StringUtil;

import hpz.okhttp_utils.request.RequestCall;

/**
 * 异步 PUT：data 以表单字段 data 提交，结果同 AsyncGet 发给 handler。
 */
public class AsyncPut {

	public void putRequest(Context context, String url, String data, Handler handler, int code) {
		Request request = new Request.Builder().url(url)
				.headers(Headers.of(StringUtil.getHeaderMap()))
				.put(new FormEncodingBuilder().add("data", data).build()).build();
		new RequestCall(request).execute(AsyncGet.toHandler(handler, code, -1));
	}
}
