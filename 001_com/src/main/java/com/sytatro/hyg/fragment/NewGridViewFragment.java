/*
 * Abstract base for the goods list tabs: it inflates the shared layout, wires its ListView to
 * baseAdapter and a row-click handler, and turns each JSON response into a DataListWapper. The
 * host activity must implement IGridViewLoadingStatusListener, otherwise onAttach throws. After
 * attaching, loading start and finish events and list-type changes are reported to that listener,
 * tagged with fragmentPosition. Subclasses supply the URL through getRequestUrl(boolean), which
 * the no-argument getRequestUrl calls with the current order_asc.
 */
package com.sytatro.hyg.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.WebActivity;
import com.sytatro.hyg.jbean.DataListWapper;
import com.sytatro.hyg.jbean.GoodsList;
import com.sytatro.hyg.jbean.GoodsPreview;
import com.sytatro.hyg.util.Logs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class NewGridViewFragment extends PullReflashListViewFragment
		implements PullReflashListViewFragment.IParserDataList
{

	/**
	 * 需要在子类中实现此接口，返回每个catalogue对应的requestURL
	 */
	public abstract String getRequestUrl(boolean order_asc);

	/**
	 * Implemented by the host activity; fragmentPosition in each call tells the host which tab
	 * fired the event.
	 */
	public interface IGridViewLoadingStatusListener
	{
		/**
		 * 当fragment开始加载的时候，Activity可利用此方法在Fragment的上面显示一个等待界面
		 * 该等待界面的位置范围由Activity自己来确定
		 */
		public void onStartLoading(int fragmentPosition);

		/**
		 * 当fragment结束加载的时候，Activity可利用此方法删除在Fragment的上面显示的等待界面
		 */
		public void onFinishLoading(int fragmentPosition);

		/**
		 * Receives the new HygApplication.listType value after a subclass's toggle button flips
		 * it.
		 */
		public void onChangeListType(boolean blogType);
	}

	/**
	 * Null until onAttach assigns it, so every loading or list-type callback below needs the
	 * fragment to be attached first.
	 */
	private IGridViewLoadingStatusListener loadingStatusListener;
	/**
	 * Stays 0 until setFragmentPosition is called; it is echoed back to the host with each loading
	 * event.
	 */
	private int fragmentPosition;

	public NewGridViewFragment()
	{

	}

	@Override
	public void inflaterView(LayoutInflater inflater, ViewGroup container)
	{
		// attachToRoot is false so the layout is not added to container here; the view field keeps
		// it for the later findViewById calls.
		view = inflater.inflate(R.layout.hyg_mybox_fragment, container, false);

	}

	@Override
	public void onPrepareStartRequest()
	{
		// Throws NullPointerException if a request starts before onAttach has set the listener.
		loadingStatusListener.onStartLoading(fragmentPosition);
	}

	@Override
	public void onFinishLoading()
	{
		loadingStatusListener.onFinishLoading(fragmentPosition);
	}

	@Override
	public AbsListView defineAbsListView()
	{
		// Uses baseAdapter as it is at this call; if it is still null, the list is left without an
		// adapter.
		final ListView pListView = ((ListView) view.findViewById(R.id.pListView));
		pListView.setOnItemClickListener(itemClickListener);
		pListView.setAdapter(baseAdapter);
		return pListView;
	}

	@Override
	public void hideAbsListView()
	{
		view.findViewById(R.id.pListView).setVisibility(View.GONE);

	}

	@Override
	public void showAbsListView()
	{
		view.findViewById(R.id.pListView).setVisibility(View.VISIBLE);

	}

	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> adapterView, View arg1,
				int position, long arg3)
		{
			// Sold-out items ignore the tap; others open WebActivity with title, detail URL and
			// the two reduction extras taken from goodsList at the same position.
			if (!goodsList.get(position).isSelloutFlag())
			{
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("title", goodsList.get(position).getName());
				intent.putExtra("url", goodsList.get(position).getDetailUrl());
				intent.putExtra("reductionType", goodsList.get(position)
						.getReductionType());
				intent.putExtra("reductionNotice", goodsList.get(position)
						.getReductionNotice());
				NewGridViewFragment.this.startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		}

	};

	@Override
	public String getRequestUrl()
	{
	    // Fills in the argument from the current order_asc, so setOrder_asc or startRequest
	    // decides the sort that subclasses see.
	    return getRequestUrl(order_asc);
	}

	@Override
	public void startRequest(boolean b)
	{
		super.startRequest(b);
		// order_asc is updated only after super.startRequest has returned.
		order_asc=b;
	}
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			this.loadingStatusListener = (IGridViewLoadingStatusListener) activity;
		}
		catch (ClassCastException e)
		{
			// Rethrows with the activity named in the message so a host that does not implement
			// the listener is easy to identify.
			throw new ClassCastException(activity.toString()
					+ " must implement IGridViewLoadingStatusListener");
		}
		// Registers this fragment as the parser callback, so responses are turned into lists by
		// parserDataList below.
		this.parserDataListCallBack = this;
		Logs.d("LogonActivity", "NewGridViewFragment:onAttach ");
	}

	public String getChannel()
	{
		return "";
	}

	public String getCatalogue()
	{
		return "";
	}

	/**
	 * Builds the wrapper up front so a list object is returned even if parsing fails; e.g.
	 * goodsArray [a, null, b] with totalPage 5 yields dataList [a, b] and totalPage 5.
	 */
	@Override
	public DataListWapper parserDataList(byte[] responseBody)
	{
		DataListWapper dataListWapper = new DataListWapper();
		List<GoodsPreview> dataList = new ArrayList<GoodsPreview>();
		dataListWapper.dataList = dataList;
		try
		{
			ObjectMapper mapper = new ObjectMapper();
			JsonFactory jf = new JsonFactory();
			// new String(byte[]) decodes the body with the platform default charset.
			JsonParser jp = jf.createParser(new String(responseBody));

			MappingIterator<GoodsList> it = mapper.readValues(jp,
					GoodsList.class);
			// Only the first GoodsList value in the response is read.
			GoodsList goodsListObj = it.next();

			if (goodsListObj.getGoodsArray() != null
					&& goodsListObj.getGoodsArray().length > 0)
			{
				Logs.d("LogonActivity",
						"NewGridViewFragment:AsyncHttpClient onsuccess"
								+ goodsListObj.getGoodsArray().length);
				for (int i = 0; i < goodsListObj.getGoodsArray().length; i++)
				{
					GoodsPreview preview = goodsListObj.getGoodsArray()[i];
					// Null array entries are dropped, so dataList can be shorter than goodsArray.
					if (preview != null)
					{
						dataList.add(preview);
					}
				}
			}
			dataListWapper.totalPage = goodsListObj.getTotalPage();

		}
		catch (Exception e)
		{
			// Any failure is only printed; the wrapper is still returned, holding the previews
			// added so far and no assigned totalPage if the failure came before that line.
			e.printStackTrace();
		}

		return dataListWapper;
	}

	public boolean isOrder_asc()
	{
		return order_asc;
	}

	public void setOrder_asc(boolean order_asc)
	{
		// Changes the sort used by the next getRequestUrl call without starting a request.
		this.order_asc = order_asc;
	}

	public int getFragmentPosition()
	{
		return fragmentPosition;
	}

	public void setFragmentPosition(int fragmentPosition)
	{
		this.fragmentPosition = fragmentPosition;
	}

	/**
	 * 改变ListType的时候调用 可以在子类中重写改方法
	 */
	public void onChangeListType(boolean listType)
	{
		// Reports the new list type to the host; subclasses call this after flipping
		// HygApplication.listType.
		loadingStatusListener.onChangeListType(listType);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Subclasses call super and then start their own page name, so Umeng receives two page
		// starts for each tab.
		MobclickAgent.onPageStart("NewGridViewFragment");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("NewGridViewFragment");
	}
}
