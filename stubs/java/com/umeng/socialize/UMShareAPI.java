/* Stand-in for the Umeng social share SDK (not served by any registry): only the members this app calls.
 * No share platform app is installed here, so authorization and profile requests report onError; removing
 * a local authorization always succeeds. Results arrive on the main thread. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class UMShareAPI {

	private static final int ACTION_AUTHORIZE = 0;
	private static final int ACTION_DELETE = 1;
	private static final int ACTION_GET_PROFILE = 2;

	private static UMShareAPI instance;

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		reportNotInstalled(platform, ACTION_AUTHORIZE, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		reportNotInstalled(platform, ACTION_GET_PROFILE, listener);
	}

	public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void reportNotInstalled(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(platform, action, new IllegalStateException(platform + " app is not installed"));
			}
		});
	}
}
