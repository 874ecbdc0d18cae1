package com.sytatro.hyg.activity;

import android.os.Bundle;

import com.sytatro.hyg.fragment.NextFragment;

/** 预告：页面内容为 NextFragment */
public class NextForecastActivity extends ParallaxSwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, new NextFragment()).commit();
		}
	}
}
