/*
 * Supplies fragments to a ViewPager and keeps a row of tab views and a sliding menu's touch mode
 * in step with the shown page. Pages come from a given fragment list. When that list is null,
 * getItem builds a new fragment from the name at that position in fragmentNameArray. The
 * constructor makes this adapter the pager's page-change listener, so onPageSelected runs on each
 * page change and marks the matching tab child as selected through ISelectBar.
 */
package com.sytatro.hyg.activity.catalogue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sytatro.hyg.fragment.AllGridViewFragment;
import com.sytatro.hyg.fragment.DiscoveryFragment;
import com.sytatro.hyg.fragment.NewMainIndexFragmentv3;
import com.sytatro.hyg.fragment.NextFragment;
import com.sytatro.hyg.fragment.PPTFragment_new;
import com.sytatro.hyg.view.ISelectBar;
import com.sytatro.hyg.view.slidmenu.SlidingMenu;

import java.util.ArrayList;

public class CataloguePagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener{
	private ArrayList<Fragment> fragmentsList;
	private ViewPager viewPager;
    private SlidingMenu sm;
    private String[] fragmentNameArray;
    private LinearLayout llTab;
    public interface IGetRequest{
    	void getRequest();
    }

	public CataloguePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList, ViewPager viewPager, LinearLayout llTab, SlidingMenu sm, String[] fragmentNameArray) {
		super(fm);
		this.fragmentsList = fragmentsList;
		this.viewPager = viewPager;
		this.llTab = llTab;
		this.sm = sm;
		this.fragmentNameArray = fragmentNameArray;
		// Registering here is what makes onPageSelected below run; without it the tab row and
		// touch mode would never follow swipes.
		this.viewPager.setOnPageChangeListener(this);
		// Three pages on each side of the current one are kept attached instead of being destroyed
		// and rebuilt by the state adapter.
		this.viewPager.setOffscreenPageLimit(3);
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if(fragmentsList == null){
			// Position indexes the name array directly, so the array's order is the page order.
			String name = fragmentNameArray[position];
			if("GridViewFragment".equals(name)){
				fragment = new AllGridViewFragment();
			}else if("PPTFragment_new".equals(name)){
				fragment = new PPTFragment_new();
			}else if("NextFragment".equals(name)){
				fragment = new NextFragment();
			}else if("NewMainIndexFragmentv3".equals(name)){
				fragment = new NewMainIndexFragmentv3();
			}else if("DiscoveryFragment".equals(name)){
				fragment = new DiscoveryFragment();
			}
		}else{
			fragment = fragmentsList.get(position);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// The count uses the same source that getItem reads, so the two always agree on which
		// pages exist.
		return (fragmentsList == null) ? fragmentNameArray.length : fragmentsList.size();
	}




	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// With four tab children, child 0 is skipped and page p maps to child p+1; for example,
		// page 0 selects child 1. With fewer than four, page p maps to child p. With more than
		// four, neither condition holds, so every child is deselected.
		for(int i = 0; i < llTab.getChildCount(); i++){
			if(llTab.getChildCount() == 4 && i == 0){
				continue;
			}
			if((llTab.getChildCount() == 4 && position + 1 == i) || (llTab.getChildCount() < 4 && position == i)){
				((ISelectBar) llTab.getChildAt(i)).setSelected(true);
				continue;
			}
			((ISelectBar) llTab.getChildAt(i)).setSelected(false);
		}
		
		//取消第一栏的选中状态
		if(llTab.getChildCount() == 4){
			((ISelectBar) llTab.getChildAt(0)).setSelected(false);
		}
		
		//触屏模式
		if(sm != null){
			// Page 0 opens the menu from anywhere on the screen; other pages only from the margin.
			switch (position){
				// Page 0 lets the menu open from a swipe anywhere. All other pages need the swipe
				// to start at the margin, so that horizontal swipes reach the pager.
				case 0:
					sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
					break;
				default:
					sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			}
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
        // Delegates unchanged to the state adapter, which reuses a saved fragment or calls
        // getItem.
        return super.instantiateItem(container, position);
	}

    /**
     * Builds a tag such as "android:switcher:5:2" for view id 5 and item id 2.
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
    
}
