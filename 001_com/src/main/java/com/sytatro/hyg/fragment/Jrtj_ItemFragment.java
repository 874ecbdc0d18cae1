/*
 * Shows one product category in a two-column XListView, loaded from the server page by page. The
 * category id and request type come from the arguments, and getRequest posts them with the page
 * number and a common suffix as encrypted data, handling the reply in a StringCallback. The fields
 * page, totalPage and isRefresh are shared by the refresh and load-more listeners and both
 * callbacks. A successful reply either replaces dataList, when a refresh is pending, or appends to
 * it, and the adapter is created on first use. Tapping a product that is neither sold out nor
 * expired records an analytics event and opens it through ALiBaiChuanUtil.
 */
package com.sytatro.hyg.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.JrtjActivity;
import com.sytatro.hyg.adapter.IndexGoodsAdapter;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.BrandBean;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;

import me.maxwin.view.XListView;

/***
 * 今日特价 tab
 */
public class Jrtj_ItemFragment extends BaseFragment implements
		XListView.IXListViewListener, PLA_AbsListView.OnScrollListener {

	private XListView recyclerView;
	/**
	 * initData overwrites both defaults with the argument values, which are null when a key is
	 * absent.
	 */
	private String catid = "0";
	private String request_type = "1";
	private int page = 1, totalPage;
	private boolean isRefresh;
	private RelativeLayout nodata_relative;
	/**
	 * Set by casting the host in initData, so the host must be a JrtjActivity; item clicks and the
	 * adapter use it.
	 */
	private JrtjActivity activity;
	private ArrayList<NewProduct> dataList;
	private IndexGoodsAdapter goodsListAdapter;
	private ImageView backToTop;

	@Override
	public int getMianLayout() {
		return R.layout.x_listview;
	}

	@Override
	public void initView() {
		recyclerView = (XListView) mianView.findViewById(R.id.x_listview);
		recyclerView.setColumnNumber(2);
		nodata_relative = (RelativeLayout) mianView
				.findViewById(R.id.nodata_relative);
		backToTop = (ImageView) mianView.findViewById(R.id.backToTop);
	}

	@Override
	public void initAction() {
		recyclerView.setXListViewListener(this);
		recyclerView.setOnScrollListener(this);
		backToTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 切换 stackFromBottom 使列表回到顶部
				if (!recyclerView.isStackFromBottom()) {
					recyclerView.setStackFromBottom(true);
				}
				recyclerView.setStackFromBottom(false);
				backToTop.setVisibility(View.GONE);
			}
		});
		recyclerView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
									int position, long id) {
				// position 0 为列表头
				if (position >= 1) {
					// List position 1 maps to dataList index 0, so every lookup subtracts one.
					if (!dataList.get(position - 1).is_sellout()
							&& !dataList.get(position - 1).is_expire()) {
						MobclickAgent.onEvent(activity, "index_product");
						ALiBaiChuanUtil.toUIByEventType(activity,
								dataList.get(position - 1), true);
					}
				}
			}
		});
	}

	@Override
	public void initData() {
		Bundle bundle = getArguments();
		catid = bundle.getString("catid");
		request_type = bundle.getString("request_type");
		// Pull-load starts enabled; a reply whose page equals the total turns it off.
		recyclerView.setPullLoadEnable(true);
		activity = (JrtjActivity) getActivity();
		dataList = new ArrayList<NewProduct>();
		getRequest();
	}

	@Override
	public void getRequest() {
		// No request is made while the fragment is not attached to an activity.
		if (isAdded()) {
			String params = "id=" + catid + "&type=" + request_type + "&page="
					+ page + "&" + StringUtil.getParamsSuffix();
			OKHttpUtil.post().url(URLConfig.ACTIVITY_LIST)
					.addParams("data", SecurityUtil.getEncryptData(params))
					.build().execute(new StringCallback() {

						@Override
						public void onError(Request request, Exception e) {
							// A failed refresh keeps isRefresh, so the next load-more asks for
							// page 1 again and replaces the list.
							if (page > 1) {
								page -= 1;
							}
							loadFail();
							recyclerView.stopRefresh();
							recyclerView.stopLoadMore();
						}

						@Override
						public void onResponse(String response) {
							try {
								// loadComple runs before parsing, so the loading state ends even
								// when the reply turns out empty or unparseable.
								loadComple();
								BrandBean brandBean = JSON.parseObject(response,
										BrandBean.class);
								// Rows are shown only when the whole chain down to the product
								// list is present and non-empty; otherwise the no-data layout
								// appears and both indicators stop, with page and dataList left as
								// they were.
								if (brandBean.getErrno() == 1
										&& brandBean.getData() != null
										&& brandBean.getData()
												.getProduct_info() != null
										&& brandBean.getData()
												.getProduct_info()
												.getProducts() != null
										&& brandBean.getData()
												.getProduct_info()
												.getProducts().size() > 0) {
									nodata_relative.setVisibility(View.GONE);
									recyclerView.stopLoadMore();
									// The list is replaced only on the reply to a refresh, and
									// only that reply stops the refresh indicator in this branch.
									if (isRefresh) {
										isRefresh = false;
										dataList.clear();
										recyclerView.stopRefresh();
									}
									if (brandBean.getData().getProduct_info() != null) {
										totalPage = brandBean.getData()
												.getProduct_info()
												.getTotal_page();
										// Pull-load turns off exactly when the received page
										// equals the total, for example page 4 of 4.
										if (totalPage == page) {
											recyclerView
													.setPullLoadEnable(false);
										} else {
											recyclerView
													.setPullLoadEnable(true);
										}
										dataList.addAll(brandBean.getData()
												.getProduct_info()
												.getProducts());
										// The adapter is built once around dataList; later pages
										// reuse it and only notify it.
										if (goodsListAdapter == null) {
											goodsListAdapter = new IndexGoodsAdapter(
													activity, dataList);
											recyclerView
													.setAdapter(goodsListAdapter);
										} else {
											goodsListAdapter
													.notifyDataSetChanged();
										}
									}
								} else {
									nodata_relative
											.setVisibility(View.VISIBLE);
									recyclerView.stopRefresh();
									recyclerView.stopLoadMore();
								}
							} catch (Exception e) {
								nodata_relative.setVisibility(View.VISIBLE);
								recyclerView.stopRefresh();
								recyclerView.stopLoadMore();
							}
						}
					});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		changeBackToTopTheme(backToTop);
		changeXListViewTheme(recyclerView);
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		page = 1;
		// Pull-load is re-enabled because an earlier last-page reply may have turned it off.
		recyclerView.setPullLoadEnable(true);
		getRequest();
	}

	@Override
	public void onLoadMore() {
		// page advances before the request and is rolled back on error; while a refresh has not
		// succeeded, page 1 is requested again.
		if (!isRefresh) {
			page += 1;
		}
		getRequest();
	}

	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		switch (scrollState) {
			case SCROLL_STATE_IDLE:
				if (recyclerView.isPullLoadEnable()
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// Stopping on the last row starts a load-more only while pages remain, for
					// example page 2 of 5.
					if (totalPage > page) {
						recyclerView.startLoadMore();
					}
				}
				// Unlike scroll direction, only depth matters here: the button shows whenever the
				// first visible row is past 20.
				if (recyclerView.getFirstVisiblePosition() > 20) {
					backToTop.setVisibility(View.VISIBLE);
				} else {
					backToTop.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
