/* Stand-in for the Alibaba Baichuan trade and login SDK (not served by any registry): only the members this app calls. */
package com.alibaba.sdk.android.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.page.Page;

import java.util.Map;

/** No trade page can be opened here: every show() answers unpaid through onFailure, on the main thread. */
public class TradeService {

	private static final int CODE_UNAVAILABLE = 10001;

	public void show(final Page page, TaokeParams taokeParams, Activity activity, Map<String, String> webViewParams,
			final TradeProcessCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(CODE_UNAVAILABLE, "trade page unavailable, not paid: " + page.getUrl());
			}
		});
	}
}
