package com.sytatro.hyg.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.CollectionViewPagerAdapter;
import com.sytatro.hyg.fragment.ScoreDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Points detail split into four tabs. Each ScoreDetailFragment gets the same type and its own flag
 * 0 to 3, in the order of titles.
 */
public class ScoreDetailActivity extends BaseFragmentActivity{

	private ImageView topbar_left_iv;
	private TextView topbar_name_tv;
	private TabLayout coupons_tab_indicator;
	private ViewPager coupons_viewpager;
	private final String[] titles = {"全部","收入","支出","过期"};
	private int type;
	
	@Override
	public int getLayout() {
		return R.layout.activity_my_coupons;
	}

	@Override
	public void initUI() {
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
		coupons_tab_indicator = (TabLayout) findViewById(R.id.coupons_tab_indicator);
		coupons_viewpager = (ViewPager) findViewById(R.id.coupons_viewpager);
		
		topbar_name_tv.setText("惠币明细");
	}

	@Override
	public void initAction() {
		topbar_left_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void getRequest() {
	}

	@Override
	public void initData() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		if(getIntent().hasExtra("type")){
			try {
				// A non-numeric type falls back to 1. With no type extra, type stays 0.
				type = Integer.parseInt(getIntent().getStringExtra("type"));
			} catch (Exception e) {
				type = 1;
			}
			topbar_name_tv.setText("惠币明细");
		}
		// The page count must equal titles.length, or tabs and pages go out of step.
		for (int i = 0; i < 4; i++) {
			ScoreDetailFragment fragment = new ScoreDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			bundle.putInt("flag", i);
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		CollectionViewPagerAdapter viewPagerAdapter = new CollectionViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        coupons_viewpager.setAdapter(viewPagerAdapter);
        coupons_viewpager.setCurrentItem(0);
        // A limit of 4 keeps every page alive, so switching tabs never rebuilds a fragment.
        coupons_viewpager.setOffscreenPageLimit(4);
        coupons_tab_indicator.setupWithViewPager(coupons_viewpager);
        coupons_tab_indicator.setTabsFromPagerAdapter(viewPagerAdapter);
	}
	
}
