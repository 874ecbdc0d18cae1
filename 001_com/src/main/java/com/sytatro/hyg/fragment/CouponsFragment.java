/*
 * Loads a paged list of the current user's coupons of one type, taken from the fragment arguments,
 * into a pull-to-refresh XListView. getRequest builds a signed, encrypted parameter string and
 * posts it asynchronously, and the reply comes back on the handler as message 0 (reply received)
 * or -1 (failure). The fields page, totalPage and isRefresh are shared by the listeners and the
 * handler. onRefresh resets page to 1 and flags the next non-empty reply to replace the list,
 * onLoadMore advances page, and every failure path steps page back. The adapter is created on the
 * first non-empty reply and only notified after that.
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
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.adapter.CouponsAdapter;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.Coupons;
import com.sytatro.hyg.jbean.CouponsBean;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

/***
 * 优惠券
 */
@SuppressLint("ValidFragment")
public class CouponsFragment extends BaseFragment implements
		XListView.IXListViewListener {

	private XListView x_listView;
	private List<Coupons> couponsList;
	private CouponsAdapter couponsAdapter;
	private RelativeLayout no_data_layout;
	/**
	 * type is sent to the server and passed to the adapter; page is the 1-based page last
	 * requested; totalPage comes from the last non-empty reply and stays 0 until one arrives.
	 */
	private int type, totalPage, page = 1;
	/**
	 * Set by onRefresh and cleared only when a non-empty reply replaces the list, so an empty
	 * refresh reply leaves it set.
	 */
	private boolean isRefresh;
	private ImageView imageView;
	private TextView textView1, textView2;
	private ImageView backToTop;
	private TextView tv_coupons_hintword;

	@Override
	public int getMianLayout() {
		return R.layout.fragment_coupons;
	}

	@Override
	public void initView() {
		x_listView = (XListView) mianView.findViewById(R.id.x_listview);
		tv_coupons_hintword = (TextView) mianView
				.findViewById(R.id.tv_coupons_hintword);
		tv_coupons_hintword.setVisibility(View.VISIBLE);
		no_data_layout = (RelativeLayout) mianView
				.findViewById(R.id.nodata_relative);
		textView1 = (TextView) mianView.findViewById(R.id.textView1);
		textView2 = (TextView) mianView.findViewById(R.id.textView2);
		imageView = (ImageView) mianView.findViewById(R.id.imageView);
		imageView.setImageResource(R.mipmap.catagory_iv);
		textView1.setText("亲，暂时还没有优惠券呢");
		textView2.setVisibility(View.GONE);
		backToTop = (ImageView) mianView.findViewById(R.id.backToTop);
	}

	@Override
	public void initAction() {
		x_listView.setPullLoadEnable(true);
		x_listView.setPullRefreshEnable(true);
		x_listView.setXListViewListener(this);
		x_listView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			// First visible position at the previous idle state; comparing against it tells
			// whether the user scrolled back up.
			private int lastFirstVisible;

			@Override
			public void onScrollStateChanged(PLA_AbsListView view,
					int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_FLING:
					break;
				case SCROLL_STATE_IDLE:
					// When scrolling stops on the last row, another page is loaded only while
					// totalPage > page; for example, on page 3 of 3 nothing is triggered.
					if (x_listView.isPullLoadEnable()
							&& view.getLastVisiblePosition() == view.getCount() - 1) {
						if (totalPage > page) {
							x_listView.startLoadMore();
						}
					}
					// Back-to-top changes only past row 4: idle at row 10 and then at row 7 shows
					// it, and 7 then 12 hides it; at row 4 or less its visibility is left as it
					// was.
					if (view.getFirstVisiblePosition() > 4)
						if (lastFirstVisible > view.getFirstVisiblePosition()) {
							backToTop.setVisibility(View.VISIBLE);
						} else {
							backToTop.setVisibility(View.GONE);
						}
					lastFirstVisible = view.getFirstVisiblePosition();
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		backToTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 切换 stackFromBottom 使列表回到顶部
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
		couponsList = new ArrayList<Coupons>();
		// 类型
		type = getArguments().getInt("type", 1);
		getRequest();
	}

	@Override
	public void getRequest() {
		// tcode is the current time in whole seconds. The signature kcode is computed over this
		// exact string and appended as k before the whole string is encrypted, so params must not
		// change between signing and encrypting.
		String params = "mod=mycoupon&uid=" + spUtil.getUserId() + "&type="
				+ type + "&page=" + page + "&tcode="
				+ System.currentTimeMillis() / 1000;
		String kcode = SecurityUtil.sign(getActivity(), params, "UTF-8");
		new AsyncPost().postRequest(getActivity(),
				URLConfig.getTransPath("COUPONS_LIST"),
				SecurityUtil.encrypt(getActivity(), params + "&k=" + kcode, "UTF-8"),
				handler, 0, false, false);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Undoing the load-more increment keeps the next load-more asking for the same page
			// again.
			case -1:
				ToastUtil.showCostumToast(getActivity(), "获取数据失败了~");
				if (page > 1) page--;
				break;

			case 0:
				try {
					CouponsBean couponsBean = JSON.parseObject(
							msg.obj.toString(), CouponsBean.class);
					// A reply counts as successful only with errno 1 and state "ok"; any other
					// reply, or an exception while parsing, rolls page back and shows the failure
					// state.
					if (couponsBean.getErrno() == 1
							&& couponsBean.getState().equals("ok")) {
						if (couponsBean.getData().getCoupons() != null
								&& couponsBean.getData().getCoupons().size() > 0) {
							no_data_layout.setVisibility(View.GONE);
							totalPage = couponsBean.getData().getTotalPage();
							// Pull-load is turned off once the received page equals the total, for
							// example page 2 of 2.
							if (page == totalPage) {
								x_listView.setPullLoadEnable(false);
							} else {
								x_listView.setPullLoadEnable(true);
							}
							// Clearing happens only here, after a non-empty reply, so an empty
							// refresh reply keeps the old rows under the no-data layout.
							if (isRefresh) {
								couponsList.clear();
								isRefresh = false;
							}
							couponsList.addAll(couponsBean.getData().getCoupons());
							if (couponsAdapter == null) {
								// The hint word is read only when the adapter is first created, so
								// later pages cannot change it.
								if (!StringUtil.isEmpty(couponsBean.getData()
										.getHintWord())) {
									tv_coupons_hintword.setText(couponsBean
											.getData().getHintWord());
								}
								couponsAdapter = new CouponsAdapter(
										(ParallaxSwipeBackActivity) getActivity(),
										couponsList, type);
								x_listView.setAdapter(couponsAdapter);
							} else {
								couponsAdapter.notifyDataSetChanged();
							}
						} else {
							no_data_layout.setVisibility(View.VISIBLE);
						}
						loadComple();
						x_listView.stopLoadMore();
						x_listView.stopRefresh();
						// The pull header shows the current time in the locale's format as the
						// last refresh time.
						x_listView.setRefreshTime(new Date().toLocaleString());
					} else {
						if (page > 1) page--;
						loadFail();
						x_listView.stopLoadMore();
						x_listView.stopRefresh();
						x_listView.setRefreshTime(new Date().toLocaleString());
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (page > 1) page--;
					loadFail();
					x_listView.stopLoadMore();
					x_listView.stopRefresh();
					x_listView.setRefreshTime(new Date().toLocaleString());
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		isRefresh = true;
		// page restarts at 1 and the isRefresh flag makes the matching reply replace the list
		// rather than append to it.
		page = 1;
		getRequest();
	}

	@Override
	public void onLoadMore() {
		// page advances before the response and is stepped back if the load fails.
		page++;
		getRequest();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Themes are reapplied on every resume.
		changeBackToTopTheme(backToTop);
		changeXListViewTheme(x_listView);
	}
}
