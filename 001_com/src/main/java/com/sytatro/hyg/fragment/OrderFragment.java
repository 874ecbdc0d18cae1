/*
 * Lists the user's orders of one type in a RecyclerView inside an XRefreshView that supports
 * pull-to-refresh and load-more. getRequest signs and encrypts the user id, order type, page and a
 * timestamp, then posts them; its callback clears, extends or leaves productDatas, the list the
 * adapter was given in initView. page and refresh are shared by the refresh listener, both
 * callbacks and updateAdapterByRefresh, which a host calls with a tab position to switch the order
 * type and reload from page 1. The adapter calls back when deletions have emptied it, so the
 * no-data view can be shown.
 */
package com.sytatro.hyg.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.MyOrderActivity;
import com.sytatro.hyg.adapter.MyOrderAdapter;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.OrderListBean;
import com.sytatro.hyg.jbean.ProductData;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.view.MyXRefreshViewHeader;
import com.sytatro.hyg.view.xrefreshview.XRefreshView;
import com.sytatro.hyg.view.xrefreshview.XRefreshViewFooter;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/***
 * 订单列表
 */
public class OrderFragment extends BaseFragment {

	private RelativeLayout nodata_relative;
	private ImageView backToTop;
	private MyOrderAdapter orderAdapter;
	private RecyclerView recycleview;
	private XRefreshView xrefresh_layout;
	/**
	 * This exact list instance is handed to the adapter, so it is only cleared and appended to,
	 * never reassigned.
	 */
	private List<ProductData> productDatas = new ArrayList<ProductData>();
	private int page = 1;
	private int type;
	/**
	 * Starts true so the first reply is handled like a refresh: the list is cleared and the
	 * refresh indicator stopped.
	 */
	private boolean refresh = true;
	private MyXRefreshViewHeader xRefreshViewHeader;

	@Override
	public int getMianLayout() {
		return R.layout.xrefresh_layout;
	}

	@Override
	public void initView() {
		xrefresh_layout = (XRefreshView) mianView
				.findViewById(R.id.xrefresh_layout);
		recycleview = (RecyclerView) mianView.findViewById(R.id.recycleview);
		backToTop = (ImageView) mianView.findViewById(R.id.backToTop);
		nodata_relative = (RelativeLayout) mianView
				.findViewById(R.id.nodata_relative);
		ImageView imageView = (ImageView) mianView
				.findViewById(R.id.imageView);
		TextView textView1 = (TextView) mianView.findViewById(R.id.textView1);
		TextView textView2 = (TextView) mianView.findViewById(R.id.textView2);
		imageView.setImageResource(R.mipmap.catagory_iv);
		textView1.setText("暂无该类订单");
		textView2.setText("赶紧去特卖商城逛逛吧！");
		// 设置固定时间
		xrefresh_layout.setPinnedTime(1000);
		// 设置可以加载更多
		xrefresh_layout.setPullLoadEnable(true);
		xRefreshViewHeader = new MyXRefreshViewHeader(getActivity());
		xrefresh_layout.setCustomHeaderView(xRefreshViewHeader);
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		recycleview.setLayoutManager(manager);
		// The host must be a MyOrderActivity; the callback shows the no-data view once deletions
		// empty the adapter.
		orderAdapter = new MyOrderAdapter((MyOrderActivity) getActivity(),
				productDatas, new MyOrderAdapter.OnOrderDelCallBack() {

					@Override
					public void onClear() {
						nodata_relative.setVisibility(View.VISIBLE);
					}
				});
		orderAdapter.setCustomLoadMoreView(new XRefreshViewFooter(
				getActivity()));
		recycleview.setAdapter(orderAdapter);
	}

	@Override
	public void initAction() {
		xrefresh_layout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

			@Override
			public void onRefresh() {
				super.onRefresh();
				page = 1;
				refresh = true;
				// Clearing the load-complete state lets the footer offer load-more again after an
				// earlier reply marked the end.
				xrefresh_layout.setLoadComplete(false);
				getRequest();
			}

			@Override
			public void onLoadMore(boolean isSilence) {
				super.onLoadMore(isSilence);
				// page advances before the request and is rolled back on error; while a refresh
				// has not succeeded, page 1 is requested again.
				if (!refresh) {
					page++;
				}
				getRequest();
			}

		});

		nodata_relative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the empty view starts a refresh, which runs the listener's onRefresh
				// above.
				xrefresh_layout.startRefresh();
			}
		});

		// 返回顶部
		backToTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls straight to the first row.
				recycleview.scrollToPosition(0);
				backToTop.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void initData() {
		// Type defaults to 0; a fragment that is not visible to the user loads nothing here.
		type = getArguments().getInt("type", 0);
		if (getUserVisibleHint()) {
			getRequest();
		}
	}

	@Override
	public void getRequest() {
		// The view is null before initView, and no request is made then.
		if (xrefresh_layout != null) {
			String params = "mod=list&uid="
					+ spUtil.getUserId() + "&type=" + type + "&page=" + page
					+ "&tcode=" + System.currentTimeMillis() / 1000;
			String kcode = SecurityUtil.sign(getActivity(), params, "UTF-8");
			OKHttpUtil
					.post()
					.url(URLConfig.getTransPath("PRODUCT_ORDER"))
					.addParams(
							"data",
							SecurityUtil.encrypt(getActivity(), params + "&k="
									+ kcode, "UTF-8")).build()
					.execute(new StringCallback() {

						@Override
						public void onError(Request request, Exception e) {
							// Any exception while rolling back is swallowed, so a failure after
							// the view is gone does not crash the callback.
							try {
								if (xrefresh_layout != null) {
									if (page > 1) {
										page--;
									}
									loadFail();
									xrefresh_layout.stopRefresh();
									xrefresh_layout.stopLoadMore();
								}
							} catch (Exception e1) {
							}
						}

						@Override
						public void onResponse(String response) {
							loadComple();
							try {
								// Load-more is stopped before parsing, so the footer settles
								// whatever the reply contains.
								xrefresh_layout.stopLoadMore();
								OrderListBean orderListBean = JSON.parseObject(
										response, OrderListBean.class);
								// refresh starts true, so the first response also stops the
								// refresh indicator. Clearing happens before the empty check, so
								// an empty refresh result empties the list, and the adapter is told.
								if (refresh) {
									productDatas.clear();
									orderAdapter.notifyDataSetChanged();
									refresh = false;
									xrefresh_layout.stopRefresh();
								}
								if (orderListBean.getData() != null
										&& orderListBean.getData().size() > 0) {
									// 首条订单号相同则视为重复数据，不再追加
									if (productDatas.size() > 0) {
										if (!orderListBean.getData().get(0)
												.getOrder_sn()
												.equals(productDatas.get(0)
														.getOrder_sn())) {
											productDatas.addAll(orderListBean
													.getData());
										}
									} else {
										productDatas.addAll(orderListBean
												.getData());
									}
									// The no-data view is hidden only once rows exist; a page-1
									// reply that added nothing shows it.
									if (productDatas.size() > 0) {
										nodata_relative
												.setVisibility(View.GONE);
										orderAdapter.notifyDataSetChanged();
									} else if (page == 1) {
										nodata_relative
												.setVisibility(View.VISIBLE);
									}
								} else {
									// An empty reply shows the no-data view on page 1; on a later
									// page it marks loading complete, so the footer stops offering
									// more, and page is not stepped back.
									if (page == 1) {
										nodata_relative
												.setVisibility(View.VISIBLE);
									} else {
										xrefresh_layout.setLoadComplete(true);
									}
								}
							} catch (Exception e) {
								// A parse failure steps page back, and the no-data view appears
								// only if nothing is already listed.
								try {
									if (xrefresh_layout != null) {
										if (page > 1) {
											page--;
										}
										if (productDatas.isEmpty()) {
											nodata_relative
													.setVisibility(View.VISIBLE);
										}
										xrefresh_layout.stopRefresh();
										xrefresh_layout.stopLoadMore();
									}
								} catch (Exception e1) {
								}
							}
						}
					});
		}
	}

	/**
	 * 更新订单状态
	 */
	public void updateAdapter(ProductData productData) {
		orderAdapter.updateState(productData);
	}

	/**
	 * 刷新界面，tab 位置转换为订单类型
	 */
	public void updateAdapterByRefresh(int position) {
		// Tab positions map to order types as 0→0, 1→1, 2→5, 3→2 and 4→3.
		if (position < 2) {
			type = position;
		} else if (position == 2) {
			type = 5;
		} else if (position > 2) {
			type = position - 1;
		}
		// Starting from page 1 with the refresh flag set makes the reply replace the current list.
		page = 1;
		refresh = true;
		getRequest();
	}

	/**
	 * 删除后刷新界面
	 */
	public void updateAdapterByDel() {
		orderAdapter.updateByDel();
	}

	@Override
	public void onResume() {
		// Both themes are reapplied on every resume.
		super.onResume();
		// 返回顶部主题设置
		changeBackToTopTheme(backToTop);
		// 刷新头主题设置
		changeXListViewTheme(xRefreshViewHeader);
	}
}
