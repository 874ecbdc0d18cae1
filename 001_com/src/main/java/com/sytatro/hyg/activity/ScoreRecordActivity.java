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
import com.sytatro.hyg.fragment.RecordFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换记录与抽奖记录页面
 * */
public class ScoreRecordActivity extends BaseActivity{

	private ImageView topbar_left_iv;
	private TabLayout coupons_tab_indicator;
	private ViewPager coupons_viewpager;
	/**
	 * The order must match the order the fragments are added below.
	 */
	private final String[] titles = {"兑换记录","抽奖记录"};
	
	@Override
	public int getLayout() {
		// Shares the coupons layout, hence the coupons_* view ids.
		return R.layout.activity_my_coupons;
	}

	@Override
	public void initUI() {
		
		topbar_left_iv=(ImageView) findViewById(R.id.topbar_left_iv);
		TextView topbar_name_tv=(TextView) findViewById(R.id.topbar_name_tv);
		coupons_tab_indicator = (TabLayout) findViewById(R.id.coupons_tab_indicator);
		coupons_viewpager = (ViewPager) findViewById(R.id.coupons_viewpager);
	
		topbar_name_tv.setText("记录");
	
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
		
		RecordFragment recordFragment1 = new RecordFragment();
		Bundle bundle1 = new Bundle();
		// event_type 1 backs the first tab, exchange records.
		bundle1.putInt("event_type", 1);
		recordFragment1.setArguments(bundle1);
		fragments.add(recordFragment1);
		
		RecordFragment recordFragment2 = new RecordFragment();
		Bundle bundle2 = new Bundle();
		// event_type 2 backs the second tab, lottery records.
		bundle2.putInt("event_type", 2);
		recordFragment2.setArguments(bundle2);
		fragments.add(recordFragment2);
		
		CollectionViewPagerAdapter viewPagerAdapter = new CollectionViewPagerAdapter(getSupportFragmentManager(),fragments, titles);
        coupons_viewpager.setAdapter(viewPagerAdapter);
        coupons_viewpager.setCurrentItem(0);
        // A limit of 2 keeps both pages alive, so switching tabs never rebuilds a fragment.
        coupons_viewpager.setOffscreenPageLimit(2);
        coupons_tab_indicator.setupWithViewPager(coupons_viewpager);
        coupons_tab_indicator.setTabsFromPagerAdapter(viewPagerAdapter);
	}

}
