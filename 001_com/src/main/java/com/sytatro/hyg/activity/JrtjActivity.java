/*
 * Shows a swipeable, tabbed set of recommendation lists, one page per selected category read from
 * a local category database. initData loads the selected categories, stores them in the
 * application singleton, and builds one list fragment per category, passing its id and request
 * type as arguments. It then wires those fragments to the pager adapter and the tab indicator. A
 * category-editing popup shares the same database. When the popup is dismissed and the application
 * reports a changed list, the titles are re-read from the application and the pages are rebuilt.
 * Filter taps and page selections are reported to Umeng analytics.
 */
package com.sytatro.hyg.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.CategorysDB;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.JrtjViewPagerAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.fragment.Jrtj_ItemFragment;
import com.sytatro.hyg.jbean.CategoryBean;
import com.sytatro.hyg.util.Logs;
import com.sytatro.hyg.view.CategorySortPop;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 今日推荐
 */
public class JrtjActivity extends BaseFragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private final String TAG = getClass().getSimpleName();

	private ImageView topbar_left_iv;
	private ViewPager jrtj_viewPager;
	private TabPageIndicator jrtj_TabIndicator;
	private JrtjViewPagerAdapter viewPagerAdapter;
	private ImageView icon_add_iv;
	private RelativeLayout topbar_rl;

	private CategorySortPop categorySortPop;
	/**
	 * Kept in the same order as listFragment, so a pager position indexes both lists.
	 */
	private List<CategoryBean> titles;
	/**
	 * The same list object is handed to the adapter, so resetFraList empties and refills it
	 * instead of replacing it.
	 */
	private List<Fragment> listFragment;
	private CategorysDB categorysDB;

	@Override
	public int getLayout() {
		return R.layout.jrtj_layout;
	}

	@Override
	public void initUI() {
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);

		TextView topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
		assert topbar_name_tv != null;
		topbar_name_tv.setText("今日推荐");

		jrtj_viewPager = (ViewPager) findViewById(R.id.jrtj_viewPager);
		jrtj_TabIndicator = (TabPageIndicator) findViewById(R.id.jrtj_TabIndicator);
		icon_add_iv = (ImageView) findViewById(R.id.icon_add_iv);

		topbar_rl = (RelativeLayout) findViewById(R.id.topbar_rl);
	}

	@Override
	public void initAction() {
		topbar_left_iv.setOnClickListener(this);
		icon_add_iv.setOnClickListener(this);
		jrtj_TabIndicator.setOnPageChangeListener(this);
	}

	@Override
	public void initData() {
		PushAgent.getInstance(this).onAppStart();
		listFragment = new ArrayList<Fragment>();

		// Must run first: setSelected, resetFraList and the adapter all read titles, which is null
		// until this call.
		getSelectedCategory();

		HygApplication.getInstance().setSelected(titles);

		resetFraList();

		viewPagerAdapter = new JrtjViewPagerAdapter(getSupportFragmentManager(), listFragment, titles);
		jrtj_viewPager.setAdapter(viewPagerAdapter);
		jrtj_viewPager.setCurrentItem(0);
		// Keeps up to ten pages on each side of the current one alive.
		jrtj_viewPager.setOffscreenPageLimit(10);
		jrtj_TabIndicator.setViewPager(jrtj_viewPager);

		// Needs the categorysDB instance created inside getSelectedCategory, so it has to follow
		// that call.
		categorySortPop = new CategorySortPop(HygApplication.getInstance(), categorysDB);
		categorySortPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (HygApplication.getInstance().isChangeCategoryList()) {
					titles = HygApplication.getInstance().getSelected();
					resetFraList();
					viewPagerAdapter.notifyDataSetChanged();
					jrtj_TabIndicator.notifyDataSetChanged();
					// Clearing the flag keeps a later dismissal with no edits from rebuilding the
					// pages again.
					HygApplication.getInstance().setChangeCategoryList(false);
				}
			}
		});
	}

	@Override
	public void getRequest() {

	}

	/**
	 * Rebuilds listFragment from titles: for example, three categories yield three fragments in
	 * the same order, each carrying its catid and request_type. An empty titles list leaves
	 * listFragment empty.
	 */
	private void resetFraList() {
		listFragment.clear();
		Jrtj_ItemFragment fragment = null;
		Bundle bundle = null;
		for (int i = 0; i < titles.size(); i ++) {
			fragment = new Jrtj_ItemFragment();
			bundle = new Bundle();
			bundle.putString("catid", titles.get(i).getId());
			bundle.putString("request_type", titles.get(i).getRequest_type());
			fragment.setArguments(bundle);
			listFragment.add(fragment);
		}
	}

	private void getSelectedCategory() {
		if (titles != null) {
			titles.clear();
		}
		// The database helper is created only once and reused on later calls.
		if (categorysDB == null) {
			categorysDB = new CategorysDB(HygApplication.getInstance());
		}
		titles = categorysDB.queryCategory(false, true, false, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topbar_left_iv:
				finish();
				break;
			case R.id.icon_add_iv:
				MobclickAgent.onEvent(this, "filter_action");
				// Drops the category popup down below the top bar.
				categorySortPop.showAsDropDown(topbar_rl);
				categorySortPop.update();
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Swaps in a placeholder layout and drops the pager, adapter, fragment and popup
		// references before the base class finishes destruction.
		setContentView(R.layout.nodata_layout);
        jrtj_viewPager = null;
        viewPagerAdapter = null;
        listFragment = null;
        jrtj_TabIndicator = null;
        categorySortPop = null;
        System.gc();
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		Logs.e(TAG, "position-->" + position);
		HashMap<String, String> map = new HashMap<String, String>();
		// The position maps straight to titles because fragments were built in the same order.
		map.put("catalogue", titles.get(position).getId());
		MobclickAgent.onEvent(this, "recommend catalogue", map);
	}

}
