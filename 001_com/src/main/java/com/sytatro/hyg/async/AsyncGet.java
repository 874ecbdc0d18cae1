/*
 * Sends a GET through OKHttpUtil and relays the outcome to a Handler as a message; toHandler
 * builds that relay for the POST and PUT helpers too, each passing its own failure code.
 */
package com.sytatro.hyg.async;

import android.content.Context;
import android.os.Handler;

import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

/**
 * 异步 GET：结果以 what=code、obj=返回内容 发给 handler；失败时 what=-3。
 */
public class AsyncGet {

	public void getRequest(Context context, Handler handler, int code, String url) {
		// With code 5, success sends what=5 with the body; failure sends an empty what=-3.
		OKHttpUtil.get().url(url).build().execute(toHandler(handler, code, -3));
	}

	/** 把回调转成发给 handler 的消息，失败时 what=failCode；handler 为 null 时结果丢弃 */
	static StringCallback toHandler(final Handler handler, final int code, final int failCode) {
		return new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				if (handler != null) {
					handler.sendEmptyMessage(failCode);
				}
			}

			@Override
			public void onResponse(String response) {
				if (handler != null) {
					handler.obtainMessage(code, response).sendToTarget();
				}
			}
		};
	}
}
