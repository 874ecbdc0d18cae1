/*
 * Lists the user's point-exchange or raffle records in a pull-to-refresh list, with a message
 * panel when there is nothing to show. initData maps the "event_type" argument to type and calls
 * getRequest, which fetches the records asynchronously; the response comes back to handler as
 * message 0 holding JSON. The handler stores both the exchange and raffle lists, creates the
 * ExchangeRecordAdapter on the first success and afterwards passes the fresh lists to it through
 * setType. setNoDataLayout picks the message from login state and type, and shows the panel when
 * the list for the current type is null.
 */
package com.sytatro.hyg.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.ExchangeRecordAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncGet;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.ExchangeRecord;
import com.sytatro.hyg.jbean.Exchanges;
import com.sytatro.hyg.jbean.Raffles;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 兑换记录
 */
public class RecordFragment extends BaseFragment implements
		XListView.IXListViewListener {
	
	/** 请求类型 1 兑换，3 积分抽奖 */
	private int type;
	/**
	 * Created on the first successful response only; later responses update it in place.
	 */
	private ExchangeRecordAdapter adapter;
	private TextView textView1;
	private TextView textView2;
	private RelativeLayout nodata_relative;
	private XListView x_listview;
	/**
	 * Both lists are kept from every response, so switching type needs no new request.
	 */
	private List<Exchanges> exchanges;
	private List<Raffles> raffles;
	
	
	
	
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				
				try {
					
					ExchangeRecord exchangeRecords = JSON.parseObject(msg.obj.toString(),ExchangeRecord.class);
					
					// errno 1 marks success; any other value shows the panel based on whichever
					// lists an earlier success left, since they are not cleared here.
					if(exchangeRecords.getErrno() ==1) {
						exchanges = exchangeRecords.getData().getExchanges();
						raffles = exchangeRecords.getData().getRaffles();
						
						loadComple();
						x_listview.stopRefresh();
						x_listview.setRefreshTime(new Date().toLocaleString());

						// 设置适配器
						if(adapter == null) {
							setNoDataLayout();
						
							adapter = new ExchangeRecordAdapter(getActivity(), type, exchanges, raffles);
							x_listview.setAdapter(adapter);
							
						}else {
							// Later responses go through setType, which refreshes the panel and
							// passes the new lists to the adapter.
							setType(type);
						}
					} else {
						setNoDataLayout();
						loadComple();
						x_listview.stopRefresh();
					}
					
					
					
				} catch (Exception e) {
					// A missing or unparseable body ends the loading and refresh states and shows
					// the panel.
					e.printStackTrace();
					loadComple();
					x_listview.stopRefresh();
					setNoDataLayout();
				}
				
				break;
				
				
			}
		};
	};
	
	
	/**
	 * The message depends on login first, then on type 3 (raffle) versus any other type.
	 * Visibility checks only whether the list for the current type is null, so an empty but
	 * non-null list hides the panel. Does nothing while spUtil is null.
	 */
	private void setNoDataLayout() {
		if (spUtil != null) {
			if (!spUtil.getUserLogined()) {
				textView1.setText("亲，你还没有登录，赶紧去登录再来看看吧~");
				textView2.setText("");
			} else {
				
				if(type == 3) {
					textView1.setText("亲，你还没有参与抽奖，赶紧去试试运气吧~");
					textView2.setText("");
					
				} else {
					textView1.setText("亲，你还没有兑换记录，赶紧去兑换吧~");
					textView2.setText("");
					
				}
				
			}
			if (type == 3) {
				if (raffles == null) {
					nodata_relative.setVisibility(View.VISIBLE);
				} else {
					nodata_relative.setVisibility(View.GONE);
				}
			} else {
				if (exchanges == null) {
					nodata_relative.setVisibility(View.VISIBLE);
				} else {
					nodata_relative.setVisibility(View.GONE);
				}
			}
		}
	}

	
	@Override
	public int getMianLayout() {
		return R.layout.x_listview;
	}
	
	@Override
	public void initView() {
		x_listview = (XListView)mianView.findViewById(R.id.x_listview);
		nodata_relative = (RelativeLayout) mianView.findViewById(R.id.nodata_relative);
		textView1 = (TextView) mianView.findViewById(R.id.textView1);
		textView2 = (TextView) mianView.findViewById(R.id.textView2);
		ImageView imageView = (ImageView) mianView.findViewById(R.id.imageView);
		imageView.setImageResource(R.mipmap.catagory_iv);
	}
	
	@Override
	public void initAction() {
		// Tapping the no-data panel shows the loading state and retries the request.
		nodata_relative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loading();
				getRequest();
			}
		});
		
		
		x_listview.setXListViewListener(this);

		// All records come in one response, so load-more is off and only pull-to-refresh is
		// enabled.
		x_listview.setPullLoadEnable(false);
		x_listview.setPullRefreshEnable(true);
		
		// Pauses ImageLoader while the list scrolls and flings; the wrapped listener does nothing
		// itself.
		x_listview.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true,
				new PLA_AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(PLA_AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(PLA_AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}
				}));
	}
	
	@Override
	public void initData() {
		
		try {
			// event_type 1 maps to type 1 (exchange) and 2 to type 3 (raffle). Any other value, or
			// missing arguments, leaves type unchanged (0 on first use), which setNoDataLayout
			// handles like exchange.
			int event_type = getArguments().getInt("event_type", 0);
			if (event_type == 1) {
				type = 1;
			} else if (event_type == 2) {
				type = 3;
			}
		} catch (Exception e) {
		}

		// Filled from the application when the base class has not set it; onResume dereferences it
		// without a check.
		if (spUtil == null) {
			spUtil = HygApplication.getInstance().getSpUtil();
		}
		
		getRequest();
	}

	@Override
	public void getRequest() {
		
		AsyncGet asyncGet = new AsyncGet();
		// One URL serves both types and carries only the user id; the result reaches handler as
		// what 0.
		String urlString = URLConfig.getTransPath("INTERGRAL_EXCHANGE") +"?mod=userorder&uid="+HygApplication.getInstance().getSpUtil().getUserId();
		asyncGet.getRequest(getActivity(), handler, 0, urlString);
		
	}

	@Override
	public void onRefresh() {
		getRequest();
	}

	@Override
	public void onLoadMore() {
		
	}
	
	
	
	/**
	 * Switches the record kind shown without a new request: updates the panel from the stored
	 * lists and, once an adapter exists, passes them to it.
	 */
	public void setType(int type) {
		this.type = type;
		setNoDataLayout();
		if (adapter != null) {
			adapter.updateByType(type,exchanges,raffles);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		changeXListViewTheme(x_listview);
		// Records are reloaded on every resume, but only for a logged-in user.
		if(spUtil.getUserLogined()) {
			getRequest();
		}
	}
	
	
}
