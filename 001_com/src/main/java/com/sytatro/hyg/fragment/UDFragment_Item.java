/*
 * Shows a paged product list for one category id, fetched from a server, under a header that holds
 * an auto-scrolling banner, a looping pager of brand logo grids and an empty-state panel. A
 * request is sent once when the fragment first becomes visible (tracked by isAttach), again on
 * pull-to-refresh, and on load-more with an advanced page number. Load-more is triggered either by
 * the list or by an idle scroll that reaches the bottom. Each request packs the id and page into
 * one encrypted parameter. A refresh response rebuilds the header and replaces the list, while
 * later responses append to it. The listeners and the response callback share page, totalPage and
 * isRefresh, and failed load-mores step page back so the same page is asked for again.
 */
package com.sytatro.hyg.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.BrandListActivity;
import com.sytatro.hyg.activity.NewMainActivity;
import com.sytatro.hyg.adapter.GridLogoAdapter;
import com.sytatro.hyg.adapter.SplashPagerAdapter;
import com.sytatro.hyg.adapter.UDAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.jbean.UDBean;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.view.AutoScrollViewPager;
import com.sytatro.hyg.view.CircleIndicator;
import com.sytatro.hyg.view.GridViewInScrollView;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 优单列表
 */
public class UDFragment_Item extends BaseFragment implements XListView.IXListViewListener {

    private XListView xListView;
    private UDAdapter udAdapter;
    private ImageView backToTop;
    private RelativeLayout nodata_relative;
    private NewMainActivity activity;
    /**
     * One-based number of the page last requested; onLoadMore raises it before the request and
     * failure paths lower it again.
     */
    private int page = 1;
    /**
     * Page count reported by the server; the idle-scroll check loads more only while this exceeds
     * page.
     */
    private int totalPage;
    /**
     * True from a refresh until its response succeeds; while true, the response replaces the list
     * and rebuilds the header, and onLoadMore does not advance page.
     */
    private boolean isRefresh = true;
    /**
     * The same list instance is handed to UDAdapter, so responses clear or extend it in place and
     * then notify the adapter.
     */
    private List<NewProduct> dataList = new ArrayList<NewProduct>();
    private String id;
    /**
     * Set as soon as a request is sent, so the visibility hint and initData do not fire a second
     * first-load request.
     */
    private boolean isAttach;
    // -------------------------head View -------------------------------
    private RelativeLayout rl_index_banner;
    private AutoScrollViewPager autoScrollViewPager;
    private TextView tv_more_brand;
    private ViewPager viewpager_logos;
    private CircleIndicator viewpager_indicator;
    /**
     * Holds the logo pager's pages, including one extra copy at each end for wrap-around.
     */
    private List<View> grids = new ArrayList<View>();
    private List<NewProduct> banners;
    private List<NewProduct> logos;
    private List<String> bannerimgs = new ArrayList<String>();
    private TextView tv_ud_recommend_brand;
    private RelativeLayout rl_hot_brand;
    /**
     * Guards one-time setup of the banner interval and indicator binding, since initBanner runs
     * again on every refresh.
     */
    private boolean isSetParent = false;
    /**
     * Number of logo pages including both wrap copies; onPageSelected reads it to detect the ends.
     */
    private int pageCount;
    /**
     * Set when the server reports no usable banner or logo data; the recommend-brand title is
     * hidden only when both are set, and only onRefresh clears them.
     */
    private boolean isBannerEmp, isLogoEmp;

    /**
     * initData overwrites this with the "id" argument, so a value set here lasts only until then.
     */
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int getMianLayout() {
        return R.layout.x_listview;
    }

    @Override
    public void initView() {
        xListView = (XListView) mianView.findViewById(R.id.x_listview);
        xListView.setColumnNumber(1);
        backToTop = (ImageView) mianView.findViewById(R.id.backToTop);
        // --------------------------头布局 Start--------------------
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_ud_header, null);
        rl_index_banner = (RelativeLayout) header.findViewById(R.id.rl_index_banner);//轮播条
        autoScrollViewPager = (AutoScrollViewPager) header.findViewById(R.id.autoScrollViewPager);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) autoScrollViewPager.getLayoutParams();
        // Integer arithmetic on the screen width, e.g. a width of 1080 gives 1080 * 340 / 750 =
        // 489 pixels.
        params.height = HygApplication.getInstance().width * 340 / 750;//轮播高度按屏幕宽度 340:750 计算
        autoScrollViewPager.setLayoutParams(params);
        viewpager_indicator = (CircleIndicator) header.findViewById(R.id.viewpager_indicator);

        nodata_relative = (RelativeLayout) header.findViewById(R.id.nodata_relative);
        TextView textView1 = (TextView) header.findViewById(R.id.textView1);
        TextView textView2 = (TextView) header.findViewById(R.id.textView2);
        // The empty-state panel lives in the header, so it shows while the banner and logo rows
        // are hidden and the list has no items.
        textView1.setText("我的天呐" + "\n" + "该类目活动被外星人劫持走了");
        textView2.setText("");
        // HotBrand
        rl_hot_brand = (RelativeLayout) header.findViewById(R.id.rl_hot_brand);
        tv_more_brand = (TextView) header.findViewById(R.id.tv_more_brand);//更多
        viewpager_logos = (ViewPager) header.findViewById(R.id.viewpager_logos);
        tv_ud_recommend_brand = (TextView) header.findViewById(R.id.tv_ud_recommend_brand);//优单推荐品牌

        // Everything above is inside the list's header, so it scrolls with the items and counts as
        // a list position.
        xListView.addHeaderView(header);
        // --------------------------头布局 End--------------------
    }

    @Override
    public void initAction() {
        xListView.setXListViewListener(this);
        // 点击 回到顶部
        backToTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets stack-from-bottom if it is not already set, then clears it and hides the
                // button; the button shows again only after an idle scroll leaves the first
                // visible position above 20.
                if (!xListView.isStackFromBottom()) {
                    xListView.setStackFromBottom(true);
                }
                xListView.setStackFromBottom(false);
                backToTop.setVisibility(View.GONE);// 隐藏"返回"按钮
            }
        });
        autoScrollViewPager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {

            @Override
            public void onPageClick(int position) {
                ALiBaiChuanUtil.toUIByEventType(activity, banners.get(position), false);
            }
        });
        tv_more_brand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BrandListActivity.class);
                intent.putExtra("id", id);
                activity.startParallaxSwipeBackActivty(activity, intent);
            }
        });

        xListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
                switch (scrollState) {
                    case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (xListView.isPullLoadEnable())   //开启了 加载更多时
                        {
                            // getCount includes the header, so this fires when the last row,
                            // footer included, is on screen; e.g. with page 2 of totalPage 3 it
                            // loads more, and with page 3 of 3 it does not.
                            if (view.getLastVisiblePosition() == view.getCount() - 1
                                    && totalPage > page) { //当条目position到达底部时，高度位置也就在底部（即最后一个完整Item的高度位置等于listView的底部高度位置）时，加载更多
                                xListView.startLoadMore();
                            }
                        }

                        if (xListView.getFirstVisiblePosition() > 20)// 第一个可见条目超过 20 时
                        {
                            backToTop.setVisibility(View.VISIBLE);// 显示"返回"按钮
                        } else {
                            backToTop.setVisibility(View.GONE);// 隐藏"返回"按钮
                        }
                        break;
                }
            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // This listener checks for an empty or missing banner list before indexing it with the
        // clicked position.
        autoScrollViewPager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {

            @Override
            public void onPageClick(int position) {
                if (banners != null && banners.size() > 0) {
                    ALiBaiChuanUtil.toUIByEventType(activity, banners.get(position), false);
                }
            }
        });
        viewpager_logos.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Jumping to the matching real page without animation makes the pager seem
                // endless; e.g. with 2 real pages pageCount is 4, so landing on 3 (the copy of the
                // first page) moves to 1, and landing on 0 (the copy of the last page) moves to 2.
                if (position == pageCount - 1) {
                    viewpager_logos.setCurrentItem(1, false);
                } else if (position == 0) {
                    viewpager_logos.setCurrentItem(pageCount - 2, false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void initData() {
        activity = (NewMainActivity) getActivity();
        id = getArguments().getString("id");
        udAdapter = new UDAdapter(activity, dataList);
        xListView.setAdapter(udAdapter);
        // The request is sent here only if the visibility hint arrived before the view existed; in
        // that case getRequest did nothing, because xListView was null, and isAttach stayed false.
        if (getUserVisibleHint() && !isAttach) {
            getRequest();
        }
    }

    @Override
    public void getRequest() {
        // Before initView runs, nothing is sent and isAttach stays unchanged.
        if (xListView != null) {
            if (spUtil == null) {
                spUtil = HygApplication.getInstance().getSpUtil();
            }
            isAttach = true;
            // The id, page and common suffix are joined as a query string, then encrypted and sent
            // as the single "data" parameter.
            String params = "id=" + id + "&page=" + page + "&" + StringUtil.getParamsSuffix();
            OKHttpUtil.get().url(URLConfig.NEW_PPT_LIST).addParams("data", SecurityUtil.getEncryptData(params)).build().execute(new StringCallback() {

                @SuppressWarnings("deprecation")
                @Override
                public void onResponse(String response) {
                    try {
                        // Loading and load-more indicators are cleared before parsing, so they
                        // stop even if parsing throws.
                        loadComple();
                        xListView.stopLoadMore();
                        UDBean bean = JSON.parseObject(response, UDBean.class);
                        // errno 1 marks success; any other value goes to the failure branch, where
                        // page 1 shows the empty panel and later pages roll back.
                        if (bean.getErrno() == 1) {
                            if (isRefresh) {
                                dataList.clear();
                                isRefresh = false;
                                xListView.setRefreshTime(new Date().toLocaleString());
                                xListView.stopRefresh();
                                // head View data
                                if (bean.getData().getBanner_info() == null ||
                                        bean.getData().getBanner_info().getIs_enable() != 1 ||
                                        bean.getData().getBanner_info().getItems() == null) {
                                    isBannerEmp = true;
                                    rl_index_banner.setVisibility(View.GONE);
                                } else {
                                    rl_index_banner.setVisibility(View.VISIBLE);
                                    // In this branch page is still 1, since onLoadMore does not
                                    // advance it while isRefresh is true.
                                    if (page == 1) {
                                        banners = bean.getData().getBanner_info().getItems();
                                        initBanner();
                                    }
                                }
                                // index_logos
                                if (bean.getData().getBrand_logo() == null ||
                                        bean.getData().getBrand_logo().getIs_enable() != 1 ||
                                        bean.getData().getBrand_logo().getItems() == null ||
                                        bean.getData().getBrand_logo().getItems().isEmpty()) {
                                    isLogoEmp = true;
                                    rl_hot_brand.setVisibility(View.GONE);
                                    viewpager_logos.setVisibility(View.GONE);
                                } else {
                                    rl_hot_brand.setVisibility(View.VISIBLE);
                                    viewpager_logos.setVisibility(View.VISIBLE);
                                    if (page == 1) {
                                        logos = bean.getData().getBrand_logo().getItems();
                                        initBrandLogos();
                                    }
                                }
                                if (isBannerEmp && isLogoEmp) {
                                    tv_ud_recommend_brand.setVisibility(View.GONE);
                                } else {
                                    tv_ud_recommend_brand.setVisibility(View.VISIBLE);
                                }
                                // A null item list adds nothing, but the adapter is still notified
                                // so the cleared list is redrawn.
                                if (bean.getData().getGroup_info().getItems() != null) {
                                    dataList.addAll(bean.getData().getGroup_info().getItems());
                                }
                                udAdapter.notifyDataSetChanged();
                                // The empty panel is shown only when the first page brings no
                                // items; with any items it is hidden again.
                                if (page == 1 && dataList.size() == 0) {
                                    nodata_relative.setVisibility(View.VISIBLE);
                                } else {
                                    nodata_relative.setVisibility(View.GONE);
                                }
                            } else {
                                if (bean.getData().getGroup_info().getItems() != null) {
                                    dataList.addAll(bean.getData().getGroup_info().getItems());
                                }
                                udAdapter.notifyDataSetChanged();
                            }
                            totalPage = bean.getData().getGroup_info().getTotal_page();
                            // Reaching the last page turns off pull-to-load; e.g. page 3 with
                            // total 3 disables it, while page 1 with total 3 keeps it on.
                            if (page == totalPage) {
                                xListView.setPullLoadEnable(false);
                            } else {
                                xListView.setPullLoadEnable(true);
                            }
                        } else {
                            if (page == 1) {
                                rl_index_banner.setVisibility(View.GONE);
                                rl_hot_brand.setVisibility(View.GONE);
                                viewpager_logos.setVisibility(View.GONE);
                                tv_ud_recommend_brand.setVisibility(View.GONE);
                                nodata_relative.setVisibility(View.VISIBLE);
                            } else {
                                // Undoes the increment from onLoadMore, so the next load-more
                                // requests the same page again.
                                page--;
                            }
                            xListView.stopRefresh();
                            xListView.stopLoadMore();
                        }
                    } catch (Exception e) {
                        // A parse or data error, such as a null group_info, is handled like a
                        // server failure: page 1 shows the empty panel and later pages roll back.
                        e.printStackTrace();
                        if (xListView != null) {
                            if (page == 1) {
                                rl_index_banner.setVisibility(View.GONE);
                                rl_hot_brand.setVisibility(View.GONE);
                                viewpager_logos.setVisibility(View.GONE);
                                tv_ud_recommend_brand.setVisibility(View.GONE);
                                nodata_relative.setVisibility(View.VISIBLE);
                            } else {
                                page--;
                            }
                            xListView.stopRefresh();
                            xListView.stopLoadMore();
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    // Skipped when the list view is gone, so a late network error makes no view
                    // calls.
                    if (xListView != null) {
                        loadFail();
                        // Page 1 is never lowered below 1; a failed first load leaves page at 1
                        // and isRefresh true.
                        if (page > 1) {
                            page--;
                        }
                        xListView.stopRefresh();
                        xListView.stopLoadMore();
                    }
                }
            });
        }
    }

    private void initBanner() {
        // The image list is refilled from banners on each call, so a refresh replaces the previous
        // images rather than adding to them.
        bannerimgs.clear();
        if (!isSetParent) {
            autoScrollViewPager.setInterval(3500L);
            viewpager_indicator.setViewPager(autoScrollViewPager);
            isSetParent = true;
        }
        for (NewProduct bean : banners) {
            bannerimgs.add(bean.getPic_url());
        }
        autoScrollViewPager.setImgUrls(bannerimgs);
        // With a single image the indicator is hidden and auto-scroll is not started; onResume
        // uses the same more-than-one rule.
        if (bannerimgs.size() > 1) {
            viewpager_indicator.setVisibility(View.VISIBLE);
            autoScrollViewPager.startAutoScroll();
        } else {
            viewpager_indicator.setVisibility(View.GONE);
        }
    }

    private void initBrandLogos() {
        // Each call rebuilds all grid pages from logos, discarding the previous ones.
        grids.clear();
        // Fewer than 8 logos are padded by appending 8 more taken round-robin from the list, so 3
        // logos become 11; an empty list is treated as absent in onResponse and never reaches here.
        if (logos.size() < 8) {
            List<NewProduct> newlogos = new ArrayList<NewProduct>();
            newlogos.addAll(logos);
            for (int i = 0; i < 8; i++) {
                newlogos.add(logos.get(i % logos.size()));
            }
            logos = newlogos;
        }
        int count;
        // A whole multiple of 8 fills its pages exactly: 16 logos give count 2, 11 logos give
        // count 2, 20 logos give count 3.
        if (logos.size() % 8 == 0) {
            count = logos.size() / 8;
        } else {
            count = logos.size() / 8 + 1;
        }
        // 首尾各多一页，用于循环滑动
        for (int i = 0; i < count + 2; i++) {
            GridViewInScrollView gridViewInScrollView = (GridViewInScrollView) LayoutInflater
                    .from(activity).inflate(R.layout.ppt_grid_logos, null);
            gridViewInScrollView.setShowDivider(true);
            gridViewInScrollView.setDividerColor(getResources().getColor(R.color.EE));

            List<NewProduct> logData = new ArrayList<NewProduct>();
            // Page 0 (the leading copy) and page count (the last real page) both show the last
            // eight; indices past the end wrap to the start, e.g. with 11 logos and count 2,
            // indices 8 to 10 are used, then 11 to 15 map to 0 to 4.
            if (i == 0 || i == count) {
                for (int j = 0; j < 8; j++) {
                    if ((count - 1) * 8 + j >= logos.size()) {
                        logData.add(logos.get((((count - 1) * 8) + j) - logos.size()));
                    } else {
                        logData.add(logos.get(((count - 1) * 8) + j));
                    }
                }
            } else if (i == 1 || i == count + 1) {
                for (int j = 0; j < 8; j++) {
                    logData.add(logos.get(j));
                }
            } else {
                // Middle pages 2 to count - 1 show logos (i - 1) * 8 to (i - 1) * 8 + 7, which
                // always exist, because only the last page can be short.
                for (int j = 0; j < 8; j++) {
                    logData.add(logos.get(((i - 1) * 8) + j));
                }
            }

            GridLogoAdapter adapter = new GridLogoAdapter(activity, logData);
            gridViewInScrollView.setAdapter(adapter);
            adapter.setOnItemClickListener(new GridLogoAdapter.onItemClickListener() {

                @Override
                public void onItemClick(NewProduct info) {
                    ALiBaiChuanUtil.toUIByEventType(activity, info, false);
                }
            });
            grids.add(gridViewInScrollView);
        }
        pageCount = grids.size();
        SplashPagerAdapter splashPagerAdapter = new SplashPagerAdapter(grids);
        viewpager_logos.setAdapter(splashPagerAdapter);
        // All pages, including both copies, are kept alive, so the wrap-around jumps in
        // onPageSelected do not re-create views.
        viewpager_logos.setOffscreenPageLimit(pageCount);
        // Starts on the first real page, skipping the leading copy of the last page.
        viewpager_logos.setCurrentItem(1);
    }

    @Override
    public void onRefresh() {
        // Resetting page and the empty flags before the request makes the response take the
        // replace-and-rebuild path for page 1.
        page = 1;
        isRefresh = true;
        isBannerEmp = false;
        isLogoEmp = false;
        getRequest();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so its number is sent as the page to fetch.
        // While a refresh has not succeeded, page 1 is asked for again.
        if (!isRefresh) {
            page++;
        }
        getRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        changeBackToTopTheme(backToTop);
        changeXListViewTheme(xListView);
        // Auto-scroll is restarted only for more than one banner, matching initBanner.
        if (banners != null && banners.size() > 1) {
            autoScrollViewPager.startAutoScroll();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first request waits for visibility, so fragments that are never shown send nothing;
        // isAttach prevents repeats on later visibility changes.
        if (isVisibleToUser)   //当Fragment与用户可见时
        {
            if (!isAttach) {
                getRequest();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll is stopped whenever banners were loaded, even a single one that never
        // started.
        if (banners != null) {
            autoScrollViewPager.stopAutoScroll();
        }
    }
}
