/*
 * Shows the brand list that the server returns for an id taken from the intent, with the id
 * defaulting to "0". Only pull-to-refresh is offered. initData calls getRequest, which sends the
 * encrypted parameters. The response is parsed into a LogoBean, and its items are appended to
 * dataList, which the adapter reads directly. The isrefresh flag, set by onRefresh, makes the next
 * successful response clear the list before the new items are added.
 */
package com.sytatro.hyg.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.IndexBrandAdapter;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.LogoBean;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class BrandListActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView xListView;
	private List<NewProduct> dataList = new ArrayList<NewProduct>();
	private ImageView topbar_left_iv;
	private IndexBrandAdapter adapter;
	private LogoBean bean;
	private boolean isrefresh;
	private String id = "0";
	private RelativeLayout nodata_relative;

	@Override
	public int getLayout() {
		return R.layout.hyg_discovery_detail_layout;
	}

	@Override
	public void initUI() {
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		TextView textView = (TextView) findViewById(R.id.topbar_name_tv);
		textView.setText("优店精选");
		nodata_relative = (RelativeLayout) findViewById(R.id.nodata_relative);
		TextView tv1 = (TextView) findViewById(R.id.textView1);
		TextView tv2 = (TextView) findViewById(R.id.textView2);
		tv1.setText("暂时没有品牌~");
		tv2.setText("");
		xListView = (XListView) findViewById(R.id.x_listview);

	}

	@Override
	public void initAction() {
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);
		topbar_left_iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void getRequest() {
		// For id "5" the plain text is "id=5&" followed by the shared suffix. The whole string is
		// encrypted and sent as the single "data" parameter.
		String param = "id=" + id + "&" + StringUtil.getParamsSuffix();
		OKHttpUtil.get().url(URLConfig.GET_LOGO_BRANDS)// 请求的url
				.addParams("data", SecurityUtil.getEncryptData(param))// 添加参数
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						// The flag stays set, so the retry from the failure page still replaces
						// the list instead of appending to it.
						if (isrefresh) {
							xListView.stopRefresh();
						}
						loadFail();
					}

					@Override
					public void onResponse(String response) {
						try {
							// The list is cleared before the response is parsed. So a refresh
							// whose body fails to parse still leaves an empty list, with the
							// no-data view shown from the catch block.
							if (isrefresh) {
								dataList.clear();
								if (adapter != null) {
									// The adapter is notified right after the clear so it does not
									// keep the old item count while the list is empty.
									adapter.notifyDataSetChanged();
								}
								xListView.stopRefresh();
								isrefresh = false;

							}
							bean = JSON.parseObject(response, LogoBean.class);
							// An errno of 1 marks success. Any other value, or missing logo_info
							// or items, shows the no-data view instead.
							if (bean.getErrno() == 1) {
								if (bean.getData().getLogo_info() != null && bean.getData().getLogo_info().getItems() != null) {
									nodata_relative.setVisibility(View.GONE);
									dataList.addAll(bean.getData().getLogo_info().getItems());

									// The adapter is created on the first successful load and
									// wraps dataList itself. After that, addAll plus
									// notifyDataSetChanged is enough, and loadComple runs only on
									// this first load.
									if (adapter == null) {
										loadComple();
										adapter = new IndexBrandAdapter(BrandListActivity.this, dataList);
										xListView.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
								} else {
									loadComple();
									nodata_relative.setVisibility(View.VISIBLE);
								}
							} else {
								loadComple();
								nodata_relative.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							loadComple();
							nodata_relative.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	@Override
	public void initData() {
		if (getIntent().hasExtra("id")) {
			id = getIntent().getStringExtra("id");
		}
		getRequest();

	}

	@Override
	public void onRefresh() {
		// The flag must be set before the request so that the response handler replaces the list
		// rather than appending to it.
		isrefresh = true;
		getRequest();
	}

	/**
	 * This is left empty because pull-to-load is switched off in initAction.
	 */
	@Override
	public void onLoadMore() {

	}

	protected void onResume() {
		super.onResume();
		// The list theme is reapplied on every resume, not only on creation.
		changeXListViewTheme(xListView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dataList.clear();
		dataList = null;
	}

}
