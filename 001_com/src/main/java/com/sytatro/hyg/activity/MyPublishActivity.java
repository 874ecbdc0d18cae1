/*
 * Lists the signed-in user's own published posts page by page in a load-more list, and lets the
 * user like a post or open the photo screen to publish one. initData creates discoveryList and
 * fetches page 1. Each load-more raises curPage and fetches again, and showDiscoveryList appends
 * each page to that same list until the last page turns loading off. A failed fetch rolls curPage
 * back so the next load retries the same page. addLike posts a favourite for one list position and
 * writes the server's answer back into that item.
 */
package com.sytatro.hyg.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.DiscoveryAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.AuthorDetailList;
import com.sytatro.hyg.jbean.DiscoveryBean;
import com.sytatro.hyg.util.ToastUtil;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONObject;

/**
 * 我的晒单
 */
public class MyPublishActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,
    DiscoveryAdapter.AddLikeCallBack {

    private ImageView topbar_left_iv;
    private TextView topbar_right_tv;
    private XListView x_listview;
    private ImageView backToTop;
    private LinearLayout ll_no_publish;
    private Button btn_publish_pic;
    private List<DiscoveryBean> discoveryList;
    /**
     * 1-based page number sent with each request; onLoadMore raises it and a failed fetch lowers
     * it again.
     */
    private int curPage = 1;
    /**
     * Created on the first non-empty page and reused after that.
     */
    private DiscoveryAdapter discoveryAdapter;

    @Override
    public int getLayout() {
        return R.layout.activity_my_publish;
    }

    @Override
    public void initUI() {
        topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
        TextView topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
        assert topbar_name_tv != null;
        topbar_name_tv.setText("我的晒单");
        topbar_right_tv = (TextView) findViewById(R.id.topbar_right_tv);
        assert topbar_right_tv != null;
        topbar_right_tv.setVisibility(View.VISIBLE);
        topbar_right_tv.setText("去晒单");
        x_listview = (XListView) findViewById(R.id.x_listview);
        backToTop = (ImageView) findViewById(R.id.backToTop);
        ll_no_publish = (LinearLayout) findViewById(R.id.ll_no_publish);
        btn_publish_pic = (Button) findViewById(R.id.btn_publish_pic);
    }

    @Override
    public void initAction() {
        topbar_left_iv.setOnClickListener(this);
        topbar_right_tv.setOnClickListener(this);
        backToTop.setOnClickListener(this);
        // Only load-more is enabled; onRefresh is empty, so pull-to-refresh stays off.
        x_listview.setPullLoadEnable(true);
        x_listview.setPullRefreshEnable(false);
        x_listview.setXListViewListener(this);
        btn_publish_pic.setOnClickListener(this);
        x_listview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            // First visible position at the previous idle, used to tell scrolling up from
            // scrolling down.
            private int lastFirstVisible = 0;

            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        if (x_listview.isPullLoadEnable()) {
                            // Coming to rest on the last row also starts a load, besides the pull
                            // gesture, as long as loading has not been turned off after the last
                            // page.
                            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                                x_listview.startLoadMore();
                            }
                        }
                        // Past row 4 the back-to-top button shows when the list moved up since the
                        // last idle, and hides when it moved down or stayed put. For example,
                        // first visible 12 then 8 shows it, and 8 then 15 hides it. At rows 0 to 4
                        // its visibility is left unchanged.
                        if (view.getFirstVisiblePosition() > 4) {
                            if (lastFirstVisible > view.getFirstVisiblePosition()) {
                                backToTop.setVisibility(View.VISIBLE);
                            } else {
                                backToTop.setVisibility(View.GONE);
                            }
                        }
                        lastFirstVisible = view.getFirstVisiblePosition();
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

        // Asks for page curPage of posts whose author is the current user; uid and author_id both
        // take the stored user id.
        OKHttpUtil.get()
                .url(URLConfig.getTransPath("INTRODUCER_DETAIL"))
                .addParams("uid", spUtil.getUserId())
                .addParams("page", String.valueOf(curPage))
                .addParams("author_id", spUtil.getUserId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed first page shows the fail view with its retry; a failed later
                        // page keeps the list.
                        if (discoveryList.isEmpty()) {
                            loadFail();
                        } else {
                            loadComple();
                        }
                        x_listview.stopLoadMore();
                        // Undoes onLoadMore's increment so the next load asks for the same page;
                        // page 1 is never lowered.
                        if (curPage > 1) {
                            curPage--;
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        showDiscoveryList(response);
                    }
                });
    }

    @Override
    public void initData() {
        discoveryList = new ArrayList<>();

        getRequest();
    }

    private void showDiscoveryList(String result) {
        try {
            // Called before parsing, so it runs even if parsing then throws.
            loadComple();
            AuthorDetailList detailL = JSON.parseObject(result, AuthorDetailList.class);
            // A null or empty list adds nothing, and shows the empty-state view if nothing is listed.
            if (detailL.getList() != null && detailL.getList().length > 0) {
                int pagecount = detailL.getPagecount();
                for (int i = 0; i < detailL.getList().length; i++) {
                    DiscoveryBean bean = detailL.getList()[i];
                    // A non-null list-level is_associated is copied onto every post in this page.
                    if (detailL.getIs_associated() != null) {
                        bean.setIs_associated(detailL.getIs_associated());
                    }
                    discoveryList.add(bean);
                }
                if (discoveryAdapter == null) {
                    discoveryAdapter = new DiscoveryAdapter(this, discoveryList, this, true);
                    x_listview.setAdapter(discoveryAdapter);
                } else {
                    discoveryAdapter.notifyDataSetChanged();
                }
                // Loading turns off once the page just loaded reaches the reported count. With
                // pagecount 3, loading page 3 turns it off; a pagecount of 0 never does.
                if (curPage >= pagecount && pagecount != 0) {
                    x_listview.setPullLoadEnable(false);
                }
            } else if (discoveryList.isEmpty()) {
                ll_no_publish.setVisibility(View.VISIBLE);
            }
            x_listview.setRefreshTime(new Date().toLocaleString());
            x_listview.stopLoadMore();
        } catch (Exception e) {
            e.printStackTrace();
            x_listview.stopLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.topbar_left_iv:
                finish();
                break;
            // The top-bar text and the empty-state button both open the photo screen.
            case R.id.topbar_right_tv:
            case R.id.btn_publish_pic:
                toTakePicActivity();
                break;
            case R.id.backToTop:
                // Stack-from-bottom ends up off whatever its state before, and the button stays
                // hidden until the next upward scroll past row 4.
                if (!x_listview.isStackFromBottom()) {
                    x_listview.setStackFromBottom(true);
                }
                x_listview.setStackFromBottom(false);
                backToTop.setVisibility(View.GONE);
                break;
        }
    }

    private void toTakePicActivity() {
        Intent intent = new Intent(MyPublishActivity.this, TakePhotoActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
       // The increment comes before the request so getRequest sends the next page; its error path
       // undoes it.
       curPage++;
        getRequest();
    }

    /**
     * Sends a favourite request with type "1" for the post at position, wrapped as one JSON string
     * in the data parameter. On a reply, the item's liked flag takes is_fav (0 if absent), the
     * adapter gets the list again and the server's msg is toasted. A network error changes
     * nothing. position is read again when the reply arrives, so it must still point at the same
     * post.
     */
    @Override
    public void addLike(final int position) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", HygApplication.getInstance().getSpUtil().getUserId());
            jsonObject.put("pid", discoveryList.get(position).getId());
            jsonObject.put("type","1");
            OKHttpUtil.post()
                    .url(URLConfig.getTransPath("FAVORITES_ADD_FAV"))
                    .addParams("data", jsonObject.toString())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                discoveryList.get(position).setIs_liked(jsonObject.optInt("is_fav",0));
                                discoveryAdapter.updateData(discoveryList);
                                ToastUtil.showCostumToast(MyPublishActivity.this, jsonObject.optString("msg", ""));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
