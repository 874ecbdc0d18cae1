/*
 * Loads a paged list of goods over HTTP into a pull-to-refresh list, leaving the adapter, the JSON
 * parser and the hand-off of data to the adapter to subclasses. onCreateView inflates the layout
 * and calls startRequest, which wires the adapter, list, scroll listener and refresh listeners,
 * then getRequest fetches the page built from urlPrex and curPageNum. On success the parsed goods
 * are saved to the app database under getCatalogueType; page 1 replaces goodsList and later pages
 * are merged into it by id before the adapter is notified. The headfreshing and footfreshing flags
 * record which pull gesture is pending, so the matching completion is signalled when the response
 * arrives. A parser and URL prefix need to be set before onCreateView issues the first request.
 */
package com.sytatro.hyg.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.WebActivity;
import com.sytatro.hyg.adapter.GoodsListAdapter;
import com.sytatro.hyg.adapter.PagerAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.callback.AnimateFirstDisplayListener;
import com.sytatro.hyg.jbean.DataListWapper;
import com.sytatro.hyg.jbean.GoodsPreview;
import com.sytatro.hyg.util.ImageUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.PullToRefreshView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public abstract class PullReflashListViewFragment extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		PagerAdapter.IGetRequest {
	/**
	 * Root of the inflated layout; every findViewById in this class goes through it, so it must be
	 * set by inflaterView before startRequest runs.
	 */
	protected View view;
	/**
	 * List bound to baseAdapter by defineAbsListView; also the target of the back-to-top action
	 * and the scroll listener.
	 */
	protected AbsListView lv;
	protected ImageView img_ms_pic;

	protected BaseAdapter baseAdapter;

	/**
	 * The pull-to-refresh container; it calls back onHeaderRefresh and onFooterRefresh, which
	 * drive the page number.
	 */
	protected PullToRefreshView mPullToRefreshView;

	/* 请求数据集合 */
	protected List<GoodsPreview> goodsList = new ArrayList<GoodsPreview>();
	// 请求页面地址前缀
	private String urlPrex;
	// 类型，用于写数据库
	private String catalogueType;
	// 总的请求页面数
	private int totalPage;

	/**
	 * Only stored and saved to the instance state bundle; it has no effect on loading here.
	 */
	private boolean showing = false;
	/**
	 * Set by a header pull and cleared by either response callback, so completion is reported to
	 * the header only when a header pull started the request.
	 */
	private boolean headfreshing = false;
	/**
	 * Same as headfreshing for the footer; on failure it also tells onFailure to roll back the
	 * page number.
	 */
	private boolean footfreshing = false;
	/** 当前请求的页码 */
	protected int curPageNum = 1;
	/** true为升序 false为降序 */
	protected boolean order_asc = true;
	/** true为需要先从缓存中拿 */
	protected boolean loadDataFromDbFirst = true;
	/** 寻找合适的json解析器 */
	protected IParserDataList parserDataListCallBack;

	/**
	 * Built in onCreateView before any request, so it exists by the time the adapter draws rows.
	 */
	protected DisplayImageOptions options;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 定义图片加载选项
		options = ImageUtil.getImageOptions(R.drawable.hyg_loading, false);
		// 载入视图
		inflaterView(inflater, container);
		// 开始请求
		startRequest(loadDataFromDbFirst);

		return view;
	}

	/**
	 * Puts the screen back in its loading state and rebuilds the adapter, list and refresh wiring
	 * before fetching; each call replaces baseAdapter with a new one from the subclass.
	 */
	public void startRequest(boolean fromDb) {
		order_asc = fromDb;

		// 交由子类完成业务
		onPrepareStartRequest();

		view.findViewById(R.id.catalogue_loading_bar_rl).setVisibility(
				View.VISIBLE);

		view.findViewById(R.id.noweb_rl).setVisibility(View.INVISIBLE);

		Button noweb_reload_btn = (Button) view
				.findViewById(R.id.noweb_reload_btn);
		// Retry path from the no-network panel: shows the loading bar again and re-requests the
		// current page.
		noweb_reload_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PullReflashListViewFragment.this.view.findViewById(
						R.id.catalogue_loading_bar_rl)
						.setVisibility(View.VISIBLE);

				PullReflashListViewFragment.this.view.findViewById(
						R.id.noweb_rl).setVisibility(View.INVISIBLE);
				getRequest(false);
			}
		});

		// 隐藏正文
		hideAbsListView();

		// Must come before defineAbsListView, which binds the list to whatever baseAdapter holds
		// at that moment.
		baseAdapter = createAndSetAdapter();

		// 定义listView
		lv = this.defineAbsListView();

		// 设置 回顶部
		this.setBackToTop();

		// 定义PullToRefreshView
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		mPullToRefreshView.setLastUpdated((new Date()).toLocaleString());

		// 不显示footer
		mPullToRefreshView.getFooterView().setVisibility(View.INVISIBLE);

		lv.setOnScrollListener(mScrollListener);

		getRequest(fromDb);
	}

	public void hideAbsListView() {
		view.findViewById(R.id.goods_listView).setVisibility(View.GONE);
	}

	public void showAbsListView() {
		view.findViewById(R.id.goods_listView).setVisibility(View.VISIBLE);
	}

	/**
	 * 在Start请求前预先执行
	 */
	public void onPrepareStartRequest() {

	}

	/* 创建BaseAdapter，由继承类实现 */
	public abstract BaseAdapter createAndSetAdapter();

	/* 向appliction里面更新需要的数据代码，由继承类实现 */
	public abstract void doUpdate(DataListWapper dataListWapper);

	public abstract void updateDataListInBA(BaseAdapter ba,
			List<GoodsPreview> dataList);

	/**
	 * Casts the list view to ListView, so the layout's goods_listView must be one; item clicks
	 * cast baseAdapter to GoodsListAdapter, so subclasses must supply that adapter type.
	 */
	public AbsListView defineAbsListView() {
		ListView lv = (ListView) view.findViewById(R.id.goods_listView);
		lv.setAdapter(baseAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getCatalogueType must not return null here; for the "next" type a toast is shown
				// instead of opening the detail page.
				if (getCatalogueType().equals("next")) {
					ToastUtil
							.showCostumToast(
									getActivity(),
									"亲~\n你所查看的商品还没有到开抢时间\n请稍后再来！");
				} else {
					Intent intent = new Intent();
					intent.setClass(PullReflashListViewFragment.this
							.getActivity(), WebActivity.class);
					
					// The clicked position indexes the adapter's own goods list to pick the detail
					// URL and reduction fields passed to WebActivity.
					intent.putExtra("url",
							((GoodsListAdapter) baseAdapter)
									.getGoodsList().get(position).getDetailUrl());
					intent.putExtra("reductionType",((GoodsListAdapter) baseAdapter)
							.getGoodsList().get(position).getReductionType());
					intent.putExtra("reductionNotice",((GoodsListAdapter) baseAdapter)
							.getGoodsList().get(position).getReductionNotice());
					startActivity(intent);

					 PullReflashListViewFragment.this
							.getActivity().overridePendingTransition(
									R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		});

		return lv;
	}

	public void inflaterView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.hyg_fragment_listview, container,
				false);
	}

	/**
	 * Back-to-top action: switches stack-from-bottom on and then off, skipping the first step when
	 * the list already stacks from bottom.
	 */
	private void setBackToTop() {
		view.findViewById(R.id.backToTop).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!PullReflashListViewFragment.this.lv
								.isStackFromBottom()) {
							PullReflashListViewFragment.this.lv
									.setStackFromBottom(true);
						}

						PullReflashListViewFragment.this.lv
								.setStackFromBottom(false);
					}
				});
	}

	// 拖动到最低出事触发的函数
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advances the page before requesting; onFailure undoes it, so on page 2 a pull-up
		// requests page=3 and a failed request leaves curPageNum at 2.
		footfreshing = true;
		curPageNum++;
		getRequest(false);
	}

	// 刷新时触发的函数
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		headfreshing = true;
		// Reset to 1 so onSuccess replaces goodsList instead of merging into it.
		curPageNum = 1;
		getRequest(false);
	}

	@Override
	public void getRequest(final boolean fromdb) {

		String url = getRequestUrl();
		AsyncHttpClient client = new AsyncHttpClient();
		// Five-second timeout with zero retries, so a failed request reaches onFailure without
		// being repeated.
		client.setTimeout(5000);
		client.setMaxRetriesAndTimeout(0, 5000);
		// 判断是否连接网络，未连接时显示无网络提示
		if (!HygApplication.getInstance().isconnected()) {

			view.findViewById(R.id.catalogue_loading_bar).setVisibility(
					View.GONE);
			showAbsListView();
			view.findViewById(R.id.catalogue_loading_bar_rl).setVisibility(
					View.INVISIBLE);
			view.findViewById(R.id.noweb_rl).setVisibility(View.VISIBLE);
			view.findViewById(R.id.backToTop).setVisibility(View.GONE);

		}

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// UI updates are skipped when the fragment has no activity or is not visible,
				// since its views may no longer be on screen.
				if (getActivity() != null && isVisible()) {
					if (headfreshing) {
						headfreshing = false;
						mPullToRefreshView
								.onHeaderRefreshComplete("更新于:"
										+ (new Date()).toLocaleString());
					}
					if (footfreshing) {
						footfreshing = false;
						// Rolls back the increment made in onFooterRefresh so the next pull-up
						// retries the same page.
						curPageNum--;
						mPullToRefreshView.onFooterRefreshComplete();
					}

					showAbsListView();
					view.findViewById(R.id.catalogue_loading_bar_rl)
							.setVisibility(View.INVISIBLE);

					view.findViewById(R.id.noweb_rl).setVisibility(
							View.VISIBLE);

				}

				// Runs even when the UI branch was skipped, so the footer can still be disabled on
				// the last page.
				onFinishLoading();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				super.onProgress(bytesWritten, totalSize);

			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (getActivity() != null && isVisible()) {
					if (parserDataListCallBack != null) {

						DataListWapper dataListWapper = parserDataListCallBack
								.parserDataList(responseBody);

						List<GoodsPreview> dataList = dataListWapper.dataList;
						// Refreshed on every successful response; onFinishLoading and the scroll
						// listener compare curPageNum against it.
						totalPage = dataListWapper.totalPage;
						// 首先更新付加项目
						doUpdate(dataListWapper);
						// 取消进度条
						updateLoadingProcessBar();

						// 进行数据库的保存和更新
						// 需要存储类型标志catalogueType
						saveAndUpdateDb(dataListWapper, getCatalogueType());

						// On page 1 goodsList becomes the parsed list object itself; on later
						// pages new goods are appended to the existing list in place.
						if (curPageNum != 1) {
							// 合并两个集合
							mergerList(goodsList, dataList);
						} else {
							// 更新第一页数据
							goodsList = dataList;
						}

						// 更新list
						updateDataListInBA(baseAdapter, goodsList);
						baseAdapter.notifyDataSetChanged();

						if (headfreshing) {
							headfreshing = false;
							mPullToRefreshView
									.onHeaderRefreshComplete("更新于:"
											+ (new Date()).toLocaleString());
						}
						if (footfreshing) {
							footfreshing = false;
							mPullToRefreshView.onFooterRefreshComplete();
						}
					} else {
						// A response cannot be used without a parser, so a missing one is reported
						// as a runtime error.
						throw new RuntimeException("未定义合适的json解析器");
					}

				}

				onFinishLoading();

			}
		});
	}

	/**
	 * 检查是否加载完成（完成前一步更新页面其他元素任务之后）
	 */
	public void onFinishLoading() {
		// Uses exact equality, so with totalPage 3 the footer is disabled right after page 3
		// loads; while totalPage is still 0 nothing happens.
		if (curPageNum == totalPage) {
			mPullToRefreshView.disableFootRefresh();
		}
	}

	/**
	 * 在数据库中寻找
	 * 
	 * @return 是否找到
	 */
	public boolean findDataListFromDB() {
		// 更新当前页面上的局面数据
		List<GoodsPreview> goodsList = HygApplication.getInstance()
				.getGoodsDB().getGoodsByType(20, getCatalogueType());

		// A null or empty cache result returns false and leaves goodsList and the adapter
		// untouched; otherwise the cached goods are shown as if freshly loaded.
		if (goodsList != null && goodsList.size() > 0) {
			this.goodsList = goodsList;
			updateDataListInBA(baseAdapter, this.goodsList);
			baseAdapter.notifyDataSetChanged();
			updateLoadingProcessBar();
			onFinishLoading();
			return true;
		}
		return false;
	}

	/**
	 * 将新数据合并到列表中，跳过已存在的商品
	 */
	private void mergerList(List<GoodsPreview> goodsList,
			List<GoodsPreview> dataList) {
		// Appends only goods whose id is not already present: existing ids {1,2} merged with {2,3}
		// adds just 3. Because the target list grows during the loop, a repeat inside dataList is
		// skipped too.
		for (GoodsPreview goods : dataList) {
			if (!existInList(goodsList, goods)) {
				goodsList.add(goods);
			}
		}
	}

	private boolean existInList(List<GoodsPreview> goodsList,
			GoodsPreview goodsPreview) {
		for (GoodsPreview goods : goodsList) {
			// Goods with a null id never match, so they are always appended.
			if (goods.getId() != null && goodsPreview.getId() != null
					&& goods.getId().equals(goodsPreview.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 数据库操作，如果存在就更新的，如果不存在就加进去的
	 */
	public int saveAndUpdateDb(DataListWapper dataListWapper,
			String catalogueType) {
		// An empty list skips the database call and returns 0; otherwise the count comes from
		// addGoodsByList.
		List<GoodsPreview> dataList = dataListWapper.dataList;
		int newCount = 0;

		// 如果列表不为空
		if (dataList.size() > 0) {
			newCount = HygApplication.getInstance().getGoodsDB()
					.addGoodsByList(dataList, catalogueType, null);
		}

		// 返回数据库处理的结果数量
		return newCount;
	}

	/**
	 * 返回请求的url地址
	 * 
	 * @return 请求的url
	 */
	public String getRequestUrl() {
		// Appends the page to the prefix, e.g. page 3 gives "<prefix>&page=3"; String.valueOf
		// turns a null prefix into the text "null".
		return new StringBuilder(String.valueOf(urlPrex)).append("&page=").append(curPageNum)
				.toString();
	}

	/**
	 * Turns the raw response bytes into a DataListWapper whose dataList and totalPage onSuccess
	 * reads.
	 */
	public interface IParserDataList {
		DataListWapper parserDataList(byte[] data);
	}

	// 更新进度条，隐藏进度条
	protected void updateLoadingProcessBar() {
		// Called once data is in hand, from onSuccess or a cache hit: hides the progress panel,
		// shows the list and reveals the footer hidden by startRequest.
		view.findViewById(R.id.progress_rl).setVisibility(View.GONE);
		showAbsListView();
		mPullToRefreshView.getFooterView().setVisibility(View.VISIBLE);
	}

	public boolean isShowing() {
		return showing;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the showing flag under the key "showing".
		outState.putBoolean("showing", showing);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private BitmapDrawable getBitmapDrawable(int id) {
		// The resource must be a bitmap drawable, or the cast throws ClassCastException.
		Drawable mDrawable = getResources().getDrawable(id);
		return (BitmapDrawable) mDrawable;
	}

	/**
	 * Acts only when scrolling comes to rest: loads the next page at the bottom and shows
	 * back-to-top only while the user is moving upward deep in the list.
	 */
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		// First visible position at the previous idle, starting at 0; used to tell upward from
		// downward movement.
		private int lastFirstVisible;

		@Override
		public void onScrollStateChanged(AbsListView absView, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// True when the last row is on screen, i.e. the user has reached the bottom.
				if (absView.getLastVisiblePosition() == absView.getCount() - 1) {

					// totalPage 0 means no response has been parsed yet, so loading is still
					// attempted.
					if (curPageNum >= totalPage && totalPage != 0) {
						mPullToRefreshView.disableFootRefresh();
					} else {
						mPullToRefreshView.footerRefreshing();
					}

				}
				
				// Back-to-top appears only past row 13 and only when moving up: last idle at 30
				// and now at 20 shows it, now at 40 hides it.
				if(absView.getFirstVisiblePosition()>13){
					if (lastFirstVisible > absView.getFirstVisiblePosition()) {
						view.findViewById(R.id.backToTop).setVisibility(
								View.VISIBLE);
					} else  {
						view.findViewById(R.id.backToTop).setVisibility(
								View.GONE);
					}
				}else{
					view.findViewById(R.id.backToTop).setVisibility(
							View.GONE);
				}
				

				lastFirstVisible = absView.getFirstVisiblePosition();
				break;

			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView absView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	public String getUrlPrex() {
		return urlPrex;
	}

	public void setUrlPrex(String urlPrex) {
		this.urlPrex = urlPrex;
	}

	/**
	 * Subclasses override this; its value is the database key for saved goods and is compared with
	 * "next" on item clicks.
	 */
	public String getCatalogueType() {
		return catalogueType;
	}

	public void setCatalogueType(String catalogueType) {
		this.catalogueType = catalogueType;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void setParserDataListCallBack(
			IParserDataList parserDataListCallBack) {
		this.parserDataListCallBack = parserDataListCallBack;
	}

}
