/*
 * Lists the message categories fetched from the server and opens MessageListActivity for the
 * tapped category. initUI builds the adapter over messageList and disables load-more, so
 * pull-to-refresh is the only reload path; it sets isRefresh and calls getRequest. The callback
 * clears the list when isRefresh is set, then appends the categories from a response with errno 1.
 * A tap turns the item's event_type into the msg_type extra that MessageListActivity reads.
 */
package com.sytatro.hyg.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.MsgTypeListAdapter;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.MessageBean;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.view.MyXRefreshViewHeader;
import com.sytatro.hyg.view.xrefreshview.XRefreshView;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class MsgTypeListActivity extends BaseActivity {

    private ImageView topbar_left_iv;

    private XRefreshView xrefresh_layout;
    private MyXRefreshViewHeader xRefreshViewHeader;
    private RelativeLayout nodata_layout;

    /**
     * Starts false, so the first request from initData appends to the still-empty list; only
     * onRefresh sets it, which makes the callback clear the old entries.
     */
    private boolean isRefresh;
    /**
     * Backs the adapter built in initUI and is read by position in the item click handler, so it
     * must match what the adapter shows.
     */
    private List<NewProduct> messageList = new ArrayList<NewProduct>();
    private MsgTypeListAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.layout_recycleview;
    }

    @Override
    public void initUI() {
        TextView topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
        topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
        topbar_name_tv.setText("消息");

        xrefresh_layout = (XRefreshView) findViewById(R.id.xrefresh_layout);
        RecyclerView recycleview = (RecyclerView) findViewById(R.id.recycleview);
        nodata_layout = (RelativeLayout) findViewById(R.id.nodata_relative);

        TextView textView1 = (TextView) findViewById(R.id.textView1);
        TextView textView2 = (TextView) findViewById(R.id.textView2);
        textView1.setText("还没有消息哦");
        textView2.setText("");

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycleview.setLayoutManager(manager);

        // 设置是否可以上拉加载
        xrefresh_layout.setPullLoadEnable(false);
        xrefresh_layout.stopLoadMore();
        xrefresh_layout.setLoadComplete(true);
        xrefresh_layout.setPinnedTime(1000);

        xRefreshViewHeader = new MyXRefreshViewHeader(this);
        xrefresh_layout.setCustomHeaderView(xRefreshViewHeader);

        // initAction attaches the click listener to this adapter, so initUI must run before it.
        adapter = new MsgTypeListAdapter(this, messageList);
        recycleview.setAdapter(adapter);
        recycleview.setBackgroundColor(Color.WHITE);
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
                isRefresh = true;
                // 当下拉刷新一次，就可以加载一次
                xrefresh_layout.setLoadComplete(false);
                getRequest();
            }
        });

        adapter.setOnItemClickListener(new MsgTypeListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(MsgTypeListActivity.this, MessageListActivity.class);
                // event_type 101 to 105 is passed on unchanged as msg_type; any other value adds
                // no extra, so MessageListActivity keeps msg_type at 0 and sets no adapter.
                if(messageList.get(position).getEvent_type() == 101) {       // 活动消息
                    intent.putExtra("msg_type", 101);
                } else if (messageList.get(position).getEvent_type() == 102) {      // 物流消息
                    intent.putExtra("msg_type", 102);
                } else if (messageList.get(position).getEvent_type() == 103) {      // 发现消息
                    intent.putExtra("msg_type", 103);
                } else if (messageList.get(position).getEvent_type() == 104) {      // 公告消息
                    intent.putExtra("msg_type", 104);
                } else if (messageList.get(position).getEvent_type() == 105) {      // 交易消息
                    intent.putExtra("msg_type", 105);
                }
                startParallaxSwipeBackActivty(MsgTypeListActivity.this, intent);
            }
        });
    }

    @Override
    public void getRequest() {
        // No page or type is sent: only the common suffix is encrypted and sent as the data
        // parameter.
        String params = StringUtil.getParamsSuffix();
        OKHttpUtil.get().url(URLConfig.GET_MSG_TYPE)
                .addParams("data", SecurityUtil.getEncryptData(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network error leaves the list and isRefresh untouched, so the next
                        // successful response still clears the list as planned.
                        loadFail();
                        xrefresh_layout.stopRefresh();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // The list is cleared and redrawn before parsing, so after a refresh
                            // the old entries are gone even if the response then fails.
                            if(isRefresh) {
                                messageList.clear();
                                adapter.notifyDataSetChanged();
                                isRefresh = false;
                            }
                            MessageBean bean = JSON.parseObject(response, MessageBean.class);
                            if(bean.getErrno() == 1) {
                                xrefresh_layout.stopRefresh();
                                // When msg_info is present, the empty view is hidden and the list
                                // is filled; when it is absent, the list stays as cleared above
                                // and the empty view is shown.
                                if(bean.getData().getMsg_info() != null) {
                                    nodata_layout.setVisibility(View.GONE);
                                    messageList.addAll(bean.getData().getMsg_info().getList());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    nodata_layout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                nodata_layout.setVisibility(View.VISIBLE);
                                xrefresh_layout.stopRefresh();
                            }
                            loadComple();
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadFail();
                            xrefresh_layout.stopRefresh();
                        }
                    }
                });
    }

    @Override
    public void initData() {
        getRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header kept from initUI is passed to changeXListViewTheme each time the screen
        // resumes.
        changeXListViewTheme(xRefreshViewHeader);
    }

}
