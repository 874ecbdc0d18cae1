/* Stand-in for the Alibaba Baichuan trade and login SDK (not served by any registry): only the members this app calls. */
package com.alibaba.sdk.android.session.model;

/** A session with nobody signed in. */
public class Session {

	public Boolean isLogin() {
		return Boolean.FALSE;
	}

	public String getUserId() {
		return "";
	}

	public Object getUser() {
		return null;
	}
}
