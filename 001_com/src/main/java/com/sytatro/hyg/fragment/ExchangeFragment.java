/*
 * Shows exchangeable goods in a pull-to-refresh XListView, fetching the full list from the
 * INTERGRAL_EXCHANGE endpoint and splitting it into all, points, coins and lottery lists. AsyncGet
 * delivers the response to the handler as message 0. The handler refills the four lists, then
 * update binds the list for the current type through resetAdapter, which switches between the grid
 * and the no-data layout. initData sets type from the event_type argument, and a caller can change
 * it later with update(type, backtop). When the list comes to rest after scrolling back up past
 * the first screen, a back-to-top button appears.
 */
package com.sytatro.hyg.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.adapter.IntegralExGridAdapter;
import com.sytatro.hyg.async.AsyncGet;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.ExchangeBean;
import com.sytatro.hyg.jbean.ExchangeGoodsBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 兑换
 */
public class ExchangeFragment extends BaseFragment implements XListView.IXListViewListener{
	
	private XListView gridview;
	private TextView textView1,textView2;// 无数据时的提示文本
	private ExchangeBean exchangeBean;
	/**
	 * Created once in initData and only cleared and refilled afterwards, so an adapter holding one
	 * of them keeps the same list object and sees the new contents.
	 */
	private List<ExchangeGoodsBean> exchange_all_List,exchange_huibi_List,exchange_integral_List,exchange_cj_List;
	private IntegralExGridAdapter adapter;
	/**
	 * type selects the shown list: 0 all, 1 points, 2 coins, 3 lottery. event_type is the raw
	 * fragment argument.
	 */
	private int type,event_type;
	private ImageView backToTop;//回到顶部
	private RelativeLayout nodata_relative;//无数据
	
	@Override
	public int getMianLayout() {
		return R.layout.fragment_exchange;
	}

	@Override
	public void initView() {
		gridview = (XListView) mianView.findViewById(R.id.gridView_goods);
		textView1 = (TextView) mianView.findViewById(R.id.textView1);
		textView2 = (TextView) mianView.findViewById(R.id.textView2);
		backToTop= (ImageView) mianView.findViewById(R.id.backToTop);
		nodata_relative =(RelativeLayout) mianView.findViewById(R.id.nodata_relative);
		textView2.setText("");
	}

	@Override
	public void initAction() {
		gridview.setXListViewListener(this);
		gridview.setPullRefreshEnable(true);
		gridview.setPullLoadEnable(false);
		
		//滑动时暂停图片加载，提高网速较慢时的流畅度
		gridview.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true,
				new PLA_AbsListView.OnScrollListener() {
					// First visible position at the previous idle state; comparing against it
					// gives the scroll direction.
					private int lastFirstVisible;
					@Override
					public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
						switch (scrollState) {
						case SCROLL_STATE_IDLE:// 停止滚动
							// Resting on the last row triggers load-more only when pull-load has
							// been enabled, which initAction turns off.
							if (gridview.isPullLoadEnable()&& view.getLastVisiblePosition() == view.getCount() - 1) {
									gridview.startLoadMore();
							}
							 /**回到顶部：滑出第一屏且向上滚动时显示*/
							 if (view.getFirstVisiblePosition() > 13) {// 滑出了第一屏
								 //判断是否向上滚动
								 if (lastFirstVisible > view.getFirstVisiblePosition()){
									 //设置回到顶部按钮显示
									 backToTop.setVisibility(View.VISIBLE);
								 }else{
									 //设置回到顶部按钮消失
									 backToTop.setVisibility(View.GONE);
								 }
							 }else{
								//设置回到顶部按钮消失
								 backToTop.setVisibility(View.GONE);
							 }
							 	// Saved only when scrolling stops, so the direction compares two
							 	// rest positions. The button shows only past row 13 and only when
							 	// moving up: resting at 20 then 15 shows it, while 15 then 18
							 	// hides it.
							 	lastFirstVisible = view.getFirstVisiblePosition();
							break;
						}
					}

					@Override
					public void onScroll(PLA_AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {}
				}));
		
		/**回到顶部*/
		backToTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backToTop();
			}
		});
		
	}
	
	
	/**
	 *回到顶部
	 */
	private void backToTop(){
		try {
			if (gridview != null) {
				// Turning stackFromBottom on and then off makes the list lay out again from its
				// top, which is how this returns to the first row.
				if (!gridview.isStackFromBottom()) {
					gridview.setStackFromBottom(true);
				}
				gridview.setStackFromBottom(false);
				backToTop.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The Handler is bound to the thread that builds the fragment, so handleMessage runs there and
	 * can change views directly.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// The lists are cleared before parsing, so a failed parse leaves them empty
					// and the catch shows the no-data layout.
					exchange_all_List.clear();
					exchange_huibi_List.clear();
					exchange_integral_List.clear();
					exchange_cj_List.clear();
					exchangeBean = JSON.parseObject(msg.obj.toString(), ExchangeBean.class);
					// Only errno 1 counts as success; any other value shows no-data without
					// rebinding.
					if (exchangeBean.getErrno() == 1) {	
							ExchangeGoodsBean [] bean1=exchangeBean.getData().getGoodsArray();
							for (int i = 0; i < bean1.length; i++) {
								exchange_all_List.add(bean1[i]);
								//事件类型block_id：88等于拿兑换  87等于拿抽奖
								if (bean1[i].getBlock_id() ==88) {
									// Type 3 items cost both points and coins, so they go into
									// both those lists. block_id 87 items go only to the lottery
									// list whatever their type, and other block ids reach only the
									// all list.
									if (bean1[i].getType() == 1) {
										exchange_integral_List.add(bean1[i]);
									}else if(bean1[i].getType() == 2){
										exchange_huibi_List.add(bean1[i]);
									}else if(bean1[i].getType() == 3){
										exchange_integral_List.add(bean1[i]);
										exchange_huibi_List.add(bean1[i]);
									}
								}else if (bean1[i].getBlock_id() ==87) {
									exchange_cj_List.add(bean1[i]);
								}
							}
						
						// Every response goes through update: it binds the list of the current
						// type (building the adapter on the first response) and shows the grid
						// again when a kind chosen before the first response had hidden it.
						update(type,false);
						loadComple();
					} else {
						showNodataLayout();
					}
					// Refresh is stopped and the time stamped on both the success and failure
					// paths, so the pull header never keeps spinning.
					gridview.stopRefresh();
					gridview.setRefreshTime(new Date().toLocaleString());
				} catch (Exception e) {
					e.printStackTrace();
					gridview.stopRefresh();
					gridview.setRefreshTime(new Date().toLocaleString());
					showNodataLayout();
				}
				break;
			default:
				break;
			}
		}

		// Uses the same wording rule as resetAdapter: the lottery message only when type is 3.
		private void showNodataLayout() {
			gridview.setVisibility(View.GONE);
			nodata_relative.setVisibility(View.VISIBLE);
			if (type ==3) {
				textView1.setText("暂无可抽奖的商品哦，亲！");
			} else {
				textView1.setText("暂无可兑换的商品哦，亲！");
			}
		}
	};

	@Override
	public void initData() {
        //读取传入的事件类型"event_type"
        try {
            Bundle bundle = getArguments();
            // event_type 1 selects points and 2 selects lottery; any other value, including the
            // default 0, keeps type at 0. With no arguments bundle the call throws, the empty
            // catch swallows it, and type stays 0.
            event_type= bundle.getInt("event_type",0);
            if(event_type==1){
                type=1;
            }else if(event_type==2){
                type=3;
            }
        } catch (Exception e) {
        }
        exchange_all_List=new ArrayList<ExchangeGoodsBean>();
        exchange_integral_List=new ArrayList<ExchangeGoodsBean>();
        exchange_huibi_List=new ArrayList<ExchangeGoodsBean>();
        exchange_cj_List=new ArrayList<ExchangeGoodsBean>();
        // The request is sent here only when logged out; for a logged-in user onResume sends it
        // instead.
        if(!spUtil.getUserLogined()){
        //发送网络请求
        getRequest();
        }
    }

    @Override
    public void getRequest() {
        // The reply arrives on the handler with what 0; the uid comes from the saved user id.
        new AsyncGet().getRequest(activity, handler, 0,
                URLConfig.getTransPath("INTERGRAL_EXCHANGE") + "?mod=list&uid=" + spUtil.getUserId());
    }

	public void update(int type,boolean backtop) {
		// type is stored before binding so later responses rebind the same kind. A value outside
		// 0–3 is stored but binds nothing.
		this.type = type;
		if (type == 0) {
			if(exchange_all_List!=null) {
                resetAdapter(exchange_all_List,type);
            }
		} else if (type == 1) {
			if(exchange_integral_List!=null) {
                resetAdapter(exchange_integral_List,type);
            }
		} else if (type == 2) {// 惠币
			if(exchange_huibi_List!=null) {
                resetAdapter(exchange_huibi_List,type);
            }
		} else if (type == 3) {// 抽奖
			if(exchange_cj_List!=null) {
                resetAdapter(exchange_cj_List,type);
            }
		}
		// When backtop is true the list also jumps back to its first row.
		if (backtop) {
			backToTop();
		}
	}

	
    private void resetAdapter(List<ExchangeGoodsBean> list,int type) {
        // An empty list hides the grid and shows the no-data text. Otherwise the adapter is built
        // on the first non-empty list, and later calls pass the new list to it.
        if(list.size()==0){
            gridview.setVisibility(View.GONE);
            nodata_relative.setVisibility(View.VISIBLE);
			if (type ==3) {
				textView1.setText("暂无可抽奖的商品哦，亲！");
			} else {
				textView1.setText("暂无可兑换的商品哦，亲！");
			}
        }else {
			gridview.setVisibility(View.VISIBLE);
            nodata_relative.setVisibility(View.GONE);
			if (adapter == null) {
				// The host activity must be a ParallaxSwipeBackActivity or this cast throws.
				adapter = new IntegralExGridAdapter((ParallaxSwipeBackActivity) activity, list, type);
				gridview.setAdapter(adapter);
			} else {
				adapter.update(list, type);
			}  
        }
    }

	@Override
	public void onRefresh() {
		// Pull-to-refresh resends the same request, and the handler stops the header when the
		// reply arrives.
		getRequest();
	}

	@Override
	public void onLoadMore() {
	}


    @Override
    public void onResume() {
        super.onResume();
        changeXListViewTheme(gridview);
        // A logged-in user refetches on every resume, so coming back from another screen reloads
        // the list.
        if(spUtil.getUserLogined()) {
        	getRequest();
		}
    }


}
