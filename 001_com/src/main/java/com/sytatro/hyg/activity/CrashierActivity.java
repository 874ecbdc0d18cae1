/*
 * Shows a checkout screen for the order cached in HygApplication, lets the user pick one of two
 * payment rows, and starts a payment through PayUtil when the first row is checked. Results come
 * back as Messages on mHandler, which updates paystate and may leave for MyOrderActivity. The
 * field paystate decides what the back icon and the back key do: -1 opens the give-up dialog, 0
 * jumps to the order list. Leaving for the order list clears the cached order and the activities
 * registered with addProductActivity.
 */
package com.sytatro.hyg.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.DiscountListAdapter;
import com.sytatro.hyg.alipay.PayResult;
import com.sytatro.hyg.alipay.PayUtil;
import com.sytatro.hyg.alipay.SuccessInfo;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.ConfirmOrderData;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.OrderDialog;

public class CrashierActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView topbar_left_iv;

    private TextView tv_total_price, tv_confirm_pay;
    private RelativeLayout rl_ali_pay, rl_wx_pay;
    private CheckBox cb_ali_pay, cb_wx_pay;
    private ListView discount_list;
    private ConfirmOrderData orderdata;
    private String product_name = "";
    /**
     * -1 means not paid or failed, 0 means the result is still awaiting confirmation, and 1 means
     * success; mHandler sets it from the payment result.
     */
    private int paystate = -1;//支付状态
    /**
     * True only when the launching Intent carried from_order_list as true; it changes the adapter
     * and whether giving up finishes or goes to MyOrderActivity.
     */
    private boolean fromList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays the content under the status bar and asks for dark status icons; both flags exist
        // only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_cashier);
        initUI();
        initAction();
        // Views are looked up first because both initAction and initData dereference those fields.
        initData();
    }

    private void initUI() {
        topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
        TextView topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
        assert topbar_name_tv != null;
        topbar_name_tv.setText("收银台");
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_confirm_pay = (TextView) findViewById(R.id.tv_confirm_pay);
        rl_ali_pay = (RelativeLayout) findViewById(R.id.rl_ali_pay);
        rl_wx_pay = (RelativeLayout) findViewById(R.id.rl_wx_pay);
        cb_ali_pay = (CheckBox) findViewById(R.id.cb_ali_pay);
        cb_wx_pay = (CheckBox) findViewById(R.id.cb_wx_pay);
        discount_list = (ListView) findViewById(R.id.discount_list);
    }

    private void initAction() {
        topbar_left_iv.setOnClickListener(this);
        tv_confirm_pay.setOnClickListener(this);
        rl_ali_pay.setOnClickListener(this);
        rl_wx_pay.setOnClickListener(this);
    }

    private void initData() {
        // Registers this screen so clearProductActivity can close it together with the other
        // product screens once the flow ends.
        HygApplication.getInstance().addProductActivity(this);
        // The order must already be cached; orderdata is used below with no null check.
        orderdata = HygApplication.getInstance().getOrderData();
        if (getIntent().hasExtra("from_order_list")) {
            fromList = getIntent().getBooleanExtra("from_order_list", false);
        }
        // The discount list is left without an adapter when the order has no info entries.
        if (orderdata.getInfo() != null && orderdata.getInfo().size() > 0) {
            DiscountListAdapter adapter = new DiscountListAdapter(this, orderdata.getInfo(), fromList);
            discount_list.setAdapter(adapter);
        }
        tv_total_price.setText("¥" + orderdata.getAmount_order());
        product_name = orderdata.getTitle();//商品的名字
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left_iv:
                if (paystate == -1) {
                    showCancelDialog();
                } else if (paystate == 0) {
                    toOrderListActivity();
                }
                break;
            case R.id.rl_ali_pay:
                // The two checkboxes are kept mutually exclusive by hand; tapping a row checks its
                // box and unchecks the other.
                cb_ali_pay.setChecked(true);
                cb_wx_pay.setChecked(false);

                break;
            case R.id.rl_wx_pay:
                cb_wx_pay.setChecked(true);
                cb_ali_pay.setChecked(false);
                break;
            case R.id.tv_confirm_pay:
                try {
                    // Only the first row starts a payment here; when the second box is checked the
                    // tap does nothing.
                    if (cb_ali_pay.isChecked()) {
                        // Blocks repeated taps while the payment runs; mHandler makes the button
                        // clickable again on any message, and the catch below does so on failure.
                        tv_confirm_pay.setClickable(false);
                        PayUtil.pay(mHandler, this, product_name, "", orderdata.getAmount_order(), orderdata.getOrder_sn());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    paystate = -1;
                    ToastUtil.showCostumToast(CrashierActivity.this, "支付失败了~");
                    tv_confirm_pay.setClickable(true);
                }
                break;
        }
    }

    /**
     * Created without a Looper, so it binds to the thread building the activity and handles
     * results on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            tv_confirm_pay.setClickable(true);
            switch (msg.what) {
                case 1:
                    // For what 1, obj is the raw result string; PayResult splits it into the
                    // status and result parts used below.
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        SuccessInfo.resoleSuccess(resultInfo);
                        Toast.makeText(CrashierActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Example: status 9000 sets paystate to 1, so MyOrderActivity receives
                        // paystate 1; status 8000 leaves the user here with paystate 0, and a
                        // later back press goes straight to the order list.
                        paystate = 1;
                        toOrderListActivity();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(CrashierActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();
                            paystate = 0;
                        } else {
                            // 其他值判断为支付失败
                            paystate = -1;
                            Toast.makeText(CrashierActivity.this, "支付失败" + resultStatus,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 2:
                    // For what 2, obj is only shown as text and paystate is untouched.
                    Toast.makeText(CrashierActivity.this,
                            "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // For what 3, the state resets so back will offer the give-up dialog again.
                    paystate = -1;
                    Toast.makeText(CrashierActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Jumps to the order list, passing the current paystate, then drops the cached order and
     * closes the registered product screens; any exception is only printed.
     */
    private void toOrderListActivity() {
        try {
            Intent intent = new Intent(CrashierActivity.this, MyOrderActivity.class);
            // setFlags replaces any flags on the Intent; CLEAR_TOP reuses an existing
            // MyOrderActivity in the task and removes screens above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("paystate", paystate);
            startActivity(intent);
            // The cached order is cleared only after startActivity has been called.
            HygApplication.getInstance().setOrderData(null);
            HygApplication.getInstance().clearProductActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The negative button gives up payment and the positive one just closes the dialog, so the
     * user stays on this screen.
     */
    private void showCancelDialog() {
        final OrderDialog dialog = new OrderDialog(CrashierActivity.this);
        dialog.setTextContent("亲~~", "亲，你确定要放弃付款了么？", "一会儿付", "继续付款");
        dialog.getNevigationText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                //清空缓存的订单信息
                HygApplication.getInstance().setOrderData(null);
                // When opened from the order list, finishing returns to it; otherwise a fresh trip
                // to MyOrderActivity is needed and the product screens are closed.
                if (!fromList) {
                    Intent intent = new Intent(CrashierActivity.this, MyOrderActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("paystate", paystate);
                    startActivity(intent);
                    HygApplication.getInstance().clearProductActivity();
                } else {
                    finish();
                }
            }
        });
        dialog.getPositationText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and mirrors the back icon; with paystate 1 it does
        // nothing, and other keys go to the default handling.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = true;
            if (paystate == -1) {
                showCancelDialog();
            } else if (paystate == 0) {
                toOrderListActivity();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
