/*
 * Shows a two-column, paged product list for the group id passed in the intent, with an optional
 * auto-scrolling banner header and filter tabs that come from the server response. initData reads
 * the extras and calls getRequest, which posts the encrypted query plus the page number;
 * handleResult parses a BrandBean, resets the list on a refresh, rebuilds the banner, builds the
 * filter tabs once and appends the products. Pull-to-refresh, load-more and filter changes each
 * set page, isRefresh and reqParams before calling getRequest again, so all requests share those
 * fields. Item clicks map list positions back to goodsList by subtracting the leading rows, and
 * onResume and onPause start and stop the banner rotation.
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
import com.sytatro.hyg.activity.pop.SocialActivityNew;
import com.sytatro.hyg.adapter.IndexGoodsAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.BrandBean;
import com.sytatro.hyg.jbean.FilterInfo;
import com.sytatro.hyg.jbean.FilterList;
import com.sytatro.hyg.jbean.Index_Item;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.NetUtils;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.view.AutoScrollViewPager;
import com.sytatro.hyg.view.CircleIndicator;
import com.sytatro.hyg.view.FilterPop;
import com.sytatro.hyg.view.FilterTabView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class PPTActivity extends BaseActivity {

    private XListView x_listview;
    private ImageView topbar_left_iv, backToTop;
    private TextView topbar_name_tv;

    private RelativeLayout nodata_relative;
    private TextView textView1;
    private List<NewProduct> goodsList = new ArrayList<NewProduct>();
    /**
     * One-based page to request next; refresh and filter changes set it back to 1, load-more
     * increments it before the request.
     */
    private int page = 1;
    /**
     * While true, the next successful response replaces goodsList instead of appending to it and
     * rebuilds the banner; it starts true so the first response does both.
     */
    private boolean isRefresh = true;
    /**
     * Total pages from the last response; the idle-scroll handler starts load-more only while this
     * is greater than page.
     */
    private int totalPage;
    /**
     * oParams is the base query of id, type and the common suffix; reqParams is oParams plus any
     * selected filter pairs, and is what getRequest actually sends.
     */
    private String title, reqParams, oParams, brandgroupid;
    /**
     * Left at 0 when the intent carries no request_type extra.
     */
    private int request_type;
    private ImageView topbar_right_iv;
    private BrandBean brandBean;
    private IndexGoodsAdapter indexGoodsAdapter;
    //过滤
    private FilterInfo filterInfo;
    /**
     * Selected filter value per parameter name, shared by every tab; choosing again under the same
     * name overwrites the earlier value.
     */
    private Map<String, String> reqMap = new HashMap<String, String>();
    //category container
    private LinearLayout ll_category_container;
    //headerView
    private View headerView;
    //自动轮播ViewPager
    private AutoScrollViewPager autoScrollViewPager;
    //circleIndicator
    private CircleIndicator viewpager_indicator;
    //判断是否已经addHeader
    private boolean isAddHeaderView;
    //判断是否已经给指示器设置ViewPager
    private boolean isSetParent;
    //当前Banner图片数量
    private int bannerImageCount;

    @Override
    public int getLayout() {
        return R.layout.hyg_discovery_detail_layout;
    }

    @SuppressLint("InflateParams")
    @Override
    public void initUI() {
        x_listview = (XListView) findViewById(R.id.x_listview);
        assert x_listview != null;
        x_listview.setColumnNumber(2);
        nodata_relative = (RelativeLayout) findViewById(R.id.nodata_relative);
        textView1 = (TextView) findViewById(R.id.textView1);
        backToTop = (ImageView) findViewById(R.id.backToTop);
        topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
        topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
        topbar_right_iv = (ImageView) findViewById(R.id.topbar_right_iv);
        assert topbar_right_iv != null;
        topbar_right_iv.setImageResource(R.mipmap.web_share);
        ll_category_container = (LinearLayout) findViewById(R.id.ll_category_container);
        //初始化HeaderView
        headerView = LayoutInflater.from(this).inflate(R.layout.index_banner_layout, null);
        autoScrollViewPager = (AutoScrollViewPager) headerView.findViewById(R.id.autoScrollViewPager);
        RelativeLayout.LayoutParams vp_params = (RelativeLayout.LayoutParams) autoScrollViewPager.getLayoutParams();
        // Banner height keeps a 340:750 ratio to screen width, multiplied before the integer
        // division; a width of 1080 gives 367200 / 750 = 489.
        vp_params.height = 340 * HygApplication.getInstance().width / 750;
        autoScrollViewPager.setLayoutParams(vp_params);
        viewpager_indicator = (CircleIndicator) headerView.findViewById(R.id.viewpager_indicator);
    }

    @Override
    public void initAction() {
        topbar_left_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // x_listview
        x_listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                // The last page disables load-more, so a refresh turns it back on.
                x_listview.setPullLoadEnable(true);
                getRequest();
            }

            @Override
            public void onLoadMore() {
                page++;
                getRequest();
            }
        });
        x_listview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
                switch (scrollState) {
                    case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // When scrolling stops on the last row, more pages are fetched
                        // automatically, but only if load-more is enabled and totalPage is still
                        // greater than page.
                        if (x_listview.isPullLoadEnable() && view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (totalPage > page) {
                                x_listview.startLoadMore();
                            }
                        }
                        int firstVisiblePosition = x_listview.getFirstVisiblePosition();
                        // The back-to-top button shows only once the first visible position is
                        // past 20.
                        if (firstVisiblePosition > 20) {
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
                int tempPos;
                // Positions include leading rows before the products: one row always, plus the
                // banner header when it is added. With the banner, position 5 maps to goodsList
                // index 3; without it, to index 4.
                if (isAddHeaderView) {
                    if (position < 2)
                        return;
                    tempPos = position - 2;
                } else {
                    if (position < 1)
                        return;
                    tempPos = position - 1;
                }
                // Taps on sold-out or expired products are ignored.
                if (!goodsList.get(tempPos).is_sellout() && !goodsList.get(tempPos).is_expire()) {
                    MobclickAgent.onEvent(PPTActivity.this, "index_product");
                    ALiBaiChuanUtil.toUIByEventType(PPTActivity.this, goodsList.get(tempPos), true);
                }
            }
        });
        backToTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backToTop();
            }
        });

        topbar_right_iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Before the first response brandBean is still null, so the dereference throws and
                // the catch swallows the tap.
                try {
                    Intent intent = new Intent(PPTActivity.this, SocialActivityNew.class);
                    intent.putExtra("item_name", title);
                    if (brandBean.getData().getBanner_info().getItems() != null && brandBean.getData().getBanner_info().getItems().size() > 0 && !StringUtil.isEmpty(brandBean.getData().getBanner_info().getItems().get(0).getPic_url())) {
                        intent.putExtra("social_icon", brandBean.getData().getBanner_info().getItems().get(0).getPic_url());
                    }
                    intent.putExtra("detail_url", brandBean.getData().getShare_url());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 回到顶部
     */
    private void backToTop() {
        // Turning stack-from-bottom on and then off makes the list lay out again from its first
        // row, which is how this jumps to the top.
        if (!x_listview.isStackFromBottom()) {
            x_listview.setStackFromBottom(true);
        }
        x_listview.setStackFromBottom(false);
        backToTop.setVisibility(View.GONE);
    }

    @Override
    public void getRequest() {
        try {
            if (NetUtils.isConnected(HygApplication.getInstance())) {
                // The base query is rebuilt only while no filter info is known. After the tabs
                // exist, reqParams is set only by the filter listener, so a pull-to-refresh keeps
                // the chosen filters.
                if (filterInfo == null) {
                    oParams = "id=" + brandgroupid + "&type=" + request_type + "&" + StringUtil.getParamsSuffix();
                    reqParams = oParams;
                }
                // The page is appended last, so the encrypted payload looks like
                // "id=…&type=…&<suffix>&key=value&page=2".
                OKHttpUtil.post().url(URLConfig.ACTIVITY_LIST).addParams("data", SecurityUtil.getEncryptData(reqParams + "&page=" + page)).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed request clears everything shown and switches to the no-data
                        // message, even when the failure was on a later page.
                        loadFail();
                        goodsList.clear();
                        if (indexGoodsAdapter != null) {
                            indexGoodsAdapter.notifyDataSetChanged();
                        }
                        nodata_relative.setVisibility(View.VISIBLE);
                        textView1.setText("暂时没有你想找的商品，");
                        x_listview.stopRefresh();
                        x_listview.stopLoadMore();
                    }

                    @Override
                    public void onResponse(String response) {
                        handleResult(response);
                    }
                });
            } else {
                // When offline, only loadFail runs; the list and page stay as they were.
                loadFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        if (getIntent().hasExtra("brandgroupid")) {
            brandgroupid = getIntent().getStringExtra("brandgroupid");
        } else {
            finish();
        }
        if (getIntent().hasExtra("request_type")) {
            request_type = getIntent().getIntExtra("request_type", 0);
        }
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
            topbar_name_tv.setText(title);
        }
        PushAgent.getInstance(this).onAppStart();
        getRequest();
    }

    private void handleResult(String result) {
        try {
            // Called before parsing, so loading ends even when the body cannot be parsed.
            loadComple();
            brandBean = JSON.parseObject(result, BrandBean.class);
            // Only errno 1 with a data object counts as success; anything else clears the list and
            // shows the empty view.
            if (brandBean.getErrno() == 1 && brandBean.getData() != null) {//有数据
                nodata_relative.setVisibility(View.GONE);
                x_listview.stopLoadMore();
                // A refresh clears the old items, scrolls to the top, stops the refresh indicator
                // and rebuilds the banner. Clearing isRefresh makes later pages append.
                if (isRefresh) {
                    isRefresh = false;
                    goodsList.clear();
                    backToTop();
                    x_listview.stopRefresh();
                    initBannerData();
                }
                // Filter tabs are built from the first response that carries filter info, and not
                // again.
                if (filterInfo == null) {
                    initFilterTab(brandBean);
                }
                if (brandBean.getData().getProduct_info() != null) {//商品列表不为空
                    totalPage = brandBean.getData().getProduct_info().getTotal_page();
                    // Load-more is disabled on the last page; with totalPage 3 it turns off when
                    // page reaches 3.
                    if (totalPage == page) {
                        x_listview.setPullLoadEnable(false);
                    } else {
                        x_listview.setPullLoadEnable(true);
                    }
                    if (brandBean.getData().getProduct_info().getProducts() != null) {
                        goodsList.addAll(brandBean.getData().getProduct_info().getProducts());
                        // The adapter is created on the first page that has products. The share
                        // button's visibility is decided only at that point, from whether a share
                        // URL is present.
                        if (indexGoodsAdapter == null) {
                            if (!StringUtil.isEmpty(brandBean.getData().getShare_url())) {
                                topbar_right_iv.setVisibility(View.VISIBLE);
                            } else {
                                topbar_right_iv.setVisibility(View.GONE);
                            }
                            indexGoodsAdapter = new IndexGoodsAdapter(this, goodsList);
                            x_listview.setAdapter(indexGoodsAdapter);
                        } else {
                            indexGoodsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A missing product list on a later page leaves the items already shown in
                        // place.
                        if (page == 1) {
                            setEmptyView();
                        }
                    }
                } else {
                    if (page == 1) {
                        setEmptyView();
                    }
                }
            } else {
                setEmptyView();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or data error falls back to the empty view.
            setEmptyView();
        }
    }

    /**
     * Clears the list, refreshes the adapter, shows the placeholder text and stops both pull
     * indicators.
     */
    private void setEmptyView() {
        goodsList.clear();
        if (indexGoodsAdapter != null) {
            indexGoodsAdapter.notifyDataSetChanged();
        }
        nodata_relative.setVisibility(View.VISIBLE);
        textView1.setText("暂时还没有商品哦~");
        x_listview.stopRefresh();
        x_listview.stopLoadMore();
    }

    /**
     * 初始化FilterTab
     *
     * @param bean
     */
    private void initFilterTab(BrandBean bean) {
        // Setting filterInfo here also stops getRequest from rebuilding oParams and reqParams.
        if (bean.getData().getFilter_info() != null && filterInfo == null) {
            filterInfo = bean.getData().getFilter_info();
            if (filterInfo.getIs_enable() == 1 && filterInfo.getItems().size() > 0) {
                ll_category_container.setVisibility(View.VISIBLE);
                for (int i = 0; i < filterInfo.getItems().size(); i++) {
                    final FilterTabView tabView = new FilterTabView(this);
                    // Each tab gets an equal share of the screen width; 1080 px with 4 tabs gives
                    // 270 px each.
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
                            // Empty selections are ignored. Otherwise the query is rebuilt from
                            // every entry in reqMap, in HashMap order, and the list is refreshed
                            // from page 1.
                            if (!StringUtil.isEmpty(params) && !StringUtil.isEmpty(value)) {
                                reqMap.put(params, value);
                                String tempParams = "";
                                for (String key : reqMap.keySet()) {
                                    tempParams += ("&" + key + "=" + reqMap.get(key));
                                }
                                page = 1;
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
    }

    /**
     * 处理Banner数据
     */
    private void initBannerData() {
        // The header is added once. Its image URLs are replaced on every refresh that carries
        // banner items.
        if (brandBean.getData().getBanner_info() != null && brandBean.getData().getBanner_info().getItems() != null) {
            if (!isAddHeaderView) {
                x_listview.addHeaderView(headerView);
                isAddHeaderView = true;
            }
            List<NewProduct> sourceList = brandBean.getData().getBanner_info().getItems();
            List<String> urls = new ArrayList<String>();
            for (Index_Item sourceInfo : sourceList) {
                urls.add(sourceInfo.getPic_url());
            }
            autoScrollViewPager.setImgUrls(urls);
            bannerImageCount = urls.size();
            // The first time, this sets a 3500 ms interval and binds the indicator; later
            // refreshes only recreate the dots for the new image count.
            if (!isSetParent) {
                autoScrollViewPager.setInterval(3500);
                viewpager_indicator.setViewPager(autoScrollViewPager);
                isSetParent = true;
            } else {
                viewpager_indicator.createIndicators();
            }
            // With a single image the indicator is hidden and auto-scroll is not started.
            if (urls.size() > 1) {
                viewpager_indicator.setVisibility(View.VISIBLE);
                autoScrollViewPager.startAutoScroll();
            } else {
                viewpager_indicator.setVisibility(View.GONE);
            }
        } else {
            // When a refresh has no banner, the header is removed and a new adapter is set.
            // isAddHeaderView goes false, so item clicks use the one-row offset again.
            if (isAddHeaderView) {
                x_listview.removeHeaderView(headerView);
                isAddHeaderView = false;
                indexGoodsAdapter = new IndexGoodsAdapter(this, goodsList);
                x_listview.setAdapter(indexGoodsAdapter);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        changeBackToTopTheme(backToTop);
        changeXListViewTheme(x_listview);
        // Paired with stopAutoScroll in onPause, so the banner only rotates while this screen is
        // in the foreground, and only when the banner is shown with more than one image.
        if (isAddHeaderView && bannerImageCount > 1) {
            autoScrollViewPager.startAutoScroll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the rotation even when it was never started.
        autoScrollViewPager.stopAutoScroll();
    }
}
