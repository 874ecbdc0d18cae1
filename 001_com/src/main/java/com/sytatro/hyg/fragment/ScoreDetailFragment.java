/*
 * Loads a paged list of score records from the server and shows it in a pull-to-refresh, load-more
 * list. initData reads the "flag" and "type" arguments and then makes the first request. onRefresh
 * and onLoadMore change page and isRefresh before calling getRequest. Each successful response
 * appends rows to items, the list the adapter shares, and stores totalPage, which controls whether
 * more pages can be loaded. A scroll listener loads the next page when the list settles at the
 * bottom. It also shows a back-to-top icon after the user scrolls upward past the 20th row.
 */
package com.sytatro.hyg.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.ScoreDetailAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.jbean.ScoresBean;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 积分记录明细
 */
public class ScoreDetailFragment extends BaseFragment implements XListView.IXListViewListener {

	private XListView x_listView;
	private RelativeLayout no_data_layout;
	private List<NewProduct> items;
	private ScoreDetailAdapter adapter;
	/**
	 * Value sent as the s query parameter, set once in initData from the flag argument; it is
	 * empty for any flag other than 1, 2 or 3.
	 */
	private String scoreKind;
	private int type;
	/**
	 * page is the last page requested, counting from 1; totalPage is the page count from the
	 * latest usable response and stays 0 until one arrives.
	 */
	private int page = 1, totalPage;
	/**
	 * Set by onRefresh so the next usable response replaces the rows instead of appending to them.
	 */
	private boolean isRefresh;
	private ImageView backToTop;

	@Override
	public int getMianLayout() {
		return R.layout.x_listview;
	}

	@Override
	public void initView() {
		x_listView = (XListView) this.mianView.findViewById(R.id.x_listview);
		no_data_layout = (RelativeLayout) this.mianView.findViewById(R.id.nodata_relative);

		TextView textView1 = (TextView) mianView.findViewById(R.id.textView1);
		TextView textView2 = (TextView) mianView.findViewById(R.id.textView2);
		ImageView rightImage = (ImageView) mianView.findViewById(R.id.imageView);
		rightImage.setImageResource(R.mipmap.catagory_iv);
		textView1.setText("亲，暂时还没有记录");
		textView2.setText("");
		backToTop = (ImageView) mianView.findViewById(R.id.backToTop);
	}

	@Override
	public void initAction() {

		x_listView.setPullLoadEnable(true);
		x_listView.setPullRefreshEnable(true);

		x_listView.setXListViewListener(this);

		x_listView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			private int lastFirstVisible;

			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				switch (scrollState) {
					// Checks run only when scrolling comes to rest, so a fling triggers at most
					// one load when it stops.
					case SCROLL_STATE_IDLE:
						if (x_listView.isPullLoadEnable()) {
							// With totalPage 3 and page 2, resting on the last row starts a load
							// of page 3; once page equals totalPage, nothing more is requested.
							if (view.getLastVisiblePosition() == view.getCount() - 1 && totalPage > page) {
								// 滑到最底部且还有下一页时加载更多
								x_listView.startLoadMore();
							}
						}

						// 第一个可见项超过20时，向上滑动显示返回顶部图标
						if (view.getFirstVisiblePosition() > 20) {
							// Scrolling direction is judged between two idle states: a first
							// visible row of 30 last time and 25 now shows the icon, while 35
							// hides it; at row 20 or less the icon is left as it was.
							if (lastFirstVisible > view.getFirstVisiblePosition()) {
								backToTop.setVisibility(View.VISIBLE);
							} else {
								backToTop.setVisibility(View.GONE);
							}
						}
						// Recorded at every idle, including above row 20, so the next comparison
						// always uses the previous resting point.
						lastFirstVisible = view.getFirstVisiblePosition();
						break;
					case SCROLL_STATE_TOUCH_SCROLL:
						break;
					case SCROLL_STATE_FLING:
						break;
				}
			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		backToTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!x_listView.isStackFromBottom()) {
					x_listView.setStackFromBottom(true);
				}
				x_listView.setStackFromBottom(false);
				backToTop.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void initData() {
		// This list is later handed to the adapter and is only cleared and appended to afterwards,
		// never replaced, so the adapter keeps seeing the current rows.
		items = new ArrayList<NewProduct>();
		Bundle bundle = getArguments();
		// For example, flag 2 gives scoreKind "use"; a missing flag gives 0 and so an empty kind,
		// and a missing type defaults to 1.
		int flag = bundle.getInt("flag", 0);
		type = bundle.getInt("type", 1);

		if (flag == 1) {
			scoreKind = "get";
		} else if (flag == 2) {
			scoreKind = "use";
		} else if (flag == 3) {
			scoreKind = "out";
		} else {
			scoreKind = "";
		}

		getRequest();

	}

	@Override
	public void getRequest() {
		// With page 1, kind "use" and type 1, this builds "page=1&s=use&type=1&" plus the common
		// suffix; the whole string is sent encrypted as the single "data" parameter.
		String params = "page=" + page + "&s=" + scoreKind + "&type=" + type + "&" + StringUtil.getParamsSuffix();

		OKHttpUtil.get().url(URLConfig.GET_SCORE_DETAIL).addParams("data", SecurityUtil.getEncryptData(params)).build().execute(new StringCallback() {

			@Override
			public void onError(Request request, Exception e) {
				loadFail();
				// Undoes the increment from onLoadMore, so after a failed request for page 2 the
				// next load-more asks for page 2 again.
				if (page > 1) page--;
				x_listView.stopRefresh();
				x_listView.stopLoadMore();
			}

			@Override
			public void onResponse(String response) {
				try {
					ScoresBean bean = JSON.parseObject(response, ScoresBean.class);

					// Only errno 1 counts as a usable reply; any other value just shows the empty
					// view when nothing has been loaded yet.
					if (bean.getErrno() == 1) {
						loadComple();
						if (bean.getData() != null && bean.getData().getScores_info() != null && bean.getData().getScores_info().getIs_enable() == 1
								&& bean.getData().getScores_info().getItems() != null) {
							no_data_layout.setVisibility(View.GONE);

							// Old rows are cleared only once a refresh returns items, so they stay
							// on screen if the refresh yields nothing. isRefresh is reset only
							// here; until then a load-more asks for page 1 again.
							if (isRefresh) {
								items.clear();
								x_listView.stopRefresh();
								isRefresh = false;
							}

							items.addAll(bean.getData().getScores_info().getItems());
							totalPage = bean.getData().getTotal_page();
							// After page 3 of 3, pull-to-load is turned off; any earlier page
							// turns it back on.
							if (page == totalPage) {
								x_listView.setPullLoadEnable(false);
							} else {
								x_listView.setPullLoadEnable(true);
							}

							// The adapter is created once with the shared items list; later
							// responses only notify it of the change.
							if (adapter == null) {
								adapter = new ScoreDetailAdapter(HygApplication.getInstance(), items);
								x_listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						} else if (items.isEmpty()) {
							no_data_layout.setVisibility(View.VISIBLE);
						}
					} else if (items.isEmpty()) {
						no_data_layout.setVisibility(View.VISIBLE);
					}
					// Both indicators are stopped on every parsed reply, whether it was a refresh
					// or a load-more.
					x_listView.stopLoadMore();
					x_listView.stopRefresh();
				} catch (Exception e) {
					loadFail();
					if (page > 1) page--;
					x_listView.stopRefresh();
					x_listView.stopLoadMore();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// Resets to the first page; the old rows stay until the response arrives.
		page = 1;
		getRequest();
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request, because getRequest reads the field when building the query.
		// While a refresh has not succeeded, page 1 is requested again.
		if (!isRefresh) page++;
		getRequest();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The theme is applied again on every resume, so a change made elsewhere shows when the
		// user returns.
		changeBackToTopTheme(backToTop);
		changeXListViewTheme(x_listView);
	}
}
