/*
 * Builds a tabbed pager inside a parent layout. setCustomTabLayoutId must receive a nonzero layout
 * id before setFragmentList is called. setFragmentList inflates that layout through
 * CustomViewManager, hides its tab row, attaches a CataloguePagerAdapter to its ViewPager and adds
 * the whole view to the parent. getViewPager returns null until setFragmentList has succeeded.
 */
package com.sytatro.hyg.activity.catalogue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sytatro.hyg.util.Logs;
import com.sytatro.hyg.view.slidmenu.SlidingMenu;

import java.util.ArrayList;

public class TabSwipPager {
	private Context context;
	private CustomViewManager customView;
	private LinearLayout llTab;
	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private FragmentManager fm;
	private LinearLayout parentView;
	private SlidingMenu sm;


	public TabSwipPager(Context context, FragmentManager fm, LinearLayout parentView, SlidingMenu slidingMenu){
		this.context = context;
		this.fm = fm;
		this.parentView = parentView;
		this.sm = slidingMenu;
	}
	
	public boolean setFragmentList(ArrayList<Fragment> fragmentsList, String[] fragmentNameArray){
		// Zero is the unset default, so setup stops here with false and nothing is built or added.
		if(customTabLayoutId == 0){
			Logs.d("LogonActivity", "CustomViewManager 请定义customTabLayoutId");
			return false;
		}
		customView = new CustomViewManager(context, customTabLayoutId);
		llTab = customView.getTabView();
		
		//隐藏TabBar
		llTab.setVisibility(View.GONE);
		// When a name array is given, the tab row must have one child per name. A mismatch returns
		// false before the pager gets an adapter. A null array skips this check.
		if(fragmentNameArray != null && llTab.getChildCount() != fragmentNameArray.length){
			Logs.d("LogonActivity", "CustomViewManager 初始化失败 getChildCount= " + llTab.getChildCount());
			return false;
		}
		viewPager = customView.getViewPager();
		pagerAdapter = new CataloguePagerAdapter(fm, fragmentsList, viewPager, llTab,sm, fragmentNameArray);
		viewPager.setAdapter(pagerAdapter);
		// The custom view fills the parent in both directions.
		parentView.addView(customView.getCustomTabView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return true;
	}
	
	public ViewPager getViewPager(){
		return viewPager;
	}
	/**
	 * Stays 0 until setCustomTabLayoutId runs, which setFragmentList treats as not configured.
	 */
	private int customTabLayoutId = 0;
	public int getCustomTabLayoutId() {
		return customTabLayoutId;
	}

	public void setCustomTabLayoutId(int customTabLayoutId) {
		this.customTabLayoutId = customTabLayoutId;
	}
}
