/*
 * Shows a two-column, paged product list for the member mall, with an optional auto-scrolling
 * banner above it and a row of filter tabs. initData reads the launch type, builds the base query,
 * creates local filter tabs and requests page 1. Pull-to-refresh, load-more, scrolling to the
 * bottom and filter changes all go through getRequest. The response either replaces or extends
 * goodsList, which the adapter displays. The callbacks share curPage, isRefresh and reqParams, so
 * each caller sets these before it calls getRequest.
 */
package com.sytatro.hyg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.ExchangeProductAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.BrandBean;
import com.sytatro.hyg.jbean.FilterInfo;
import com.sytatro.hyg.jbean.FilterItem;
import com.sytatro.hyg.jbean.Index_Item;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.view.AutoScrollViewPager;
import com.sytatro.hyg.view.CircleIndicator;
import com.sytatro.hyg.view.FilterPop;
import com.sytatro.hyg.view.FilterTabView;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 会员商城的列表
 */
public class VIPMallActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Last parsed response; initBannerData reads its banner data right after onResponse stores it.
     */
    private BrandBean brandBean;

    private AutoScrollViewPager autoScrollViewPager;

    private XListView x_listview;

    private ImageView backToTop;

    private ImageView topbar_left_iv;

    private TextView topbar_right_tv;

    private ExchangeProductAdapter adapter;

    /**
     * Backing list shared with the adapter, so changes here only show after notifyDataSetChanged
     * or a new adapter.
     */
    private List<NewProduct> goodsList = new ArrayList<NewProduct>();

    /**
     * When true, the next successful response clears goodsList before appending, rather than
     * adding a page to the end.
     */
    private boolean isRefresh = true;

    private int curPage = 1;

    /**
     * Page count from the latest response; stays 0 until the first one arrives, which blocks
     * load-more from the scroll listener.
     */
    private int totalPage;

    private CircleIndicator viewpager_indicator;

    private RelativeLayout nodata_relative;

    private TextView textView1;

    private View headerView;

    private LinearLayout ll_category_container;

    /**
     * True while the banner header is attached; this shifts item-click positions by one extra row.
     */
    private boolean isAddHeaderView;
    /**
     * Guards the one-time interval and indicator binding, so repeated refreshes do not bind them
     * again.
     */
    private boolean isSetParent;

    /**
     * Stays null until a response carries filter info; while it is null, every response runs
     * resetFilterTab again.
     */
    private FilterInfo filterInfo;
    /**
     * Filter key-value pairs chosen in the popups; they are rebuilt into the query on each change.
     */
    private Map<String, String> reqMap = new HashMap<String, String>();

    /**
     * Full query sent on each request, without the page parameter, which getRequest appends.
     */
    private String reqParams;

    /**
     * Base query built once in initData; each filter rebuild starts from it.
     */
    private String oParams;

    /**
     * 0 when no event_type extra is present, 1 when the extra does not parse, otherwise the parsed
     * value; it picks the initial category.
     */
    private int type;

    /**
     * Category id put on the first tab: 1 when type is 1, otherwise 2 (used only when type is
     * non-zero).
     */
    private int checkedTabId;
    @Override
    public int getLayout() {
        return R.layout.hyg_discovery_detail_layout;
    }

    @SuppressLint("InflateParams")
    @Override
    public void initUI() {
        x_listview = (XListView) findViewById(R.id.x_listview);
        // Two columns, so products lay out as a staggered grid rather than one per row.
        x_listview.setColumnNumber(2);
        backToTop = (ImageView) findViewById(R.id.backToTop);
        topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
        TextView topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
        topbar_name_tv.setText("会员商城");
        topbar_right_tv = (TextView) findViewById(R.id.topbar_right_tv);
        topbar_right_tv.setVisibility(View.VISIBLE);
        topbar_right_tv.setText("记录");
        
        ll_category_container = (LinearLayout) findViewById(R.id.ll_category_container);
        ll_category_container.setVisibility(View.VISIBLE);
        nodata_relative = (RelativeLayout) findViewById(R.id.nodata_relative);
        textView1 = (TextView) findViewById(R.id.textView1);
        // Inflated without a parent because it is only attached later as a list header, when
        // banner items exist.
        headerView = LayoutInflater.from(this).inflate(R.layout.index_banner_layout, null);
        autoScrollViewPager = (AutoScrollViewPager) headerView.findViewById(R.id.autoScrollViewPager);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) autoScrollViewPager.getLayoutParams();
        // Keeps a 750:340 banner ratio against the screen width; for a width of 1080, 1080 * 340 /
        // 750 = 489 with integer division.
        params.height = HygApplication.getInstance().width * 340 / 750;
        autoScrollViewPager.setLayoutParams(params);
        viewpager_indicator = (CircleIndicator) headerView.findViewById(R.id.viewpager_indicator);

    }


    @Override
    public void initAction() {
        backToTop.setOnClickListener(this);
        topbar_left_iv.setOnClickListener(this);
        topbar_right_tv.setOnClickListener(this);
        x_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and marks the next response to replace the list
                // instead of appending.
                curPage = 1;
                isRefresh = true;
                x_listview.setPullLoadEnable(true);
                getRequest();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; onError steps it back if that page
                // fails.
                curPage++;
                getRequest();
            }
        });
        x_listview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 判断是否滚动到底部
                    boolean loadEnable = x_listview.isPullLoadEnable();
                    // Load-more is started only when it is enabled, the last row is visible and
                    // more pages remain, e.g. curPage 2 of totalPage 3.
                    if (loadEnable) {
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            if (totalPage > curPage) {
                                x_listview.startLoadMore();
                            }
                        }
                    }

                    // 判断滚动到顶部
                    if (x_listview.getFirstVisiblePosition() > 20) {
                        backToTop.setVisibility(View.VISIBLE);
                    } else {
                        backToTop.setVisibility(View.GONE);
                    }

                    break;
                }
            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });

        x_listview.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                // Positions count the list's leading rows: one always precedes the products, and
                // the banner adds a second. With the banner, position 3 maps to goodsList index 1.
                if (position >= 1) {
                    try {

                        if (isAddHeaderView) {
                            position -= 2;
                        } else {
                            position -= 1;
                        }
                        ALiBaiChuanUtil.toUIByEventType(VIPMallActivity.this, goodsList.get(position), false);
                    } catch (Exception e) {
                    }
                }

            }
        });
    }

    @Override
    public void getRequest() {
        // The query and page are encrypted together into the single "data" field, e.g. reqParams
        // plus "&page=2" for the second page.
        OKHttpUtil.post().url(URLConfig.ACTIVITY_LIST)
                .addParams("data", SecurityUtil.getEncryptData(reqParams + "&page=" + curPage)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed later page keeps the items already shown and steps the page
                        // back so it is requested again; a failed first page shows the empty view.
                        loadFail();
                        if (curPage > 1) {
                            curPage--;
                            x_listview.stopLoadMore();
                        } else {
                            setEmptyView();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            loadComple();
                            brandBean = JSON.parseObject(response, BrandBean.class);
                            // Success means errno 1 with non-null data. Any other reply, or a
                            // parse exception, clears the list and shows the empty view.
                            if (brandBean.getErrno() == 1 && brandBean.getData() != null) {
                                nodata_relative.setVisibility(View.GONE);
                                x_listview.stopLoadMore();
                                // The flag is cleared here so that later pages append. The banner
                                // is rebuilt only on refreshes, not on each page.
                                if (isRefresh) {
                                    isRefresh = false;
                                    goodsList.clear();
                                    backToTop();
                                    x_listview.stopRefresh();
                                    initBannerData();
                                }
                                // Server filter tabs are applied only until filterInfo is first
                                // set.
                                if (filterInfo == null) {
                                    resetFilterTab(brandBean);
                                }
                                if (brandBean.getData().getProduct_info() != null) {

                                    totalPage = brandBean.getData().getProduct_info().getTotal_page();
                                    // Equality ends paging, e.g. totalPage 3 with curPage 3
                                    // disables pull-to-load.
                                    if (totalPage == curPage) {
                                        x_listview.setPullLoadEnable(false);
                                    } else {
                                        x_listview.setPullLoadEnable(true);
                                    }

                                    if (brandBean.getData().getProduct_info().getProducts() != null) {
                                        goodsList.addAll(brandBean.getData().getProduct_info().getProducts());
                                        // The adapter is created on the first page that has
                                        // products; later pages only notify it, because it holds
                                        // goodsList itself.
                                        if (adapter == null) {
                                            adapter = new ExchangeProductAdapter(VIPMallActivity.this, goodsList);
                                            x_listview.setAdapter(adapter);
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }

                                    } else {
                                        // An empty or missing product block counts as "no data"
                                        // only on page 1; on later pages the items already shown
                                        // are kept.
                                        if (curPage == 1) {
                                            setEmptyView();
                                        }
                                    }
                                } else {
                                    if (curPage == 1) {
                                        setEmptyView();
                                    }
                                }
                            } else {
                                setEmptyView();
                            }
                        } catch (Exception e) {
                            setEmptyView();
                        }

                    }
                });
    }

    /**
     * Clears the shared list and notifies the adapter together, so the list and its view stay in
     * step. It also stops both the refresh and load-more indicators, so neither keeps spinning.
     */
    private void setEmptyView() {
        goodsList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        nodata_relative.setVisibility(View.VISIBLE);
        textView1.setText("暂时还没有商品哦~");
        x_listview.stopRefresh();
        x_listview.stopLoadMore();
    }

    /**
     * 初始化banner数据
     */
    private void initBannerData() {
        if (brandBean.getData().getBanner_info() != null && brandBean.getData().getBanner_info().getItems() != null) {
            if (brandBean.getData().getBanner_info().getItems().size() > 0) {
                // The header is added only once, even though this runs on each refresh.
                if (!isAddHeaderView) {
                    x_listview.addHeaderView(headerView);
                    isAddHeaderView = true;
                }
                // Banner items are NewProduct values but are iterated as Index_Item, so only their
                // picture URLs are taken.
                List<NewProduct> modelList = brandBean.getData().getBanner_info().getItems();
                List<String> modelImgs = new ArrayList<String>();
                for (Index_Item item : modelList) {
                    modelImgs.add(item.getPic_url());
                }
                if (!isSetParent) {
                    autoScrollViewPager.setInterval(3500);
                    viewpager_indicator.setViewPager(autoScrollViewPager);
                    isSetParent = true;
                }
                autoScrollViewPager.setImgUrls(modelImgs);
                // Indicator dots and auto-scroll are used only when there is more than one image.
                if (modelImgs.size() > 1) {
                    viewpager_indicator.setVisibility(View.VISIBLE);
                    autoScrollViewPager.startAutoScroll();
                } else {
                    viewpager_indicator.setVisibility(View.GONE);
                }
            } else {
                // When the banner is empty, the header is removed and a new adapter over the same
                // goodsList is attached, so the rows are laid out again without the header.
                if (isAddHeaderView) {
                    x_listview.removeHeaderView(headerView);
                    isAddHeaderView = false;

                    adapter = new ExchangeProductAdapter(VIPMallActivity.this, goodsList);
                    x_listview.setAdapter(adapter);
                }
            }
        } else {
            if (isAddHeaderView) {
                x_listview.removeHeaderView(headerView);
                isAddHeaderView = false;

                adapter = new ExchangeProductAdapter(VIPMallActivity.this, goodsList);
                x_listview.setAdapter(adapter);
            }
        }
    }

    /**
     * 分类筛选
     */
    private void resetFilterTab(BrandBean brandBean) {
        // Replaces the local tabs only on the first response that carries filter info. Each tab
        // gets an equal share of the screen width, e.g. 1080 / 3 = 360 for three tabs.
        if (brandBean.getData().getFilter_info() != null && filterInfo == null) {
            filterInfo = brandBean.getData().getFilter_info();
            if (filterInfo.getIs_enable() == 1 && filterInfo.getItems().size() > 0) {
                ll_category_container.removeAllViews();
                ll_category_container.setVisibility(View.VISIBLE);
                for (int i = 0; i < filterInfo.getItems().size(); i++) {
                    final FilterTabView tabView = new FilterTabView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(HygApplication.getInstance().width / filterInfo.getItems().size(),
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    tabView.setContentText(filterInfo.getItems().get(i).getTitle());
                    tabView.setTextColor(getResources().getColor(R.color.accountTxtcolor));
                    final FilterPop pop = new FilterPop(this, filterInfo.getItems().get(i).getItems());
                    pop.setTabView(tabView);
                    // Only the first tab's popup is preset with the category chosen at launch.
                    if(i == 0){
                        pop.setCheckedId(checkedTabId);
                    }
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
                            // Empty keys or values are ignored. Otherwise the whole query is
                            // rebuilt from oParams and every reqMap entry, in the map's iteration
                            // order, e.g. oParams + "&cat_type=1&other=3", and the list restarts
                            // at page 1.
                            if (!StringUtil.isEmpty(params) && !StringUtil.isEmpty(value)) {
                                reqMap.put(params, value);
                                String tempParams = "";
                                for (String key : reqMap.keySet()) {
                                    tempParams = tempParams + "&" + key + "=" + reqMap.get(key);
                                }
                                curPage = 1;
                                reqParams = oParams + tempParams;
                                isRefresh = true;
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
        // Runs on every call, whether or not tabs were replaced, so the first tab's label and
        // reqParams are reset from checkedTabId.
        initFilterTabData();
    }

    @Override
    public void initData() {
        // A missing extra leaves type at 0, which means no category; a value that does not parse
        // falls back to category 1.
        if(getIntent().hasExtra("event_type")){
            try {
                type = Integer.parseInt(getIntent().getStringExtra("event_type"));
                
            } catch (Exception e) {
                type = 1;
            }
        }
        oParams = "type=10&" + StringUtil.getParamsSuffix();
        // initFilterTab must come first, because initFilterTabData reads child 0 of the container.
        initFilterTab();
        initFilterTabData();
        if (type != 0) {
            // Puts the launch category into reqMap, so later filter changes keep it in the rebuilt
            // query.
            reqMap.put("cat_type", String.valueOf(checkedTabId));
        }
        getRequest();
    }

    private void initFilterTabData() {
        // Type 0 sends the base query alone. Any other type sets the first tab's label and red
        // state and appends cat_type, e.g. type 2 gives oParams + "&cat_type=2".
        if(type == 0){
            reqParams = oParams;
        }else{
            if(type == 1){
                checkedTabId = 1;
                ((FilterTabView)ll_category_container.getChildAt(0)).setContentText("惠币兑换");
                ((FilterTabView)ll_category_container.getChildAt(0)).setTextColor(getResources().getColor(R.color.txtColor_Red));
                ((FilterTabView)ll_category_container.getChildAt(0)).setTabSatae(FilterTabView.TabSatae.CLOSE, R.color.txtColor_Red);
            }else{
                checkedTabId = 2;
                ((FilterTabView)ll_category_container.getChildAt(0)).setContentText("惠币抽奖");
                ((FilterTabView)ll_category_container.getChildAt(0)).setTextColor(getResources().getColor(R.color.txtColor_Red));
                ((FilterTabView)ll_category_container.getChildAt(0)).setTabSatae(FilterTabView.TabSatae.CLOSE, R.color.txtColor_Red);
            }
            reqParams = oParams  + "&cat_type="+checkedTabId;
        }
    }


    /**
     * Builds two local tabs, split evenly across the width. The first popup offers three category
     * items keyed "cat_type", the second offers four sort items keyed "other", and item ids are
     * their indexes. No change listener is set on these popups.
     */
    private void initFilterTab(){
        String[] title = {"全部分类","综合"};
        String[] title1 = {"全部分类","惠币兑换","惠币抽奖"};
        String[] title2 = {"综合排序", "新品", "升序","降序"};

        List<FilterItem> items1 = new ArrayList<FilterItem>();
        for (int i = 0; i < title1.length; i++) {
            FilterItem item = new FilterItem();
            item.setId(String.valueOf(i));
            item.setTitle(title1[i]);
            item.setHint_word("cat_type");
            items1.add(item);
        }
        
        List<FilterItem> items2 = new ArrayList<FilterItem>();
        for (int i = 0; i < title2.length; i++) {
            FilterItem item = new FilterItem();
            item.setId(String.valueOf(i));
            item.setTitle(title2[i]);
            item.setHint_word("other");
            items2.add(item);
        }
        
        for (int i = 0; i < title.length; i++) {
            final FilterTabView tabView = new FilterTabView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(HygApplication.getInstance().width / title.length, LinearLayout.LayoutParams.MATCH_PARENT);
            tabView.setContentText(title[i]);
            tabView.setTextColor(getResources().getColor(R.color.accountTxtcolor));
            final FilterPop pop = new FilterPop(this, i == 0?items1:items2);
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
            tabView.setLayoutParams(params);
            ll_category_container.addView(tabView);
        }
    }
    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.topbar_left_iv:
            finish();
            break;
        case R.id.backToTop:
            backToTop();
            break;

        case R.id.topbar_right_tv:
            Intent intent = new Intent(this, ScoreRecordActivity.class);
            startParallaxSwipeBackActivty(this, intent);
            break;
        default:
            break;
        }
    }


    private void backToTop() {
        // Turning stack-from-bottom on and then back off brings the list back to its first row.
        // The button is then hidden, because the top is showing.
        if (!x_listview.isStackFromBottom()) {
            x_listview.setStackFromBottom(true);
        }
        x_listview.setStackFromBottom(false);
        backToTop.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Theme styling for the button and list is applied again on every resume.
        changeBackToTopTheme(backToTop);
        changeXListViewTheme(x_listview);
    }
}
