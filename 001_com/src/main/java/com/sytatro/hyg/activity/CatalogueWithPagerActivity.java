/*
 * Shows a two-column, paged product list for either a search string s or a special-event id sn,
 * with optional filter tabs built from the first response. getRequest builds the base parameters,
 * adds the filter parameters and the current page, then encrypts and posts them. Every response
 * goes to showGoodsList. That method appends the products, or replaces the list when headfreshing
 * is set, and then updates totalPage and whether pull-to-load is allowed. A filter choice stores
 * its key in reqMap, rebuilds reqParams from oParams, resets to page 1 and refreshes. curPage,
 * headfreshing, reqParams and filterInfo are shared by the request, the response and the
 * listeners.
 */
package com.sytatro.hyg.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.IndexGoodsAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.BrandBean;
import com.sytatro.hyg.jbean.FilterInfo;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.NetUtils;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.FilterPop;
import com.sytatro.hyg.view.FilterTabView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONObject;

public class CatalogueWithPagerActivity extends BaseActivity implements View.OnClickListener {

	private XListView x_listview;
	private ImageView backToTop,topbar_left_iv;
	private TextView topbar_name_tv;
	private LinearLayout ll_category_container;

	/**
	 * This is a 1-based page number. Load-more increments it before its request, and refresh or a
	 * filter change resets it to 1.
	 */
	private int curPage = 1;
	/**
	 * The value comes from the last successful response and stays 0 before one arrives, so the
	 * idle-scroll auto-load cannot start until a page has loaded.
	 */
	private int totalPage;

	private String sn = "";// 专场Id

	/**
	 * When this is non-empty, it becomes the title and the request sends "s=" instead of "id=".
	 */
	private String s = "";

	private IndexGoodsAdapter goodsListAdapter;
	private RelativeLayout nodata_relative;

	/**
	 * This is sent as the "type" parameter. The intent may override it, and 7 is used when it does
	 * not.
	 */
	private int request_type = 7;

	private ImageView imageView;
	private TextView textView1;
	/**
	 * This is true after a pull refresh or a filter change. The next successful response then
	 * clears the list, scrolls to the top and stops the refresh header.
	 */
	private boolean headfreshing = false;
	private List<NewProduct> goodsList = new ArrayList<NewProduct>();

	/**
	 * This holds one value per filter key, so a later choice for the same key overwrites the
	 * earlier one.
	 */
	private Map<String, String> reqMap = new HashMap<String, String>();
	/**
	 * This is the base parameters plus the filter parameters, without the page. The page is
	 * appended on each request.
	 */
	private String reqParams;
	private String oParams;
	/**
	 * This stays null until a response carries filter info. While it is null, the base parameters
	 * are rebuilt on each request, and it also keeps the filter tabs from being built twice.
	 */
	private FilterInfo filterInfo;

	@Override
	public int getLayout() {
		return R.layout.hyg_discovery_detail_layout;
	}

	@Override
	public void initUI() {
		x_listview = (XListView) findViewById(R.id.x_listview);
		assert x_listview != null;
		x_listview.setColumnNumber(2);
		backToTop = (ImageView) findViewById(R.id.backToTop);
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
		ll_category_container = (LinearLayout) findViewById(R.id.ll_category_container);
		nodata_relative = (RelativeLayout) findViewById(R.id.nodata_relative);
		imageView = (ImageView) findViewById(R.id.imageView);
		textView1 = (TextView) findViewById(R.id.textView1);

		x_listview.setPullLoadEnable(true);
		// The adapter is created once over goodsList. Later changes only mutate that list and
		// notify the adapter.
		goodsListAdapter = new IndexGoodsAdapter(CatalogueWithPagerActivity.this, goodsList);
		x_listview.setAdapter(goodsListAdapter);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		if (intent.hasExtra("s")) {
			s = intent.getExtras().getString("s");
			topbar_name_tv.setText(s);
		}
		if (intent.hasExtra("sn")) {
			sn = intent.getExtras().getString("sn");
		}
		if (intent.hasExtra("title")) {
			topbar_name_tv.setText(intent.getExtras().getString("title"));
		}
		if (intent.hasExtra("request_type")) {
			request_type = intent.getIntExtra("request_type", 7);
		}
		// Without a connection, the failure page is shown at once and no request is sent.
		if(NetUtils.isConnected(this)){
			loading();
			getRequest();
		}else{
			loadFail();
		}
	}

	@Override
	public void initAction() {
		backToTop.setOnClickListener(this);
		topbar_left_iv.setOnClickListener(this);

		x_listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				curPage = 1;
				headfreshing = true;
				// Load-more is re-enabled because the last page may have switched it off.
				x_listview.setPullLoadEnable(true);
				getRequest();
			}

			@Override
			public void onLoadMore() {
				// The page is advanced before the request. rollbackPage undoes this step if the
				// server refuses the page.
				curPage = curPage + 1;
				getRequest();

			}
		});
		x_listview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					// The next page loads automatically once scrolling stops on the last row, but
					// only while pull-to-load is on and totalPage is greater than curPage.
					if (x_listview.isPullLoadEnable()) {
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							if (totalPage > curPage) {
								x_listview.startLoadMore();
							}
						}
					}
					int firstvisiableItem = x_listview.getFirstVisiblePosition();
					// The back-to-top button appears only once more than 20 rows have been
					// scrolled past.
					if (firstvisiableItem > 20) {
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
			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

		});
		x_listview.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				// Positions are shifted by one for the header row, so position n maps to goodsList
				// index n-1, and position 0 is ignored.
				if (position >= 1) {
					// Sold-out or expired products ignore clicks, and no analytics event is
					// recorded for them.
					if (!goodsList.get(position - 1).is_sellout() && !goodsList.get(position - 1).is_expire()) {
						MobclickAgent.onEvent(CatalogueWithPagerActivity.this, "index_product");
						ALiBaiChuanUtil.toUIByEventType(CatalogueWithPagerActivity.this, goodsList.get(position - 1), true);
					}
				}
			}
		});
	}

	@Override
	public void getRequest() {
		if (!StringUtil.isEmpty(s)) {
			// The base parameters are built only while no filter exists. For example, s="shoes"
			// with type 7 gives "s=shoes&type=7&" plus the suffix, and page 2 then adds "&page=2".
			// Once filterInfo is set, reqParams keeps whatever filters were chosen.
			if (filterInfo == null) {
				oParams = "s=" + s + "&type=" + request_type + "&" + StringUtil.getParamsSuffix();
				reqParams = oParams;
			}
			OKHttpUtil.post().url(URLConfig.ACTIVITY_LIST).addParams("data", SecurityUtil.getEncryptData(reqParams + "&page=" + curPage)).build().execute(new StringCallback() {

				@Override
				public void onError(Request request, Exception e) {
					loadFail();
					nodata_relative.setVisibility(View.VISIBLE);
					imageView.setImageResource(R.mipmap.catagory_iv);
					textView1.setText("暂时没有你想找的商品，");
					x_listview.stopRefresh();
					x_listview.stopLoadMore();
				}

				@Override
				public void onResponse(String response) {
					showGoodsList(response);
				}
			});
		} else {
			if (filterInfo == null) {
				oParams = "id=" + sn + "&type=" + request_type + "&" + StringUtil.getParamsSuffix();
				reqParams = oParams;
			}
			OKHttpUtil.post().url(URLConfig.ACTIVITY_LIST).addParams("data", SecurityUtil.getEncryptData(reqParams + "&page=" + curPage)).build().execute(new StringCallback() {

				@Override
				public void onError(Request request, Exception e) {
					loadFail();
					// Unlike the search branch, an error in this branch also empties the list on
					// screen.
					goodsList.clear();
					goodsListAdapter.notifyDataSetChanged();
					nodata_relative.setVisibility(View.VISIBLE);
					imageView.setImageResource(R.mipmap.catagory_iv);
					textView1.setText("暂时没有您想找的商品，");
					x_listview.stopRefresh();
					x_listview.stopLoadMore();
				}

				@Override
				public void onResponse(String response) {
					showGoodsList(response);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_iv:
			this.finish();
			break;
		case R.id.backToTop:
			backToTop();
			break;
		default:
			break;
		}
	}

	/**
	 * Switching stackFromBottom on and then off forces the list to lay out again from its first
	 * item, which returns it to the top.
	 */
	private void backToTop() {
		if (!x_listview.isStackFromBottom()) {
			x_listview.setStackFromBottom(true);
		}
		x_listview.setStackFromBottom(false);

		backToTop.setVisibility(View.GONE);
	}

	private void rollbackPage() {
		// A load-more the server refused moves curPage back so the next load-more asks for the
		// same page again. A network error keeps curPage: the retry on the failure page
		// (BaseActivity) re-requests curPage itself.
		if (!headfreshing && curPage > 1) {
			curPage--;
		}
	}

	private void showGoodsList(String result) {
		String msg = "";
		try {
			// loadComple runs first, so the loading page is dismissed whatever the response holds.
			loadComple();
			JSONObject jsonObject = new JSONObject(result);
			// The errno is read with org.json before fastjson is used. If the body is not JSON,
			// msg is still "" when the catch block shows its toast.
			int errno = jsonObject.getInt("errno");
			msg = jsonObject.optString("msg", "数据获取失败~");
			if (errno == 1) {
				BrandBean bean = JSON.parseObject(result, BrandBean.class);
				// Success here needs errno 1 and a non-empty product list. An empty list falls to
				// the no-results branch.
				if (bean.getErrno() == 1 && bean.getData() != null && bean.getData().getProduct_info() != null && bean.getData().getProduct_info().getProducts() != null && bean.getData().getProduct_info().getProducts().size() > 0) {
					nodata_relative.setVisibility(View.GONE);
					if (headfreshing) {
						x_listview.stopRefresh();
						headfreshing = false;
						backToTop();
						// On refresh the old items are cleared only now, after the new data is
						// known to be valid, so a failed refresh keeps the old list.
						goodsList.clear();
					}
					if (filterInfo == null) {// 如果是第一次请求;则筛选栏显示

						initFilterTab(bean);
					}
					goodsList.addAll(bean.getData().getProduct_info().getProducts());
					goodsListAdapter.notifyDataSetChanged();
					x_listview.stopLoadMore();
					// With totalPage 3, loading page 3 switches pull-to-load off, while pages 1
					// and 2 leave it on.
					totalPage = bean.getData().getProduct_info().getTotal_page();
					if (totalPage == curPage) {// 数据请求完毕
						x_listview.setPullLoadEnable(false);
					} else {
						x_listview.setPullLoadEnable(true);
					}

				} else {

					x_listview.stopRefresh();
					x_listview.stopLoadMore();
					// An empty result replaces the list with the no-data view only on page 1 or on
					// a refresh. An empty later page just stops the footer and keeps the rows
					// already shown.
					if (headfreshing || curPage == 1) {
						headfreshing = false;
						goodsList.clear();
						goodsListAdapter.notifyDataSetChanged();
						nodata_relative.setVisibility(View.VISIBLE);
						imageView.setImageResource(R.mipmap.catagory_iv);
						textView1.setText("暂时没有您想找的商品，");
					}
				}
			} else {
				// An errno other than 1 shows the server's msg, or the default text when there is
				// none, and steps curPage back for load-more.
				ToastUtil.showCostumToast(HygApplication.getInstance(), msg);
				rollbackPage();
				x_listview.stopRefresh();
				x_listview.stopLoadMore();
			}
		} catch (Exception e) {
			ToastUtil.showCostumToast(HygApplication.getInstance(), msg);
			x_listview.stopRefresh();
			x_listview.stopLoadMore();
		}
	}

	private void initFilterTab(final BrandBean bean) {
		// Tabs are built only from the first filter info received. Later responses skip this step
		// because filterInfo is no longer null.
		if (bean.getData().getFilter_info() != null && filterInfo == null) {
			filterInfo = bean.getData().getFilter_info();
			if (filterInfo.getIs_enable() == 1 && filterInfo.getItems().size() > 0) {
				ll_category_container.setVisibility(View.VISIBLE);
				for (int i = 0; i < filterInfo.getItems().size(); i++) {
					final FilterTabView tabView = new FilterTabView(this);
					// Each tab gets an equal share of the screen width, for example 1080 / 4 = 270
					// pixels for four tabs.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(HygApplication.getInstance().width / filterInfo.getItems().size(), LinearLayout.LayoutParams.MATCH_PARENT);
					tabView.setContentText(filterInfo.getItems().get(i).getTitle());
					tabView.setTextColor(getResources().getColor(R.color.accountTxtcolor));
					final FilterPop pop = new FilterPop(this, filterInfo.getItems().get(i).getItems());
					pop.setTabView(tabView);
					tabView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							pop.showAsDropDown(v);
							pop.update();
							tabView.setTabSatae(FilterTabView.TabSatae.OPEN, R.color.txtColor_Red);
							tabView.setTextColor(getResources().getColor(R.color.txtColor_Red));
						}
					});
					pop.setOnChangeListener(new FilterPop.OnChangeListener() {

						@Override
						public void onChange(String params, String value) {
							// A choice is applied only when both its key and its value are
							// non-empty. The query is rebuilt from the whole of reqMap, so reqMap
							// {sort=2} gives oParams + "&sort=2". HashMap iteration order decides
							// the order of the pairs.
							if (!StringUtil.isEmpty(params) && !StringUtil.isEmpty(value)) {
								reqMap.put(params, value);
								String tempParams = "";
								for (String key : reqMap.keySet()) {
									tempParams += "&" + key + "=" + reqMap.get(key);
								}
								// Resetting to page 1 and setting headfreshing makes the filtered
								// response replace the list rather than append to it.
								curPage = 1;
								reqParams = oParams + tempParams;
								headfreshing = true;
								getRequest();
							}
						}
					});
					tabView.setLayoutParams(params);
					ll_category_container.addView(tabView);
				}
			} else {
				ll_category_container.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The back-to-top and list themes are reapplied on every resume.
		changeBackToTopTheme(backToTop);
		changeXListViewTheme(x_listview);
	}
}
