/*
 * Shows a paged discovery feed in an XListView and reports on photo posts being published in the
 * background. getRequest sends a GET with the page, user id, follow filter and category id, and
 * parseJson turns each response into a DiscoveryList. showDiscoveryList then merges that result
 * into the one discoveryList the adapter wraps. Pull-to-refresh, load-more, filter changes and
 * broadcasts each set the shared fields currentpage, headfreshing and changetype before calling
 * getRequest, and showDiscoveryList reads and resets those fields. A BroadcastReceiver follows the
 * publish service through the state field and the rl_publish banner, and that state decides what
 * the floating publish button and the banner do when tapped. initView must run before initData,
 * because initData uses the banner views that initView looks up.
 */
package com.sytatro.hyg.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.PublishDB;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.LoginActivity;
import com.sytatro.hyg.activity.NewMainActivity;
import com.sytatro.hyg.activity.PublishGoodsActivity;
import com.sytatro.hyg.activity.TakePhotoActivity;
import com.sytatro.hyg.adapter.DiscoveryAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.DiscoveryBean;
import com.sytatro.hyg.jbean.DiscoveryItem;
import com.sytatro.hyg.jbean.DiscoveryList;
import com.sytatro.hyg.jbean.ImageLabelBean;
import com.sytatro.hyg.jbean.Index_Info;
import com.sytatro.hyg.jbean.Label;
import com.sytatro.hyg.jbean.LabelBean;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.jbean.PhotoInfo;
import com.sytatro.hyg.service.PublishPhotoService;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.NetUtils;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.MovewithFingerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the pull-to-refresh and load-more listener for the XListView, the click listener for the
 * back-to-top button and the publish banner, and the like callback the DiscoveryAdapter uses.
 */
public class DiscoveryFragment extends BaseFragment implements
        XListView.IXListViewListener, android.view.View.OnClickListener,
        DiscoveryAdapter.AddLikeCallBack {
    private MovewithFingerImageView iv_publish;
    private RadioGroup discovery_radiogroup, group_discovery;
    private RadioButton rdo_attention;
    private List<DiscoveryBean> discoveryList;
    private DiscoveryAdapter discoveryAdapter;
    /**
     * currentpage starts at 1 and is sent as "page". totalPage comes from the server's pagecount
     * on page 1 only. checkedRadioId is 0 until a category button is picked and is sent as
     * category_id. lastVisiblePosition is the first visible row saved at the last scroll stop and
     * restored after each load.
     */
    private int currentpage = 1, checkedRadioId, totalPage, lastVisiblePosition;
    private ImageView backToTop;
    private XListView x_listview;
    /**
     * When true, the next parsed response clears discoveryList before appending, so the list is
     * replaced rather than extended. It also stops a failed request from rolling currentpage back.
     */
    private boolean headfreshing = false;
    private String type = "0";//type:0:全部 1：关注
    /**
     * Set when the follow filter or category changes, so that the next successful response resets
     * the saved scroll position and returns the list to its top.
     */
    private boolean changetype = false;
    /**
     * Runs on the main thread. Message 66 hides the publish banner and is posted 1500 ms after a
     * publish succeeds. Message 10 sets is_liked on every post whose first detail item has a did
     * equal to the bundle's pid. Any exception is printed and leaves the list as far as it got.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 66:
                        rl_publish.setVisibility(View.GONE);
                        break;
                    case 10:
                        Bundle bundle = msg.getData();
                        String pid = bundle.getString("pid");
                        int is_like = bundle.getInt("is_like");
                        int i = 0;
                        for (i = 0; i < discoveryList.size(); i++) {
                            assert pid != null;
                            // Posts with no detail array are skipped; only element 0 of each array
                            // is compared.
                            if (discoveryList.get(i).getList() != null
                                    && pid.equals(discoveryList.get(i).getList()[0]
                                    .getDid())) {
                                discoveryList.get(i).setIs_liked(is_like);
                            }
                        }
                        // Notified once after the whole loop, so the adapter redraws a single
                        // time.
                        discoveryAdapter.notifyDataSetChanged();
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private RelativeLayout no_date;// 没有数据时的处理
    private NewMainActivity activity;
    private RelativeLayout rl_publish;
    private ProgressBar progrssbar;
    private TextView tv_publish_warning;
    private int state = 1;// 1：未发布 ，-1：发布失败，0：发布中
    /**
     * Failed photos read back from PublishDB. They are handed to PublishGoodsActivity from the
     * publish button or to PublishPhotoService from the banner for a retry.
     */
    private List<PhotoInfo> infos;
    private PublishDB db;
    /**
     * Text of the failed post; the banner retry only starts when this is non-null.
     */
    private String content;

    /**
     * Receives the five actions registered in initData and keeps state, infos and the banner in
     * step with the publish service.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only once a list and adapter exist. Nulling the adapter makes showDiscoveryList
            // build and set a new one, and type goes back to "0" without changing which radio
            // button is checked.
            if (intent.getAction().equals("com.sytatro.action.update_user_info")) {
                if (discoveryList != null && discoveryAdapter != null) {
                    discoveryAdapter = null;
                    headfreshing = true;
                    type = "0";
                    currentpage = 1;
                    getRequest();
                }
            } else if (intent.getAction().equals("com.sytatro.action.PUBLISHING")) {
                // State 0 makes the publish button show a wait toast. Without a progressmsg extra,
                // the banner keeps its earlier text.
                state = 0;
                rl_publish.setVisibility(View.VISIBLE);
                progrssbar.setVisibility(View.VISIBLE);
                if (intent.hasExtra("progressmsg")) {
                    tv_publish_warning
                            .setText(intent.getStringExtra("progressmsg"));
                }

            } else if (intent.getAction().equals("com.sytatro.action.PUBLISH_SUCCESS")) {
                // The banner shows success with the spinner hidden, then handler message 66 hides
                // it after 1.5 s.
                state = 1;
                rl_publish.setVisibility(View.VISIBLE);
                progrssbar.setVisibility(View.GONE);
                tv_publish_warning.setText("发布成功！");
                handler.sendEmptyMessageDelayed(66, 1500);
            } else if (intent.getAction().equals("com.sytatro.action.PUBLISH_FAILED")) {
                // State is set to -1 before the counts are checked, so it stays -1 even when
                // nothing is reported as failed.
                state = -1;
                String time = intent.getStringExtra("time");
                ArrayList<String> orders = intent
                        .getStringArrayListExtra("orders");
                int failnum = intent.getIntExtra("failcount", 0);
                content = intent.getStringExtra("content");
                // Nothing is shown when failcount is 0 or the order list is missing or empty.
                if (failnum == 0 || orders == null || orders.size() <= 0) {// 没有失败的
                } else {
                    rl_publish.setVisibility(View.VISIBLE);
                    progrssbar.setVisibility(View.GONE);
                    // Example: failcount 2 and orders ["3","5"], with only order 3 found in the
                    // DB, gives a banner that still says 2 while infos holds one entry.
                    tv_publish_warning.setText("有 " + failnum + "张发布失败，点击重新发送");
                    infos = new ArrayList<PhotoInfo>();
                    for (int i = 0; i < orders.size(); i++) {
                        // Each failed order is looked up by order and time; orders not found in
                        // the DB are left out.
                        PhotoInfo info = db.getFailedInfo("" + orders.get(i),
                                "" + time);
                        if (info != null) {
                            infos.add(info);
                        }
                    }
                    // If no stored photo could be found, there is nothing to retry, so the state
                    // returns to idle and the banner is hidden.
                    if (infos.isEmpty()) {
                        state = 1;
                        rl_publish.setVisibility(View.GONE);
                    }
                }
            } else if (intent.getAction().equals("com.sytatro.action.PUBLISH_CANCEL")) {
                // Cancelling clears the publish DB and every draft field kept on the application
                // object, so the next publish starts empty.
                rl_publish.setVisibility(View.GONE);
                db.clear();
                infos = null;
                state = 1;
                HygApplication.getInstance().setLabMaps(null);
                HygApplication.getInstance().setChoosePaths(null);
                HygApplication.getInstance().setTagItems(null);
                HygApplication.getInstance().clearPublishActivity();
                HygApplication.getInstance().setPublishContent(null);
                HygApplication.getInstance().setCropPaths(null);
            }
        }
    };
    @Override
    public int getMianLayout() {
        // Layout that initView searches through mianView.
        return R.layout.fragment_discovery;
    }

    @Override
    public void initView() {
        backToTop = (ImageView) mianView.findViewById(R.id.backToTop);
        x_listview = (XListView) mianView.findViewById(R.id.x_listview);
        iv_publish = (MovewithFingerImageView) mianView
                .findViewById(R.id.iv_publish);
        no_date = (RelativeLayout) mianView.findViewById(R.id.nodata_relative);
        ImageView imageView = (ImageView) mianView.findViewById(R.id.imageView);
        TextView textView1 = (TextView) mianView.findViewById(R.id.textView1);
        TextView textView2 = (TextView) mianView.findViewById(R.id.textView2);
        imageView.setImageResource(R.mipmap.catagory_iv);
        textView1.setText("内容被外星人抓走了，正在追回中...");
        textView2.setText("");
        RelativeLayout topbar_rl = (RelativeLayout) mianView
                .findViewById(R.id.topbar_rl);
        // From API 19, the top bar's top margin is set to the status bar height reported by
        // DisplayUtil.
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topbar_rl
                    .getLayoutParams();
            params.setMargins(0, DisplayUtil.getStatusBarHeight(getActivity()),
                    0, 0);
            topbar_rl.setLayoutParams(params);
        }
        rl_publish = (RelativeLayout) mianView.findViewById(R.id.rl_publish);
        progrssbar = (ProgressBar) mianView
                .findViewById(R.id.publish_progressbar);
        tv_publish_warning = (TextView) mianView
                .findViewById(R.id.tv_publish_warning);
        discovery_radiogroup = (RadioGroup) mianView
                .findViewById(R.id.discovery_radiogroup);
        rdo_attention = (RadioButton) mianView.findViewById(R.id.rdo_attention);
        group_discovery = (RadioGroup) mianView.findViewById(R.id.group_discovery);
    }

    @Override
    public void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sytatro.action.update_user_info");
        filter.addAction("com.sytatro.action.PUBLISHING");
        filter.addAction("com.sytatro.action.PUBLISH_SUCCESS");
        filter.addAction("com.sytatro.action.PUBLISH_FAILED");
        filter.addAction("com.sytatro.action.PUBLISH_CANCEL");
        // The cast fails unless the host is a NewMainActivity; later code uses activity for
        // navigation and clearRadioDot.
        activity = (NewMainActivity) getActivity();
        // From API 33 an export flag is required; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        // The adapter wraps this same list instance, so later code clears and refills it and never
        // assigns a new one.
        discoveryList = new ArrayList<DiscoveryBean>();
        loading();
        db = new PublishDB(getActivity());
        // A non-empty result means failed photos are still stored, so the fragment starts in state
        // -1 with the retry banner showing.
        infos = db.getFailedList("1");
        if (infos != null && infos.size() > 0) {
            state = -1;
            rl_publish.setVisibility(View.VISIBLE);
            progrssbar.setVisibility(View.GONE);
            tv_publish_warning.setText("发布失败，点击重新发布");
            content = db.getContent();
        }
    }

    @Override
    public void initAction() {
        x_listview.setPullLoadEnable(true);
        x_listview.setXListViewListener(this);
        backToTop.setOnClickListener(this);
        // Logged-out users go to login. Otherwise the action depends on state: 1 opens the camera
        // screen, -1 reopens the editor with the failed photos, and 0 only shows a toast.
        iv_publish.setOnViewClickListener(new MovewithFingerImageView.OnViewClickListener() {

            @Override
            public void onClick() {
                if (HygApplication.getInstance().getSpUtil().getUserLogined()) {
                    if (Build.VERSION.SDK_INT < 14) {
                        ToastUtil.showCostumToast(getActivity(),
                                "亲，您的手机系统过低，当前仅支持4.0以上系统");
                    } else {
                        if (state == 1) {
                            Intent intent = new Intent(getActivity(),
                                    TakePhotoActivity.class);
                            activity.startParallaxSwipeBackActivty(activity, intent);
                        } else if (state == -1) {
                            Intent intent = new Intent(getActivity(),
                                    PublishGoodsActivity.class);
                            LabelBean bean = new LabelBean();
                            bean.setList(infos);
                            // publishstate -1 and the LabelBean holding infos give the editor the
                            // failed photos to resend.
                            intent.putExtra("publishstate", -1);
                            intent.putExtra("labelbean", bean);
                            activity.startParallaxSwipeBackActivty(activity, intent);
                        } else if (state == 0) {
                            ToastUtil.showCostumToast(getActivity(),
                                    "亲，还没发布完呢，稍后再来试试吧~");
                        }
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    activity.startParallaxSwipeBackActivty(activity, intent);
                }
            }
        });
        rl_publish.setOnClickListener(this);
        // PauseOnScrollListener pauses image loading while the list is dragged or flung (the two
        // true flags) and forwards scroll events to the inner listener.
        x_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true, new PLA_AbsListView.OnScrollListener() {

            // First visible row at the previous scroll stop, used to tell whether the latest
            // scroll went up or down.
            int lastFirstVisible;

            @Override
            public void onScrollStateChanged(PLA_AbsListView view,
                                             int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        break;
                    case SCROLL_STATE_IDLE:
                        // Starts load-more by itself when the last row is visible and pages are
                        // still left on the server, as well as through the list's own footer.
                        if (x_listview.isPullLoadEnable()
                                && view.getLastVisiblePosition() == view
                                .getCount() - 1
                                && totalPage > currentpage) {
                            x_listview.startLoadMore();
                        }
                        // Once the list is past row 4, the button shows only after an upward
                        // scroll. Example: last stop at row 10 and now at 7 shows it; now at 12
                        // hides it. At row 4 or above, visibility is left as it was.
                        if (view.getFirstVisiblePosition() > 4)
                            if (lastFirstVisible > view
                                    .getFirstVisiblePosition()) {
                                backToTop.setVisibility(View.VISIBLE);
                            } else {
                                backToTop.setVisibility(View.GONE);
                            }
                        lastFirstVisible = view.getFirstVisiblePosition();
                        // Saved so showDiscoveryList can return to this row after a reload.
                        lastVisiblePosition = lastFirstVisible;
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

        }));
        // Category buttons carry server category ids as their view ids. Picking the same id again
        // does nothing; a new id restarts from page 1 with the list replaced.
        discovery_radiogroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedRadioId != checkedId) {
                            checkedRadioId = checkedId;
                            headfreshing = true;
                            currentpage = 1;
                            changetype = true;
                            getRequest();
                        }
                    }
                });
        // Switches the is_associated filter between all and followed and reloads from page 1. The
        // followed filter needs a login, and logged-out users are sent to the login screen.
        group_discovery.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rdo_all:
                        type = "0";
                        headfreshing = true;
                        currentpage = 1;
                        changetype = true;
                        getRequest();
                        break;
                    case R.id.rdo_attention:
                        if (HygApplication.getInstance().getSpUtil().getUserLogined()) {
                            type = "1";
                            headfreshing = true;
                            currentpage = 1;
                            changetype = true;
                            getRequest();
                        } else {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            activity.startParallaxSwipeBackActivty(activity, intent);
                        }
                        break;
                }
            }
        });
        // For logged-out users, ACTION_DOWN is consumed so the followed button never gets checked,
        // and the login screen opens instead.
        rdo_attention.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                if (!HygApplication.getInstance().getSpUtil().getUserLogined()) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        consumed = true;
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        activity.startParallaxSwipeBackActivty(activity, intent);
                    }
                }
                return consumed;
            }
        });
    }

    /**
     * Parses one response and applies it. Page 1 also rebuilds the category bar and empty state.
     * The list is replaced or extended, the adapter is created or notified, load-more is turned
     * off on the last page, and the scroll position is restored. Any exception rolls back a
     * load-more page and stops both animations.
     */
    private void showDiscoveryList(String result) {
        try {
            DiscoveryList discoveryL = new DiscoveryList();
            parseJson(result, discoveryL);
            loadComple();
            if (currentpage == 1) {
                if (discoveryL.getCategory_info() == null) {
                    discovery_radiogroup.setVisibility(View.GONE);
                } else {
                    if (discoveryL.getCategory_info().getIs_enable() == 1) {
                        if (discoveryL.getCategory_info().getItems() != null
                                && discoveryL.getCategory_info().getItems().size() > 0) {
                            discovery_radiogroup.setVisibility(View.VISIBLE);
                            // Buttons are added only while the group is empty, so later page-1
                            // responses never rebuild them, even if the categories change.
                            if (discovery_radiogroup.getChildCount() == 0) {
                                int height = DisplayUtil.dip2px(getActivity(), 40);
                                for (int i = 0; i < discoveryL
                                        .getCategory_info().getItems().size(); i++) {
                                    RadioButton radioButton = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.radiobutton_index_category, null);
                                    radioButton.setText(discoveryL
                                            .getCategory_info().getItems().get(i).getTitle());
                                    // Each button gets an equal share of the application's width
                                    // value. Example: 1080 with 4 categories gives 270 px each.
                                    radioButton.setWidth(HygApplication.getInstance().width / discoveryL.getCategory_info().getItems().size());
                                    radioButton.setHeight(height);
                                    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    radioButton.setGravity(Gravity.CENTER);
                                    // The id has to parse as an int. A non-numeric id throws, and
                                    // the outer catch then skips the rest of this response.
                                    radioButton.setId(Integer.parseInt(discoveryL
                                            .getCategory_info().getItems().get(i).getId()));
                                    radioButton.setGravity(Gravity.CENTER);
                                    discovery_radiogroup.addView(radioButton);
                                }
                            }
                        } else {
                            discovery_radiogroup.setVisibility(View.GONE);
                        }
                    } else {
                        discovery_radiogroup.setVisibility(View.GONE);
                    }
                }
                activity.clearRadioDot();
                // The page count is read only from page 1 and then governs load-more for all later
                // pages.
                totalPage = discoveryL.getPagecount();
                if (no_date!=null) {
                    // A page count of 0 shows the empty-state view.
                    if (totalPage == 0) {
                        no_date.setVisibility(View.VISIBLE);
                    } else {
                        no_date.setVisibility(View.GONE);
                    }
                }
            }
            // Clearing happens only after parsing succeeded, so a bad response leaves the old list
            // in place.
            if (headfreshing) {
                headfreshing = false;
                discoveryList.clear();
            }
            if (changetype) {
                changetype = false;
                lastVisiblePosition = 0;
                // The list is moved back to its start here the same way onClick does for
                // backToTop, by turning stack-from-bottom on and then off again.
                if (!x_listview.isStackFromBottom()) {
                    x_listview.setStackFromBottom(true);
                }
                x_listview.setStackFromBottom(false);
            }
            if (discoveryL.getList() != null && discoveryL.getList().length > 0) {
                // New posts are appended to the shared list the adapter already holds.
                Collections.addAll(discoveryList, discoveryL.getList());
            }

            // A new adapter is needed on first load and after the user-info broadcast nulls it.
            if (discoveryAdapter == null) {
                discoveryAdapter = new DiscoveryAdapter(activity,
                        discoveryList, this, false);
                x_listview.setAdapter(discoveryAdapter);
            } else {
                discoveryAdapter.notifyDataSetChanged();
            }
            // Example: pagecount 3 turns load-more off once page 3 has loaded, and onRefresh turns
            // it back on. A count of 0 leaves it on.
            if (currentpage >= totalPage && totalPage != 0) {
                x_listview.setPullLoadEnable(false);
            }
            x_listview.stopRefresh();
            x_listview.setRefreshTime(new Date().toLocaleString());
            x_listview.stopLoadMore();
            // 0 means no position was saved; a filter change sets it to 0 so the new feed starts
            // at the top.
            if (lastVisiblePosition != 0) {
                x_listview.setSelection(lastVisiblePosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Undoes the page increment from onLoadMore so the next load-more asks for the same
            // page again. Example: page 2 fails and currentpage returns to 1. Refreshes are not
            // rolled back.
            if (!headfreshing && currentpage > 1) {
                currentpage--;
            }
            x_listview.stopRefresh();
            x_listview.stopLoadMore();
        }
    }

    /**
     * Fills discoveryL from the response. category_info is required, and its absence throws and
     * rejects the whole response. items, list and the nested arrays are optional and stay null
     * when absent or empty.
     */
    private void parseJson(String result, DiscoveryList discoveryL) throws JSONException {
        JSONObject obj = new JSONObject(result);
        JSONObject categoryObj = obj.getJSONObject("category_info");
        Index_Info category_info = new Index_Info();
        category_info.setIs_enable(categoryObj.optInt("is_enable", 0));
        List<NewProduct> items = null;
        JSONArray itemArray = null;
        // getJSONArray throws when items is missing or not an array; the exception is swallowed so
        // items simply stays null.
        try {
            itemArray = categoryObj
                    .getJSONArray("items");
        } catch (JSONException e) {
        }
        if (itemArray != null && itemArray.length() > 0) {
            items = new ArrayList<NewProduct>();
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject itemObj = itemArray.optJSONObject(i);
                NewProduct item = new NewProduct();
                item.setId(itemObj.optString("id", "0"));
                item.setTitle(itemObj.optString("title", ""));
                items.add(item);
            }
        }
        category_info.setItems(items);
        discoveryL.setCategory_info(category_info);

        discoveryL.setTotal(obj.optString("total", "0"));
        discoveryL.setPagecount(obj.optInt("pagecount", 0));
        // Defaults to 6 when the server leaves pagesize out.
        discoveryL.setPagesize(obj.optInt("pagesize", 6));
        JSONArray array = obj.optJSONArray("list");
        DiscoveryBean[] list = null;
        if (array != null && array.length() > 0) {
            list = new DiscoveryBean[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject beanObj = array.optJSONObject(i);
                DiscoveryBean dbean = new DiscoveryBean();
                dbean.setId(beanObj.optString("id"));
                dbean.setType(beanObj.optString("type"));
                dbean.setRecommendation(beanObj.optString("recommendation"));
                dbean.setCreatetime(beanObj.optString("createtime"));
                dbean.setAuthor_id(beanObj.optString("author_id"));
                dbean.setCreateip(beanObj.optString("createip"));
                dbean.setMain_img(beanObj.optString("main_img"));
                dbean.setNick(beanObj.optString("nick"));
                dbean.setPhoto(beanObj.optString("photo"));
                dbean.setAuthor_name(beanObj.optString("author_name"));
                dbean.setTotalcount(beanObj.optInt("totalcount", 0));
                dbean.setIs_liked(beanObj.optInt("is_liked", 0));
                dbean.setIs_associated(beanObj.optString("is_associated", "0"));
                dbean.setSn(beanObj.optString("sn"));
                dbean.setTotalcomment(beanObj.optString("totalcomment", "0"));
                dbean.setTotalliked(beanObj.optString("totalliked", "0"));
                dbean.setTotalshare(beanObj.optString("totalshare", "0"));
                dbean.setTotalview(beanObj.optString("totalview", "0"));
                dbean.setD_status(beanObj.optString("d_status", "0"));
                dbean.setSource(beanObj.optInt("source", 0));
                DiscoveryItem[] detailItems = null;
                JSONArray discoveryItemArray = beanObj.optJSONArray("list");
                // Each post's detail array has the same length as the JSON array; the adapter and
                // handler message 10 read element 0 of it.
                if (discoveryItemArray != null && discoveryItemArray.length() > 0) {
                    detailItems = new DiscoveryItem[discoveryItemArray.length()];
                    for (int j = 0; j < discoveryItemArray.length(); j++) {
                        JSONObject itemObj = discoveryItemArray.optJSONObject(j);
                        DiscoveryItem item = new DiscoveryItem();
                        item.setId(itemObj.optString("id"));
                        item.setDetail_url(itemObj.optString("detail_url"));
                        item.setAndroid_url(itemObj.optString("android_url"));
                        item.setIos_url(itemObj.optString("ios_url"));
                        item.setImgurl(itemObj.optString("imgurl"));
                        item.setCreatetime(itemObj.optString("createtime"));
                        item.setDid(itemObj.optString("did"));
                        ImageLabelBean[] imgurls = null;
                        JSONArray imgArray = itemObj.optJSONArray("imgurls");
                        if (imgArray != null && imgArray.length() > 0) {
                            imgurls = new ImageLabelBean[imgArray.length()];
                            // A non-object image entry leaves a null slot in the array.
                            for (int k = 0; k < imgArray.length(); k++) {
                                JSONObject imgObj = imgArray.optJSONObject(k);
                                if (imgObj != null) {
                                    ImageLabelBean ibean = new ImageLabelBean();
                                    ibean.setImg(imgObj.optString("img"));
                                    JSONArray labelArray = imgObj.optJSONArray("label");
                                    Label[] labels = null;
                                    if (labelArray != null && labelArray.length() > 0) {
                                        labels = new Label[labelArray.length()];
                                        for (int m = 0; m < labelArray.length(); m++) {
                                            JSONObject labelObj = labelArray.optJSONObject(m);
                                            if (labelObj != null) {
                                                Label lab = new Label();
                                                lab.setId(labelObj.optString("id"));
                                                lab.setImg_id(labelObj.optString("img_id"));
                                                lab.setTitle(labelObj.optString("title"));
                                                // x and y must be numeric strings. A missing or
                                                // non-numeric value throws NumberFormatException,
                                                // and showDiscoveryList then rejects the whole
                                                // response.
                                                lab.setX(Float.parseFloat(labelObj.optString("x")));
                                                lab.setY(Float.parseFloat(labelObj.optString("y")));
                                                labels[m] = lab;
                                            }
                                        }
                                    }
                                    ibean.setLabels(labels);
                                    imgurls[k] = ibean;
                                }

                            }
                        }
                        item.setImgurls(imgurls);
                        detailItems[j] = item;
                    }
                }
                dbean.setList(detailItems);
                list[i] = dbean;
            }
        }
        discoveryL.setList(list);
    }

    @Override
    public void getRequest() {
        try {
            if (NetUtils.isConnected(HygApplication.getInstance())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("page", String.valueOf(currentpage));
                params.put("uid", HygApplication.getInstance().getSpUtil().getUserId());
                params.put("is_associated", type);
                // Sends 0 until the user picks a category button.
                params.put("category_id", String.valueOf(checkedRadioId));
                OKHttpUtil.get().url(URLConfig.DISCOVERY_SECTION).params(params).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (!headfreshing && currentpage > 1) {
                            currentpage--;
                        }
                        loadFail();
                        x_listview.stopRefresh();
                        x_listview.stopLoadMore();
                    }

                    @Override
                    public void onResponse(String response) {
                        // The floating publish button first becomes visible after a response
                        // arrives.
                        if (iv_publish != null) {
                            iv_publish.setVisibility(View.VISIBLE);
                        }
                        // An empty body only stops the list animations; currentpage is not rolled
                        // back in this case.
                        if (!StringUtil.isEmpty(response)) {
                            showDiscoveryList(response);
                        } else {
                            x_listview.stopRefresh();
                            x_listview.stopLoadMore();
                        }
                    }
                });
            } else {
                // Same rollback as onError, so an offline load-more does not skip a page.
                if (!headfreshing && currentpage > 1) {
                    currentpage--;
                }
                loadFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backToTop:
                if (!x_listview.isStackFromBottom()) {
                    x_listview.setStackFromBottom(true);
                }
                x_listview.setStackFromBottom(false);
                backToTop.setVisibility(View.GONE);
                break;
            case R.id.rl_publish:
                // A retry starts only when stored failed photos and their text are both present;
                // otherwise the tap does nothing.
                if (infos != null && infos.size() > 0 && content != null) {
                    progrssbar.setVisibility(View.VISIBLE);
                    tv_publish_warning.setText("正在发布...");
                    Intent intent = new Intent(getActivity(),
                            PublishPhotoService.class);
                    intent.putExtra("content", content);
                    LabelBean bean = new LabelBean();
                    bean.setList(infos);
                    // The stored photos and text go back to PublishPhotoService with addtodb set
                    // to false.
                    intent.putExtra("addtodb", false);
                    intent.putExtra("publishdata", bean);
                    getActivity().startService(intent);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        headfreshing = true;
        currentpage = 1;
        getRequest();
        if (x_listview != null) {
            x_listview.setPullLoadEnable(true);
        }
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the request; the failure paths in getRequest and
        // showDiscoveryList undo it.
        currentpage++;
        getRequest();
    }

    /**
     * Toggles the favourite state of the post at position and writes the returned is_fav back onto
     * it, using 0 when the field is missing. The post's id is taken when the request is made, and
     * the reply is written onto the post with that id in the list as it is at that moment.
     */
    @Override
    public void addLike(final int position) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", HygApplication.getInstance().getSpUtil().getUserId());
            final String pid = discoveryList.get(position).getId();
            jsonObject.put("pid", pid);
            jsonObject.put("type", "1");
            new AsyncPost().postRequest(activity, URLConfig.getTransPath("FAVORITES_ADD_FAV"), jsonObject.toString(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Only message 0 is handled; any other what value leaves the list unchanged
                    // and shows no toast.
                    switch (msg.what) {
                        case 0:
                            try {
                                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                                for (DiscoveryBean bean : discoveryList) {
                                    if (pid != null && pid.equals(bean.getId())) {
                                        bean.setIs_liked(jsonObject.optInt("is_fav", 0));
                                    }
                                }
                                discoveryAdapter.updateData(discoveryList);
                                ToastUtil.showCostumToast(activity, jsonObject.optString("msg", ""));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }, 0, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面(仅有Fragment的Activity记得加)
        } else {
            MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        }
    }

    /**
     * Passes the new counts to the adapter; before the first load there is no adapter and the call
     * does nothing.
     */
    public void updateNum(String isliked, String commentnum,
                          String likednum, String sharenum) {
        if (discoveryAdapter != null) {
            discoveryAdapter.updateNum(isliked, commentnum, likednum, sharenum);
        }
    }

    /**
     * With refresh set, the list is replaced by a new fetch of whatever page currentpage holds.
     * Otherwise only the adapter's follow flag changes. Both do nothing before the first load.
     */
    public void updateIsassociated(String is_associated, boolean refresh) {
        if (discoveryAdapter != null) {
            if (refresh) {
                headfreshing = true;
                getRequest();
            } else {
                discoveryAdapter.updateIsassociated(is_associated);
            }
        }
    }

    public void updateShareNum(String total) {
        if (discoveryAdapter != null) {
            discoveryAdapter.updateShareNum(total);
        }
    }

    public void updateComNum(String total) {
        if (discoveryAdapter != null) {
            discoveryAdapter.updateComNum(total);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        changeBackToTopTheme(backToTop);
        changeXListViewTheme(x_listview);
    }
}
