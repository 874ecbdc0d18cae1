package com.sytatro.hyg.activity.catalogue;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Inflates a custom tab layout and finds in it the ViewPager and the LinearLayout that holds the
 * tabs (the first LinearLayout that does not contain the ViewPager).
 */
public class CustomViewManager {
	private View customTabView;
	private ViewPager viewPager;
	private LinearLayout tabView;

	public CustomViewManager(Context context, int customTabLayoutId) {
		customTabView = LayoutInflater.from(context).inflate(customTabLayoutId, null);
		viewPager = findViewPager(customTabView);
		tabView = findTabView(customTabView);
	}

	private ViewPager findViewPager(View view) {
		if (view instanceof ViewPager) {
			return (ViewPager) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ViewPager pager = findViewPager(group.getChildAt(i));
				if (pager != null) {
					return pager;
				}
			}
		}
		return null;
	}

	private LinearLayout findTabView(View view) {
		if (view instanceof LinearLayout && findViewPager(view) == null) {
			return (LinearLayout) view;
		}
		if (view instanceof ViewGroup && !(view instanceof ViewPager)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				LinearLayout tab = findTabView(group.getChildAt(i));
				if (tab != null) {
					return tab;
				}
			}
		}
		return null;
	}

	public View getCustomTabView() {
		return customTabView;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public LinearLayout getTabView() {
		return tabView;
	}
}
