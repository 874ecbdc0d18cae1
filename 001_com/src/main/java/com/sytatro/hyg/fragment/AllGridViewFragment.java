/*
 * Shows one goods catalogue as a paged list built on NewGridViewFragment, choosing the request URL
 * and catalogue type from the app-wide HygApplication.folderId. The toggle button flips the shared
 * HygApplication.listType, swaps its own drawable and passes the new value to the host activity
 * through onChangeListType. For the "ms" folder the blog layout is forced, the toggle is hidden
 * and the adapter is built in its zdqFragment mode. Tapping an item's buy control opens
 * WebActivity with that item's detail URL and reduction extras.
 */
package com.sytatro.hyg.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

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
import java.util.Calendar;
import java.util.List;

public class AllGridViewFragment extends NewGridViewFragment implements PullReflashListViewFragment.IParserDataList
{
	
	private String TAG = getClass().getSimpleName();
	private boolean zdqFragment = false;
	private CountDownTimer mCountDownTimer15;
	private CountDownTimer mCountDownTimer10;
	private CountDownTimer mCountDownTimer20;

	public AllGridViewFragment()
	{

	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Set after super.onAttach has run, so any value the base class assigns there is
		// overwritten for this tab.
		loadDataFromDbFirst = false;
		// For the "ms" folder zdqFragment is raised before the adapter is built, since
		// createAndSetAdapter hands it to the GoodsListAdapter constructor.
		if (HygApplication.folderId.equals("ms"))
		{
			this.parserDataListCallBack = this;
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
				Logs.d("LogonActivity", "changeTypeBtn onClick!");
				// listType is global, so flipping it here changes the value every other reader
				// sees; true pairs with the blog drawable and false with the list drawable, the
				// same pairing initNumColumns uses.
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
				// Forwards the new value to the host activity through
				// NewGridViewFragment.onChangeListType.
				onChangeListType(HygApplication.listType);
			}
		});
		return view;
	}

	/**
	 * Brings the toggle button's drawable and visibility in line with HygApplication.listType when
	 * the view is created.
	 */
	private void initNumColumns()
	{
		ImageButton changeTypeBtn = (ImageButton) view
				.findViewById(R.id.changeListBtn);
		// The "ms" folder always uses the blog layout: listType is forced to true first, so the
		// branch below hides the button and the user cannot switch back.
		if (HygApplication.folderId.equals("ms")) 
		{
			HygApplication.listType = true;
		}
		if (HygApplication.listType)
		{
			if (HygApplication.folderId.equals("ms")) 
			{
				changeTypeBtn.setVisibility(View.GONE);
			}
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

	/**
	 * order_asc is not read; only the folder and curPageNum shape the URL.
	 */
	@Override
	public String getRequestUrl(boolean order_asc)
	{
		if (HygApplication.folderId.equals("nine"))
		{
			return URLConfig.getTransPath("HPZ_NINE") + "&page="
					+ curPageNum;
		}
		if (HygApplication.folderId.equals("ms"))
		{
			return URLConfig.getTransPath("HPZ_MS") + "&page="
					+ curPageNum;
		}
		// Any other folder fills its id into the catalogue template, e.g. folderId "shoes" on page
		// 2 gives the HPZ_CATALOGUE path with "@catalogue" replaced by "shoes", followed by
		// "&page=2".
		return URLConfig.getTransPath("HPZ_CATALOGUE").replaceAll(
				"@catalogue", HygApplication.folderId)
				+ "&page=" + curPageNum;
	}

	@Override
	public BaseAdapter createAndSetAdapter()
	{
		// The adapter starts with an empty list; rows reach it later through updateDataListInBA.
		baseAdapter = new GoodsListAdapter(new ArrayList<GoodsPreview>(),
				getActivity().getApplicationContext(),zdqFragment);
		((GoodsListAdapter) baseAdapter)
				.setToBuyClickListener(new IToBuyClickListener()
				{

					// position indexes the fragment's goodsList, so it has to match the adapter's
					// rows; unlike a row tap in the base class, no title extra is sent and
					// sold-out items are not skipped.
					@Override
					public void toBuy(int position)
					{
						Intent intent = new Intent();
						intent.setClass(getActivity(), WebActivity.class);
						intent.putExtra("url",
								goodsList.get(position).getDetailUrl());
						intent.putExtra("reductionType",
								goodsList.get(position).getReductionType());
						intent.putExtra("reductionNotice",
								goodsList.get(position).getReductionNotice());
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
		// One catalogue type per folder, e.g. folder "nine" gives "nine_all".
		return HygApplication.folderId + "_all";
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Reported to Umeng in addition to the "NewGridViewFragment" page that super.onResume
		// starts; onPause ends both.
		MobclickAgent.onPageStart("AllGridViewFragment");
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("AllGridViewFragment");
	}
	
	/**
	 * Writes a countdown of deltaTime milliseconds into the six single-digit TextViews of one
	 * timer row: whichTime 10 or 15 picks those rows, and any other value picks the 20 row.
	 */
	private void showTimer(long deltaTime, int whichTime)
	{
		Calendar temp = Calendar.getInstance();
		temp.setTimeInMillis(deltaTime);
		
		// Hours come from plain division and are not capped at 23, while minute and second are
		// read back from a Calendar set to deltaTime in the default time zone; e.g. 3,725,000 ms
		// gives hour 1.
		long hour = deltaTime / (3600 * 1000);
		int minute = temp.get(Calendar.MINUTE);
		int second = temp.get(Calendar.SECOND);
		TextView hour00 = null;
		TextView hour01 = null;
		TextView minute00 = null;
		TextView minute01 = null;
		TextView sec00 = null;
		TextView sec01 = null;
		if (whichTime == 10) 
		{
			hour00 = (TextView) view.findViewById(R.id.img_time_10_hour00);
			hour01  = (TextView) view.findViewById(R.id.img_time_10_hour01);
			minute00 = (TextView) view.findViewById(R.id.img_time_10_min_00);
			minute01 = (TextView) view.findViewById(R.id.img_time_10_min_01);
			sec00 = (TextView) view.findViewById(R.id.img_time_10_sec_00);
			sec01 = (TextView) view.findViewById(R.id.img_time_10_sec_01);
		}
		else if (whichTime == 15) 
		{
			hour00 = (TextView) view.findViewById(R.id.img_time_15_hour00);
			hour01  = (TextView) view.findViewById(R.id.img_time_15_hour01);
			minute00 = (TextView) view.findViewById(R.id.img_time_15_min_00);
			minute01 = (TextView) view.findViewById(R.id.img_time_15_min_01);
			sec00 = (TextView) view.findViewById(R.id.img_time_15_sec_00);
			sec01 = (TextView) view.findViewById(R.id.img_time_15_sec_01);
			
		}
		else 
		{
			hour00 = (TextView) view.findViewById(R.id.img_time_20_hour00);
			hour01  = (TextView) view.findViewById(R.id.img_time_20_hour01);
			minute00 = (TextView) view.findViewById(R.id.img_time_20_min_00);
			minute01 = (TextView) view.findViewById(R.id.img_time_20_min_01);
			sec00 = (TextView) view.findViewById(R.id.img_time_20_sec_00);
			sec01 = (TextView) view.findViewById(R.id.img_time_20_sec_01);

		}
		// Zero-padding gives at least two characters, so hour 1 becomes "01" and is split into "0"
		// and "1"; at 100 hours or more only the first two digits are shown.
		final String hourstr = String.format("%02d", hour);
		final String minutestr = String.format("%02d", minute);
		final String secondstr = String.format("%02d", second);
		// If the layout lacks any one of the six views, none of them is written.
		if (hour00 != null && hour01 != null && minute00 != null && minute01 != null && sec00 != null && sec01 != null) 
		{
			hour00.setText(hourstr.substring(0, 1));
			hour01.setText(hourstr.substring(1,2));
			minute00.setText(minutestr.substring(0, 1));
			minute01.setText(minutestr.substring(1,2));
			sec00.setText(secondstr.substring(0, 1));
			sec01.setText(secondstr.substring(1,2));
		}
	}

}
