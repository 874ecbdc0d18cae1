/*
 * Builds one confirmation row per package, showing the product count and the subtotal plus
 * shipping, with a merchant coupon choice in a bottom dialog and a buyer message of up to 150
 * characters. Per-package state lives in maps keyed by row position and seeded in the constructor,
 * so values survive re-rendering and feed the nested OrderItemAdapter created for each row. Coupon
 * choices push totals back to the hosting activity through setsCouponCut and setHB_discount.
 * setpCoupons and setpCouponsNum spread platform-wide amounts over the packages and empty the
 * registered item adapters until rows are drawn again. getExpress_fee, getConfirmOrders and
 * getsCouponIds read the collected state back out.
 */
package com.sytatro.hyg.adapter;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ConfirmOrdersActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.ConfirmOrder;
import com.sytatro.hyg.jbean.Coupons;
import com.sytatro.hyg.jbean.OrderList;
import com.sytatro.hyg.jbean.Products;
import com.sytatro.hyg.view.MyListView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单 ListView Adapter
 */
public class ConfirmOrdersAdapter extends BaseAdapter {

    private List<OrderList> orderLists;
    private LayoutInflater inflater;
    private ConfirmOrdersActivity context;
    /**
     * Written only by the fixed-fee branch of getView and reset by setCity; getExpress_fee
     * overwrites it with the sum of expressMap.
     */
    private float express_fee;
    /**
     * An empty city makes every area-based package free of shipping.
     */
    private String city = "";

    /**
     * Keyed by the coupon list itself, with -1 meaning nothing chosen; because HashMap compares
     * lists by equals, packages whose coupon lists are equal, or both null, share one entry.
     */
    private Map<List<Coupons>, Integer> couponsChoosePosMap = new HashMap<List<Coupons>, Integer>();//ordersList里的coupons是否被使用
    /**
     * Cut price of the merchant coupon chosen for each position; it is 0 when nothing or "don't
     * use" is picked.
     */
    private Map<Integer, Float> couponsMap = new HashMap<Integer, Float>();
    private Map<Integer, String> msgMap = new HashMap<Integer, String>();
    /**
     * Each package total as reported by its item adapter, refreshed on every getView and read by
     * setpCoupons and setpCouponsNum.
     */
    private Map<Integer, Float> totalMap = new HashMap<>();
    /**
     * Each package's share of the platform coupon amount passed to setpCoupons.
     */
    private Map<Integer, Float> pdiscountMap = new HashMap<>();
    /**
     * Each package's share of the amount passed to setpCouponsNum.
     */
    private Map<Integer, Float> ndiscountMap = new HashMap<>();
    private List<OrderItemAdapter> orderItemAdapters = new ArrayList<>();
    /**
     * Remembers which item adapter currently stands for each position, so the older one can be
     * taken out of orderItemAdapters.
     */
    private Map<Integer, OrderItemAdapter> orderItemAdapterMap = new HashMap<>();
    /**
     * Chosen merchant coupon id per position; 0 means none and is skipped by getsCouponIds.
     */
    private Map<Integer, Integer> sCouponIds = new HashMap<>();
    /**
     * Always prints two decimals: 5 becomes "5.00" and 0.5 becomes "0.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    /**
     * Shipping fee per position as last shown by getView, summed by getExpress_fee.
     */
    private Map<Integer, Float> expressMap = new HashMap<>();


    public ConfirmOrdersAdapter(ConfirmOrdersActivity context, List<OrderList> orderLists, String city) {
        this.context = context;
        this.orderLists = orderLists;
        this.city = city;
        inflater = LayoutInflater.from(context);

        // Every map is seeded for each index so later lookups never unbox a missing entry; the
        // coupon-choice map is seeded by list, not by index.
        for (int i = 0; i < orderLists.size(); i++) {
            couponsChoosePosMap.put(orderLists.get(i).getCoupons(), -1);
            couponsMap.put(i, 0f);
            totalMap.put(i, 0f);
            pdiscountMap.put(i, 0f);
            ndiscountMap.put(i, 0f);
            msgMap.put(i, "");
            sCouponIds.put(i, 0);
            expressMap.put(i, 0f);
        }
    }

    @Override
    public int getCount() {
        return orderLists.size();
    }

    @Override
    public Object getItem(int position) {
        return orderLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, ignoring convertView, so the nested list, the
        // listeners and the item adapter are all rebuilt with each rendering.
        convertView = inflater.inflate(R.layout.adapter_confirm_order_item, null);
        TextView tv_package_name = (TextView) convertView.findViewById(R.id.tv_package_name);
        final MyListView confirm_products_list = (MyListView) convertView
                .findViewById(R.id.confirm_products_list);//一个包裹下的商品列表
        final RelativeLayout rl_discount_layout = (RelativeLayout) convertView.findViewById(R.id.rl_discount_layout);
        final TextView tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
        final TextView tv_express_fee = (TextView) convertView.findViewById(R.id.tv_express_fee);
        final EditText et_message = (EditText) convertView.findViewById(R.id.et_message);
        final TextView tv_text_num = (TextView) convertView
                .findViewById(R.id.tv_text_num);

        // A new item adapter is created on every call and replaces this position's previous entry
        // in the list; setCity, setpCoupons or setpCouponsNum clear the list. caculateHbDiscount
        // and getConfirmOrders read every entry.
        final OrderItemAdapter orderItemAdapter = new OrderItemAdapter(context, orderLists.get(position).getProducts(), couponsMap.get(position), pdiscountMap.get(position), ndiscountMap.get(position), totalMap.get(position), msgMap.get(position));
        confirm_products_list.setAdapter(orderItemAdapter);
        // The fresh item adapter's total replaces the stored one, so later discount splits use
        // current prices.
        totalMap.put(position, orderItemAdapter.getTotalPrice1());
        // put returns the adapter previously mapped to this position, and that adapter is removed
        // from the list; on a first rendering it returns null and nothing is removed.
        orderItemAdapters.remove(orderItemAdapterMap.put(position, orderItemAdapter));
        orderItemAdapters.add(orderItemAdapter);

        tv_package_name.setText(orderLists.get(position).getSj_name());//---包裹的名字
        TextView tv_product_nums = (TextView) convertView
                .findViewById(R.id.tv_products_num);
        TextView tv_product_totalprice = (TextView) convertView
                .findViewById(R.id.tv_product_totalprice);

        int totalNum = 0;
        float totalPrice = 0;
        // The subtotal is accumulated in BigDecimal product by product and stored back as a float
        // after each step: 2 × 9.90 plus 1 × 5.00 gives 24.80.
        for (int j = 0; j < orderLists.get(position).getProducts().size(); j++) {
            int num = orderLists.get(position).getProducts().get(j).getNum();
            totalNum = totalNum + num;
            BigDecimal b1 = new BigDecimal(Integer.toString(num));
            BigDecimal b2 = new BigDecimal(orderLists.get(position).getProducts().get(j).getCprice());
            BigDecimal b = new BigDecimal(Float.toString(totalPrice));
            totalPrice = b.add(b1.multiply(b2)).floatValue();
        }

        tv_product_nums.setText("共" + totalNum + "件商品，合计：");


        float expressFee = 0;
        //运费的显示逻辑： 0 免运费  1 按地区包邮  2 没有包邮
        if (orderLists.get(position).getExpressType() == 0) {
            tv_express_fee.setText("免运费");
            expressFee = 0f;
            expressMap.put(position, 0f);

        } else if (orderLists.get(position).getExpressType() == 1) {
            // Area-based shipping is charged only when a city is known, the package lists cities,
            // that list contains the city and a default fee is given; if any of these is missing,
            // shipping is free.
            if (city.equals("") || orderLists.get(position).getExpressCitys() == null ||
                    !orderLists.get(position).getExpressCitys().contains(city) || orderLists.get(position).getDefaultExpressFee().length() <= 0) {
                tv_express_fee.setText("免运费");
                expressFee = 0f;
                expressMap.put(position, 0f);

            } else {
                tv_express_fee.setText("¥" + decimalFormat.format(Float.parseFloat(orderLists.get(position).getDefaultExpressFee())));
                // Uses this package's default fee alone.
                BigDecimal bf = new BigDecimal(orderLists.get(position).getDefaultExpressFee());
                expressFee = bf.floatValue();
                expressMap.put(position, bf.floatValue());
            }
        } else {
            //显示运费
            expressFee = Float.parseFloat(orderLists.get(position).getDefaultExpressFee());
            tv_express_fee.setText("¥" + decimalFormat.format(expressFee));
            express_fee = expressFee;
            expressMap.put(position, expressFee);

        }
        // The shown total is subtotal plus fee, e.g. 24.80 + 10 shows "¥34.80".
        tv_product_totalprice.setText("¥" + decimalFormat.format(totalPrice + expressFee));

        // Restores a message typed earlier, since the row was just inflated empty.
        if (!msgMap.get(position).equals("")) {
            et_message.setText(msgMap.get(position));
        }

        if (orderLists.get(position).getCoupons() != null && orderLists.get(position).getCoupons().size() > 0) {
            // After "don't use", the stored position equals the list size and the label shows
            // that choice.
            if (couponsChoosePosMap.get(orderLists.get(position).getCoupons()) != -1) {//如果优惠券被使用了
                // Guards against a stored position that no longer fits the coupon list.
                try {
                    int chosenPos = couponsChoosePosMap.get(orderLists.get(position).getCoupons());
                    if (chosenPos == orderLists.get(position).getCoupons().size()) {
                        tv_discount.setText("不使用");
                    } else {
                        tv_discount.setText(orderLists.get(position).getCoupons().get(chosenPos).getTitleWord());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Tapping the coupon row opens a bottom dialog listing this package's merchant
            // coupons, along with the current choice and the package total.
            rl_discount_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final AlertDialog dialog = new AlertDialog.Builder(context).create();
                    View vi = LayoutInflater.from(context).inflate(R.layout.dialog_platform_coupons, null);
                    ImageView iv_close = (ImageView) vi.findViewById(R.id.iv_dialog_close);
                    TextView tv_coupons_platform = (TextView) vi.findViewById(R.id.tv_coupons_platform);

                    tv_coupons_platform.setText("商家优惠券");
                    iv_close.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dialog.cancel();
                        }
                    });
                    ListView listView = (ListView) vi.findViewById(R.id.list_coupons);
                    PlatFormCouponsAdapter adapter = new PlatFormCouponsAdapter(context,
                            orderLists.get(position).getCoupons(), 0, couponsChoosePosMap.get(orderLists.get(position).getCoupons()), orderItemAdapter.getTotalPrice1(), true);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position1, long id) {
                            // 最后一项为“不使用”
                            if (position1 == orderLists.get(position).getCoupons().size()) {
                                couponsChoosePosMap.put(orderLists.get(position).getCoupons(), position1);
                                tv_discount.setText("不使用");
                                couponsMap.put(position, 0f);
                                sCouponIds.put(position, 0);

                            } else {
                                // A coupon whose threshold exceeds the package total is ignored
                                // and the dialog stays open: a threshold of 100 against a total of
                                // 80 returns here.
                                Float fullPrice = Float.parseFloat(orderLists.get(position).getCoupons().get(position1).getFullPrice());
                                if (fullPrice.compareTo(orderItemAdapter.getTotalPrice1()) > 0) {
                                    return;
                                }
                                couponsChoosePosMap.put(orderLists.get(position).getCoupons(), position1);
                                tv_discount.setText(orderLists.get(position).getCoupons().get(position1).getTitleWord());
                                couponsMap.put(position, Float.parseFloat(orderLists.get(position).getCoupons().get(position1).getCutPrice()));
                                sCouponIds.put(position, orderLists.get(position).getCoupons().get(position1).getCouponId());
                            }
                            // After a choice, the item adapter gets the new cut, the nested list
                            // is refreshed and the Hb discount total is recomputed. All merchant
                            // cuts are then summed for the activity: cuts of 5 and 3 give 8.
                            dialog.cancel();
                            orderItemAdapter.setsCoupons(couponsMap.get(position));
                            confirm_products_list.notifyDataState();
                            caculateHbDiscount();//设置红包优惠
                            float total = 0f;
                            for (Integer key : couponsMap.keySet()) {
                                BigDecimal bt = new BigDecimal(Float.toString(total));
                                total = bt.add(new BigDecimal(Float.toString(couponsMap.get(key)))).floatValue();
                            }
                            context.setsCouponCut(total);//设置优惠券额度获取
                        }
                    });
                    dialog.show();

                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.AnimBottom);
                    // More than three coupons caps the dialog at two thirds of the application's
                    // stored height; with fewer coupons the dialog wraps its content.
                    if (orderLists.get(position).getCoupons().size() > 3) {
                        window.setLayout(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                HygApplication.getInstance().height * 2 / 3);
                    } else {
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    window.setContentView(vi);
                }
            });
        } else {
            tv_discount.setText("商家无优惠");
        }

        et_message.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = et_message.getText();
                int len = editable.length();

                // Text over 150 characters is cut to its first 150, and the cursor is clamped to
                // the new end: pasting up to 160 characters with the cursor at 160 leaves 150
                // characters and the cursor at 150. The setText here fires this watcher again,
                // which then finds 150 characters and does nothing.
                if (len > 150) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, 150);
                    et_message.setText(newStr);
                    editable = et_message.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change updates the counter and stores the message both in msgMap, for
                // re-rendering, and in the item adapter.
                tv_text_num.setText(et_message.getText().length() + "/150");
                msgMap.put(position, et_message.getText().toString());
                orderItemAdapter.setMessage(et_message.getText().toString());
            }
        });
        // The Hb discount total is recomputed once the last row is drawn, by which point the drawn
        // rows have registered their item adapters.
        if (position == orderLists.size() - 1) {
            caculateHbDiscount();
        }
        return convertView;
    }

    /**
     * 计算所有商品的红包总和
     */
    private void caculateHbDiscount() {
        // Sums getHb_discount of every registered item adapter through BigDecimal of each float's
        // string form; with no adapters registered, 0 is sent to the activity.
        float total_hb_discount = 0f;
        for (int i = 0; i < orderItemAdapters.size(); i++) {
            BigDecimal bt = new BigDecimal(Float.toString(total_hb_discount));
            total_hb_discount = bt.add(new BigDecimal(Float.toString(orderItemAdapters.get(i).getHb_discount()))).floatValue();
        }

        context.setHB_discount(total_hb_discount);
    }

    /**
     * Changing the city zeroes the stored fee and empties the registered item adapters, so both
     * are rebuilt by the next rendering.
     */
    public void setCity(String city) {
        this.city = city;
        express_fee = 0;
        orderItemAdapters.clear();
    }

    public float getExpress_fee() {
        // Adds every package fee starting from 0; fees 10 and 0 give 10.
        express_fee = 0;
        for (Integer pos : expressMap.keySet()) {
            BigDecimal total_express = new BigDecimal(Float.toString(express_fee));
            BigDecimal bg = new BigDecimal(expressMap.get(pos));
            express_fee = total_express.add(bg).floatValue();
        }

        return express_fee;
    }

    /**
     * 计算所有商品的平台优惠总和
     */
    public void setpCoupons(float pCoupons, float totalPrice) {

        // Splits pCoupons over the packages in position order. Each package except the last gets
        // its total minus its merchant cut and its other share, divided by totalPrice, rounded
        // half-even to two decimals, multiplied by pCoupons and capped at pCoupons. The last
        // package gets pCoupons minus the other shares: 10 over totals of 60 and 40 with no cuts
        // gives a ratio of 0.60, so 6, and the last gets 4.
        BigDecimal bs = new BigDecimal(Float.toString(pCoupons));
        for (int i = 0; i < totalMap.size(); i++) {
            BigDecimal bi = new BigDecimal(Float.toString(totalMap.get(i)));
            BigDecimal bp = new BigDecimal(Float.toString(couponsMap.get(i)));
            BigDecimal bn = new BigDecimal(Float.toString(ndiscountMap.get(i)));
            if (i == totalMap.size() - 1) {
                float temptotal = 0f;
                // Runs only when i is the last index, so the other positions already hold this
                // call's shares; the last position's own old value is skipped.
                for (Integer pos : totalMap.keySet()) {
                    BigDecimal te = new BigDecimal(Float.toString(temptotal));
                    BigDecimal b = new BigDecimal(Float.toString(pdiscountMap.get(pos)));
                    if (pos != pdiscountMap.size() - 1) {
                        temptotal = te.add(b).floatValue();
                    }
                }
                BigDecimal bt = new BigDecimal(Float.toString(temptotal));
                pdiscountMap.put(i, bs.subtract(bt).floatValue());
            } else {
                // A negative or zero totalPrice gives zero shares.
                if (totalPrice <= 0) {
                    pdiscountMap.put(i, 0f);
                } else {
                    BigDecimal bb = new BigDecimal(Float.toString(totalPrice));
                    float p = bi.subtract(bp).subtract(bn).divide(bb, 2, BigDecimal.ROUND_HALF_EVEN).multiply(bs).floatValue();

                    if (p - pCoupons > 0) {
                        pdiscountMap.put(i, pCoupons);
                    } else {
                        pdiscountMap.put(i, p);
                    }
                }
            }
        }
        // Emptied so the next rendering registers fresh adapters; until then getConfirmOrders
        // returns nothing and the Hb discount sum is 0.
        orderItemAdapters.clear();
    }

    /**
     * 计算所有商品的牛气值优惠券总和
     */
    public void setpCouponsNum(float pCouponsNum, float totalPrice) {
        // Same split as setpCoupons, but for pCouponsNum and subtracting the platform share
        // instead: 5 over a totalPrice of 50, with the first of two packages at 30 carrying a
        // platform share of 3, gives (30 - 3) / 50 = 0.54, so 2.7, and the last gets 2.3.
        BigDecimal bs = new BigDecimal(Float.toString(pCouponsNum));
        for (int i = 0; i < totalMap.size(); i++) {
            BigDecimal bi = new BigDecimal(Float.toString(totalMap.get(i)));
            BigDecimal bp = new BigDecimal(Float.toString(couponsMap.get(i)));
            BigDecimal bc = new BigDecimal(Float.toString(pdiscountMap.get(i)));
            if (i == totalMap.size() - 1) {
                float temptotal = 0f;
                for (Integer pos : totalMap.keySet()) {
                    BigDecimal te = new BigDecimal(Float.toString(temptotal));
                    BigDecimal b = new BigDecimal(Float.toString(ndiscountMap.get(pos)));
                    if (pos != ndiscountMap.size() - 1) {
                        temptotal = te.add(b).floatValue();
                    }
                }
                BigDecimal bt = new BigDecimal(Float.toString(temptotal));
                ndiscountMap.put(i, bs.subtract(bt).floatValue());
            } else {
                // A negative or zero totalPrice gives zero shares.
                if (totalPrice <= 0) {
                    ndiscountMap.put(i, 0f);
                } else {
                    BigDecimal bb = new BigDecimal(Float.toString(totalPrice));
                    float n = bi.subtract(bp).subtract(bc).divide(bb, 2, BigDecimal.ROUND_HALF_EVEN).multiply(bs).floatValue();
                    if (n - pCouponsNum > 0) {
                        ndiscountMap.put(i, pCouponsNum);
                    } else {
                        ndiscountMap.put(i, n);
                    }
                }
            }
        }
        // Emptied for the same reason as in setpCoupons.
        orderItemAdapters.clear();
    }

    public List<ConfirmOrder> getConfirmOrders() {
        List<ConfirmOrder> confirmOrders = new ArrayList<>();
        // Flattens each registered item adapter's confirm orders, taking the adapters in list
        // order.
        for (int i = 0; i < orderItemAdapters.size(); i++) {
            Map<Integer, ConfirmOrder> map = orderItemAdapters.get(i).getConfirmOrderMap();
            for (Integer pos : map.keySet()) {
                confirmOrders.add(map.get(pos));
            }
        }
        return confirmOrders;
    }

    /**
     * Joins non-zero coupon ids with commas in map iteration order, e.g. ids 12, 0 and 7 give
     * "12,7"; if every id is 0, the result is empty.
     */
    public String getsCouponIds() {
        String sCouponids = "";
        StringBuffer sbf = new StringBuffer();
        for (Integer pos : sCouponIds.keySet()) {
            if (sCouponIds.get(pos) != 0) {
                sbf.append(String.valueOf(sCouponIds.get(pos)) + ",");

            }
        }
        String temp = sbf.toString();
        // Drops the trailing comma; any appended id makes the text at least two characters long.
        if (temp.length() > 1) {
            sCouponids = temp.substring(0, temp.length() - 1);
        }
        return sCouponids;
    }
}
