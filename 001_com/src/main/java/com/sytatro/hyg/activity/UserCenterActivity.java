package com.sytatro.hyg.activity;

import android.os.Bundle;

/**
 * 个人中心：UserCenterFragment 只能放在 NewMainActivity 里（它把宿主强转为 NewMainActivity），
 * 所以这里沿用主页面并停在第 5 页（个人中心）。
 */
public class UserCenterActivity extends NewMainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("position", "4");
		super.onCreate(savedInstanceState);
	}
}
