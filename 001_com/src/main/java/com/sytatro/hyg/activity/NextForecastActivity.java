/*
 * Hosts NextFragment as the whole content and makes its first request once. The fragment is added
 * only on a fresh start, and after recreation the manager restores it.
 */
package com.sytatro.hyg.activity;

import android.os.Bundle;

import com.sytatro.hyg.fragment.NextFragment;

/** 预告：页面内容为 NextFragment；NextFragment 自己不发首次请求，由本页在首次 onStart 时发起 */
public class NextForecastActivity extends ParallaxSwipeBackActivity {
	private boolean requested;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, new NextFragment()).commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The flag stops repeat requests on later onStart calls, and by now the committed fragment
		// can be found.
		if (!requested) {
			requested = true;
			((NextFragment) getSupportFragmentManager().findFragmentById(android.R.id.content)).getRequest();
		}
	}
}
