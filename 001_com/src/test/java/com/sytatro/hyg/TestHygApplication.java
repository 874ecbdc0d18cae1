package com.sytatro.hyg;

import com.sytatro.hyg.app.HygApplication;

/**
 * The app as the tests start it: the app's start already asks the shop server, so the stub server runs (and
 * hyg.web_root points at it) before HygApplication starts, unless hyg.web_root names another server.
 */
public class TestHygApplication extends HygApplication {

	@Override
	public void onCreate() {
		if (System.getProperty("hyg.web_root") == null) {
			try {
				TestServer.get();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		super.onCreate();
	}
}
