/*
 * Supplies fragments to a FragmentStatePagerAdapter in the same way as CataloguePagerAdapter, but
 * without tab or menu handling. Pages come from a given fragment list. When that list is null, a
 * new fragment is created for the name at the requested position in fragmentNameArray. getCount
 * reads the same source that getItem uses.
 */
package com.sytatro.hyg.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.sytatro.hyg.fragment.AllGridViewFragment;
import com.sytatro.hyg.fragment.DiscoveryFragment;
import com.sytatro.hyg.fragment.NewMainIndexFragmentv3;
import com.sytatro.hyg.fragment.NextFragment;
import com.sytatro.hyg.fragment.PPTFragment_new;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<Fragment> fragmentsList;
    private String[] fragmentNameArray;
    public interface IGetRequest{
    	void getRequest();
    }

	public MainPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList, String[] fragmentNameArray) {
		super(fm);
		this.fragmentsList = fragmentsList;
		this.fragmentNameArray = fragmentNameArray;
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
        // With no list, each call builds a new fragment, and the state adapter restores its saved
        // state onto it.
        if(fragmentsList == null){
            String name = fragmentNameArray[position];
            // The name "GridViewFragment" maps to AllGridViewFragment. A name that matches none of
            // these five strings leaves fragment as null.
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
            // With a list, the same instance stored at that position is returned on every call.
            fragment = fragmentsList.get(position);
        }
        return fragment;
	}

	@Override
	public int getCount() {
		// Array length or list size, whichever source getItem reads.
		return (fragmentsList == null) ? fragmentNameArray.length : fragmentsList.size();
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
	}

    /**
     * Builds a tag such as "android:switcher:5:2" for view id 5 and item id 2.
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
    
}
