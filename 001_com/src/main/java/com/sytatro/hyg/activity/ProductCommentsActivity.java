/*
 * Shows the paged comments for the product id passed in the intent, or finishes at once when that
 * id is empty. getRequest sends the encrypted pid, page and common suffix by GET, and onResponse
 * reads data.comment_info, replacing the list after a refresh or appending to it otherwise.
 * Pull-to-refresh, load-more and the idle-scroll handler change page and isRefresh before calling
 * getRequest, and onError rolls the page back. A disabled or empty comment section shows the
 * placeholder text set in initUI.
 */
package com.sytatro.hyg.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.ProductCommentAdapter;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.Comment_Info;
import com.sytatro.hyg.jbean.Index_Item;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONObject;

public class ProductCommentsActivity extends BaseActivity {
    private XListView xListView;
    private ImageView backToTop;
    private String pid;
    private RelativeLayout nodata_relative;
    /**
     * Starts false, so the first response appends to the still-empty list; only pull-to-refresh
     * sets it.
     */
    private boolean isRefresh;
    private List<Index_Item> commentLists = new ArrayList<>();
    private ProductCommentAdapter adapter;
    private int page = 1;
    /**
     * Starts at 1 so the idle-scroll handler cannot trigger load-more before the first response
     * arrives.
     */
    private int totalPage = 1;
    private ImageView topbar_left_iv;

    @Override
    public int getLayout() {
        return R.layout.hyg_discovery_detail_layout;
    }

    @Override
    public void initUI() {
        topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
        TextView topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
        assert topbar_name_tv != null;
        topbar_name_tv.setText("商品评论");
        xListView = (XListView) findViewById(R.id.x_listview);
        backToTop = (ImageView) findViewById(R.id.backToTop);
        nodata_relative = (RelativeLayout) findViewById(R.id.nodata_relative);
        TextView textView1 = (TextView) findViewById(R.id.textView1);
        TextView textView2 = (TextView) findViewById(R.id.textView2);
        assert textView1 != null;
        textView1.setText("当前商品暂无人评价");
        assert textView2 != null;
        textView2.setText("");
    }

    @Override
    public void initAction() {
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        topbar_left_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backToTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turning stack-from-bottom on and then off lays the list out again from its first
                // row, returning to the top.
                if (!xListView.isStackFromBottom()) {
                    xListView.setStackFromBottom(true);
                }
                xListView.setStackFromBottom(false);
                backToTop.setVisibility(View.GONE);

            }
        });
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                isRefresh = true;
                xListView.setPullLoadEnable(true);
                getRequest();
            }

            @Override
            public void onLoadMore() {
                page++;
                getRequest();
            }
        });
        xListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
                switch (scrollState) {
                    case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Load-more starts automatically when scrolling stops on the last row,
                        // only if it is enabled and more pages remain.
                        if (xListView.isPullLoadEnable() && view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (totalPage > page) {
                                xListView.startLoadMore();
                            }
                        }
                        int firstVisiblePosition = xListView.getFirstVisiblePosition();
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
    }

    @Override
    public void getRequest() {
        // The page is part of the encrypted query, for example "pid=12&page=2&<suffix>".
        String reqParams = "pid=" + pid + "&page=" + page + "&" + StringUtil.getParamsSuffix();
        OKHttpUtil.get().url(URLConfig.GET_PRODUCT_COMMENTS).addParams("data", SecurityUtil.getEncryptData(reqParams)).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Undoes the increment from load-more, so the next attempt asks for the same page
                // again; page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
                loadFail();
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }

            @Override
            public void onResponse(String result) {
                loadComple();
                // Load-more is stopped for every response. The refresh indicator is stopped in
                // each branch below and after a parse failure.
                xListView.stopLoadMore();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The body must nest comment_info inside data; a missing key throws and lands
                    // in the catch below.
                    jsonObject = jsonObject.getJSONObject("data");
                    Comment_Info comment_info = JSON.parseObject(jsonObject.getJSONObject("comment_info").toString(), Comment_Info.class);
                    if (comment_info.getIs_enable() == 1) {//商品评论开启
                        // Missing items on page 1 shows the placeholder and clears anything
                        // already listed.
                        if (comment_info.getItems() == null && page == 1) {//无数据
                            nodata_relative.setVisibility(View.VISIBLE);
                            xListView.stopRefresh();
                            isRefresh = false;
                            commentLists.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {//有数据
                            nodata_relative.setVisibility(View.GONE);
                            if (isRefresh) {
                                xListView.stopRefresh();
                                commentLists.clear();
                                isRefresh = false;
                            }
                            totalPage = comment_info.getTotal_page();
                            // Reaching the last page disables load-more; with totalPage 4 it turns
                            // off when page is 4.
                            if (page == totalPage) {
                                xListView.setPullLoadEnable(false);
                            } else {
                                xListView.setPullLoadEnable(true);
                            }
                            commentLists.addAll(comment_info.getItems());
                            // The adapter is created once and keeps a reference to commentLists;
                            // later pages only notify it.
                            if (adapter == null) {
                                adapter = new ProductCommentAdapter(ProductCommentsActivity.this, commentLists, false);
                                xListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // When comments are disabled the placeholder is shown and items already
                        // listed are cleared.
                        nodata_relative.setVisibility(View.VISIBLE);
                        xListView.stopRefresh();
                        isRefresh = false;
                        commentLists.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    xListView.stopRefresh();
                }
            }
        });
    }

    @Override
    public void initData() {
        if (getIntent().hasExtra("pid")) {
            pid = getIntent().getStringExtra("pid");
        }
        if (StringUtil.isEmpty(pid)) {
            finish();
        } else {
            getRequest();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception from the theme calls is swallowed, so resuming never fails because of
        // them.
        try {
            changeBackToTopTheme(backToTop);
            changeXListViewTheme(xListView);
        } catch (Exception e) {

        }
    }
}
