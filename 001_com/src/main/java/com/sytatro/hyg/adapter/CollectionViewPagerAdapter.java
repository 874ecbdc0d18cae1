/*
 * Adds tab titles to ViewPagerAdapter, matching each title to the page at the same position.
 */
package com.sytatro.hyg.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Fragment pages with tab titles; titles[i] names fragments[i].
 */
public class CollectionViewPagerAdapter extends ViewPagerAdapter {

	private String[] titles;

	public CollectionViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
		super(fm, fragments);
		this.titles = titles;
	}

	public void updateTitle(String[] titles) {
		// Notifying after the swap lets a tab strip read the new titles; the array must be at
		// least as long as the page count.
		this.titles = titles;
		notifyDataSetChanged();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
