/*
 * Shows one category of messages, chosen by the msg_type extra, in a RecyclerView with
 * pull-to-refresh and load-more paging. initData sets the title and builds the adapter for that
 * type over messageList, then calls getRequest for page 1. onRefresh resets to page 1 and
 * onLoadMore advances the page. getRequest sends the page and type encrypted, and its callback
 * clears the list on a refresh, appends the returned items, and turns load-more off on the last
 * page. The listener and the callback share currentPage and isRefresh, and each failure path steps
 * currentPage back by one unless it is already 1.
 */
package com.sytatro.hyg.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.ActivityMsgListAdapter;
import com.sytatro.hyg.adapter.DealMsgAdapter;
import com.sytatro.hyg.adapter.ExpressMsgAdapter;
import com.sytatro.hyg.adapter.NoticeMsgListAdapter;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.MessageBean;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.view.MyXRefreshViewHeader;
import com.sytatro.hyg.view.xrefreshview.XRefreshView;
import com.sytatro.hyg.view.xrefreshview.XRefreshViewFooter;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/** 消息列表 */
public class MessageListActivity extends BaseActivity {

    private TextView topbar_name_tv;
    private ImageView topbar_left_iv;
    private XRefreshView xrefresh_layout;
    private RecyclerView recycleview;
    private RelativeLayout nodata_layout;

    /**
     * Starts true, so the first request from initData clears the list. It turns false only after a
     * page-1 response with errno 1 and data, and while it stays true onLoadMore asks for page 1
     * again instead of advancing.
     */
    private boolean isRefresh = true;
    /**
     * 1-based page sent to the server; it is advanced in onLoadMore before the request and stepped
     * back on failure, never below 1.
     */
    private int currentPage = 1;        // 当前是第几页
    /**
     * Passed to whichever adapter initData builds; the response callback clears it and appends to
     * it in place.
     */
    private List<NewProduct> messageList = new ArrayList<NewProduct>();

    private ActivityMsgListAdapter actAdapter;      // 活动消息
    private ExpressMsgAdapter expressAdapter;       // 物流消息
    private NoticeMsgListAdapter noticeAdapter;     // 公告消息
    private DealMsgAdapter dealAdapter;             // 交易消息

    /**
     * Stays 0 when the intent has no msg_type extra; then no adapter is set and requests carry
     * type=0.
     */
    private int msg_type;       // 用来区分消息类型：101为活动消息；102为物流消息；103为发现消息；104为公告消息；105为交易消息

    private MyXRefreshViewHeader xRefreshViewHeader;

    @Override
    public int getLayout() {
        return R.layout.layout_recycleview;
    }

    @Override
    public void initUI() {
        topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
        topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
        topbar_name_tv.setText("消息");

        xrefresh_layout = (XRefreshView) findViewById(R.id.xrefresh_layout);
        recycleview = (RecyclerView) findViewById(R.id.recycleview);
        nodata_layout = (RelativeLayout) findViewById(R.id.nodata_relative);

        TextView textView1 = (TextView) findViewById(R.id.textView1);
        TextView textView2 = (TextView) findViewById(R.id.textView2);
        textView1.setText("暂时没有消息告诉您");
        textView2.setText("");

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycleview.setLayoutManager(manager);

        // 设置是否可以上拉加载
        xrefresh_layout.setPullLoadEnable(true);
        xrefresh_layout.setPinnedTime(1000);

        // Kept in a field so onResume can pass it to changeXListViewTheme.
        xRefreshViewHeader = new MyXRefreshViewHeader(this);
        xrefresh_layout.setCustomHeaderView(xRefreshViewHeader);
    }

    @Override
    public void initAction() {
        topbar_left_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        xrefresh_layout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                // A refresh always restarts at page 1, and isRefresh makes the callback drop the
                // old items once the new page arrives.
                currentPage = 1;
                isRefresh = true;
                // 当下拉刷新一次，就可以加载一次
                xrefresh_layout.setLoadComplete(false);
                getRequest();
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                super.onLoadMore(isSlience);
                // The page advances before the request, so getRequest asks for the next page, e.g.
                // 1 becomes 2. While a refresh has not succeeded, page 1 is asked for again.
                if (!isRefresh) {
                    currentPage++;
                }
                getRequest();
            }
        });
    }

    @Override
    public void getRequest() {
        // For example, page 2 of logistics messages builds "page=2&type=102&" followed by the
        // common suffix; the whole string is encrypted and sent as the single data parameter.
        String params = "page=" + currentPage + "&type=" + msg_type + "&" + StringUtil.getParamsSuffix();
        OKHttpUtil.get().url(URLConfig.GET_MSG_LIST)
                .addParams("data", SecurityUtil.getEncryptData(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Undoes the advance made in onLoadMore, so the next load-more asks for
                        // the same page again.
                        if(currentPage > 1) currentPage--;
                        loadFail();

                        xrefresh_layout.stopLoadMore();
                        xrefresh_layout.stopRefresh();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            xrefresh_layout.stopLoadMore();       //刷新成功后需要隐藏动画

                            MessageBean bean = JSON.parseObject(response, MessageBean.class);
                            // Success needs both errno 1 and a data object; anything else goes to
                            // the else branch below, which rolls the page back.
                            if(bean.getErrno() == 1 && bean.getData() != null) {
                                // 清空数据
                                if(isRefresh) {
                                    messageList.clear();
                                    isRefresh = false;
                                    xrefresh_layout.stopRefresh();
                                }
                                // A missing msg_info or list shows the empty view, but the page is
                                // kept and the load-complete state is left as it was.
                                if(bean.getData().getMsg_info() != null && bean.getData().getMsg_info().getList() != null) {
                                    nodata_layout.setVisibility(View.GONE);
                                    messageList.addAll(bean.getData().getMsg_info().getList());
                                    // Only the adapter that initData built for this msg_type is
                                    // non-null. Type 103 has none, so its items are stored but
                                    // nothing is notified.
                                    if(msg_type == 101) {
                                        if(actAdapter != null) {
                                            actAdapter.notifyDataSetChanged();
                                        }
                                    } else if (msg_type == 102) {
                                        if(expressAdapter != null) {
                                            expressAdapter.notifyDataSetChanged();
                                        }
                                    } else if (msg_type == 103) {

                                    }else if (msg_type == 104) {
                                        if(noticeAdapter != null) {
                                            noticeAdapter.notifyDataSetChanged();
                                        }
                                    } else if (msg_type == 105) {
                                        if(dealAdapter != null) {
                                            dealAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    // 当前页等于总页数，不可以加载了
                                    if(currentPage == bean.getData().getMsg_info().getTotal_page()) {
                                        xrefresh_layout.setLoadComplete(true);
                                    }else{
                                        xrefresh_layout.setLoadComplete(false);
                                    }
                                } else {
                                    nodata_layout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // The page is rolled back and the empty view is shown; isRefresh
                                // is not reset, so after a failed refresh the old list stays.
                                if(currentPage > 1) currentPage--;
                                nodata_layout.setVisibility(View.VISIBLE);
                                xrefresh_layout.stopRefresh();
                            }
                            loadComple();
                        } catch (Exception e) {
                            // Parse errors and exceptions from the UI updates land here and take
                            // the same rollback path as onError.
                            if(currentPage > 1) currentPage--;
                            loadFail();
                            xrefresh_layout.stopRefresh();
                            xrefresh_layout.stopLoadMore();
                        }
                    }
                });
    }

    @Override
    public void initData() {
        // getIntExtra falls back to 101 only when the extra exists but is not an int; without the
        // extra, msg_type keeps its default 0.
        if(getIntent().hasExtra("msg_type")) {
            msg_type = getIntent().getIntExtra("msg_type", 101);
        }

        // Needs topbar_name_tv and recycleview from initUI. Each branch builds one adapter over
        // messageList with an XRefreshViewFooter as its load-more view; 103 only sets the title.
        if(msg_type == 101) {       // 活动消息
            topbar_name_tv.setText("活动消息");
            actAdapter = new ActivityMsgListAdapter(this, messageList);
            actAdapter.setCustomLoadMoreView(new XRefreshViewFooter(this));
            recycleview.setAdapter(actAdapter);
        } else if(msg_type == 102) {      // 物流消息
            topbar_name_tv.setText("物流消息");
            expressAdapter = new ExpressMsgAdapter(this, messageList);
            expressAdapter.setCustomLoadMoreView(new XRefreshViewFooter(this));
            recycleview.setAdapter(expressAdapter);
        } else if(msg_type == 103) {      // 发现消息
            topbar_name_tv.setText("发现消息");
        } else if(msg_type == 104) {      // 公告消息
            topbar_name_tv.setText("公告消息");
            noticeAdapter = new NoticeMsgListAdapter(this, messageList);
            noticeAdapter.setCustomLoadMoreView(new XRefreshViewFooter(this));
            recycleview.setAdapter(noticeAdapter);
        } else if(msg_type == 105) {      // 交易消息
            topbar_name_tv.setText("交易消息");
            dealAdapter = new DealMsgAdapter(this, messageList);
            dealAdapter.setCustomLoadMoreView(new XRefreshViewFooter(this));
            recycleview.setAdapter(dealAdapter);
        }

        // First load: currentPage is 1 and isRefresh is true, so the response replaces the
        // still-empty list.
        getRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        changeXListViewTheme(xRefreshViewHeader);
    }

}
