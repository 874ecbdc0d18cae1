/* Stand-in for the Alibaba Baichuan trade and login SDK (not served by any registry): only the members this app calls. */
package com.alibaba.sdk.android.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.SessionListener;
import com.alibaba.sdk.android.session.model.Session;

/** Nobody is ever signed in: the session answers not logged in, and a logout leaves it that way. */
public class LoginService {

	private final Session session = new Session();
	private SessionListener sessionListener;

	public Session getSession() {
		return session;
	}

	public void setSessionListener(SessionListener listener) {
		this.sessionListener = listener;
	}

	public void logout(Activity activity, final LogoutCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}
}
