/*
 * Shows a flash-sale screen. getRequest sends the request, and handleRequest splits the reply's
 * "data" object into time-slot groups named range1, range2 and so on. It records each group's
 * start and end time in milliseconds and gives the groups to a ZsqgGoodAdapter in a pinned-header
 * expandable list. getCurrentGroup reads the shared startTime list to pick the running slot, and
 * only that group and later ones are expanded. Pull-to-refresh and the adapter's timeEnd callback
 * both refetch with onRefresh set, so handleRequest builds a fresh adapter instead of reusing the
 * old one.
 */
package com.sytatro.hyg.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.ZsqgGoodAdapter;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.MyXRefreshViewHeader;
import com.sytatro.hyg.view.PinnedHeaderExpandableListView;
import com.sytatro.hyg.view.xrefreshview.XRefreshView;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 掌上抢购Activity
 */
public class ZsqgActivity extends BaseActivity implements ZsqgGoodAdapter.TimeEndCallBack {

    private XRefreshView zsqg_refreshView;
    private PinnedHeaderExpandableListView zsqg_elv;
    private ZsqgGoodAdapter zsqgGoodAdapter;
    /**
     * Start time of each group in milliseconds, indexed like the groups. It is rebuilt on every
     * successful response and read by getCurrentGroup.
     */
    private List<Long> startTime;
    /**
     * Set by the refresh listener before refetching. handleRequest reads it to build a new adapter
     * rather than only notifying the old one, then clears it.
     */
    private boolean onRefresh;
    private TextView textView1;
    private RelativeLayout nodata_relative;
    private ImageView topbar_left_iv;
    /**
     * Index of the running slot, passed to the adapter and used as the first group to expand. It
     * keeps its previous value when a response has no groups.
     */
    private int currentGroup;
    private TextView topbar_name_tv;
    private RelativeLayout topbar_rl;
    private MyXRefreshViewHeader xRefreshViewHeader;

    @Override
    public int getLayout() {
        return R.layout.zsqg_layout;
    }

    @Override
    public void initUI() {
        zsqg_refreshView = (XRefreshView) findViewById(R.id.zsqg_refreshView);
        zsqg_elv = (PinnedHeaderExpandableListView) findViewById(R.id.zsqg_elv);
        zsqg_elv.setGroupIndicator(null);
        nodata_relative = (RelativeLayout) findViewById(R.id.nodata_relative);
        textView1 = (TextView) findViewById(R.id.textView1);
        topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
        topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
        topbar_rl = (RelativeLayout) findViewById(R.id.topbar_rl);
    }

    @Override
    public void initAction() {
        xRefreshViewHeader = new MyXRefreshViewHeader(this);
        zsqg_refreshView.setCustomHeaderView(xRefreshViewHeader);
        // Only pull-down refresh is used; this screen has no load-more paging.
        zsqg_refreshView.setPullLoadEnable(false);
        zsqg_refreshView.setPullRefreshEnable(true);
        zsqg_refreshView.setPinnedTime(1000);
        zsqg_refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                onRefresh = true;
                getRequest();
            }
        });
        topbar_left_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header is removed before finishing, the same step onKeyDown takes for the
                // back key.
                zsqg_elv.removeHeader();
                finish();
            }
        });
        topbar_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single tap only records its time; a second tap within 800 ms scrolls the list
                // back to the top.
                if (isFastDoubleClick())
                    zsqg_elv.smoothScrollToPosition(0);
            }
        });
    }

    private long lastClickTime;

    /**
     * Returns true when this call comes less than 800 ms after the last recorded tap. The time is
     * stored only on a slow tap, so taps at 0, 500 and 900 ms give false, true, true, because 900
     * is still measured from 0.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void initData() {
        // This loading() is balanced by loadComple() on each exit of the response path and in the
        // error callback.
        loading();
        topbar_name_tv.setText("掌上秒杀");
        getRequest();
    }

    @Override
    public void getRequest() {

        // tcode is the current time in whole seconds, so each request string differs.
        String srcData = "mod=zsms" + "&tcode=" + System.currentTimeMillis() / 1000;
        // The signature of srcData is appended as k. The whole string then goes through
        // SecurityUtil.encrypt and is sent as the single data parameter.
        String kcode = SecurityUtil.sign(this, srcData, "UTF-8");
        OKHttpUtil.get().url(URLConfig.getTransPath("INDEX_PRODUCTS")).addParams(
                "data", SecurityUtil.encrypt(this, srcData + "&k=" + kcode, "UTF-8")).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The refresh header is stopped on failure too, so a pull-to-refresh does
                        // not keep spinning.
                        zsqg_refreshView.stopRefresh();
                        loadComple();
                        ToastUtil.showCostumToast(ZsqgActivity.this, "数据获取失败~");
                    }

                    @Override
                    public void onResponse(String response) {
                        handleRequest(response);
                    }
                });
    }

    /**
     * errno 1 means success; any other value shows msg, or a default, as a toast. Any exception,
     * such as a missing errno or a null data object, lands in the catch, which stops the refresh
     * and shows the fallback toast.
     */
    private void handleRequest(String s) {
        try {
            zsqg_refreshView.stopRefresh();
            JSONObject obj = new JSONObject(s);
            int errno = obj.getInt("errno");
            String msg = obj.optString("msg", "数据获取失败~");
            if (errno == 1) {
                JSONObject jsonObject = obj.optJSONObject("data");
                startTime = new ArrayList<>();
                List<Long> endTime = new ArrayList<>();
                List<List<NewProduct>> goodsList = new ArrayList<>();
                // Groups are read in the order range1, range2 and so on. The loop stops at the
                // first missing key, missing list or empty list, so ranges after a gap are never
                // shown. Because of that break, i always equals the index of the group just added.
                for (int i = 0; i < jsonObject.length(); i++) {
                    List<NewProduct> pptProducts = new ArrayList<>();
                    JSONObject object = jsonObject.optJSONObject("range" + (i + 1));
                    if (object == null) {
                        break;
                    }
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = object.getJSONArray("list");
                    } catch (JSONException e) {
                        break;
                    }
                    if (jsonArray == null || jsonArray.length() == 0) {
                        break;
                    }
                    for (int j = 0; j < jsonArray.length(); j++) {
                        NewProduct product = JSON.parseObject(jsonArray.getJSONObject(j).toString(), NewProduct.class);
                        pptProducts.add(product);
                    }
                    goodsList.add(pptProducts);
                    // Each group's times come from its first product, converted from seconds to
                    // milliseconds; 1500000000 becomes 1500000000000.
                    startTime.add(goodsList.get(i).get(0).getStart_time() * 1000L);
                    endTime.add(goodsList.get(i).get(0).getEnd_time() * 1000L);
                }
                // With no groups startTime is empty, so currentGroup keeps its old value.
                if (startTime.size() > 0) {
                    currentGroup = getCurrentGroup();
                }
                nodata_relative.setVisibility(View.GONE);
                if (goodsList.size() == 0) {
                    loadComple();
                    nodata_relative.setVisibility(View.VISIBLE);
                    textView1.setText("掌上抢购暂无商品，");
                } else if (zsqgGoodAdapter != null && !onRefresh) {
                    zsqgGoodAdapter.notifyDataSetChanged();
                } else {
                    onRefresh = false;
                    zsqgGoodAdapter = new ZsqgGoodAdapter(this, goodsList, startTime, endTime, currentGroup, zsqg_elv);
                    zsqg_elv.setAdapter(zsqgGoodAdapter);
                }
                // Groups before the running slot stay collapsed; that slot and every later one are
                // opened.
                for (int i = 0; i < goodsList.size(); i++) {
                    if (i >= currentGroup)
                        zsqg_elv.expandGroup(i);
                }
            } else {
                ToastUtil.showCostumToast(this, msg);
            }
            loadComple();
        } catch (Exception e2) {
            zsqg_refreshView.stopRefresh();
            loadComple();
            ToastUtil.showCostumToast(this, "数据获取失败~");
            e2.printStackTrace();
        }
    }

    /**
     * Returns the first slot whose start has passed while the next slot's has not. Otherwise the
     * last index is chosen. With starts 10, 20, 30: now 25 gives 1, and now 35 or 5 gives 2. A
     * single group gives 0 because the loop does not run.
     */
    private int getCurrentGroup() {
        int currentGroup = 0;
        for (int i = 0; i < startTime.size() - 1; i++) {
            if (new Date().getTime() > startTime.get(i) && new Date().getTime() < startTime.get(i + 1)) {
                currentGroup = i;
                break;
            } else if (i == (startTime.size() - 2)) {
                currentGroup = startTime.size() - 1;
            }
        }
        return currentGroup;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the refresh header's theme each time the screen comes back.
        changeXListViewTheme(xRefreshViewHeader);
    }

    /**
     * Called by the adapter through TimeEndCallBack. Starting the refresh lets the listener from
     * initAction set onRefresh and refetch, so the groups and the running slot are worked out
     * again.
     */
    @Override
    public void timeEnd() {
        //自动刷新
        zsqg_refreshView.startRefresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the header is removed before finishing, as with the top-left
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            zsqg_elv.removeHeader();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
