/*
 * Shows goods for the channel named by HygApplication.folderId sorted by sales, built on the
 * inherited paging and list handling. It chooses the request URL per channel with a sort parameter
 * taken from order_asc, and caches results in the database under a key made from channel and
 * order. A button flips the app-wide HygApplication.listType flag and its icon before passing the
 * new value to onChangeListType, and page views are reported to MobclickAgent between onResume and
 * onPause.
 */
package com.sytatro.hyg.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.WebActivity;
import com.sytatro.hyg.adapter.GoodsListAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.callback.IToBuyClickListener;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.DataListWapper;
import com.sytatro.hyg.jbean.GoodsPreview;
import com.sytatro.hyg.util.Logs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 按销量排序显示商品表格视图的Fragment
 */

public class SalesGridViewFragment extends NewGridViewFragment {

	/** 标志位，是否新特区的标志位 */
	private boolean zdqFragment = false;

	/**
	 * Runs before onCreateView, so turning off loadDataFromDbFirst here takes effect on the first
	 * request; the "ms" channel sets the flag handed to the adapter.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		loadDataFromDbFirst = false;
		if (HygApplication.folderId.equals("ms")) {
			zdqFragment = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inherited view creation inflates the layout and starts the first request before the
		// button is set up.
		view = super.onCreateView(inflater, container, savedInstanceState);

		initNumColumns();

		ImageButton changeTypeBtn = (ImageButton) view
				.findViewById(R.id.changeListBtn);
		// Flips the global list type, sets the icon that initNumColumns would pick for the new
		// value, then lets the parent switch layouts.
		changeTypeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (HygApplication.listType) {
					HygApplication.listType = false;
					changeTypeBtn
							.setBackgroundResource(R.drawable.hyg_btn_change_list);
				} else {
					HygApplication.listType = true;
					changeTypeBtn
							.setBackgroundResource(R.drawable.hyg_btn_change_blog);
				}
				onChangeListType(HygApplication.listType);
			}
		});

		return view;

	}

	/**
	 * Matches the button icon to the current global list type: blog icon when true, list icon when
	 * false, the same mapping the click handler uses.
	 */
	private void initNumColumns() {

		ImageButton changeTypeBtn = (ImageButton) view
				.findViewById(R.id.changeListBtn);

		if (HygApplication.listType) {
			changeTypeBtn.setBackgroundResource(R.drawable.hyg_btn_change_blog);
		} else {
			changeTypeBtn.setBackgroundResource(R.drawable.hyg_btn_change_list);
		}
	}

	@Override
	public void onChangeListType(boolean listType) {
		super.onChangeListType(listType);

	}

	@Override
	public String getRequestUrl(boolean order_asc) {
		String folderUrl;
		if (HygApplication.folderId.equals("nine")) {
			folderUrl = URLConfig.getTransPath("HPZ_NINE");
		} else if (HygApplication.folderId.equals("ms")) {
			folderUrl = URLConfig.getTransPath("HPZ_MS");
		} else {
			// 其他频道按分类地址请求
			folderUrl = URLConfig.getTransPath("HPZ_CATALOGUE").replaceAll(
					"@catalogue", HygApplication.folderId);
		}
		return order_asc ? new StringBuilder(String.valueOf(folderUrl))
				.append("&sort=3_0&page=").append(curPageNum).toString()
				: new StringBuilder(String.valueOf(folderUrl)).append("&sort=3_1&page=")
						.append(curPageNum).toString();

	}

	/**
	 * 创建Adapter
	 * 
	 * @return 创建的Adapter
	 */
	@Override
	public BaseAdapter createAndSetAdapter() {
		// The adapter starts empty, and the field is assigned here as well as returned.
		baseAdapter = new GoodsListAdapter(new ArrayList<GoodsPreview>(),
				getActivity().getApplicationContext(), zdqFragment);
		GoodsListAdapter goodsListAdapter = ((GoodsListAdapter) baseAdapter);

		goodsListAdapter.setToBuyClickListener(new IToBuyClickListener() {

			@Override
			public void toBuy(int position) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebActivity.class);
				
				// Reads goodsList by the tapped position, which works only while the adapter shows
				// that same list, as updateDataListInBA arranges.
				intent.putExtra("url",goodsList.get(position).getDetailUrl());
				intent.putExtra("reductionType",goodsList.get(position).getReductionType());
				intent.putExtra("reductionNotice",goodsList.get(position).getReductionNotice());
				
				Logs.d("LogonActivity", "getDetailUrl: "+goodsList.get(position).getDetailUrl());
				startActivity(intent);

				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

			}
		});

		return baseAdapter;
	}

	@Override
	public void updateDataListInBA(BaseAdapter ba, List<GoodsPreview> dataList) {

		GoodsListAdapter goodsListAdapter = ((GoodsListAdapter) ba);
		// Hands the fragment's own goodsList to the adapter rather than the dataList argument; in
		// the parent's calls these are the same list.
		goodsListAdapter.setGoodsList(goodsList);

	}

	@Override
	public void doUpdate(DataListWapper dataListWapper) {

	}

	/**
	 * 数据库保存用的类型标志
	 * 
	 * @return 类型标志
	 */
	@Override
	public String getCatalogueType() {
		// One cache key per channel and order, e.g. channel "nine" with order_asc true gives
		// "nine_sales_true".
		return String.valueOf(HygApplication.folderId) + "_sales_"
				+ String.valueOf(order_asc);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so each visible period is counted once.
		MobclickAgent.onPageStart("SalesGridViewFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SalesGridViewFragment");
	}

}
