/*
 * Shows a paged list of brand-group products under three tabs picked from a radio group, keeping a
 * separate cache list and last-loaded page for each tab. Choosing a tab with an empty cache,
 * pulling down, or loading more at the bottom calls getRequest, which sends the current page and
 * tab type, encrypted, to the list endpoint. A reply reaches handleResult only if the tab and page
 * it was sent for are still current; handleResult appends the items to that tab's cache and copies
 * the cache into the list the adapter shows. The listeners and callbacks share the page, type,
 * isRefresh and tabPages fields, which are reset or restored on tab switch, refresh and failure.
 * initData must run after initAction, because checking the first tab is what fires the first load.
 */
package com.sytatro.hyg.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.db.CollectionsDB;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.NewMainActivity;
import com.sytatro.hyg.adapter.PPTAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.jbean.PPTBean;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.Logs;
import com.sytatro.hyg.util.NetUtils;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.view.MyXRefreshViewHeader;
import com.sytatro.hyg.view.xrefreshview.XRefreshView;
import com.sytatro.hyg.view.xrefreshview.XRefreshViewFooter;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 品牌团页面
 */
public class PPTFragment_new extends BaseFragment {
    
    /**
     * Log tag built from the runtime class name, used when getRequest logs each call.
     */
    private String TAG = getClass().getSimpleName();
    
    private XRefreshView xrefresh_layout;
    private RecyclerView recycleview;
    private RadioGroup group_ppt_type;
    private RadioButton radio_new_online, radio_offline, radio_foreshow;
    private PPTAdapter pptAdapter;
    /**
     * Holds the most recently parsed reply; handleResult overwrites it for every reply it accepts.
     */
    private PPTBean pptBean;
    /**
     * The list currently on screen, handed to the adapter in initView; the item click handler
     * reads from it by position, so it has to stay in step with what the adapter draws.
     */
    private List<NewProduct> pptListItems = new ArrayList<NewProduct>();
    private NewMainActivity activity;
    private RelativeLayout nodata_relative;
    private TextView textView1;
    private ImageView backToTop, topbar_left_iv;
    private TextView topbar_name_tv;
    private RelativeLayout topbar_rl;
    private LinearLayout ll_root_view;
    /**
     * Set only by pull-to-refresh; tells handleResult to empty the current tab's cache before
     * adding the new first page, and is cleared on tab switch and on failure.
     */
    private boolean isRefresh;
    private int[] tabPages = new int[4]; // last page loaded for each tab, indexed by type
    /**
     * Per-tab caches for type 1, 2 and 3; each grows by one page per accepted reply and is emptied
     * only by a refresh on that tab.
     */
    private List<NewProduct> online = new ArrayList<NewProduct>();
    private List<NewProduct> offline = new ArrayList<NewProduct>();
    private List<NewProduct> forecast = new ArrayList<NewProduct>();
    private CollectionsDB db;
    private MyXRefreshViewHeader xRefreshViewHeader;
    
    @Override
    public int getMianLayout() {
        return R.layout.layout_recycleview;
    }
    
    @Override
    public void initView() {
        xrefresh_layout = (XRefreshView) mianView.findViewById(R.id.xrefresh_layout);
        recycleview = (RecyclerView) mianView.findViewById(R.id.recycleview);
        
        group_ppt_type = (RadioGroup) mianView.findViewById(R.id.group_ppt_type);
        group_ppt_type.setVisibility(View.VISIBLE);
        radio_new_online = (RadioButton) mianView.findViewById(R.id.radio_new_online);
        radio_offline = (RadioButton) mianView.findViewById(R.id.radio_offline);
        radio_foreshow = (RadioButton) mianView.findViewById(R.id.radio_foreshow);
        
        nodata_relative = (RelativeLayout) mianView.findViewById(R.id.nodata_relative);
        textView1 = (TextView) mianView.findViewById(R.id.textView1);
        backToTop = (ImageView) mianView.findViewById(R.id.backToTop);
        topbar_left_iv = (ImageView) mianView.findViewById(R.id.topbar_left_iv);
        topbar_left_iv.setVisibility(View.GONE);
        topbar_name_tv = (TextView) mianView.findViewById(R.id.topbar_name_tv);
        topbar_name_tv.setText("品牌团");
        topbar_rl = (RelativeLayout) mianView.findViewById(R.id.topbar_rl);
        // On API 19 and above the top bar gets a top margin equal to the status bar height, so its
        // content starts below the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topbar_rl.getLayoutParams();
            params.setMargins(0, DisplayUtil.getStatusBarHeight(getActivity()), 0, 0);
            topbar_rl.setLayoutParams(params);
        }
        
        ll_root_view = (LinearLayout) mianView.findViewById(R.id.ll_root_view);
        // Paired with the margin above: the root view must not also apply system-window insets, or
        // the top bar would be pushed down a second time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ll_root_view.setFitsSystemWindows(false);
        }
        
        xRefreshViewHeader = new MyXRefreshViewHeader(getActivity());
        xrefresh_layout.setCustomHeaderView(xRefreshViewHeader);
        xrefresh_layout.setPinnedTime(1000);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycleview.setLayoutManager(layoutManager);
        recycleview.setHasFixedSize(true);
        // The adapter is built over pptListItems itself, so later changes to that list are shown
        // after notifyDataSetChanged or setList.
        pptAdapter = new PPTAdapter(getActivity(), pptListItems);
        pptAdapter.setCustomLoadMoreView(new XRefreshViewFooter(getActivity()));
        recycleview.setAdapter(pptAdapter);
        // Enables pulling up to load the next page; handleResult turns this off for a tab by
        // marking the load complete once the last page arrives.
        xrefresh_layout.setPullLoadEnable(true);
    }
    
    @Override
    public void initAction() {
        group_ppt_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every tab switch empties the shown list and resets paging to page 1, or to the last
                // page loaded for a tab shown from its cache. Choosing
                // the tab that is already active leaves the list empty and sends no request. A tab
                // with cached items is shown from the cache without a request. A tab with an empty
                // cache is fetched from page 1.
                pptAdapter.clear();
                // The shown list is emptied before the switch so that a cached tab can be copied
                // in without mixing in the previous tab's items.
                pptListItems.clear();
                page = 1;
                isRefresh = false;
                switch (checkedId) {
                case R.id.radio_new_online:
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("brand_banner", "1");
                    MobclickAgent.onEvent(activity, "brand_banner", map1);
                    
                    // Comparing with the current type is what stops a second tap on the active tab
                    // from fetching or refilling; type starts at 0, so the first check of this
                    // button always passes.
                    if (type != 1) {
                        type = 1;
                        if (online.size() == 0) {
                            getRequest();
                        } else {
                            nodata_relative.setVisibility(View.GONE);
                            pptListItems.addAll(online);
                            pptAdapter.setList(pptListItems);
                            // Restores paging for a cached tab, e.g. if pages 1 to 3 were loaded
                            // earlier, tabPages[1] is 3 and the next load-more asks for page 4.
                            page = tabPages[type];
                        }
                    }
                    
                    break;
                case R.id.radio_offline:
                    Map<String, String> map2 = new HashMap<String, String>();
                    map2.put("brand_banner", "2");
                    MobclickAgent.onEvent(activity, "brand_banner", map2);
                    
                    if (type != 2) {
                        type = 2;
                        if (offline.size() == 0) {
                            getRequest();
                        } else {
                            nodata_relative.setVisibility(View.GONE);
                            pptListItems.addAll(offline);
                            pptAdapter.setList(pptListItems);
                            page = tabPages[type];
                        }
                    }
                    break;
                case R.id.radio_foreshow:
                    Map<String, String> map3 = new HashMap<String, String>();
                    map3.put("brand_banner", "3");
                    MobclickAgent.onEvent(activity, "brand_banner", map3);
                    if (type != 3) {
                        type = 3;
                        if (forecast.size() == 0) {
                            getRequest();
                        } else {
                            nodata_relative.setVisibility(View.GONE);
                            pptListItems.addAll(forecast);
                            pptAdapter.setList(pptListItems);
                            page = tabPages[type];
                        }
                    }
                    break;
                }
            }
        });
        
        recycleview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                
                int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                
                // The back-to-top button appears only once the first visible row is past index 20,
                // and is rechecked only when the scroll state changes, not on each scrolled pixel.
                if (firstVisibleItem > 20) {
                    backToTop.setVisibility(View.VISIBLE);
                } else {
                    backToTop.setVisibility(View.GONE);
                }
                
            }
        });
        
        pptAdapter.setOnItemClickListener(new PPTAdapter.OnItemClickListener() {
            
            @Override
            public void onItemClick(int position) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("brand_banner", "4");
                MobclickAgent.onEvent(activity, "brand_banner", map);
                
                // Opens the tapped product; position indexes pptListItems, which handleResult and
                // the tab switch keep equal to the adapter's contents.
                ALiBaiChuanUtil.toUIByEventType(activity, pptListItems.get(position), false);
            }
        });
        
        backToTop.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Jumps straight to the first row without animation and hides the button at once,
                // since no scroll-state change may follow to hide it.
                recycleview.scrollToPosition(0);
                backToTop.setVisibility(View.GONE);
            }
        });
        
        xrefresh_layout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 of the current tab and re-enables loading more,
                // because a previous last-page mark may no longer hold.
                isRefresh = true;
                page = 1;
                xrefresh_layout.setLoadComplete(false);
                getRequest();
            }
            
            @Override
            public void onLoadMore(boolean isSlience) {
                // Page is advanced before the request; if the request fails, getRequest puts it
                // back to the last page that loaded for this tab.
                page++;
                getRequest();
            }
            
        });
        
    }
    
    @Override
    public void initData() {
        PushAgent.getInstance(getActivity()).onAppStart();
        activity = (NewMainActivity) getActivity();
        db = new CollectionsDB(getActivity());
        // Checking the first tab fires the listener from initAction with type still 0, which sets
        // type to 1 and requests page 1 of the 新上线 tab.
        radio_new_online.setChecked(true);
    }
    
    // type：1 新上线，2 下线，3 预告
    private int page = 1;
    private int type = 0; // no tab yet: checking 新上线 in initData loads it
    
    @Override
    public void getRequest() {
        Logs.e(TAG, "getRequest()");
        try {
            // When the red-packet switch is on and the fragment is still attached, each list
            // request is counted by the red-packet helper.
            if ((HygApplication.getInstance().getRedSwithOn()) && getActivity() != null) {
                HygApplication.getInstance().getRedPacketUtil().setRequestCount(getActivity());
            }
            if (NetUtils.isConnected(HygApplication.getInstance())) {
                // The paging and tab parameters plus the common suffix are joined as a query
                // string and sent as one encrypted "data" parameter rather than as separate
                // fields.
                String params = "page=" + page + "&type=" + type + "&" + StringUtil.getParamsSuffix();
                // Snapshot of the tab and page this request is for; the callbacks compare them
                // with the live fields to spot replies that are out of date.
                final int reqType = type;
                final int reqPage = page;
                OKHttpUtil.get().url(URLConfig.PPT_LIST).addParams("data", SecurityUtil.getEncryptData(params)).build()
                        .execute(new StringCallback() {
                    
                    @Override
                    public void onError(Request request, Exception e) {
                        // Paging is rolled back only if the user has not switched tab or paged
                        // since; e.g. tabPages[1] is 3, load more sets page 4, the call fails, and
                        // page goes back to 3. With no page loaded yet, tabPages is 0 and Math.max
                        // gives 1.
                        if (reqType == type && reqPage == page) {
                            isRefresh = false;
                            page = Math.max(1, tabPages[type]);
                        }
                        loadFail(2);
                        xrefresh_layout.stopRefresh();
                        xrefresh_layout.stopLoadMore();
                    }
                    
                    @Override
                    public void onResponse(String response) {
                        // A stale reply is dropped: if the user moved from tab 1 to tab 2 while a
                        // tab-1 page was in flight, type is now 2, so the tab-1 items are not
                        // added to tab 2's cache and only the spinners are stopped.
                        if (reqType == type && reqPage == page) {
                            handleResult(response);
                        } else {
                            xrefresh_layout.stopRefresh();
                            xrefresh_layout.stopLoadMore();
                        }
                    }
                });
            } else {
                // With no network the same rollback as a failed request applies, and the spinners
                // stop because no callback will arrive.
                isRefresh = false;
                page = Math.max(1, tabPages[type]);
                loadFail(2);
                xrefresh_layout.stopRefresh();
                xrefresh_layout.stopLoadMore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Rebuilds the shown list from the current tab's cache whenever a page of items arrives, so pptListItems
     * always holds every page loaded so far for that tab. The response is applied to the tab in
     * `type` when it arrives. A refresh first empties only that tab's cache, so the other two tabs
     * keep their data.
     */
    private void handleResult(String result) {
        try {
            pptBean = JSON.parseObject(result, PPTBean.class);
            xrefresh_layout.stopLoadMore();
            loadComple();
            // For a refresh, only the current tab's cache is emptied here, after the reply has
            // arrived, so the old items stay visible until new ones are ready.
            if (isRefresh) {
                isRefresh = false;
                xrefresh_layout.stopRefresh();
                pptAdapter.clear();
                if (type == 1) {
                    online.clear();
                } else if (type == 2) {
                    offline.clear();
                } else {
                    forecast.clear();
                }
            }
            if (pptBean.getData() != null && pptBean.getData().getBrand_info() != null) {
                // A first page with no item list counts as an empty tab and shows the no-data
                // view.
                if (pptBean.getData().getBrand_info().getItems() == null && page == 1) {
                    pptListItems.clear();
                    nodata_relative.setVisibility(View.VISIBLE);
                    textView1.setText("品牌团暂时还没有商品，");
                } else {
                    nodata_relative.setVisibility(View.GONE);
                    // Marks the end of paging when this page equals the server's total page count,
                    // e.g. page 3 of total 3 stops further pull-up loads.
                    if (page == pptBean.getData().getBrand_info().getTotal_page()) {
                        xrefresh_layout.setLoadComplete(true);
                    } else {
                        xrefresh_layout.setLoadComplete(false);
                    }
                    
                    // The shown list is rebuilt from the whole cache, not just this page, so it
                    // always matches the tab's cache in order.
                    pptListItems.clear();
                    if (type == 1) {
                        online.addAll(pptBean.getData().getBrand_info().getItems());
                        pptListItems.addAll(online);
                    } else if (type == 2) {
                        offline.addAll(pptBean.getData().getBrand_info().getItems());
                        pptListItems.addAll(offline);
                    } else if (type == 3) {
                        forecast.addAll(pptBean.getData().getBrand_info().getItems());
                        pptListItems.addAll(forecast);
                    }
                    // Records the last page that loaded for this tab, so a tab switch or a failed
                    // load returns paging to it.
                    tabPages[type] = page;
                    
                    pptAdapter.notifyDataSetChanged();
                }
            } else {
                // A reply without data or brand info clears the screen only on the first page; on
                // later pages the items already loaded stay shown.
                if (page == 1) {
                    pptListItems.clear();
                    nodata_relative.setVisibility(View.VISIBLE);
                    textView1.setText("品牌团暂时还没有商品，");
                }
                xrefresh_layout.stopRefresh();
                xrefresh_layout.stopLoadMore();
            }
        } catch (Exception e) {
            e.printStackTrace();
            xrefresh_layout.stopRefresh();
            xrefresh_layout.stopLoadMore();
        }
    }
    
    /**
     * Flag set from outside through setShowing and written into the saved instance state under the
     * key "showing".
     */
    private boolean showing = false;
    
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
    
    /**
     * Reports page start and end to analytics under the class's simple name each time the fragment
     * becomes visible or hidden to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            MobclickAgent.onPageStart(this.getClass().getSimpleName());
        } else {
            MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the current theme to the back-to-top button and the refresh header on each
        // resume, so a theme change made elsewhere shows up here.
        changeBackToTopTheme(backToTop);
        changeXListViewTheme(xRefreshViewHeader);
    }
    
}
