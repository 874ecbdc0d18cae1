/*
 * Holds two CollectionFragments in one container and swaps which one is visible when the user
 * flips the radio group. initData creates both, adds them in one transaction, and commits it after
 * hiding one; the goodsType extra picks the visible one. The isInit flag lets the listener skip
 * the check change that initData itself causes.
 */
package com.sytatro.hyg.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.fragment.CollectionFragment;

import java.util.ArrayList;
import java.util.List;

/* 我的收藏（开始抢购 和 有待抢购共用）*/
public class MyCollectionsActivity extends BaseActivity{
	private ImageView topbar_left_iv;
	private RadioGroup radiogroup_rob;
	private RadioButton rb_start_rob, rb_not_rob;
	private FragmentTransaction ft;
	private FragmentManager fm;
	private List<CollectionFragment> fragments;
	private boolean isInit;		// 用来判断是否是代码初始化左右radio切换的
	@Override
	public int getLayout() {
		return R.layout.activity_my_collection;
	}

	@Override
	public void initUI() {
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		TextView topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
		topbar_name_tv.setText("我的收藏");
		
		radiogroup_rob = (RadioGroup) findViewById(R.id.radiogroup_rob);
		rb_start_rob = (RadioButton) findViewById(R.id.rb_start_rob);
		rb_not_rob = (RadioButton) findViewById(R.id.rb_not_rob);
	}

	@Override
	public void initAction() {
		topbar_left_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		radiogroup_rob.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Skipping the check change fired by setChecked in initData stops this listener
				// from replacing ft with a new transaction before initData commits the one that
				// adds both fragments.
				if(isInit) {
					isInit = false;
				}else {
					// Relies on fm and fragments set in initData, so a check change before
					// initData would find them null.
					ft = fm.beginTransaction();
					switch (checkedId) {
					case R.id.rb_start_rob:
						// 开始抢购
						ft.hide(fragments.get(1)).show(fragments.get(0)).commit();
						break;
					case R.id.rb_not_rob:
						// 有待抢购
						ft.hide(fragments.get(0)).show(fragments.get(1)).commit();
						break;
					}
				}
			}
		});
	}

	@Override
	public void getRequest() {

	}

	@Override
	public void initData() {
		fragments = new ArrayList<CollectionFragment>();
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		// Runs for i = 1 and 2, so fragments.get(0) holds type 1 and fragments.get(1) holds type
		// 2.
		for(int i = 1; i < 3; i++ ) {
			CollectionFragment fragment = new CollectionFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type", i);		// i = 1 意思是查询开抢商品， i = 2意思是查询有待抢购商品
			fragment.setArguments(bundle);
			fragments.add(fragment);
			ft.add(R.id.collection_content, fragment);
		}
		if(getIntent().hasExtra("goodsType")) {
			// goodsType 1 shows the first fragment; any other value shows the second.
			int type = getIntent().getIntExtra("goodsType", 1);
			// Set before setChecked; the check-change callback, when it fires, clears it again.
			isInit = true;
			if(type == 1) {
				rb_start_rob.setChecked(true);
				ft.hide(fragments.get(1)).show(fragments.get(0)).commit();
			}else{
				rb_not_rob.setChecked(true);
				ft.hide(fragments.get(0)).show(fragments.get(1)).commit();
			}
		}else {
			// Without the extra, the first fragment is shown and no radio button is checked here.
			ft.hide(fragments.get(1)).show(fragments.get(0)).commit();
		}
	}

}
