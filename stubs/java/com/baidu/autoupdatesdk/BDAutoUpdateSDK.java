/* Stand-in for the Baidu auto-update SDK (not served by any registry): only the members this app calls.
 * There is never an update: the check completes at once, on the main thread, without showing anything. */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {

	public static void uiUpdateAction(Context context, final UICheckUpdateCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCheckComplete();
			}
		});
	}
}
