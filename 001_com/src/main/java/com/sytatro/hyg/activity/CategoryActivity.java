/*
 * Builds a category search screen from two signed, encrypted server requests that run side by
 * side. One request returns topic banners, the category grid and hot keywords. The other returns
 * timed-sale product groups for a horizontal strip. Each response handler sets its own completion
 * flag and calls checkResult, which reports the page as loaded only when both flags are true; a
 * network error or a parse exception in either one reports a load failure instead. Focusing the
 * search box opens a panel that lists the local history from SearchDB and the hot keywords.
 * Tapping a term or a category, or pressing search, opens CatalogueWithPagerActivity, and a shared
 * touch listener hides the keyboard during drags.
 */
package com.sytatro.hyg.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.db.SearchDB;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.CatalogueAdapter;
import com.sytatro.hyg.adapter.SearchClauseAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.callback.AnimateFirstDisplayListener;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.jbean.SearchBean;
import com.sytatro.hyg.jbean.Searchmhtm;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.ImageUtil;
import com.sytatro.hyg.util.Logs;
import com.sytatro.hyg.util.ScreenUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.CustomDigitalClock;
import com.sytatro.hyg.view.GridViewInScrollView;
import com.sytatro.hyg.view.ListViewInScrollView;
import com.sytatro.hyg.view.XScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the BaseActivity hooks getLayout, initUI, initAction, initData and getRequest. It
 * routes its own view clicks through the onClick switch below.
 */
public class CategoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used by the countdown-end and touch-drag logs.
     */
    private final String TAG = this.getClass().getSimpleName();

    // 请求是否已完成
    private boolean getSearch, getMS;

    // 历史记录
    private List<String> records;

    // 热门搜索
    private List<String> hotkeys;
    /**
     * Backs the category grid. It starts empty in initData and is replaced wholesale by the server
     * list, so a grid position indexes straight into it.
     */
    private List<NewProduct> categorys;

    /**
     * Holds the last successful search-page payload. Topic banner click listeners read it at click
     * time, using the index each one captured.
     */
    private Searchmhtm searchmhtm;

    private ImageView topbar_left_iv, record_delete_iv;
    private LinearLayout topiclist_content_ll;
    private RelativeLayout records_rl;
    private ListViewInScrollView record_lv, hotkeys_lv;
    private GridViewInScrollView catalogue_gv;
    private EditText search_edt;
    private TextView search_tv;
    /**
     * Holds the history and hot-key panel. Its visibility decides whether a back tap or a grid tap
     * only closes the panel.
     */
    private ScrollView search_sv;

    private CatalogueAdapter catalogueAdapter;
    private SearchClauseAdapter recordAdapter, hotkeyAdapter;

    private SearchDB searchDB;
    private DisplayImageOptions options;

    // 秒杀
    private LinearLayout search_zsms_ll, search_zsms_content_ll;
    /**
     * Counts down to the end time of the sale group currently shown. When it fires, the sale data
     * is fetched again.
     */
    private CustomDigitalClock search_digital_clock;
    private XScrollView xScrollView;
    private View view_divider_15;

    // 秒杀商品分组
    private List<List<NewProduct>> zsmsList = null;

    /**
     * Stores the start and end of each sale group in milliseconds, kept parallel to zsmsList.
     * Index i holds the times of the first product in group i.
     */
    private List<Long> startTime, endTime;
    /**
     * Index into zsmsList of the group on screen. It is recomputed only when at least one group
     * was parsed.
     */
    private int currentGroup = 0;

    /**
     * Both requests finish in any order; only the second one to succeed triggers loadComple, so it
     * runs once per pair.
     */
    private void checkResult() {
        if (getMS && getSearch) {
            loadComple();
        }
    }

    /**
     * 处理秒杀数据
     */
    private void handZsms(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        int errno = object.getInt("errno");
        String msg = object.optString("msg", "数据获取失败~");
        // errno 1 marks success. For any other value the server msg is toasted, falling back to
        // the default text when msg is absent.
        if (errno == 1) {
            JSONObject jsonObject = object.optJSONObject("data");
            // The three lists are cleared first, because a refetch triggered by the clock must
            // replace the groups rather than append to them.
            zsmsList.clear();
            startTime.clear();
            endTime.clear();
            // Groups are read from keys range1, range2 and so on, in order. The count of keys in
            // data caps the loop, and it stops early at a missing range, a range whose list is not
            // an array, or an empty list, so any range after such a gap is ignored.
            for (int i = 0; i < jsonObject.length(); i++) {
                List<NewProduct> datas = new ArrayList<NewProduct>();
                JSONObject object1 = jsonObject.optJSONObject("range" + (i + 1));
                if (null == object1)
                    break;
                JSONArray jsonArray1;
                try {
                    jsonArray1 = object1.getJSONArray("list");
                } catch (JSONException e) {
                    break;
                }
                if (null == jsonArray1 || jsonArray1.length() == 0)
                    break;
                for (int j = 0; j < jsonArray1.length(); j++) {
                    // Each element is turned back into a JSON string and mapped onto NewProduct
                    // with fastjson.
                    NewProduct newProduct = JSON.parseObject(jsonArray1.getJSONObject(j)
                            .toString(), NewProduct.class);

                    datas.add(newProduct);
                }
                zsmsList.add(datas);
                // Group times come from the group's first product and are converted from seconds
                // to milliseconds, e.g. 3600 becomes 3600000. Index i is valid because group i was
                // added just before.
                startTime.add(zsmsList.get(i).get(0).getStart_time() * 1000L);
                endTime.add(zsmsList.get(i).get(0).getEnd_time() * 1000L);
            }
            if (startTime.size() > 0)
                currentGroup = getCurrentGroup();
            // startTime and endTime always grow together, so a non-empty endTime means at least
            // one group exists and currentGroup has been set.
            if (endTime.size() > 0) {
                search_zsms_ll.setVisibility(View.VISIBLE);
                xScrollView.setVisibility(View.VISIBLE);
                view_divider_15.setVisibility(View.VISIBLE);
                // The clock is armed with the chosen group's end time. Its timeEnd callback calls
                // getZsqg, whose response passes through here again and rebuilds the strip and the
                // clock.
                search_digital_clock.setEndTime(endTime.get(currentGroup));
                search_digital_clock.setClockListener(new CustomDigitalClock.ClockListener() {
                    @Override
                    public void timeEnd() {
                        Logs.e(TAG, "timeEnd()");
                        getZsqg();
                    }
                });
                // Old product views are removed so that a rebuild does not stack a second copy of
                // the strip.
                search_zsms_content_ll.removeAllViews();
                // All items except the last share this single params object: width is 40% of the
                // screen, with a 10dp left margin.
                LinearLayout.LayoutParams paramIv = new LinearLayout.LayoutParams(
                        (int) (ScreenUtil.getScreenWidth(CategoryActivity.this) * 0.4),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramIv.leftMargin = DisplayUtil.dpToPx(getResources(), 10);
                for (int i = 0; i < zsmsList.get(currentGroup).size(); i++) {
                    LinearLayout item = new LinearLayout(CategoryActivity.this);
                    item.setOrientation(LinearLayout.VERTICAL);
                    // The last item gets its own params object with a 10dp right margin. Changing
                    // the shared object would also change every earlier item that already uses it.
                    if (i == zsmsList.get(currentGroup).size() - 1) {
                        paramIv = new LinearLayout.LayoutParams(
                                (int) (ScreenUtil.getScreenWidth(CategoryActivity.this) * 0.4),
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        paramIv.leftMargin = DisplayUtil.dpToPx(getResources(), 10);
                        paramIv.rightMargin = DisplayUtil.dpToPx(getResources(), 10);
                        item.setLayoutParams(paramIv);
                    } else {
                        paramIv.rightMargin = 0;
                        item.setLayoutParams(paramIv);
                    }
                    item.setGravity(Gravity.CENTER_HORIZONTAL);
                    // Image size is 40% of the screen width by that width divided by 1.48. On a
                    // 1080px-wide screen that is 432 by 291 after the int cast.
                    SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(this).inflate(R.layout.simpledraweeview, null);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(
                            (int) (ScreenUtil.getScreenWidth(CategoryActivity.this) * 0.4),
                            (int) (ScreenUtil.getScreenWidth(CategoryActivity.this) * 0.4 / 1.48)));
                    imageView.setPadding(1, 1, 1, 1);
                    imageView.setImageURI(Uri.parse(zsmsList.get(currentGroup).get(i).getPic_url()));
                    // Tapping any product opens ZsqgActivity as a whole, not the single product.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent toZsqg = new Intent(CategoryActivity.this, ZsqgActivity.class);
                            startParallaxSwipeBackActivty(CategoryActivity.this, toZsqg, true);
                        }
                    });
                    LinearLayout priceLl = new LinearLayout(CategoryActivity.this);
                    priceLl.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    TextView realPrice = new TextView(CategoryActivity.this);
                    realPrice.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    // The current price c_price is shown in red at 16sp, followed by o_price in
                    // grey at 13sp, both prefixed with ¥ and formatted by StringUtil.formatPrice.
                    realPrice.setText("¥" + StringUtil.formatPrice(zsmsList.get(currentGroup).get(i).getC_price()));
                    realPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    realPrice.setTextColor(getResources().getColor(R.color.txtColor_Red));

                    TextView taobaoPrice = new TextView(CategoryActivity.this);
                    LinearLayout.LayoutParams paramtaobaoPrice = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramtaobaoPrice.leftMargin = DisplayUtil.dpToPx(getResources(), 9);
                    taobaoPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    // setFlags replaces the paint's whole flag set, so ANTI_ALIAS_FLAG must be
                    // OR-ed in alongside the strike-through flag.
                    taobaoPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线
                    taobaoPrice.getPaint().setAntiAlias(true); // 抗锯齿
                    taobaoPrice.setLayoutParams(paramtaobaoPrice);
                    taobaoPrice.setText("¥" + StringUtil.formatPrice(zsmsList.get(currentGroup).get(i).getO_price()));
                    taobaoPrice.setTextColor(getResources().getColor(R.color.txtColor_Gray));
                    priceLl.addView(realPrice);
                    priceLl.addView(taobaoPrice);
                    item.addView(imageView);
                    item.addView(priceLl);

                    search_zsms_content_ll.addView(item);
                }
            } else {
                search_zsms_ll.setVisibility(View.GONE);
                xScrollView.setVisibility(View.GONE);
                view_divider_15.setVisibility(View.GONE);
            }
        } else {
            ToastUtil.showCostumToast(HygApplication.getInstance(), msg);
        }
        // This is reached for any errno, so a server-reported error still counts as completed.
        // Only an exception thrown above leaves getMS false.
        getMS = true;
        checkResult();
    }

    @Override
    public int getLayout() {
        return R.layout.search_layout;
    }

    @Override
    public void initUI() {
        // Binds the views. The title text is set here and the sale-strip views are found; handZsms
        // later shows or hides those together.
        topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
        TextView topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
        assert topbar_name_tv != null;
        topbar_name_tv.setText("分类搜索");
        catalogue_gv = (GridViewInScrollView) findViewById(R.id.catalogue_gv);
        topiclist_content_ll = (LinearLayout) findViewById(R.id.topiclist_content_ll);
        search_edt = (EditText) findViewById(R.id.search_edt);
        search_tv = (TextView) findViewById(R.id.search_tv);
        record_delete_iv = (ImageView) findViewById(R.id.record_delete_iv);
        record_lv = (ListViewInScrollView) findViewById(R.id.record_lv);
        hotkeys_lv = (ListViewInScrollView) findViewById(R.id.hotkeys_lv);
        search_sv = (ScrollView) findViewById(R.id.search_sv);
        records_rl = (RelativeLayout) findViewById(R.id.records_rl);

        search_zsms_ll = (LinearLayout) findViewById(R.id.search_zsms_ll);
        search_zsms_content_ll = (LinearLayout) findViewById(R.id.search_zsms_content_ll);
        search_digital_clock = (CustomDigitalClock) findViewById(R.id.search_digital_clock);
        xScrollView = (XScrollView) findViewById(R.id.xScrollView);
        view_divider_15 = findViewById(R.id.view_divider_15);
    }

    @Override
    public void initAction() {
        // These four views share this activity's onClick switch. The list and grid taps get their
        // own listeners below.
        search_zsms_ll.setOnClickListener(this);
        topbar_left_iv.setOnClickListener(this);
        search_tv.setOnClickListener(this);
        record_delete_iv.setOnClickListener(this);
        catalogue_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While the search panel is open, a grid tap only closes the panel and does not
                // navigate.
                if (search_sv.getVisibility() == View.VISIBLE) {
                    hideSearchSv();
                    return;
                }
                Map<String, String> map = new HashMap<String, String>();
                // Analytics tag index_search is "2" for category taps and "1" for text searches.
                // The sn value is suffixed with "(search)".
                map.put("index_search", "2");
                map.put("sn", categorys.get(position).getSn() + "(search)");
                MobclickAgent.onEvent(CategoryActivity.this, "index_search", map);

                Intent intent = new Intent(CategoryActivity.this, CatalogueWithPagerActivity.class);
                intent.putExtra("title", categorys.get(position).getTitle());
                // The "sn" extra carries the item's id, while the title and request_type come from
                // the same item.
                intent.putExtra("sn", categorys.get(position).getId());
                intent.putExtra("request_type", categorys.get(position).getRequest_type());
                startParallaxSwipeBackActivty(CategoryActivity.this, intent);
                search_edt.clearFocus();
            }
        });
        search_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each focus gain reloads the history from SearchDB into records and rebuilds the
                // adapters. The history section is hidden when the history is empty.
                if (hasFocus) {
                    search_sv.setVisibility(View.VISIBLE);
                    records = searchDB.queryRecords();
                    if (0 == records.size()) {
                        records_rl.setVisibility(View.GONE);
                    } else {
                        records_rl.setVisibility(View.VISIBLE);
                        recordAdapter = new SearchClauseAdapter(CategoryActivity.this, records);
                        record_lv.setAdapter(recordAdapter);
                    }
                    // Built from hotkeys as they are now, which stays empty until the search
                    // request has parsed its keywords.
                    hotkeyAdapter = new SearchClauseAdapter(CategoryActivity.this, hotkeys);
                    hotkeys_lv.setAdapter(hotkeyAdapter);
                }
            }
        });
        record_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("index_search", "1");
                map.put("sn", records.get(position) + "(search)");
                MobclickAgent.onEvent(CategoryActivity.this, "index_search", map);

                Intent intent = new Intent(CategoryActivity.this, CatalogueWithPagerActivity.class);
                // History and hot-key taps search by term, sending "s" together with request_type
                // 7.
                intent.putExtra("s", records.get(position));
                intent.putExtra("request_type", 7);
                startParallaxSwipeBackActivty(CategoryActivity.this, intent);
                hideSearchSv();
                // The term is passed to updateRecord after the result screen is launched.
                searchDB.updateRecord(records.get(position));
            }
        });
        hotkeys_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("index_search", "1");
                map.put("sn", hotkeys.get(position) + "(search)");
                MobclickAgent.onEvent(CategoryActivity.this, "index_search", map);

                Intent intent = new Intent(CategoryActivity.this, CatalogueWithPagerActivity.class);
                intent.putExtra("s", hotkeys.get(position));
                intent.putExtra("request_type", 7);
                startParallaxSwipeBackActivty(CategoryActivity.this, intent);
                hideSearchSv();
            }
        });
        // One listener instance serves all three views, so they share its drag state.
        search_sv.setOnTouchListener(mOnTouchListener);
        record_lv.setOnTouchListener(mOnTouchListener);
        hotkeys_lv.setOnTouchListener(mOnTouchListener);
    }

    @Override
    public void initData() {
        // The lists are created before getRequest, because the response callbacks add to them and
        // the click handlers read them.
        searchDB = new SearchDB(this);
        categorys = new ArrayList<NewProduct>();
        records = new ArrayList<String>();
        hotkeys = new ArrayList<String>();
        zsmsList = new ArrayList<List<NewProduct>>();
        startTime = new ArrayList<Long>();
        endTime = new ArrayList<Long>();
        // Image options used by ImageLoader for the topic banners.
        options = ImageUtil.getWhiteOptions(R.drawable.hyg_loading, R.drawable.hyg_loading, 20);
        getRequest();
    }

    @Override
    public void getRequest() {
        // Each request is sent only while its flag is false, so calling getRequest again re-sends
        // only the request that has not completed.
        if (!getSearch) {
            // tcode is the current time in whole seconds (12345678 ms gives 12345). The params are
            // signed, the signature is appended as k, and the whole string is encrypted into the
            // single data parameter.
            String params = "mod=search" + "&" + "tcode" + "=" + System.currentTimeMillis() / 1000;
            String kcode = SecurityUtil.sign(CategoryActivity.this, params, "UTF-8");
            OKHttpUtil.get().url(URLConfig.PRODUCTS_HTML)
                    .addParams("data", SecurityUtil.encrypt(CategoryActivity.this, params + "&" + "k" + "=" + kcode, "UTF-8"))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    loadFail();
                }

                @Override
                public void onResponse(String response) {
                    // Banner size is 60% of the screen width by that width divided by 2.05. On a
                    // 1080px-wide screen that is 648 by 316.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            (int) (ScreenUtil.getScreenWidth(CategoryActivity.this) * 0.6),
                            (int) (ScreenUtil.getScreenWidth(CategoryActivity.this) * 0.6 / 2.05));
                    params.leftMargin = DisplayUtil.dpToPx(getResources(), 10);
                    try {
                        SearchBean searchBean = JSON.parseObject(response, SearchBean.class);
                        if (searchBean.getErrno() == 1) {
                            searchmhtm = searchBean.getData();
                            if (searchmhtm.getTopic_info() != null
                                    && searchmhtm.getTopic_info().getIs_enable() == 1
                                    && searchmhtm.getTopic_info().getItems() != null
                                    && searchmhtm.getTopic_info().getItems().size() > 0) {
                                for (int i = 0; i < searchmhtm.getTopic_info().getItems().size(); i++) {
                                    // The index is copied into a final variable so each click
                                    // listener keeps its own banner position.
                                    final int flag = i;
                                    ImageView imageView = new ImageView(CategoryActivity.this);
                                    // As in the sale strip, earlier banners share one params
                                    // object, and the last banner gets a fresh one carrying the
                                    // 10dp right margin.
                                    if (i == searchmhtm.getTopic_info().getItems().size() - 1) {
                                        params = new LinearLayout.LayoutParams(
                                                (int) (ScreenUtil.getScreenWidth(CategoryActivity.this) * 0.6),
                                                (int) (ScreenUtil.getScreenWidth(CategoryActivity.this) * 0.6 / 2.05));
                                        params.leftMargin = DisplayUtil.dpToPx(getResources(), 10);
                                        params.rightMargin = DisplayUtil.dpToPx(getResources(), 10);
                                        imageView.setLayoutParams(params);
                                    } else {
                                        imageView.setLayoutParams(params);
                                    }
                                    // Loads the banner image asynchronously into the view with the
                                    // white loading options.
                                    ImageLoader.getInstance().displayImage(searchmhtm.getTopic_info().getItems().get(i).getPic_url(),
                                            imageView, options, new AnimateFirstDisplayListener());
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("sn", searchmhtm.getTopic_info().getItems().get(flag).getSn());
                                            MobclickAgent.onEvent(CategoryActivity.this, "hot topics", map);
                                            // Logs a "hot topics" event with the item's sn, then
                                            // passes the tapped item to
                                            // ALiBaiChuanUtil.toUIByEventType with false.
                                            ALiBaiChuanUtil.toUIByEventType(CategoryActivity.this, searchmhtm.getTopic_info().getItems().get(flag), false);
                                        }
                                    });
                                    topiclist_content_ll.addView(imageView);
                                }
                            }
                            // The category list is replaced only when the section is present,
                            // enabled and non-empty. Otherwise the grid keeps whatever it had
                            // before.
                            if (searchmhtm.getCategory_info() != null
                                    && searchmhtm.getCategory_info().getIs_enable() == 1
                                    && searchmhtm.getCategory_info().getItems().size() > 0) {
                                categorys = searchmhtm.getCategory_info().getItems();
                                catalogueAdapter = new CatalogueAdapter(CategoryActivity.this, categorys);
                                catalogue_gv.setAdapter(catalogueAdapter);
                            }
                            if (searchmhtm.getSearch_key_info() != null
                                    && searchmhtm.getSearch_key_info().getIs_enable() == 1
                                    && searchmhtm.getSearch_key_info().getItems().size() > 0) {
                                for (int i = 0; i < searchmhtm.getSearch_key_info().getItems().size(); i++) {
                                    // Keyword titles are appended to hotkeys, which the focus
                                    // listener then binds to the hot-key list.
                                    hotkeys.add(searchmhtm.getSearch_key_info().getItems().get(i).getTitle());
                                }
                            }
                        }
                        // An exception anywhere in parsing skips this line, so getSearch stays
                        // false and the page reports a load failure instead.
                        getSearch = true;
                        checkResult();
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadFail();
                    }
                }
            });
        }
        // The sale request is checked separately, so it can still be sent after the search request
        // has already succeeded.
        if (!getMS) {
            getZsqg();
        }
    }

    private void getZsqg() {
        // Uses the same sign, append-k and encrypt scheme as the search request, but with mod=zsms
        // against INDEX_PRODUCTS. The clock listener calls this again whenever a countdown ends.
        String params = "mod=zsms&" + "tcode" + "=" + System.currentTimeMillis() / 1000;
        String kcode = SecurityUtil.sign(CategoryActivity.this, params, "UTF-8");
        OKHttpUtil.get().url(URLConfig.INDEX_PRODUCTS)
                .addParams("data", SecurityUtil.encrypt(CategoryActivity.this, params + "&" + "k" + "=" + kcode, "UTF-8"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                loadFail();
            }

            @Override
            public void onResponse(String response) {
                // A parse exception here is printed and reported as a load failure; getMS stays false.
                try {
                    handZsms(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadFail();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left_iv:
                // Back first closes an open search panel; only when the panel is closed does it
                // finish the activity.
                if (search_sv.getVisibility() == View.VISIBLE) {
                    hideSearchSv();
                } else {
                    finish();
                }
                break;
            case R.id.search_tv:
                // The typed text is trimmed, and an empty result does nothing.
                String s = search_edt.getText().toString().trim();
                if (!StringUtil.isEmpty(s)) {
                    // A term is stored only if it is in neither the history nor the hot keys. It
                    // then goes into SearchDB and the in-memory list, and the adapter is notified
                    // if one exists yet.
                    if (!records.contains(s) && !hotkeys.contains(s)) {
                        searchDB.insertRecord(s);
                        records.add(s);
                        if (null != recordAdapter)
                            recordAdapter.notifyDataSetChanged();
                    }
                    // A term now in records, including one just added, is passed to updateRecord.
                    // A hot key that is not in the history touches neither database call.
                    if (records.contains(s)) {
                        searchDB.updateRecord(s);
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("index_search", "1");
                    map.put("sn", s + "(search)");
                    MobclickAgent.onEvent(CategoryActivity.this, "index_search", map);

                    Intent intent = new Intent(CategoryActivity.this, CatalogueWithPagerActivity.class);
                    intent.putExtra("s", s);
                    // Unlike the list taps, this search sends only "s", with no request_type
                    // extra.
                    startParallaxSwipeBackActivty(CategoryActivity.this, intent);
                    hideSearchSv();
                    // The box is cleared after launching, so returning to this screen shows an
                    // empty search field.
                    search_edt.setText("");
                }
                break;
            case R.id.search_zsms_ll:
                // Uses the two-argument overload, unlike the product-image tap, which passes true.
                Intent toZsqg = new Intent(this, ZsqgActivity.class);
                startParallaxSwipeBackActivty(this, toZsqg);
                break;
            case R.id.record_delete_iv:
                // Clears the history in SearchDB and in memory, then hides the history section
                // until a new term is added.
                searchDB.deleteRecords();
                records.clear();
                if (null != recordAdapter)
                    recordAdapter.notifyDataSetChanged();
                records_rl.setVisibility(View.GONE);
                break;
        }
    }

    private void hideSearchSv() {
        try {
            // Acts only once topbar_left_iv has been bound. Any exception is printed and swallowed
            // so closing the panel cannot crash the screen.
            if (topbar_left_iv != null) {
                search_sv.setVisibility(View.GONE);
                search_edt.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is dismissed through the search box's window token.
                imm.hideSoftInputFromWindow(search_edt.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Finds the group whose start time is before now and whose next group starts after now,
     * otherwise it falls back to the last group. With starts 100, 200 and 300 and now at 250, it
     * returns 1; with now at 350 or at 50, the loop finds no match and it returns 2.
     */
    private int getCurrentGroup() {
        for (int i = 0; i < startTime.size() - 1; i++) {
            if (new Date().getTime() > startTime.get(i) && new Date().getTime() < startTime.get(i + 1)) {
                return i;
            }
        }
        return startTime.size() - 1;
    }

    /**
     * Hides the keyboard once a vertical drag on the panel or either list moves more than 5px.
     */
    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        private boolean firstMove = true;
        private float downY = 0;
        private float moveY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    firstMove = true;
                    break;
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The first MOVE after an UP re-anchors downY to that point, and later MOVEs
                    // update moveY. ACTION_DOWN also sets downY.
                    if (firstMove) {
                        downY = event.getY();
                        firstMove = false;
                    } else {
                        moveY = event.getY();
                    }
                    Logs.e(TAG, "moveY-->" + moveY + "\ndownY-->" + downY + "\nabs-->" + Math.abs(moveY - downY));
                    // Compares raw y coordinates in pixels: with downY 200 and moveY 206, the
                    // difference of 6 exceeds 5 and the keyboard is hidden.
                    if (Math.abs(moveY - downY) > 5) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(CategoryActivity.this.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(search_sv.getWindowToken(), 0);
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the views still scroll and handle
            // item taps.
            return false;
        }
    };
}
