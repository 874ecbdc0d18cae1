/*
 * Lists goods of the current HygApplication.folderId with a sort parameter chosen by order_asc, on
 * top of NewGridViewFragment. Both the request URL and the catalogue type include the sort
 * direction, so ascending and descending results are requested and named separately. The list/blog
 * toggle and the buy control work as in the all-goods tab, except that no folder forces the layout
 * or hides the toggle.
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

public class DiscountGridViewFragment extends NewGridViewFragment
{
	private boolean zdqFragment = false;
	public DiscountGridViewFragment()
	{

	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Set after super.onAttach has run, so any value the base class assigns there is
		// overwritten for this tab.
		loadDataFromDbFirst = false;
		// zdqFragment reaches GoodsListAdapter's constructor in createAndSetAdapter; the parser
		// callback is already registered by the base onAttach.
		if (HygApplication.folderId.equals("ms")) 
		{
			zdqFragment = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// view has to be assigned before initNumColumns, which looks up the toggle button inside
		// it.
		view = super.onCreateView(inflater, container, savedInstanceState);
		initNumColumns();
		final ImageButton changeTypeBtn = (ImageButton) view.findViewById(R.id.changeListBtn);
		changeTypeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Flips the app-wide listType, swaps the drawable to match, then reports the new
				// value to the host activity.
				if (HygApplication.listType)
				{
					HygApplication.listType = false;
					changeTypeBtn
							.setBackgroundResource(R.drawable.hyg_btn_change_list);
				}
				else
				{
					HygApplication.listType = true;
					changeTypeBtn
							.setBackgroundResource(R.drawable.hyg_btn_change_blog);
				}
				onChangeListType(HygApplication.listType);
			}
		});
		return view;
	}

	private void initNumColumns()
	{
		ImageButton changeTypeBtn = (ImageButton) view
				.findViewById(R.id.changeListBtn);
		// The drawable follows listType alone: true shows the blog drawable, false the list
		// drawable.
		if (HygApplication.listType)
		{
			changeTypeBtn.setBackgroundResource(R.drawable.hyg_btn_change_blog);
		}
		else
		{
			changeTypeBtn.setBackgroundResource(R.drawable.hyg_btn_change_list);
		}

	}

	/**
	 * 改变ListType的时候调用
	 */
	@Override
	public void onChangeListType(boolean listType)
	{
		super.onChangeListType(listType);
	}

	@Override
	public String getRequestUrl(boolean order_asc)
	{
		// The base path depends only on the folder; the sort and page parameters are appended
		// afterwards for every folder.
		String requestUrl;
		if (HygApplication.folderId.equals("nine"))
		{
			requestUrl = URLConfig.getTransPath("HPZ_NINE");
		}else if(HygApplication.folderId.equals("ms")){
			requestUrl = URLConfig.getTransPath("HPZ_MS");
		}
		else
		{
			
			requestUrl = URLConfig.getTransPath("HPZ_CATALOGUE").replaceAll(
					"@catalogue", HygApplication.folderId);
		}
		// E.g. folderId "nine", order_asc false and curPageNum 3 give the HPZ_NINE path followed
		// by "&sort=1_1&page=3"; ascending order uses "1_0" instead.
		if (order_asc)
		{
			requestUrl+="&sort=1_0&page=" + curPageNum;
		}
		else{
			requestUrl+="&sort=1_1&page=" + curPageNum;
		}
		return requestUrl;
	}

	@Override
	public BaseAdapter createAndSetAdapter()
	{
		baseAdapter = new GoodsListAdapter(new ArrayList<GoodsPreview>(),
				getActivity().getApplicationContext(),zdqFragment);
		((GoodsListAdapter) baseAdapter)
				.setToBuyClickListener(new IToBuyClickListener()
				{

					@Override
					public void toBuy(int position)
					{
						// position indexes the fragment's goodsList; the detail URL is also logged
						// before WebActivity starts.
						Intent intent = new Intent();
						intent.setClass(getActivity(), WebActivity.class);
						intent.putExtra("url",
								goodsList.get(position).getDetailUrl());
						intent.putExtra("reductionType",
								goodsList.get(position).getReductionType());
						intent.putExtra("reductionNotice",
								goodsList.get(position).getReductionNotice());
						Logs.d("LogonActivity", "getDetailUrl: "+goodsList.get(position).getDetailUrl());
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.in_from_right, R.anim.out_to_left);
					}

				});
		return baseAdapter;
	}

	/**
	 * The adapter receives the inherited goodsList field; the dataList argument is not read.
	 */
	@Override
	public void updateDataListInBA(BaseAdapter ba, List<GoodsPreview> dataList)
	{
		((GoodsListAdapter) ba).setGoodsList(goodsList);
	}

	@Override
	public void doUpdate(DataListWapper dataListWapper)
	{

	}

	@Override
	public String getCatalogueType()
	{
		// The sort direction is part of the name, e.g. "ms_discount_true" and "ms_discount_false",
		// so each order gets its own catalogue type.
		return HygApplication.folderId + "_discount_"+order_asc;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Reported to Umeng alongside the "NewGridViewFragment" page that super.onResume starts.
		MobclickAgent.onPageStart("DiscountGridViewFragment");
	}
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("DiscountGridViewFragment");
	}
}
