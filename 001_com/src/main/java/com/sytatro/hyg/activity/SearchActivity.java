package com.sytatro.hyg.activity;

import android.os.Bundle;

import com.sytatro.hyg.fragment.SearchFragment;

/** 搜索：页面内容为 SearchFragment */
public class SearchActivity extends ParallaxSwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SearchFragment()).commit();
		}
	}
}
