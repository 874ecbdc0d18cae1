/*
 * Shows one module's goods list, fetched from a URL passed in the launching intent. initData reads
 * the url, title and params extras, moves any query part of the url into params, then getRequest
 * signs and encrypts params and sends an asynchronous GET whose reply reaches the handler as
 * message 0. The handler parses the JSON, adds the banner header at most once, refills dataList
 * and either builds or refreshes the adapter, then ends the loading and refresh states.
 * Pull-to-refresh repeats the same request; load-more is turned off.
 */
package com.sytatro.hyg.activity;

import android.content.Intent;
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
import com.sytatro.hyg.adapter.GatherModListAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncGet;
import com.sytatro.hyg.callback.AnimateFirstDisplayListener;
import com.sytatro.hyg.jbean.BannerInfo;
import com.sytatro.hyg.jbean.GathodBean;
import com.sytatro.hyg.jbean.GoodsPreview;
import com.sytatro.hyg.util.ImageUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.ResizableImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONObject;

public class GatherModActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {
	private String TAG = getClass().getSimpleName();
	private boolean showing = false;
	private GatherModListAdapter gatherModListAdapter;
	private XListView x_listview;
	private boolean headfreshing = false;
	private RelativeLayout nodata_relative;
	private TextView topbar_name_tv;
	private ImageView topbar_left_iv;
	private BannerInfo bannerInfo;
	private boolean addHeader;
	private String url = "";
	private String params = "";
	/**
	 * Taken from the reply's arg1 and handed to the adapter only when it is first built, so later
	 * replies do not change an existing adapter's shape.
	 */
	private int shape = 1;
	private Intent intent;
	private TextView textView1;
	private List<GoodsPreview> dataList;

	@Override
	public int getLayout() {
		return R.layout.hyg_discovery_detail_layout;
	}

	@Override
	public void initUI() {
		x_listview = (XListView) findViewById(R.id.x_listview);

		topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		nodata_relative = (RelativeLayout) findViewById(R.id.nodata_relative);
		textView1 = (TextView) findViewById(R.id.textView1);
	}

	@Override
	public void initAction() {
		// Pull-up loading is off, which matches the empty onLoadMore.
		x_listview.setPullLoadEnable(false);
		x_listview.setXListViewListener(this);
		topbar_left_iv.setOnClickListener(this);

		// Pauses image loading while the list scrolls or flings.
		x_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true, null));
	}

	@Override
	public void initData() {
		dataList = new ArrayList<GoodsPreview>();
		PushAgent.getInstance(this).onAppStart();
		if (getIntent().hasExtra("url")) {
			url = getIntent().getStringExtra("url");
		}
		if (getIntent().hasExtra("title")) {
			topbar_name_tv.setText(getIntent().getStringExtra("title"));
		}
		if (getIntent().hasExtra("params")) {
			params = getIntent().getStringExtra("params");
		}
		try {
			// For example, "a/b?c=1" leaves url as "a/b" and appends "c=1" to params with no
			// separator. With several '?', only the text between the first two is kept. With "a?",
			// url becomes "a" and reading parts[1] throws, which the catch absorbs.
			if (url.contains("?")) {
				// 把url中的查询部分移到params里
				String[] parts = url.split("\\?");
				url = parts[0];
				params += parts[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The loading state is shown before the request starts, and the handler clears it.
		loading();
		getRequest();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_iv:// 返回按钮
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		}
	}
	@Override
	public void getRequest() {
		if (HygApplication.getInstance().getRedSwithOn()) {
			HygApplication.getInstance().getRedPacketUtil()
					.setRequestCount(this);
		}
		// When offline, no request is sent: the list shows the failure state and any
		// pull-to-refresh is stopped.
		if (!HygApplication.getInstance().isconnected()) {
			x_listview.setVisibility(View.VISIBLE);
			loadFail();
			x_listview.stopRefresh();
		} else {

			// The signature covers params only. It is appended as "&k=" and the whole string is
			// encrypted into the data query parameter. The reply comes back to handler with what
			// 0.
			String kcode = SecurityUtil.sign(this, params, "UTF-8");
			new AsyncGet().getRequest(this, handler, 0, url + "?data="
					+ SecurityUtil.encrypt(this, params + "&k=" + kcode,"UTF-8"));
		}
	}
	/**
	 * Bound to the looper of the thread that builds the activity. Any exception while parsing goes
	 * to the catch, which shows a toast and the failure state.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			JSONObject jsonObject;
			try {
				if (what == 0) {
					shape = msg.arg1;
					jsonObject = new JSONObject(msg.obj.toString());
					// Only errno 1 fills the list. Any other value shows the no-data panel, but
					// loading is still ended below.
					if (jsonObject.getInt("errno") == 1) {
						nodata_relative.setVisibility(View.GONE);
						GathodBean bean = JSON.parseObject(jsonObject
								.optString("data"), GathodBean.class);

						// A reply without banner info keeps the previous banner.
						if (bean.getBannerinfo() != null) {
							bannerInfo = bean.getBannerinfo();
						}
						// If no banner has arrived yet, setHeader does nothing and addHeader stays
						// false, so a later reply can still add it.
						if (!addHeader) {
							setHeader(bannerInfo);
						}
						
						// A reply without goods leaves the old list on screen.
						if (bean.getList() != null
								&& bean.getList().getGoodsArray()!=null) {
							dataList.clear();
							dataList.addAll(bean.getList().getGoodsArray());
							if (gatherModListAdapter == null) {
								gatherModListAdapter = new GatherModListAdapter(
										dataList, GatherModActivity.this,
										shape);
								x_listview.setAdapter(gatherModListAdapter);
							} else {
								gatherModListAdapter.notifyDataSetChanged();
							}
						}
					} else {
						nodata_relative.setVisibility(View.VISIBLE);
						textView1.setText("亲~~\n该模块下暂无商品，");
					}

					// 正确得到数据的处理
					loadComple();
					x_listview.stopRefresh();
					x_listview.setRefreshTime(new Date().toLocaleString());
					x_listview.stopLoadMore();
				}
			} catch (Exception e) {
				ToastUtil.showCostumToast(GatherModActivity.this, "数据获取失败~");
				e.printStackTrace();
				loadFail();
				x_listview.stopRefresh();
				x_listview.setRefreshTime(new Date().toLocaleString());
				x_listview.stopLoadMore();
			}
		}
	};

	// 列表顶部的banner
	protected void setHeader(final BannerInfo tempbean) {

		// If pic is empty, the header is added as a blank image view.
		if (tempbean != null) {
			ResizableImageView resizableImageView = new ResizableImageView(this);
			resizableImageView.setLayoutParams(new PLA_AbsListView.LayoutParams(
					PLA_AbsListView.LayoutParams.MATCH_PARENT,
					PLA_AbsListView.LayoutParams.WRAP_CONTENT));
			if (bannerInfo.getPic() != null && !"".equals(bannerInfo.getPic())) {
				ImageLoader.getInstance().displayImage(
						bannerInfo.getPic(),
						resizableImageView,
						ImageUtil.getImageOptions(R.mipmap.banner_loading,
								false),
						new AnimateFirstDisplayListener());
			}

			x_listview.addHeaderView(resizableImageView);

			addHeader = true;
			// Layout is requested again after the header is added, but only for shape 2.
			if (shape == 2) {
				x_listview.requestLayout();
			}
			resizableImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap opens the banner page unless its url is empty or "#".
					if (!StringUtil.isEmpty(bannerInfo.getUrl())
							&& !bannerInfo.getUrl().equals("#")) {
						Intent intent = new Intent();
						intent.setClass(GatherModActivity.this,
								WebActivity.class);
						intent.putExtra("url", bannerInfo.getUrl());
						intent.putExtra("title", bannerInfo.getTitle());
						startParallaxSwipeBackActivty(GatherModActivity.this,
								intent);
					}
				}
			});
		}

	}

	public boolean isShowing() {
		return showing;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("showing", showing);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		headfreshing = true;
		// The reply replaces dataList wholesale, so refreshing does not duplicate items.
		getRequest();
	}

	@Override
	public void onLoadMore() {
		// 列表不支持上拉加载更多
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list theme is applied again on every resume.
		changeXListViewTheme(x_listview);
	}
}
