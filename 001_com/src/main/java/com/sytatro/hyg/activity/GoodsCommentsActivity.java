/*
 * Shows a paged list of comments for one product and lets a logged-in user add a comment. initData
 * reads the intent extras and calls getRequest, which picks an endpoint by product_type: a plain
 * GET for type 0, answered as handler message 0, or a signed and encrypted POST keyed by
 * storage_id, answered as message 1. The handler parses the reply and passes it to
 * showCommentsList, which either replaces or appends rows depending on onRefresh, and turns paging
 * off when curPage reaches the page count. Pull-to-refresh, load-more and a newly posted comment
 * each set curPage before calling getRequest again. Once a comment has been posted, leaving the
 * screen returns the new totals to the caller.
 */
package com.sytatro.hyg.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.pop.PopupEditActivity;
import com.sytatro.hyg.adapter.CommentListAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncGet;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.callback.LoadCompleteListener;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.ItemDetailComment;
import com.sytatro.hyg.jbean.ItemDetailComments;
import com.sytatro.hyg.jbean.ProductCommentsBean;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 商品评论界面
 */
public class GoodsCommentsActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener, LoadCompleteListener {
    private LinearLayout ll_comment_bottom;
    private ImageView backToTop;
    private RelativeLayout nodata_relative;
    private TextView textView1, textView2;
    private ImageView topbar_left_iv;
    /**
     * Rows backing the adapter; cleared when onRefresh is set, otherwise grown by one page per
     * reply.
     */
    private List<ItemDetailComment> commentsBeans;
    private XListView x_listview;
    /**
     * 1-based page sent with each request; onLoadMore raises it before asking, and message -3
     * lowers it again, but never below 1.
     */
    private int curPage = 1;
    private CommentListAdapter adapter;
    /**
     * When true, the next reply replaces the list and builds a new adapter; showCommentsList
     * resets it to false.
     */
    private boolean onRefresh = false;
    private String type = "";
    private String pid = "";
    private String d_totalcomment = "";
    /**
     * Count returned to the caller; follows the number of loaded rows until a comment is posted,
     * then holds the total sent back by PopupEditActivity.
     */
    private int totalsize;
    /**
     * Set after a comment is posted (result 100); it freezes totalsize and makes leaving the
     * screen return result 101.
     */
    private boolean commented;
    /**
     * 0 on the GET path, 1 on the POST path; handed to each new CommentListAdapter.
     */
    private int flag;
    /**
     * 0, the default when the extra is absent, selects the GET request; any other value selects
     * the POST by storage_id.
     */
    private int product_type = 0;
    private String storage_id = "";
    /**
     * The what codes 0 and 1 match those passed in getRequest; a parse error in either case shows
     * the empty placeholder.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        ItemDetailComments itemComments = JSON.parseObject(msg.obj.toString(), ItemDetailComments.class);
                        showCommentsList(itemComments);
                    } catch (Exception e) {
                        setNoDataLayout();
                    }
                    break;
                case 1:
                    try {
                        ProductCommentsBean bean = JSON.parseObject(msg.obj.toString(),
                                ProductCommentsBean.class);
                        // Only errno 1 shows data; any other errno changes neither the list nor
                        // the spinners.
                        if (bean.getErrno() == 1) {
                            showCommentsList(bean.getData());
                        }
                    } catch (Exception e) {
                        setNoDataLayout();
                    }
                    break;
                case -3:
                    // Undo the increment made by onLoadMore, so the next load-more asks for the
                    // same page again.
                    if (curPage > 1) {
                        curPage--;
                    }
                    x_listview.stopRefresh();
                    x_listview.stopLoadMore();
                    break;

            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.activity_comments_list;
    }

    @Override
    public void initUI() {
        x_listview = (XListView) findViewById(R.id.x_listview);
        ll_comment_bottom = (LinearLayout) findViewById(R.id.ll_comment_bottom);
        nodata_relative = (RelativeLayout) findViewById(R.id.nodata_relative);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        backToTop = (ImageView) findViewById(R.id.backToTop);
        topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
        TextView topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
        assert topbar_name_tv != null;
        topbar_name_tv.setText("浏览评论");
        imageView.setImageResource(R.mipmap.no_comments);
    }

    @Override
    public void initAction() {
        // Load-more starts enabled; showCommentsList turns it off at the last page, and onRefresh
        // turns it on again.
        x_listview.setPullLoadEnable(true);
        x_listview.setXListViewListener(this);
        topbar_left_iv.setOnClickListener(this);
        backToTop.setOnClickListener(this);
        ll_comment_bottom.setOnClickListener(this);
        // Image loading pauses while scrolling and flinging, and scroll events are still forwarded
        // to the listener below.
        x_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                true, true, new PLA_AbsListView.OnScrollListener() {
            private int lastFirstVisible;

            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        if (x_listview.isPullLoadEnable()) {
                            // Coming to rest on the last row starts load-more, unless paging was
                            // turned off after the last page.
                            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                                x_listview.startLoadMore();
                            }
                        }
                        // The back-to-top button shows only past row 13, and only if the list last
                        // moved upward. For example, resting at row 20 and then at row 15 shows
                        // it, while 15 then 20 hides it.
                        if (view.getFirstVisiblePosition() > 13) {
                            if (lastFirstVisible > view.getFirstVisiblePosition()) {
                                backToTop.setVisibility(View.VISIBLE);
                            } else {
                                backToTop.setVisibility(View.GONE);
                            }
                        } else {
                            backToTop.setVisibility(View.GONE);
                        }
                        // Kept for the comparison at the next idle state.
                        lastFirstVisible = view.getFirstVisiblePosition();
                        break;
                }
            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        }));
    }

    @Override
    public void getRequest() {
        if (product_type == 0) {
            flag = 0;
            // The @page, @id and @type placeholders in the URL template are filled from curPage,
            // pid and type.
            new AsyncGet().getRequest(this, handler, 0, URLConfig.getTransPath("COMMENTS_PID")
                    .replaceAll("@page", "" + curPage).replaceAll("@id", pid).replaceAll("@type", type));
        } else {
            flag = 1;
            // The write-comment bar is hidden on this path.
            ll_comment_bottom.setVisibility(View.GONE);
            // tcode is the current time in whole seconds. The string is signed, the signature is
            // appended as k, and the whole string is encrypted before posting.
            String params = "mod=list&storage_id=" + storage_id + "&page=" + curPage + "&tcode=" + System.currentTimeMillis() / 1000;
            String kcode = SecurityUtil.sign(this, params, "UTF-8");
            new AsyncPost().postRequest(this, URLConfig.getTransPath("PRODUCT_COMMENT"),
                    SecurityUtil.encrypt(this, params + "&k=" + kcode, "UTF-8"), handler, 1, false, false);
        }
    }

    @Override
    public void initData() {
        PushAgent.getInstance(this).onAppStart();
        commentsBeans = new ArrayList<>();
        type = getIntent().getStringExtra("type");
        pid = getIntent().getStringExtra("pid");
        if (getIntent().hasExtra("product_type")) {
            product_type = getIntent().getIntExtra("product_type", 0);
        }
        if (getIntent().hasExtra("storage_id")) {
            storage_id = getIntent().getStringExtra("storage_id");
            // An empty storage_id closes the screen, but getRequest below still runs once.
            if (StringUtil.isEmpty(storage_id)) {
                finish();
            }
        }
        getRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_comment_bottom:
                // Only a logged-in user reaches the comment editor; anyone else is sent to
                // LoginActivity.
                if (HygApplication.getInstance().getSpUtil().getUserLogined()) {
                    Intent intent = new Intent(this, PopupEditActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("pid", pid);
                    // onActivityResult acts on the result code 100 from the editor, not on this
                    // request code.
                    startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startParallaxSwipeBackActivty(this, intent);
                }
                break;
            case R.id.topbar_left_iv:
                // The caller gets result 101 with the totals only if a comment was posted;
                // otherwise the screen just closes.
                if (commented) {
                    Intent data = new Intent();
                    data.putExtra("total", "" + totalsize);
                    data.putExtra("d_totalcomment", d_totalcomment);
                    setResult(101, data);
                }
                finish();
                break;
            case R.id.backToTop:
                // Setting stack-from-bottom to true and then back to false is how this screen
                // returns the list to its top.
                if (!x_listview.isStackFromBottom()) {
                    x_listview.setStackFromBottom(true);
                }
                x_listview.setStackFromBottom(false);
                backToTop.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 100:
                if (!x_listview.isStackFromBottom()) {
                    x_listview.setStackFromBottom(true);
                }
                x_listview.setStackFromBottom(false);
                // Expects the total extra to be present and to hold a decimal integer.
                totalsize = Integer.parseInt(data.getExtras().getString("total"));
                if (data.hasExtra("d_totalcomment")) {
                    d_totalcomment = data.getExtras().getString("d_totalcomment");
                }
                onRefresh = true;
                commented = true;
                // Reloads from page 1 and replaces the list, so the new comment appears.
                curPage = 1;
                getRequest();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        onRefresh = true;
        curPage = 1;
        // Re-enables paging in case an earlier last page turned it off.
        x_listview.setPullLoadEnable(true);
        getRequest();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; a -3 reply undoes it.
        curPage++;
        getRequest();
    }

    @Override
    public void loadComplete() {
        // An outside completion signal triggers a full reload from page 1.
        onRefresh();
    }

    private void showCommentsList(ItemDetailComments itemComments) {
        try {
            // A page count of 0 means there are no comments at all.
            int totalPage = itemComments.getPageinfo().getPagecount();
            if (totalPage == 0) {
                setNoDataLayout();
            } else {
                nodata_relative.setVisibility(View.GONE);
                x_listview.setVisibility(View.VISIBLE);
                if (onRefresh) {
                    commentsBeans.clear();
                }
                for (int i = 0; i < itemComments.getList().size(); i++) {
                    commentsBeans.add(itemComments.getList().get(i));
                }
                // After a comment is posted, totalsize keeps the value from the editor instead of
                // the loaded row count.
                if (!commented) {
                    totalsize = commentsBeans.size();
                }
                // A new adapter is built on the first reply and after every refresh; later pages
                // only notify the existing one.
                if (adapter != null && !onRefresh) {
                    adapter.notifyDataSetChanged();
                } else {
                    onRefresh = false;
                    adapter = new CommentListAdapter(GoodsCommentsActivity.this, commentsBeans, true, flag);
                    x_listview.setAdapter(adapter);
                }
                // For example, with pagecount 3 the reply for curPage 3 turns load-more off. The
                // test is equality only.
                if (curPage == totalPage) {
                    x_listview.setPullLoadEnable(false);
                }
            }
            loadComple();
            x_listview.stopRefresh();
            x_listview.setRefreshTime(new Date().toLocaleString());
            x_listview.stopLoadMore();
        } catch (Exception e) {
            setNoDataLayout();
        }
    }

    /**
     * Hides the list and shows the placeholder with the no-comments text.
     */
    private void setNoDataLayout() {
        loadComple();
        nodata_relative.setVisibility(View.VISIBLE);
        textView1.setText("还没有人评论,赶快来抢沙发！");
        textView2.setVisibility(View.GONE);
        x_listview.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Theme colours are applied again on every resume.
        changeBackToTopTheme(backToTop);
        changeXListViewTheme(x_listview);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // After a comment is posted, back sets result 101 and finishes; in every case the key
            // is then passed to the default handling.
            if (commented) {
                Intent data = new Intent();
                data.putExtra("total", "" + totalsize);
                data.putExtra("d_totalcomment", d_totalcomment);

                setResult(101, data);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
