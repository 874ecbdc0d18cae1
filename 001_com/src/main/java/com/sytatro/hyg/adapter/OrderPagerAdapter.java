package com.sytatro.hyg.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Fragment pages with tab titles given as a list; titles.get(i) names fragments.get(i).
 */
public class OrderPagerAdapter extends CollectionViewPagerAdapter {

	public OrderPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
		super(fm, fragments, titles.toArray(new String[titles.size()]));
	}
}
