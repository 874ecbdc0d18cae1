/*
 * Serves one fragment per category from the lists it shares with its owner, titled by the category
 * name at the same index.
 */
package com.sytatro.hyg.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sytatro.hyg.jbean.CategoryBean;

import java.util.List;

/**
 * 今日特价分类页：每个分类一页，标题为分类名。
 * The activity refills the fragment list when the categories change, so every page is rebuilt
 * on notifyDataSetChanged.
 */
public class JrtjViewPagerAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragments;
	private List<CategoryBean> titles;

	public JrtjViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<CategoryBean> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every page as stale on notifyDataSetChanged, so the pager destroys
		// all pages and rebuilds them from the current list.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position).getName();
	}
}
