/*
 * Lets the user pick one option in each attribute group of a product and a quantity, then does one
 * of three things with the choice: hands it back to the caller, updates a cart line on the server,
 * or queues an order and opens the order confirmation screen. initData reads the launch extras and
 * calls getRequest. getRequest's response is parsed by getKeys into one SkuItem per attribute
 * group, and addViewToContainer then builds one FlowRadioGroup of SkuRadioButtons per group. Every
 * check change runs onCheckChange, which joins the checked option ids and matches them against the
 * sku entries to set stock, price, the purchase cap and attr_id; with several groups it also calls
 * resetRadioGroups to disable options whose combination has no stock. The shared fields attr_id,
 * attr, price, chooseNum and maxNum carry that result to onClick, where an empty attr_id blocks
 * quantity changes and submission.
 */
package com.sytatro.hyg.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.pop.BasePopActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.Size_Info;
import com.sytatro.hyg.jbean.Sku;
import com.sytatro.hyg.jbean.SkuBean;
import com.sytatro.hyg.jbean.SkuInfo;
import com.sytatro.hyg.jbean.SkuItem;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.FlowRadioGroup;
import com.sytatro.hyg.view.SkuRadioButton;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseSkuActivity extends BasePopActivity implements View.OnClickListener {

    private ImageView iv_close, iv_remove_count, iv_add_count;
    private SimpleDraweeView iv_product_thum;
    private TextView tv_price, tv_choosed_sku, tv_choosed_num, tv_stock, tv_limit_num;
    private View view_nodata;
    private Button btn_submit;
    private LinearLayout ll_sku_content;

    /**
     * Quantity being bought. It starts at 1, onCheckChange resets it to 1 on every selection
     * change, and the plus and minus buttons keep it between 1 and maxNum.
     */
    private int chooseNum = 1;
    /**
     * Stock for the current state: the summed stock of all sku entries after loading, then the
     * matched entry's stock. It is returned as "quantity" after a cart edit.
     */
    private int amountNum;
    /**
     * Summed stock of all sku entries, clamped at 0. It is shown again whenever the selection
     * stops matching a single entry.
     */
    private int totlaAmount;
    private Size_Info size_info;

    /**
     * Every option button of every group, in build order. Button ids are the option keys parsed as
     * ints, so option keys must be numeric and distinct across groups for id lookups to find the
     * right button.
     */
    private List<SkuRadioButton> radioButtons = new ArrayList<>();

    /**
     * Set from the addshopcart extra; when true, submit only returns the choice with result code
     * 19.
     */
    private boolean isAddShopCart;
    /**
     * Edit flags from the changesku and issetsku extras. Either one makes getRequest pre-check
     * options; changesku without issetsku makes submit post a cart edit.
     */
    private boolean isChangeSku, isSetSku;
    /**
     * attr_id stays empty until a selection matches a sku entry, and every quantity and submit
     * action checks it first.
     */
    private String attr_id = "", attr = "",storage_id = "",attrinfo = "",price = "";
    /**
     * Upper bound for chooseNum. It is the per-person limit from max_buy, lowered to the matched
     * entry's stock, or just that stock when there is no limit.
     */
    private int maxNum;
    /**
     * The max_buy value kept aside; onCheckChange restores maxNum from it before applying the new
     * entry's stock.
     */
    private int limitNum;
    /**
     * Quantity passed in through the num extra; applied after pre-checking in edit mode.
     */
    private int shopNum = 1;
    /**
     * Option image URLs keyed "groupKey:optionId" and sorted by key. It is null when the response
     * has no usable img object.
     */
    private Map<String, String> imgs;

    /**
     * Attribute groups keyed by group key. After sortMapByKey it is a TreeMap in text order, which
     * fixes the order of labels and views.
     */
    private Map<String, SkuItem> skuItems = new HashMap<>();
    private List<FlowRadioGroup> radioGroups = new ArrayList<>();

    /**
     * Item that getKeys is currently filling. Name and list keys are attached to whichever item
     * was created most recently.
     */
    private SkuItem skuItem;
    /**
     * True when max_buy was non-zero, so stock can only lower maxNum and never raise it above the
     * limit.
     */
    private boolean isLimit;
    private Sku skuBean;
    private String cart_id;
    private ProgressBar request_progressbar;
    private String choosedImgUrl = "";
    /**
     * Checked option id per group key. The touch-to-uncheck path removes entries from it, and
     * submit joins it into attrinfo.
     */
    private Map<String, Integer> attr_group = new HashMap<>();
    /**
     * Option ids to pre-check in edit mode, taken from the attrinfo extra; sku2 stays empty when
     * attrinfo names one group.
     */
    private String sku1 = "";
    private String sku2 = "";
    /**
     * Raised by the touch-to-uncheck path so that the next onCheckChange treats the change as
     * nothing checked in that group.
     */
    private boolean clearCheckId;

    @Override
    public int getLayout() {
        return R.layout.activity_choose_sku;
    }

    @Override
    public void initUI() {
        iv_product_thum = (SimpleDraweeView) findViewById(R.id.iv_product_thum);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_stock = (TextView) findViewById(R.id.tv_stock);
        tv_choosed_sku = (TextView) findViewById(R.id.tv_choosed_sku);
        tv_limit_num = (TextView) findViewById(R.id.tv_limit_num);
        tv_choosed_num = (TextView) findViewById(R.id.tv_choosed_num);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_remove_count = (ImageView) findViewById(R.id.iv_remove_count);
        iv_add_count = (ImageView) findViewById(R.id.iv_add_count);
        ll_sku_content = (LinearLayout) findViewById(R.id.ll_sku_content);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        view_nodata = findViewById(R.id.view_nodata);
        request_progressbar = (ProgressBar) findViewById(R.id.request_progressbar);

    }

    @Override
    public void initAction() {

        iv_close.setOnClickListener(this);
        iv_remove_count.setOnClickListener(this);
        iv_add_count.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        view_nodata.setOnClickListener(this);
    }

    /**
     * Loads the sku data for storage_id and builds the picker. It must run after initData has set
     * storage_id, the edit flags and sku1/sku2, because the response handler reads them.
     */
    @Override
    public void getRequest() {

        OKHttpUtil.get().url(URLConfig.getTransPath("PRODUCT_SKU") + "?storage_id=" + storage_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request hides the spinner and shows a network-error toast; the screen
                // stays open with no options.
                request_progressbar.setVisibility(View.GONE);
                ToastUtil.showCostumToast(ChooseSkuActivity.this, "网络异常，请稍后重试");
            }

            @Override
            public void onResponse(String response) {
                try {

                    // The response is parsed twice: fastjson gives the typed bean, and org.json
                    // gives the raw img object, which is read as a plain key/value map.
                    SkuBean bean = JSON.parseObject(response, SkuBean.class);
                    JSONObject jsonObject = new JSONObject(response);
                    // Any errno other than 1 returns here, leaving the progress bar visible and no
                    // options built.
                    if (bean.getErrno() != 1)
                        return;

                    request_progressbar.setVisibility(View.GONE);
                    JSONObject obj1 = jsonObject.optJSONObject("data").optJSONObject("img");
                    // If data has no img object, toMap receives null, catches the failure and
                    // returns null, so imgs stays null and the default image is used instead.
                    try {
                        imgs = toMap(obj1);
                        size_info = bean.getData().getSize_info();
                    } catch (Exception e) {

                    }
                    skuBean = bean.getData();
                    // skulist arrives as a JSON string. getKeys parses it into skuItems, which is
                    // then re-sorted by group key.
                    String value = skuBean.getSkulist();
                    getKeys(new JSONObject(value));
                    skuItems = sortMapByKey(skuItems);
                    for (int i = 0; i < skuBean.getSkuinfo().size(); i++) {
                        // Each amount is parsed as an int, so a non-numeric amount throws and the
                        // outer catch skips the rest of the handler. Example: amounts "3" and "-5"
                        // sum to -2, which is clamped to 0, so the out-of-stock label shows.
                        amountNum = amountNum + Integer.parseInt(skuBean.getSkuinfo().get(i).getAmount());
                    }
                    if (amountNum < 0)
                        amountNum = 0;
                    totlaAmount = amountNum;
                    if (amountNum == 0) {
                        tv_stock.setText("暂无库存");
                    } else {
                        tv_stock.setText("库存" + amountNum + "件");
                    }
                    // Group names are joined with no separator for the initial choose prompt.
                    StringBuilder skus = new StringBuilder();
                    for (String key : skuItems.keySet()) {
                        skus.append(skuItems.get(key).getName());
                    }

                    addViewToContainer();

                    // Edit mode pre-checks the saved options. Checking a button notifies its
                    // group's listener, so onCheckChange runs and resets the quantity to 1; that
                    // is why shopNum is applied only after this loop.
                    if (isChangeSku || isSetSku) {

                        for (int i = 0; i < radioButtons.size(); i++) {

                            // With two saved ids, every enabled button whose id matches either one
                            // is checked. With one id, the loop stops at the first match.
                            if (!sku2.equals("")) {
                                if (radioButtons.get(i).getId() == Integer.parseInt(sku1) || radioButtons.get(i).getId() == Integer.parseInt(sku2)) {

                                    if (radioButtons.get(i).isClickAble())
                                        radioButtons.get(i).setChecked(true);
                                }
                            } else {
                                if (radioButtons.get(i).getId() == Integer.parseInt(sku1)) {
                                    radioButtons.get(i).setChecked(true);
                                    break;
                                }
                            }

                        }
                        tv_choosed_num.setText(String.valueOf(shopNum));
                        chooseNum = shopNum;
                        // Icon states with a limit of 5: quantity 3 enables both buttons, 5
                        // disables plus, and 1 disables minus. Any value outside 2 to 5 falls into
                        // the last branch.
                        if (isLimit) {
                            if (chooseNum > 1 && chooseNum < maxNum) {
                                iv_add_count.setImageResource(R.mipmap.ic_add_normal);
                                iv_remove_count.setImageResource(R.mipmap.ic_remove_normal);
                            } else {
                                if (chooseNum == maxNum) {
                                    iv_add_count.setImageResource(R.mipmap.ic_add_unable);
                                    iv_remove_count.setImageResource(R.mipmap.ic_remove_normal);
                                } else {
                                    iv_add_count.setImageResource(R.mipmap.ic_add_normal);
                                    iv_remove_count.setImageResource(R.mipmap.ic_remove_unable);
                                }
                            }
                        } else {
                            // Without a limit, plus stays enabled and only minus depends on the
                            // quantity.
                            if (chooseNum > 1) {
                                iv_add_count.setImageResource(R.mipmap.ic_add_normal);
                                iv_remove_count.setImageResource(R.mipmap.ic_remove_normal);
                            } else {
                                iv_add_count.setImageResource(R.mipmap.ic_add_normal);
                                iv_remove_count.setImageResource(R.mipmap.ic_remove_unable);
                            }
                        }
                    } else {
                        // A fresh choice starts from the product's default image and a prompt
                        // naming every group.
                        choosedImgUrl = skuBean.getDimg();
                        iv_product_thum.setImageURI(Uri.parse(choosedImgUrl));
                        tv_choosed_sku.setText("请选择 " + skus);
                    }
                    // Until a selection matches, the price shown is the first sku entry's price.
                    tv_price.setText("¥" + skuBean.getSkuinfo().get(0).getPrice());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Walks the parsed skulist recursively and fills skuItems. An object-valued key other than
     * "list" starts a new SkuItem stored under that key, then recurses into it. A "list" object
     * becomes the current item's option map (option id to option name). A string under a
     * non-numeric key becomes the item's name, with a default label when it is empty. Arrays are
     * walked element by element. Example: {"1":{"name":"Color","list":{"12":"Red"}}} yields group
     * "1" named Color with option 12 named Red.
     */
    private void getKeys(JSONObject jsonObject) {
        try {

            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.optString(key);
                int i = isArrayObj(value);
                if (i == 0) {

                    try {
                        // A numeric key holding a string is skipped: the parse succeeding is what
                        // skips it, and only a failed parse reaches the name assignment.
                        Integer.parseInt(key);

                    } catch (Exception e) {
                        skuItem.setName(StringUtil.isEmpty(value) ? "属性" : value);
                    }

                } else if (i == 1) {
                    if (key.equals("list")) {
                        // toMap returns null for an empty list object, so the item then has a null
                        // option map.
                        Map<String, String> skumaps = toMap(new JSONObject(value));
                        skuItem.setSkulist(skumaps);
                    } else {
                        skuItem = new SkuItem();
                        skuItems.put(key, skuItem);
                        getKeys(new JSONObject(value));

                    }

                } else if (i == 2) {

                    JSONArray arrays = new JSONArray(value);
                    for (int k = 0; k < arrays.length(); k++) {
                        JSONObject array = new JSONObject(arrays.get(k).toString());
                        getKeys(array);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断对象是否为数组或是对象
     */
    private int isArrayObj(String json) {
        // The array test runs before the object test. So "[1]" gives 2, "{\"a\":1}" gives 1, and a
        // plain word or number gives 0.
        int i = 0;
        try {

            JSONArray jsonArray = new JSONArray(json);//判断是数组
            i = 2;
        } catch (JSONException e) {

            try {
                JSONObject jsonObject = new JSONObject(json);//判断是对象
                i = 1;
            } catch (JSONException e1) {//都不是的话，那就去就是字符串
                i = 0;

            }
        }
        return i;
    }

    /**
     * Copies each value's string form into a map, dropping pairs whose key or value is empty, and
     * returns the map sorted by key. An empty or failed result comes back from sortMapByKey as
     * null, not as an empty map.
     */
    private Map<String, String> toMap(JSONObject jsonObject) {
        Map<String, String> map = new HashMap<>();
        try {

            Iterator<String> iterator = jsonObject.keys();
            String key;
            String value = null;


            while (iterator.hasNext()) {
                key = iterator.next();
                try {
                    // If getString throws, value keeps the previous key's value before the
                    // emptiness check.
                    value = jsonObject.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value))
                    map.put(key, value);

            }
        } catch (Exception e) {

        }
        return sortMapByKey(map);
    }

    /**
     * Returns a TreeMap copy ordered by String.compareTo, so keys sort as text: "10" comes before
     * "9". Null or empty input returns null.
     */
    private Map sortMapByKey(Map map) {

        Map sortedMap = null;
        if (map != null && !map.isEmpty()) {
            sortedMap = new TreeMap(new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareTo(rhs);
                }
            });
            sortedMap.putAll(map);
        }
        return sortedMap;
    }

    /**
     * Builds the option views into ll_sku_content, one block per group in key order. Each block
     * has a name label, a FlowRadioGroup of option buttons and a one-pixel divider. Each
     * FlowRadioGroup is added to radioGroups and each button to radioButtons, which onCheckChange
     * and resetRadioGroups then scan.
     */
    private void addViewToContainer() {
        int padding = DisplayUtil.dpToPx(getResources(), 14);
        int dividerPadding = DisplayUtil.dpToPx(getResources(), 15);

        skuItems = sortMapByKey(skuItems);

        radioGroups.clear();


        for (final String key : skuItems.keySet()) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            params.rightMargin = padding;


            TextView tv_skuName = new TextView(this);
            // The top padding is two thirds of the 15dp divider spacing in pixels, using integer
            // division. For example, 45px becomes 30px.
            tv_skuName.setPadding(padding, dividerPadding * 2 / 3, 0, 0);
            tv_skuName.setTextColor(getResources().getColor(R.color.textcolor_desc));
            tv_skuName.setText(skuItems.get(key).getName());
            tv_skuName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            // The size-chart link appears only when size_info is enabled and its attribute name
            // equals this group's name exactly. The label is then pinned left and the link right
            // inside one RelativeLayout.
            if (size_info != null && size_info.getIs_enable() == 1 && size_info.getAttribute_name().equals(skuItems.get(key).getName())) {
                RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.setLayoutParams(params);
                relativeLayout.addView(tv_skuName);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_skuName.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                tv_skuName.setLayoutParams(layoutParams);

                TextView sizeTable = new TextView(this);
                sizeTable.setPadding(padding, dividerPadding * 2 / 3, 0, 0);
                sizeTable.setTextColor(getResources().getColor(R.color.txtColor_Gray));
                sizeTable.setText("查看尺码 ");
                sizeTable.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // Relative compound drawables need API 17. On older versions the link shows
                // without the arrow.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                sizeTable.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_right_black, 0);
                }
                sizeTable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ChooseSkuActivity.this, SizeTableActivity.class);
                        // The size chart screen receives the size items and the hint text from the
                        // same size_info.
                        intent.putExtra("sizedata", size_info.getItems());
                        intent.putExtra("hint_word", size_info.getHint_word());
                        startActivity(intent);
                    }
                });
                relativeLayout.addView(sizeTable);

                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) sizeTable.getLayoutParams();
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams1.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams1.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                sizeTable.setLayoutParams(layoutParams1);
                ll_sku_content.addView(relativeLayout, params);
            } else {
                ll_sku_content.addView(tv_skuName, params);
            }

            final FlowRadioGroup radios = new FlowRadioGroup(this);
            radioGroups.add(radios);
            Map<String, String> map = skuItems.get(key).getSkulist();

            for (String key1 : map.keySet()) {
                final SkuRadioButton radio = (SkuRadioButton) LayoutInflater.from(this).inflate(R.layout.radiobutton, null);
                // The button id is the option key as an int. A non-numeric key throws; this method
                // has no catch, so the failure ends in getRequest's catch.
                radio.setId(Integer.parseInt(key1));
                radio.setText(map.get(key1));
                // The tag keeps the option name for the "group:option" summary built in
                // onCheckChange.
                radio.setTag(map.get(key1));
                // Options are disabled up front only when there is a single group. There a sku
                // entry's attr is just the option id, so an entry with amount "0" greys its option
                // out. With several groups, resetRadioGroups handles this after each selection.
                if (skuItems.size() == 1) {
                    for (int i = 0; i < skuBean.getSkuinfo().size(); i++) {
                        if (skuBean.getSkuinfo().get(i).getAttr().equals(key1) && skuBean.getSkuinfo().get(i).getAmount().equals("0")) {
                            radio.setClickAble(false);
                            radio.setTextColor(getResources().getColor(R.color.sku_txt_unable));
                            break;
                        }
                    }

                }

                // Tapping an option that is already checked clears the whole group. The group's
                // entry leaves attr_group, clearCheckId makes onCheckChange treat the change as
                // nothing checked, and returning true consumes the touch so the button is not
                // checked again.
                radio.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP && radio.isChecked()) {
                            if (attr_group.get(radios.getItemId()) != null) {
                                attr_group.remove(radios.getItemId());
                            }
                            clearCheckId = true;
                            radios.setChecked(false);
                            radios.check(-1);
                            return true;
                        }
                        return false;
                    }


                });

                radios.addView(radio);
                radioButtons.add(radio);

            }
            // The group name feeds the prompts and summaries; the item id is the group key used in
            // attr_group and in the "groupKey:optionId" image lookup.
            radios.setName(skuItems.get(key).getName());
            radios.setItemId(key);

            radios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Every check change in any group, including those made by setChecked and
                    // check(-1), goes through onCheckChange.
                    onCheckChange(checkedId, radios);

                }
            });
            ll_sku_content.addView(radios, params);
            View view = new View(this);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params1.topMargin = dividerPadding;
            view.setBackgroundResource(R.drawable.horizontal_line_ee);
            view.setLayoutParams(params1);
            ll_sku_content.addView(view);
        }


    }

    private void onCheckChange(int checkedId, final FlowRadioGroup radios) {
        // Each run starts from scratch: the cap goes back to the per-person limit (0 without one),
        // and attr_id is cleared until a matching sku entry is found.
        maxNum = limitNum;
        attr_id = "";
        StringBuilder sbf = new StringBuilder();
        if(clearCheckId)
            checkedId = -1;
        // Records the checked option for this group and picks its image from imgs by
        // "groupKey:optionId", for example "1:12", falling back to the default image. When
        // clearCheckId forces -1, no child matches and nothing is recorded.
        for (int k = 0; k < radios.getChildCount(); k++) {

            if (checkedId == radios.getChildAt(k).getId()) {
                attr_group.put(radios.getItemId(), checkedId);
                radios.setChecked(true);
                try {

                    if(imgs != null && imgs.get(radios.getItemId() + ":" + checkedId) != null) {
                        choosedImgUrl = imgs.get(radios.getItemId() + ":" + checkedId);
                    } else {
                        choosedImgUrl = skuBean.getDimg();
                    }

                    iv_product_thum.setImageURI(Uri.parse(choosedImgUrl));
                    break;
                } catch (Exception ignored) {

                }
            }
        }
        // Availability across groups is recomputed only when there is more than one group, because
        // single-group options were already disabled when built.
        if (skuItems.size() > 1) {
            resetRadioGroups(radios);
        }


        // Collects the ids of all checked buttons in build order, each followed by a colon.
        // Checking 12 in the first group and 34 in the second gives "12:34:".
        for (int j = 0; j < radioButtons.size(); j++) {
            if (radioButtons.get(j).isChecked()) {
                sbf.append(radioButtons.get(j).getId());
                sbf.append(":");

            }
        }
        // Any selection change resets the quantity to 1, with minus disabled.
        chooseNum = 1;

        tv_choosed_num.setText("1");

        iv_add_count.setImageResource(R.mipmap.ic_add_normal);
        iv_remove_count.setImageResource(R.mipmap.ic_remove_unable);

        String attrs = sbf.toString();
        StringBuilder skus;
        try {
            String attr1;
            String attr2 = "";
            // With one checked option, "12:" splits into one part because trailing empty parts are
            // dropped, so attr1 is "12". With two, the trailing colon is cut and both "12:34" and
            // "34:12" are tried, so an entry matches whichever order its attr uses. Only the first
            // two ids are used.
            if (attrs.contains(":")) {
                if (attrs.split(":").length > 1) {
                    attrs = attrs.substring(0, attrs.length() - 1);
                    attr1 = attrs.split(":")[0] + ":" + attrs.split(":")[1];
                    attr2 = attrs.split(":")[1] + ":" + attrs.split(":")[0];
                } else {
                    attr1 = attrs.split(":")[0];
                }
                List<SkuInfo> skuInfos = skuBean.getSkuinfo();
                try {
                    // An entry that matches sets stock, price, cap, attr_id, attr, price and the
                    // summary, then stops the loop. Each non-matching entry before it writes the
                    // choose prompt listing the unchecked groups with total stock, so when nothing
                    // matches, that prompt remains.
                    for (int i = 0; i < skuInfos.size(); i++) {

                        attr = skuInfos.get(i).getAttr();
                        if (attr.equals(attr1) || attr.equals(attr2)) {

                            if (!skuInfos.get(i).getAmount().equals("0")) {
                                tv_stock.setText("库存" + skuInfos.get(i).getAmount() + "件");
                                amountNum = Integer.parseInt(skuInfos.get(i).getAmount());
                            } else {
                                tv_stock.setText("暂无库存");
                                amountNum = 0;
                            }
                            tv_price.setText("¥" + skuBean.getSkuinfo().get(i).getPrice());
                            // Cap example: with a limit of 5 and amount "3", maxNum becomes 3;
                            // with no limit it is 3 as well; with a limit of 2 it stays 2.
                            if (!isLimit) {
                                maxNum = Integer.parseInt(skuInfos.get(i).getAmount());
                            } else {
                                if (maxNum > Integer.parseInt(skuInfos.get(i).getAmount()))
                                    maxNum = Integer.parseInt(skuInfos.get(i).getAmount());
                            }
                            // Summary text is "GroupName:OptionName " for each checked button, in
                            // build order.
                            StringBuilder skus1 = new StringBuilder();

                            for (int j = 0; j < radioButtons.size(); j++) {

                                if (radioButtons.get(j).isChecked()) {
                                    skus1.append(((FlowRadioGroup) radioButtons.get(j).getParent()).getName());
                                    skus1.append(":");
                                    skus1.append(radioButtons.get(j).getTag().toString());
                                    skus1.append(" ");
                                }
                            }
                            attr_id = skuInfos.get(i).getAttr_id();
                            attr = skuInfos.get(i).getAttr();
                            price = skuInfos.get(i).getPrice();
                            tv_choosed_sku.setText(skus1.toString());
                            break;
                        } else {
                            StringBuilder sb = new StringBuilder();
                            for (FlowRadioGroup group : radioGroups) {
                                if (!group.isChecked()) {
                                    sb.append(group.getName());
                                    sb.append(" ");
                                }
                            }

                            tv_stock.setText("库存" + totlaAmount + "件");
                            tv_choosed_sku.setText("请选择 " + sb.toString());
                        }
                    }
                } catch (Exception e) {
                    // If a lookup throws, for example on a non-numeric amount, the screen returns
                    // to the initial prompt with quantity 1 and total stock.
                    StringBuilder skus1 = new StringBuilder();
                    for (String key : skuItems.keySet()) {
                        skus1.append(skuItems.get(key).getName());
                    }
                    tv_choosed_sku.setText("请选择 " + skus1);
                    tv_choosed_num.setText("1");

                    tv_stock.setText("库存" + totlaAmount + "件");
                    iv_add_count.setImageResource(R.mipmap.ic_add_normal);
                    iv_remove_count.setImageResource(R.mipmap.ic_remove_unable);
                    e.printStackTrace();
                }
            } else {
                // Nothing is checked: the prompt lists every group name and stock goes back to the
                // total.
                if (attrs.equals("")) {
                    StringBuilder skus1 = new StringBuilder();
                    for (String key : skuItems.keySet()) {
                        skus1.append(skuItems.get(key).getName());
                    }
                    tv_choosed_sku.setText("请选择 " + skus1);
                    tv_stock.setText("库存" + totlaAmount + "件");
                } else {
                    skus = new StringBuilder();
                    for (FlowRadioGroup group : radioGroups) {
                        if (group.isChecked()) {
                            skus.append(group.getName());
                        }
                    }
                    tv_choosed_sku.setText(skus.toString());
                    attr_id = skuBean.getSkuinfo().get(0).getAttr_id();
                    attr = skuBean.getSkuinfo().get(0).getAttr();
                    if (!isLimit) {
                        maxNum = Integer.parseInt(skuBean.getSkuinfo().get(0).getAmount());
                    } else {
                        if (maxNum > Integer.parseInt(skuBean.getSkuinfo().get(0).getAmount()))
                            maxNum = Integer.parseInt(skuBean.getSkuinfo().get(0).getAmount());
                    }
                    price = skuBean.getSkuinfo().get(0).getPrice();
                }
            }

        } catch (Exception e) {
            // When matching fails outright, the prompt lists the unchecked groups, and attr_id,
            // attr, cap and price fall back to the first sku entry.
            e.printStackTrace();
            skus = new StringBuilder();
            for (FlowRadioGroup group : radioGroups) {
                if (!group.isChecked()) {
                    skus.append(group.getName());
                }
            }
            tv_choosed_sku.setText(skus.toString());
            tv_choosed_sku.setText("请选择 " + skus);

            tv_stock.setText("库存" + totlaAmount + "件");
            attr_id = skuBean.getSkuinfo().get(0).getAttr_id();
            attr = skuBean.getSkuinfo().get(0).getAttr();
            if (!isLimit) {
                maxNum = Integer.parseInt(skuBean.getSkuinfo().get(0).getAmount());
            } else {
                if (maxNum > Integer.parseInt(skuBean.getSkuinfo().get(0).getAmount()))
                    maxNum = Integer.parseInt(skuBean.getSkuinfo().get(0).getAmount());
            }
            price = skuBean.getSkuinfo().get(0).getPrice();
        }
        // Cleared after every run so that only the change raised by the touch-to-uncheck path
        // counts as a clear.
        clearCheckId = false;

    }

    /**
     * Enables every option except those that, together with a checked option, form a sku entry
     * whose amount is "0". Example: with 12 checked and entry "12:34" at "0", option 34 is greyed,
     * unchecked and made unclickable. Entries whose attr has a single part are ignored, so only
     * combinations are considered.
     */
    private void resetRadioGroups(RadioGroup radioGroup) {

        List<String> ids = new ArrayList<>();
        for (int j = 0; j < radioGroup.getChildCount(); j++) {
            ids.add(radioGroup.getChildAt(j).getId() + "");
        }
        List<SkuInfo> skuInfos = skuBean.getSkuinfo();
        // Starts with every button id allowed, then removes partners from empty combinations.
        Set<String> checkIds = new HashSet<>();
        for (RadioButton radioButton : radioButtons) {
            checkIds.add(String.valueOf(radioButton.getId()));
        }

        for (int i = 0; i < skuInfos.size(); i++) {

            String attr = skuInfos.get(i).getAttr();
            String amount = skuInfos.get(i).getAmount();
            List<String> skuids = Arrays.asList(attr.split(":"));
            List<String> checkedId = new ArrayList<>();

            for (int j = 0; j < radioButtons.size(); j++) {

                if (radioButtons.get(j).isChecked()) {
                    checkedId.add(String.valueOf(radioButtons.get(j).getId()));
                }
            }

            for (String id : checkedId) {
                if (skuids.size() > 1 && skuids.contains(String.valueOf(id))) {

                    for (int j = 0; j < skuids.size(); j++) {
                        if (amount.equals("0")) {
                            if (!skuids.get(j).equals(String.valueOf(id))) {
                                checkIds.remove(skuids.get(j));
                            }
                        }
                    }
                }
            }
        }
        for (int j = 0; j < radioButtons.size(); j++) {

            // Allowed options are re-enabled; a checked one is shown in red and the rest in the
            // normal colour.
            if (checkIds.contains(radioButtons.get(j).getId() + "")) {
                if (radioButtons.get(j).isChecked()) {
                    radioButtons.get(j).setTextColor(getResources().getColor(R.color.txtColor_Red));
                } else {
                    radioButtons.get(j).setTextColor(getResources().getColor(R.color.accountTxtcolor));
                }

                radioButtons.get(j).setClickAble(true);
            } else {
                radioButtons.get(j).setTextColor(getResources().getColor(R.color.txtColor_Gray));
                radioButtons.get(j).setChecked(false);
                radioButtons.get(j).setClickAble(false);
            }

        }
    }


    /**
     * Reads the launch extras, then starts the request. It writes tv_limit_num, so initUI must
     * already have bound the views.
     */
    @Override
    public void initData() {
        // Registers this screen with the application's list of product activities.
        HygApplication.getInstance().addProductActivity(this);
        Intent intent = getIntent();
        if (intent.hasExtra("addshopcart")) {
            isAddShopCart = intent.getBooleanExtra("addshopcart", false);
        }
        if (intent.hasExtra("num")) {
            shopNum = intent.getIntExtra("num", 1);
        }

        if (intent.hasExtra("cart_id")) {
            cart_id = intent.getStringExtra("cart_id");

        }

        try {
            storage_id = intent.getStringExtra("storage_id");
            // A max_buy of 0, or a missing extra, means no per-person limit. Otherwise the limit
            // is kept in limitNum and shown next to the quantity.
            maxNum = intent.getIntExtra("max_buy", 0);
            if (maxNum == 0) {
                tv_limit_num.setText("");
                isLimit = false;
            } else {
                limitNum = maxNum;
                tv_limit_num.setText("(每人限购" + maxNum + "件)");
                isLimit = true;
            }

            if (intent.hasExtra("changesku"))
                isChangeSku = intent.getBooleanExtra("changesku", false);
            if (intent.hasExtra("issetsku"))
                isSetSku = intent.getBooleanExtra("issetsku", false);
            // attrinfo holds "groupKey:optionId" pairs joined by ";". For "1:12;2:34", sku2
            // becomes "12" and sku1 becomes "34"; for a single "1:12", sku1 becomes "12". If the
            // split fails, the single-pair form is tried again.
            if (intent.hasExtra("attrinfo")) {
                String info = intent.getStringExtra("attrinfo");

                try {
                    String[] temp = info.split(";");
                    if (temp.length == 2) {

                        sku1 = temp[1].split(":")[1];
                        sku2 = temp[0].split(":")[1];
                    } else {
                        sku1 = info.split(":")[1];
                    }
                } catch (Exception e) {
                    sku1 = info.split(":")[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request starts only after all extras are read, because its response handler uses the
        // edit flags and sku1/sku2.
        getRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_remove_count:
                // Minus needs a matched selection and refuses to go below 1; reaching 1 disables
                // its icon.
                if (attr_id.equals("")) {
                    ToastUtil.showCostumToast(this, "请选择商品属性");
                } else if (chooseNum == 1) {
                    ToastUtil.showCostumToast(this, "至少选择1件！");
                } else if (chooseNum > 1) {
                    chooseNum--;
                    tv_choosed_num.setText(String.valueOf(chooseNum));
                    iv_add_count.setImageResource(R.mipmap.ic_add_normal);
                    if (chooseNum == 1) {
                        iv_remove_count.setImageResource(R.mipmap.ic_remove_unable);
                    }
                }
                break;
            case R.id.iv_add_count:

                if (attr_id.equals("")) {
                    ToastUtil.showCostumToast(this, "请选择商品属性");
                } else {
                    // Plus stops at maxNum. When maxNum is 0 because the matched entry is out of
                    // stock, neither branch runs and the tap does nothing.
                    if (chooseNum == maxNum) {
                        ToastUtil.showCostumToast(this, "限购" + maxNum + "件！");
                    } else if (chooseNum < maxNum) {

                        chooseNum++;
                        tv_choosed_num.setText(String.valueOf(chooseNum));
                        iv_remove_count.setImageResource(R.mipmap.ic_remove_normal);
                        if (chooseNum == maxNum) {
                            iv_add_count.setImageResource(R.mipmap.ic_add_unable);
                        }
                    }

                }
                break;
            case R.id.view_nodata:
                // Tapping the empty area outside the panel closes the screen.
                finish();
                break;
            case R.id.btn_submit:

                if (attr_id.equals("")) {
                    ToastUtil.showCostumToast(this, "请选择商品属性");
                } else {

                    // Builds attrinfo as "groupKey:optionId" pairs joined by ";" in HashMap
                    // iteration order, for example "1:12;2:34", then cuts the trailing ";".
                    StringBuilder sbf = new StringBuilder();
                    for (String key : attr_group.keySet()) {
                        sbf.append(key);
                        sbf.append(":");
                        sbf.append(attr_group.get(key));
                        sbf.append(";");
                    }
                    attrinfo = sbf.toString();
                    attrinfo = attrinfo.substring(0, attrinfo.length() - 1);
                    // Add-to-cart mode makes no request: the caller receives attrinfo, quantity
                    // and sku with result code 19.
                    if (isAddShopCart) {

                        Intent data = new Intent();
                        data.putExtra("attrinfo", attrinfo);
                        data.putExtra("num", chooseNum);
                        data.putExtra("sku", attr);
                        setResult(19, data);
                        finish();
                    } else {

                        // Cart edit mode (changesku without issetsku) posts mod=editnum for
                        // cart_id. The query string is signed with SecurityUtil.sign, the
                        // signature is appended as k, and the whole string is encrypted and sent
                        // as the single "data" field. tcode is the current Unix time in seconds.
                        if (isChangeSku && (!isSetSku)) {
                            String params = "mod=editnum&uid=" + spUtil.getUserId()
                                    + "&cart_id=" + cart_id + "&attrinfo=" + attrinfo + "&num=" + chooseNum + "&sku=" + attr + "&tcode=" + System.currentTimeMillis() / 1000;
                            String kcode = SecurityUtil.sign(this, params, "UTF-8");

                            OKHttpUtil.post().url(URLConfig.getTransPath("SHOPPING_CART"))
                                    .addParams("data", SecurityUtil.encrypt(this, params + "&k=" + kcode, "UTF-8"))
                                    .build().execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {

                                }

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        int errno = obj.optInt("errno", 0);
                                        String message = obj.optString("msg", "");
                                        String state = obj.optString("state", "error");
                                        // If no option image was chosen, the default image is
                                        // returned with the result.
                                        if (choosedImgUrl.equals("")) {
                                            choosedImgUrl = skuBean.getDimg();
                                        }
                                        // Success needs both errno 1 and state "ok". The caller
                                        // then receives the display data with result code 20;
                                        // cprice drops the first character, which is the currency
                                        // sign added to the price label.
                                        if (errno == 1 && state.equals("ok")) {
                                            Intent intent = new Intent();
                                            intent.putExtra("attrinfo", attrinfo);
                                            intent.putExtra("attrinfo_name", tv_choosed_sku.getText().toString());
                                            intent.putExtra("img", choosedImgUrl);
                                            intent.putExtra("num", chooseNum);
                                            intent.putExtra("cprice", tv_price.getText().toString().substring(1));
                                            intent.putExtra("quantity", amountNum);
                                            intent.putExtra("attr_id", attr_id);
                                            setResult(20, intent);
                                            finish();
                                        } else {
                                            ToastUtil.showCostumToast(ChooseSkuActivity.this, message);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                        } else {


                            // Otherwise the choice is queued as an order with mod=confirmqueue. It
                            // is signed and encrypted the same way and also carries storage_id and
                            // sku_id.
                            String params = "mod=confirmqueue&attrinfo=" + attrinfo + "&storage_id=" + storage_id + "&num=" + chooseNum + "&sku=" + attr + "&sku_id=" + attr_id + "&uid=" + spUtil.getUserId()
                                    + "&tcode=" + System.currentTimeMillis() / 1000;
                            String kcode = SecurityUtil.sign(this, params, "UTF-8");

                            OKHttpUtil.post().url(URLConfig.getTransPath("PRODUCT_ORDER"))
                                    .addParams("data", SecurityUtil.encrypt(this, params + "&k=" + kcode, "UTF-8"))
                                    .build().execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {

                                }

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        int errno = obj.optInt("errno", 0);
                                        String message = obj.optString("msg", "");
                                        String state = obj.optString("state", "error");

                                        if (errno == 1 && state.equals("ok")) {
                                            Intent intent = new Intent(ChooseSkuActivity.this, ConfirmOrdersActivity.class);
                                            intent.putExtra("num", chooseNum);
                                            intent.putExtra("storage_id", storage_id);
                                            intent.putExtra("attrinfo", attrinfo);
                                            intent.putExtra("attr", attr);
                                            // The total is the unit price string times the
                                            // quantity as a float: "19.90" and 2 give about 39.8.
                                            intent.putExtra("totalprice", Float.parseFloat(price) * chooseNum);
                                            intent.putExtra("fromshopcart", false);
                                            startActivity(intent);
                                        } else {
                                            ToastUtil.showCostumToast(ChooseSkuActivity.this, message);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                    }
                }
                break;
            case R.id.iv_close:

                // The close button finishes the screen without returning a result.
                finish();
                break;
        }
    }
}
