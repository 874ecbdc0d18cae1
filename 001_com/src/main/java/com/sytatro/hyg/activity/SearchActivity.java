/*
 * Hosts SearchFragment as the whole content and makes its first request once. The fragment is
 * added only on a fresh start, and after recreation the manager restores it.
 */
package com.sytatro.hyg.activity;

import android.os.Bundle;

import com.sytatro.hyg.fragment.SearchFragment;

/** 搜索：页面内容为 SearchFragment；SearchFragment 自己不发首次请求，由本页在首次 onStart 时发起 */
public class SearchActivity extends ParallaxSwipeBackActivity {
	private boolean requested;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SearchFragment()).commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The flag stops repeat requests on later onStart calls, and by now the committed fragment
		// can be found.
		if (!requested) {
			requested = true;
			((SearchFragment) getSupportFragmentManager().findFragmentById(android.R.id.content)).getRequest();
		}
	}
}
