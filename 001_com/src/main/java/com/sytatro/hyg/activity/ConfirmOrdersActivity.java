/*
 * Confirms a purchase before payment: it loads the user's address list and the order preview in
 * parallel, shows the products, shipping and coupons, recomputes the payable total whenever an
 * address or discount changes, and submits the order. getRequest sends both loading requests, and
 * the page counts as loaded only once both flags are set. The chosen province is passed to the
 * product adapter, which supplies the express fee. Seller-coupon and huibi amounts come in through
 * the public setters, platform coupons through a bottom dialog, and code coupons and addresses
 * through onActivityResult; all of them feed resetTotalPrice. Submission posts the order, then
 * polls its build state once a second through handler message 4, limited to ten polls and a
 * ten-second timer.
 */
package com.sytatro.hyg.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.ConfirmOrdersAdapter;
import com.sytatro.hyg.adapter.PlatFormCouponsAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.AddressBean;
import com.sytatro.hyg.jbean.AddressListBean;
import com.sytatro.hyg.jbean.ConfirmOrder;
import com.sytatro.hyg.jbean.ConfirmOrderBean;
import com.sytatro.hyg.jbean.Coupons;
import com.sytatro.hyg.jbean.OrdersBean;
import com.sytatro.hyg.util.DeviceUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.MyListView;
import com.sytatro.hyg.view.WaitDialog;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 确认订单的页面
 *
 */
public class ConfirmOrdersActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Tapping this row opens the address picker with request code 13.
     */
    private RelativeLayout rl_choose_address;
    /**
     * tv_add_address is shown while no usable address is chosen and hidden once one is.
     */
    private TextView tv_user_name, tv_user_phone, tv_add_address;
    private TextView tv_user_address;
    //商品列表
    private MyListView confirm_order_list;
    //活动卡券的提示
    private TextView tv_platform_coupons_num;
    //选中卡券的名称
    private TextView tv_coupon_price;
    //平台卡券的分类
    private RelativeLayout rl_coupons_platform;

    /**
     * Null until the order preview response arrives; it is rebuilt on each successful preview and
     * is the source of express fees, seller coupon ids and the submitted product list.
     */
    private ConfirmOrdersAdapter adapter;
    //惠币抵现的开关按钮
    private ToggleButton toggleButton;
    //选择固码优惠卡券
    private RelativeLayout rl_discount_num;
    private TextView tv_total_price;//总金额
    private TextView tv_confirm_order;//确认订单
    private TextView tv_coupon_discount;//使用的固码优惠的名称
    private TextView tv_huibi_discount;//惠币抵用的提示
    private TextView tv_containt_express;//是否包含快递费用的提示

    /**
     * Payable amount from resetTotalPrice, express included and never below zero; coupon changes
     * pass it minus express_fee_price to the adapter.
     */
    private float totalPrice;//订单的总金额
    /**
     * Taken from the launching intent's totalprice extra; it is the base for every discount and
     * for the coupon threshold checks.
     */
    private float total_product_price;//商品的总金额
    private float express_fee_price;//快递费用
    /**
     * Set only through setsCouponCut, which also refreshes the total.
     */
    private float sCouponCut;//卖家优惠券折扣的金额
    /**
     * Held in yuan, truncated to whole cents by setHB_discount and capped by the user's coin
     * balance; it is subtracted only while the toggle is checked.
     */
    private float huibi_discount;//惠币抵现的金额
    private float pCouponNumCut;//固码优惠券折扣的金额
    private float pCouponCut;//平台优惠券折扣的金额
    /**
     * Mirrors the toggle state and decides the is_coins flag sent on submit and whether the sign
     * state is reset after a successful order.
     */
    private boolean use_HB;//是否使用惠币抵扣

    private DecimalFormat decimalFormat;
    private List<Coupons> platCoupons;//平台卡券列表数据
    /**
     * -1 means nothing chosen yet, a valid index marks the chosen coupon, and platCoupons.size()
     * marks an explicit choice of no coupon; the value is handed to the coupon dialog adapter as
     * the current selection.
     */
    private int platcouponsPos = -1;//默认为不选择优惠卡券

    /**
     * Despite the name it holds the province of the chosen address, and the adapter uses it to
     * work out express fees.
     */
    private String currentCity = "";//选中的收货地址所在省份

    //选中的固码优惠卡券code
    private String codeCouponSn = "";
    //选中的平台卡券id
    private String platformCouponId = "";

    /**
     * Each flag is set when its request succeeds, so a later getRequest call repeats only the
     * request that has not yet come back.
     */
    private boolean isGetAdderss, isGetOrders;
    /**
     * Cleared by setHB_discount when no huibi can be used; the toggle's touch listener then
     * consumes touches so the switch cannot be flipped.
     */
    private boolean touchable = true;
    //页面返回键
    private ImageView topbar_left_iv;
    //重试次数
    private int retryCount;
    /**
     * data and sign come from the submit response and are sent back unchanged in every build-state
     * poll.
     */
    private String data = "";
    private String sign = "";
    private WaitDialog waitDialog;
    /**
     * Ten-second limit on one submission; when it fires while the wait dialog is still showing, it
     * stops polling and re-enables the confirm button.
     */
    private CountDownTimer countDownTimer;
    /**
     * True for checkout from the cart (shopids) and false for buying one item directly
     * (storage_id, attrinfo, sku, num); it chooses the preview request format.
     */
    private boolean fromShopCart = true;

    private String shopids;
    private String storage_id;
    private String attrinfo;
    private String sku;
    private int num;

    /**
     * Sent as address_id on submit; it is set from the default address or from the picker result.
     */
    private int address_id;
    /**
     * Guards submission: the confirm button shows a prompt and sends nothing until this is true.
     */
    private boolean chooseAddress;

    @Override
    public int getLayout() {
        return R.layout.activity_confirm_orders;
    }

    @Override
    public void initUI() {
        topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
        TextView topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
        assert topbar_name_tv != null;
        topbar_name_tv.setText("确认订单");

        rl_choose_address = (RelativeLayout) findViewById(R.id.rl_choose_address);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        tv_user_address = (TextView) findViewById(R.id.tv_user_address);
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        confirm_order_list = (MyListView) findViewById(R.id.confirm_order_list);
        tv_platform_coupons_num = (TextView) findViewById(R.id.tv_platform_coupons_num);
        tv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);
        rl_coupons_platform = (RelativeLayout) findViewById(R.id.rl_coupons_platform);
        rl_discount_num = (RelativeLayout) findViewById(R.id.rl_discount_num);
        RelativeLayout rl_hb_discount = (RelativeLayout) findViewById(R.id.rl_hb_discount);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_confirm_order = (TextView) findViewById(R.id.tv_confirm_order);
        tv_coupon_discount = (TextView) findViewById(R.id.tv_coupon_discount);
        toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
        tv_huibi_discount = (TextView) findViewById(R.id.tv_huibi_discount);
        tv_containt_express = (TextView) findViewById(R.id.tv_containt_express);
    }

    @Override
    public void initAction() {
        topbar_left_iv.setOnClickListener(this);
        rl_choose_address.setOnClickListener(this);
        rl_coupons_platform.setOnClickListener(this);
        rl_discount_num.setOnClickListener(this);
        tv_confirm_order.setOnClickListener(this);
        // Flipping the toggle records the choice and reprices at once.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                use_HB = isChecked;
                resetTotalPrice();
            }
        });
        toggleButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so while touchable is false the toggle
                // ignores taps and its checked state cannot change.
                return !touchable;
            }
        });
    }

    @Override
    public void getRequest() {
        // Skipped once the address list has loaded, so a repeat call only refetches what failed.
        if (!isGetAdderss) {
            // The user id replaces the @uid placeholder in the configured path.
            String path = URLConfig.getTransPath("UPADDRESS_LIST").replaceAll("@uid", spUtil.getUserId());
            OKHttpUtil.get().url(path).build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Request request, Exception e) {
                            loadFail();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A state of error is treated as a failed load, and the server's
                                // msg is shown as a toast.
                                if (jsonObject.optString("state", "").equals("error")) {
                                    ToastUtil.showCostumToast(ConfirmOrdersActivity.this, jsonObject.optString("msg", ""));
                                    loadFail();
                                } else {
                                    isGetAdderss = true;

                                    // The page finishes loading only when whichever of the two
                                    // responses arrives second sees both flags set.
                                    if (isGetAdderss && isGetOrders) {
                                        loadComple();
                                    }
                                    AddressListBean addressListBean = JSON
                                            .parseObject(response,
                                                    AddressListBean.class);
                                    if (addressListBean.getAddress_list() != null && addressListBean.getAddress_list().length > 0) {
                                        // The label is first set according to chooseAddress, so an
                                        // address picked earlier keeps it hidden; only an entry
                                        // flagged default then fills the labels, address_id and
                                        // currentCity and counts as chosen.
                                        if (addressListBean.getAddress_list()[0] != null && addressListBean.getAddress_list()[0].getAddress() != null) {
                                            tv_add_address.setVisibility(chooseAddress ? View.GONE : View.VISIBLE);
                                            // Only the entry flagged default fills the labels,
                                            // address_id and currentCity, and counts as chosen.
                                            for (int i = 0; i < addressListBean
                                                    .getAddress_list().length; i++) {
                                                if (addressListBean
                                                        .getAddress_list()[i]
                                                        .is_default()) {
                                                    tv_add_address.setVisibility(View.GONE);
                                                    chooseAddress = true;
                                                    currentCity = addressListBean.getAddress_list()[i]
                                                            .getProvince();
                                                    address_id = addressListBean
                                                            .getAddress_list()[i]
                                                            .getAddress_id();
                                                    tv_user_name
                                                            .setText("收货人:"
                                                                    + addressListBean
                                                                    .getAddress_list()[i]
                                                                    .getName());
                                                    tv_user_phone
                                                            .setText(addressListBean
                                                                    .getAddress_list()[i]
                                                                    .getMobile());
                                                    tv_user_address
                                                            .setText("收货地址:"
                                                                    + addressListBean
                                                                    .getAddress_list()[i]
                                                                    .getProvince()
                                                                    + addressListBean
                                                                    .getAddress_list()[i]
                                                                    .getCity()
                                                                    + addressListBean
                                                                    .getAddress_list()[i]
                                                                    .getDistrict()
                                                                    + addressListBean
                                                                    .getAddress_list()[i]
                                                                    .getAddress());
                                                    // When the preview loaded first, the adapter already
                                                    // exists and is given the province here so the
                                                    // express fee follows the address; otherwise the
                                                    // adapter is built later with currentCity.
                                                    if (adapter != null
                                                            && !StringUtil
                                                            .isEmpty(currentCity)) {
                                                        adapter.setCity(currentCity);
                                                        confirm_order_list.notifyDataState();
                                                        express_fee_price = adapter.getExpress_fee();
                                                    }
                                                    // Runs for each default entry, so the total reflects
                                                    // the new express fee.
                                                    resetTotalPrice();
                                                }
                                            }
                                        } else {
                                            chooseAddress = false;
                                            tv_add_address.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        chooseAddress = false;
                                        tv_add_address.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                // A parse failure marks the load failed and leaves the page with
                                // no address chosen.
                                loadFail();
                                chooseAddress = false;
                                tv_add_address.setVisibility(View.VISIBLE);
                                e.printStackTrace();
                            }
                        }
                    });
        }
        // Builds the order preview request; cart checkout sends cart_ids, while a single item
        // sends its attribute, storage, sku and quantity plus device info.
        if (!isGetOrders) {
            String params;
            if (fromShopCart) {
                // tcode is the current Unix time in seconds.
                params = "mod=cartto" + "&cart_ids=" + shopids + "&uid="
                        + spUtil.getUserId() + "&tcode="
                        + System.currentTimeMillis() / 1000;
            } else {
                //单个商品购买
                params = "mod=cartto" + "&attrinfo=" + attrinfo + "&storage_id="
                        + storage_id + "&sku=" + sku + "&num=" + num + "&uid="
                        + spUtil.getUserId() + "&tcode="
                        + System.currentTimeMillis() / 1000 + "&dcode="
                        + DeviceUtil.getDeviceInfo(this);
            }
            // The signature from SecurityUtil.sign is appended as k, and the whole string goes
            // through SecurityUtil.encrypt and is posted as the single data field.
            String kcode = SecurityUtil.sign(this, params, "UTF-8");
            String data = SecurityUtil.encrypt(this, params + "&k=" + kcode,
                    "UTF-8");
            String path = URLConfig.getTransPath("PRODUCT_ORDER");
            OKHttpUtil.post().url(path).addParams("data", data).build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Request request, Exception e) {
                            loadFail();
                        }

                        @Override
                        public void onResponse(String response) {
                            // The flag is set before parsing, so a preview that parses badly or
                            // has errno other than 1 still counts as received.
                            isGetOrders = true;
                            if (isGetAdderss && isGetOrders) {
                                loadComple();
                                // The confirm button is made clickable again only once both loads
                                // have finished.
                                tv_confirm_order.setClickable(true);
                            }
                            try {
                                OrdersBean bean = JSON.parseObject(response, OrdersBean.class);
                                if (bean.getErrno() == 1) {
                                    if (bean.getData().getOrderlist() != null && bean.getData().getOrderlist().size() > 0) {
                                        // The adapter takes the province known at this moment; if
                                        // the address arrives later, it is updated through
                                        // setCity.
                                        adapter = new ConfirmOrdersAdapter(
                                                ConfirmOrdersActivity.this, bean
                                                .getData().getOrderlist(), currentCity);
                                        confirm_order_list.setAdapter(adapter);
                                        //获取快递费用
                                        express_fee_price = adapter.getExpress_fee();
                                        resetTotalPrice();
                                        //获取平台卡券
                                        if (bean.getData().getGeneral() != null && bean.getData().getGeneral().size() > 0) {
                                            platCoupons = bean.getData()
                                                    .getGeneral();
                                            tv_platform_coupons_num.setText(platCoupons.size() + "张");
                                        } else {
                                            tv_platform_coupons_num.setVisibility(View.GONE);
                                            tv_coupon_price.setText("无优惠");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                loadFail();
                            }
                        }
                    });
        }
    }

    @Override
    public void initData() {
        HygApplication.getInstance().addProductActivity(this);
        decimalFormat = new DecimalFormat("#0.00");
        Intent intent = getIntent();
        if (intent.hasExtra("fromshopcart")) {
            fromShopCart = intent.getBooleanExtra("fromshopcart", false);
        }
        if (intent.hasExtra("totalprice")) {
            total_product_price = intent.getFloatExtra("totalprice", 0.0f);
        }
        tv_total_price.setText("\u00A5" + decimalFormat.format(total_product_price));
        if (!fromShopCart) {
            if (intent.hasExtra("num")) {
                num = intent.getIntExtra("num", 1);
            }

            if (intent.hasExtra("storage_id")) {
                storage_id = intent.getStringExtra("storage_id");
            } else {
                finish();
            }

            if (intent.hasExtra("attrinfo")) {
                attrinfo = intent.getStringExtra("attrinfo");
            }

            if (intent.hasExtra("attr")) {
                sku = intent.getStringExtra("attr");
            }
            getRequest();
        } else {
            if (intent.hasExtra("shopids")) {
                shopids = intent.getStringExtra("shopids");
                getRequest();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left_iv:
                finish();
                break;
            case R.id.rl_choose_address:
                Intent intent1 = new Intent(this, ChooseAddressActivity.class);
                intent1.putExtra("itemclick", true);
                startForResultParallaxSwipeBackActivty(this, intent1, 13);
                break;
            case R.id.rl_coupons_platform:
                // The dialog opens only when platform coupons exist; it lists them with the
                // current selection and the product total so the adapter can mark which apply.
                if (platCoupons != null && platCoupons.size() > 0) {
                    final AlertDialog dialog = new AlertDialog.Builder(
                            this, R.style.bdp_update_dialog_style_fullscreen)
                            .create();
                    View view = LayoutInflater.from(this).inflate(
                            R.layout.dialog_platform_coupons, null);
                    ImageView iv_close = (ImageView) view
                            .findViewById(R.id.iv_dialog_close);
                    iv_close.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    ListView listView = (ListView) view
                            .findViewById(R.id.list_coupons);
                    PlatFormCouponsAdapter platFormCouponsAdapter = new PlatFormCouponsAdapter(
                            this, platCoupons, 0, platcouponsPos, total_product_price, true);
                    listView.setAdapter(platFormCouponsAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // A click at the index equal to the list size is treated as choosing
                            // no platform coupon, which clears the id and the cut.
                            if (position == platCoupons.size()) {
                                /**
                                 *  选择不使用平台卡券
                                 */
                                platcouponsPos = platCoupons.size();
                                tv_coupon_price.setText("不使用");

                                platformCouponId = "";
                                pCouponCut = 0.0f;
                                // totalPrice here still holds the amount from before this change,
                                // because resetTotalPrice runs only after the dialog closes.
                                adapter.setpCoupons(pCouponCut, totalPrice - express_fee_price);
                                confirm_order_list.notifyDataState();
                            } else {
                                //这里哟一个判断，就是优惠满减的金额要小于订单的金额才可以继续
                                Float fullPrice = Float.parseFloat(platCoupons.get(position).getFullPrice());
                                if (fullPrice.compareTo(total_product_price) > 0) {
                                    return;
                                }
                                platcouponsPos = position;
                                // The numeric coupon id is turned into a string for the submit
                                // parameters.
                                platformCouponId = ""+platCoupons.get(position).getCouponId();
                                tv_coupon_price.setText(platCoupons.get(position).getTitleWord());
                                pCouponCut = Float.parseFloat(platCoupons
                                        .get(position).getCutPrice());
                                adapter.setpCoupons(pCouponCut, totalPrice - express_fee_price);
                                confirm_order_list.notifyDataState();
                            }
                            dialog.cancel();
                            resetTotalPrice();
                        }
                    });
                    dialog.show();
                    /**
                     * 在底部显示，并能够请求动画的dialog
                     */
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.AnimBottom);
                    if (platCoupons.size() > 3) {
                        window.setLayout(LayoutParams.MATCH_PARENT, HygApplication.getInstance().height * 2 / 3);
                    } else {
                        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    }
                    window.setContentView(view);
                }
                break;
            case R.id.rl_discount_num://选择固码优惠通道
                // The code-coupon picker gets the product total and returns its choice through
                // request code 14.
                Intent intent2 = new Intent(this, CheckCouponsActivity.class);
                intent2.putExtra("totalPrice", total_product_price);
                startForResultParallaxSwipeBackActivty(this, intent2, 14);
                break;
            case R.id.tv_confirm_order://确认订单，提交订单
                if (chooseAddress) {
                    // Submitting needs the preview adapter, because it supplies the product list
                    // and the seller coupon ids.
                    if (adapter == null) {
                        break;
                    }
                    // The button stays disabled until the submission ends in success, failure or
                    // timeout.
                    tv_confirm_order.setClickable(false);
                    waitDialog = new WaitDialog(this);
                    waitDialog.setMessage("");
                    waitDialog.setCancelable(false);
                    waitDialog.setCanCancel(false);
                    waitDialog.show();
                    // Ten-second limit ticking each second; only onFinish acts.
                    countDownTimer = new CountDownTimer(10 * 1000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // Acts only when the wait is still open, that is, when no poll or
                            // error has already closed it; it also drops any queued poll and
                            // resets the retry count.
                            if (waitDialog != null && waitDialog.isShowing()) {
                                ToastUtil.showCostumToast(ConfirmOrdersActivity.this, "订单提交失败了~");
                                tv_confirm_order.setClickable(true);
                                waitDialog.cancel();
                                waitDialog = null;
                                countDownTimer.cancel();
                                countDownTimer = null;
                                handler.removeMessages(4);
                                retryCount = 0;
                            }
                        }
                    };
                    countDownTimer.start();
                    List<ConfirmOrder> confirmOrders = adapter
                            .getConfirmOrders();
                    try {
                        JSONArray array = new JSONArray();
                        JSONObject object;
                        // Each adapter line becomes a JSON object, including the buyer's message;
                        // the array is sent as the product parameter.
                        for (ConfirmOrder c : confirmOrders) {
                            object = new JSONObject();
                            object.put("attrinfo", c.getAttrinfo());
                            object.put("sku", c.getSku());
                            object.put("storage_id", c.getStorage_id());
                            object.put("num", c.getNum());
                            object.put("message", c.getMessage());
                            array.put(object);
                        }
                        // is_coins is 1 only when the toggle was on; an empty platformCouponId or
                        // codeCouponSn means that coupon type is not used.
                        String params = "mod=newto&is_coins=" + (use_HB ? 1 : 0)
                                + "&uid=" + spUtil.getUserId() + "&address_id=" + address_id
                                + "&platformCouponId=" + platformCouponId + "&codeCouponSn=" + codeCouponSn
                                + "&device_no=" + DeviceUtil.getDeviceInfo(this) + "&sellerCouponId="
                                + adapter.getsCouponIds() + "&product=" + array.toString()
                                + "&is_cart=1&tcode=" + System.currentTimeMillis() / 1000;
                        String kcode = SecurityUtil.sign(this, params, "UTF-8");
                        String data = SecurityUtil.encrypt(this,
                                params + "&k=" + kcode, "UTF-8");
                        String path = URLConfig.getTransPath("PRODUCT_ORDER");
                        OKHttpUtil.post().url(path).addParams("data", data).build()
                                .execute(new StringCallback() {

                                    @Override
                                    public void onError(Request request, Exception e) {
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        String message = "";
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            int errno = jsonObject.getInt("errno");
                                            String state = jsonObject.optString("state", "error");
                                            message = jsonObject.optString("msg", "提交订单失败了~");
                                            // Qualified so that it assigns the field read later by
                                            // getOrderState and not the local data that holds the
                                            // encrypted request.
                                            ConfirmOrdersActivity.this.data = jsonObject.optString("data", "");
                                            sign = jsonObject.optString("sign", "");
                                            // Success here only means the order was accepted; the
                                            // first build-state poll is queued one second later.
                                            if (errno == 1 && state.equals("ok")) {
                                                handler.sendEmptyMessageDelayed(4, 1000L);
                                            } else {
                                                tv_confirm_order.setClickable(true);
                                                cancelDialog();
                                                cancelTimer();
                                                ToastUtil.showCostumToast(ConfirmOrdersActivity.this, message);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            retryCount = 0;
                                            tv_confirm_order.setClickable(true);
                                            cancelDialog();
                                            cancelTimer();
                                            ToastUtil.showCostumToast(ConfirmOrdersActivity.this, message);
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showCostumToast(this, "亲，你还没有填写收货地址哦~");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Message 4 triggers one build-state poll; each poll that is not final queues the next one.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    getOrderState();
                    break;
            }
        }
    };

    /**
     * 查询订单是否生成了
     */
    private void getOrderState() {
        // This line reads the data and sign fields saved from the submit response; the local data
        // declared below shadows the field only from that point on.
        String params = "mod=isbuild" + "&uid=" + spUtil.getUserId() + "&data="
                + data + "&sign=" + sign + "&tcode="
                + System.currentTimeMillis() / 1000;
        String kcode = SecurityUtil.sign(this, params, "UTF-8");
        String data = SecurityUtil.encrypt(this, params + "&k=" + kcode, "UTF-8");
        String path = URLConfig.getTransPath("PRODUCT_ORDER");
        // Counted before the request, so the tenth poll gets a result either way; with the
        // one-second delay between polls this runs next to the ten-second timer.
        retryCount++;
        OKHttpUtil.post().url(path).addParams("data", data).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // A null dialog means the wait already ended through timeout, failure or
                        // destroy, so late responses are ignored.
                        if (waitDialog == null) {
                            return;
                        }
                        // Network errors are retried a second later until ten polls have been
                        // sent, then the submission is reported as failed.
                        if (retryCount >= 10) {
                            retryCount = 0;
                            tv_confirm_order.setClickable(true);
                            ToastUtil.showCostumToast(ConfirmOrdersActivity.this, "订单提交失败了~");
                            cancelDialog();
                            cancelTimer();
                        } else {
                            handler.sendEmptyMessageDelayed(4, 1000L);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (waitDialog == null) {
                            return;
                        }
                        String message = "";
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int errno = jsonObject.getInt("errno");
                            String state = jsonObject.optString("state", "error");
                            message = jsonObject.optString("msg", "提交订单失败了~");
                            // A built order ends the wait, resets the sign state if huibi were
                            // used, broadcasts the cart update action, stores the returned data on
                            // the application and opens the cashier page.
                            if (errno == 1 && state.equals("ok")) {
                                tv_confirm_order.setClickable(true);
                                retryCount = 0;
                                cancelDialog();
                                cancelTimer();
                                try {
                                    if (use_HB) {
                                        HygApplication.getInstance()
                                                .setHasSign(false);
                                    }
                                    Intent sendIntent = new Intent();
                                    sendIntent
                                            .setAction("com.sytatro.action.update_shopcart");
                                    sendBroadcast(sendIntent);

                                    ConfirmOrderBean bean = JSON
                                            .parseObject(response,
                                                    ConfirmOrderBean.class);
                                    HygApplication.getInstance().setOrderData(
                                            bean.getData());
                                    Intent intent = new Intent(
                                            ConfirmOrdersActivity.this,
                                            CrashierActivity.class);
                                    startParallaxSwipeBackActivty(
                                            ConfirmOrdersActivity.this, intent);
                                } catch (Exception e) {
                                    retryCount = 0;
                                    tv_confirm_order.setClickable(true);
                                    cancelDialog();
                                    cancelTimer();
                                    e.printStackTrace();
                                }
                            } else {
                                // While the order is not built yet, polling continues a second
                                // later; after ten polls the server's msg is shown.
                                if (retryCount >= 10) {
                                    retryCount = 0;
                                    tv_confirm_order.setClickable(true);
                                    ToastUtil.showCostumToast(ConfirmOrdersActivity.this, message);
                                    cancelDialog();
                                    cancelTimer();

                                } else {
                                    handler.sendEmptyMessageDelayed(4, 1000L);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            retryCount = 0;
                            tv_confirm_order.setClickable(true);
                            cancelDialog();
                            cancelTimer();
                            ToastUtil.showCostumToast(ConfirmOrdersActivity.this, message);
                        }
                    }
                });
    }

    /**
     * 取消倒计时
     */
    private void cancelTimer() {
        // Nulls the field so the timer is never cancelled twice or reused.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 关闭等待dialog
     */
    private void cancelDialog() {
        // Nulling the dialog also signals the poll callbacks to ignore any late results.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.cancel();
            waitDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Branches on the result code: 13 carries a picked address and 14 a code-coupon
            // choice.
            switch (resultCode) {
                case 13://选择的有收货地址的列表
                    if (data.hasExtra("addressbean")) {
                        AddressBean address = (AddressBean) data.getSerializableExtra("addressbean");
                        // An address without a street line counts as no address: chooseAddress is
                        // cleared and the add prompt is shown.
                        if (address != null && address.getAddress() != null) {
                            tv_add_address.setVisibility(View.GONE);
                            chooseAddress = true;
                            address_id = address.getAddress_id();
                            tv_user_name.setText("收货人:" + address.getName());
                            tv_user_address.setText("收货地址:" + address.getProvince() + address.getCity()
                                    + address.getDistrict() + address.getAddress());
                            tv_user_phone.setText(address.getMobile());
                            currentCity = address.getProvince();
                            // Updating the province changes the express fee, so the adapter is
                            // refreshed and the fee read back before repricing.
                            if (adapter != null) {
                                adapter.setCity(currentCity);
                                confirm_order_list.notifyDataState();
                                express_fee_price = adapter.getExpress_fee();
                            }
                            resetTotalPrice();
                        } else {
                            chooseAddress = false;
                            tv_add_address.setVisibility(View.VISIBLE);
                        }
                    } else {
                        chooseAddress = false;
                        tv_add_address.setVisibility(View.VISIBLE);
                    }
                    break;
                case 14://选择优惠券
                    if (data.hasExtra("useCoupons")) {
                        boolean useCoupons = data.getBooleanExtra("useCoupons", false);
                        // useCoupons false clears the code coupon; true applies the returned
                        // coupon's cut and sn, and the adapter gets the pre-change amount minus
                        // express.
                        if (useCoupons) {
                            if (data.hasExtra("checkedCoupons")) {
                                Coupons coupons = (Coupons) data.getSerializableExtra("checkedCoupons");
                                if (coupons != null) {
                                    tv_coupon_discount.setText(coupons.getTitleWord());
                                    // getCutPrice is parsed as a float, so a non-numeric value
                                    // throws here.
                                    pCouponNumCut = Float.parseFloat(coupons.getCutPrice());
                                    codeCouponSn = coupons.getCouponsn();

                                    if (adapter != null) {
                                        adapter.setpCouponsNum(pCouponNumCut, totalPrice - express_fee_price);
                                        confirm_order_list.notifyDataState();
                                    }

                                    resetTotalPrice();
                                }
                            }
                        } else {
                            tv_coupon_discount.setText("不使用");
                            pCouponNumCut = 0.0f;
                            codeCouponSn = "";

                            if (adapter != null) {
                                adapter.setpCouponsNum(pCouponNumCut, totalPrice - express_fee_price);
                                confirm_order_list.notifyDataState();
                            }

                            resetTotalPrice();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 刷新总价
     */
    private void resetTotalPrice() {
        // With the toggle on, huibi_discount is subtracted too. Example: product 100, seller 10,
        // platform 20, code 5, express 8 gives 65 left and a total of 73. If discounts reach or
        // pass the product price, such as 30 against 40, only the express fee is due.
        if (toggleButton.isChecked()) {
            Float f1 = (total_product_price - sCouponCut - pCouponCut
                    - huibi_discount - pCouponNumCut);
            if (f1.compareTo(0f) <= 0) {
                totalPrice = express_fee_price;
            } else {
                totalPrice = total_product_price - sCouponCut
                        - pCouponCut - huibi_discount - pCouponNumCut + express_fee_price;
            }
        } else {
            Float f2 = (total_product_price - sCouponCut - pCouponCut - pCouponNumCut);
            if (f2.compareTo(0f) <= 0) {
                totalPrice = express_fee_price;
            } else {
                totalPrice = total_product_price - sCouponCut
                        - pCouponCut - pCouponNumCut + express_fee_price;
            }
        }
        // Keeps the total at zero or above, and the amount is shown to two decimals.
        if (totalPrice <= 0) {
            totalPrice = 0;
        }
        tv_total_price.setText("\u00A5" + decimalFormat.format(totalPrice));
        // Shows the express fee included in the total, or the free-shipping note when it is zero.
        if (express_fee_price > 0) {
            tv_containt_express.setText("(含快递" + decimalFormat.format(express_fee_price) + "元)");
        } else {
            tv_containt_express.setText("免运费");
        }
    }

    /**
     * Stores the seller-coupon cut and reprices at once.
     */
    public void setsCouponCut(float sCouponCut) {
        this.sCouponCut = sCouponCut;
        resetTotalPrice();
    }

    public void setHB_discount(float hb_discount) {
        // Truncates to whole cents: 3.456 gives 345 coins and a discount of 3.45; anything under
        // 0.01 gives 0 and disables the toggle.
        int hb_discount_num = (int) (100 * hb_discount);
        huibi_discount = hb_discount_num / 100f;
        if (huibi_discount <= 0) {
            huibi_discount = 0f;
            touchable = false;
            tv_huibi_discount.setText("金额太少，无法使用惠币抵价");
        } else {
            touchable = true;
            if (!StringUtil.isEmpty(HygApplication.getInstance().getTotalcoin())) {
                // The total coin balance caps the discount: with a balance of 200 against 345
                // needed, 200 coins cover 2.00; a zero balance disables the toggle.
                if (Integer.parseInt(HygApplication.getInstance().getTotalcoin()) >= hb_discount_num) {
                    tv_huibi_discount.setText("可用" + hb_discount_num + "惠币抵用" + decimalFormat.format(huibi_discount) + "元");
                } else {
                    hb_discount_num = Integer.parseInt(HygApplication.getInstance().getTotalcoin());
                    if (hb_discount_num == 0) {
                        touchable = false;
                        huibi_discount = 0f;
                        tv_huibi_discount.setText("金额太少，无法使用惠币抵价");
                    } else {
                        huibi_discount = hb_discount_num / 100f;
                        tv_huibi_discount.setText("可用" + hb_discount_num + "惠币抵用" + decimalFormat.format(huibi_discount) + "元");
                    }
                }
            } else {
                // With no balance string, the discount stays 0 but touchable remains true, so the
                // toggle can still be flipped.
                huibi_discount = 0f;
                tv_huibi_discount.setText("暂无可用惠币");
            }
        }
        resetTotalPrice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tv_confirm_order.setClickable(true);
        // Drops queued polls so none runs after destroy; closing the dialog and timer ends any
        // wait in progress.
        handler.removeCallbacksAndMessages(null);
        cancelDialog();
        cancelTimer();
    }
}
