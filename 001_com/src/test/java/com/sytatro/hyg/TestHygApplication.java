package com.sytatro.hyg;

import com.sytatro.hyg.app.HygApplication;

/**
 * The app as the tests start it: the app's start already asks the shop server, so the stub server runs (and
 * hyg.web_root points at it) before HygApplication starts, unless hyg.web_root names another server. A test class with
 * its own sandbox (another graphics mode) loads the app anew, so it starts a server of its own in place of the last one.
 */
public class TestHygApplication extends HygApplication {

	@Override
	public void onCreate() {
		String root = System.getProperty("hyg.web_root");
		if (root == null || root.equals(System.getProperty("hyg.test_server"))) {
			try {
				TestServer.get();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		super.onCreate();
	}
}
