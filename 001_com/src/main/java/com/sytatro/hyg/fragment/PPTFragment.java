/*
 * Loads a category list from the server and turns it into one swipeable tab page per category.
 * initView finds the views, sets the top-bar text and pushes the top bar below the status bar.
 * getRequest sends an encrypted query; on a response with errno 1 and category info, it builds one
 * UDFragment_Item per item, puts them in an OrderPagerAdapter and binds the SlidingTabLayout to
 * the ViewPager. Other responses or a parse failure show the no-data layout. initAction and
 * initData do nothing here.
 */
package com.sytatro.hyg.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.NewMainActivity;
import com.sytatro.hyg.adapter.OrderPagerAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.CateListBean;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.view.SlidingTabLayout;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class PPTFragment extends BaseFragment {
	/**
	 * Cast from the host activity, so hosting this fragment in any activity other than
	 * NewMainActivity throws ClassCastException in initView.
	 */
	private NewMainActivity activity;
	private ViewPager ppt_viewpager;
	/**
	 * Rebuilt on each successful response; its size sets the offscreen page limit and decides
	 * whether the tab strip is shown.
	 */
	private List<Fragment> fragments;
	private SlidingTabLayout ppt_tablayout;
	private RelativeLayout nodata_relative;

	@Override
	public int getMianLayout() {
		return R.layout.fragment_ppt;
	}

	@Override
	public void initView() {
		activity = (NewMainActivity) getActivity();
		((ImageView) mianView.findViewById(R.id.topbar_left_iv)).setVisibility(View.GONE);
		((TextView) mianView.findViewById(R.id.topbar_name_tv)).setText("优店");

		RelativeLayout topbar_rl = (RelativeLayout) mianView.findViewById(R.id.topbar_rl);
		LinearLayout ll_root_view = (LinearLayout) mianView.findViewById(R.id.ll_root_view);
		// The root stops fitting system windows on API 14+, so on KitKat and later the
		// status-bar-height top margin is what keeps the top bar from being drawn under the status
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topbar_rl.getLayoutParams();
			params.setMargins(0, DisplayUtil.getStatusBarHeight(getActivity()), 0, 0);
			topbar_rl.setLayoutParams(params);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ll_root_view.setFitsSystemWindows(false);
		}

		ppt_tablayout = (SlidingTabLayout) mianView.findViewById(R.id.ppt_tablayout);
		ppt_viewpager = (ViewPager) mianView.findViewById(R.id.ppt_viewpager);

		nodata_relative = (RelativeLayout) mianView.findViewById(R.id.nodata_relative);
		TextView textView1 = (TextView) mianView.findViewById(R.id.textView1);
		TextView textView2 = (TextView) mianView.findViewById(R.id.textView2);
		textView1.setText("我的天呐\n该类目活动被外星人劫持走了");
		textView2.setText("");
	}

	@Override
	public void initAction() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void getRequest() {
		if (spUtil == null) {
			spUtil = HygApplication.getInstance().getSpUtil();
		}
		// The common parameter suffix is encrypted and sent as the single "data" query parameter.
		String params = StringUtil.getParamsSuffix();
		OKHttpUtil.get().url(URLConfig.GET_UD_CATEGORY).addParams("data", SecurityUtil.getEncryptData(params)).build().execute(new StringCallback() {

			@Override
			public void onError(Request request, Exception e) {
				// A network error only reports the load failure; the no-data layout is not shown
				// on this path.
				loadFail();
			}

			@Override
			public void onResponse(String response) {
				try {
					// Called before parsing, so the loading state ends even when parsing or
					// binding throws below.
					loadComple();
					CateListBean bean = JSON.parseObject(response, CateListBean.class);
					// A null data object here throws a NullPointerException, which the catch below
					// turns into the no-data layout.
					if (bean.getErrno() == 1 && bean.getData().getCategory_info() != null) {
						nodata_relative.setVisibility(View.GONE);
						List<NewProduct> items = bean.getData().getCategory_info().getItems();
						List<String> titles = new ArrayList<String>();
						fragments = new ArrayList<Fragment>();
						StringBuilder stringBuilder = new StringBuilder();
						for (int i = 0; i < items.size(); i++) {
							UDFragment_Item fragment_item = new UDFragment_Item();
							Bundle bundle = new Bundle();
							// The category id goes into the arguments bundle as well as the
							// setter, because the framework keeps arguments when it recreates the
							// fragment.
							bundle.putString("id", items.get(i).getId());
							fragment_item.setArguments(bundle);
							fragment_item.setId(items.get(i).getId());
							titles.add(items.get(i).getTitle());
							// All titles are joined only to measure their combined length for the
							// tab layout choice below.
							stringBuilder.append(items.get(i).getTitle());
							fragments.add(fragment_item);
						}
						OrderPagerAdapter pagerAdapter = new OrderPagerAdapter(getChildFragmentManager(), titles, fragments);
						ppt_viewpager.setAdapter(pagerAdapter);
						// A limit equal to the page count keeps every page in memory once created,
						// so switching tabs does not rebuild them.
						ppt_viewpager.setOffscreenPageLimit(fragments.size());
						ppt_viewpager.setCurrentItem(0);
						ppt_tablayout.setTabTitleTextSize(13);
						ppt_tablayout.setTitleTextColor(getResources().getColor(R.color.txtColor_Red), getResources().getColor(R.color.accountTxtcolor));
						ppt_tablayout.setSelectedIndicatorColors(getResources().getColor(R.color.txtColor_Red));
						// Short combined titles spread the tabs evenly across the width; otherwise
						// each tab keeps its natural width. For example, three 4-character titles
						// total 12 and are spread evenly, while five total 20 and are not.
						if (stringBuilder.toString().length() < 18) {
							ppt_tablayout.setDistributeEvenly(true);
						} else {
							ppt_tablayout.setDistributeEvenly(false);
						}
						ppt_tablayout.setViewPager(ppt_viewpager);
						// With one category, or none, the tab strip is hidden and only the pager
						// shows.
						if (fragments.size() < 2) {
							ppt_tablayout.setVisibility(View.GONE);
						}
					} else {
						nodata_relative.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Checked for null before the empty-state view is shown from the error path.
					if (nodata_relative != null) {
						nodata_relative.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

}
