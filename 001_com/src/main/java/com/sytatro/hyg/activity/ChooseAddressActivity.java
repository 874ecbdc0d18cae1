/*
 * Lists the user's shipping addresses from the server and lets them add, delete or mark one as
 * default, returning an address to the caller with result code 13. Every network reply arrives on
 * mHandler, keyed by msg.what: 0 is the address list, 1 a delete, 2 a default change, and 3 a
 * default change that may close the screen. handleAddressList rebuilds address_list and the
 * adapter, and successful deletes or updates call getRequest to reload. The change flag marks that
 * addresses were edited; while it is set, each reload records the default address in default_bean,
 * which the back button returns. The finish flag, taken from the "itemclick" extra, lets a what-3
 * reply return the updated address directly.
 */
package com.sytatro.hyg.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.ChooseAddressAdapter;
import com.sytatro.hyg.async.AsyncGet;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.config.ContentConfig;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.AddressBean;
import com.sytatro.hyg.jbean.AddressListBean;
import com.sytatro.hyg.util.Logs;
import com.sytatro.hyg.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChooseAddressActivity extends BaseActivity implements
        View.OnClickListener, ChooseAddressAdapter.AdapterCallBack {
    private final String TAG = getClass().getSimpleName();
    private ListView chooseaddress_lv;
    private RelativeLayout nodata_relative;
    private TextView textView1, textView2;
    private ImageView topbar_left_iv;
    private TextView topbar_right_tv;
    private List<AddressBean> address_list;
    /**
     * finish comes from the "itemclick" extra and is false when that extra is absent. change
     * becomes true after an edit screen returns ADDRESS_EDIT_RETURN or a what-2 reply arrives, and
     * is never reset here.
     */
    private boolean finish, change;
    /**
     * Cleared on every list load and filled only while change is true.
     */
    private AddressBean default_bean;

    @Override
    public int getLayout() {
        return R.layout.chooseaddress_layout;
    }

    @Override
    public void initUI() {
        topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
        TextView topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
        assert topbar_name_tv != null;
        topbar_name_tv.setText("选择收货地址");
        topbar_right_tv = (TextView) findViewById(R.id.topbar_right_tv);
        topbar_right_tv.setVisibility(View.VISIBLE);
        topbar_right_tv.setText("添加");

        chooseaddress_lv = (ListView) findViewById(R.id.chooseaddress_lv);
        nodata_relative = (RelativeLayout) findViewById(R.id.nodata_relative);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);

    }

    @Override
    public void initAction() {
        topbar_left_iv.setOnClickListener(this);
        topbar_right_tv.setOnClickListener(this);

    }

    @Override
    public void getRequest() {
        // The user id replaces @uid in the UPADDRESS_LIST path; the reply reaches mHandler as what
        // 0.
        new AsyncGet().getRequest(this, mHandler, 0, URLConfig.getTransPath(
                "UPADDRESS_LIST").replaceAll("@uid", spUtil.getUserId()));
    }

    @Override
    public void initData() {
        if (getIntent().hasExtra("itemclick")) {
            finish = getIntent().getBooleanExtra("itemclick", false);
        }
        // The list is fetched once here; later reloads come from onActivityResult and the handler
        // cases.
        getRequest();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left_iv:
                // The default address is returned only if something changed and the last reload
                // found a default. Otherwise the screen closes without setting a result.
                if (change) {
                    if (default_bean != null) {
                        try {
                            Intent data = new Intent();
                            data.putExtra("addressbean", default_bean);
                            setResult(13, data);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.topbar_right_tv:
                Intent intent = new Intent(this, AddressEditActivity.class);
                startForResultParallaxSwipeBackActivty(this, intent,
                        ContentConfig.ADDRESS_EDIT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode, not requestCode, so any child screen returning
        // ADDRESS_EDIT_RETURN marks change and triggers a reload.
        switch (resultCode) {
            case ContentConfig.ADDRESS_EDIT_RETURN:
                change = true;
                getRequest();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity.
     * That lets the cases touch views directly.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    handleAddressList(msg.obj.toString());
                    break;
                case 1:
                    try {
                        JSONObject delJson = new JSONObject(msg.obj.toString());
                        // Reloads only on state "ok", but toasts the server's msg in both cases.
                        if (delJson.optString("state", "").equals("ok")) {
                            getRequest();
                        }
                        ToastUtil.showCostumToast(ChooseAddressActivity.this,
                                delJson.optString("msg", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    try {
                        // change is set before parsing, so even a failed update makes the back
                        // button consider default_bean on the next reload.
                        change = true;
                        JSONObject upaJson = new JSONObject(msg.obj.toString());
                        if (upaJson.optString("state", "").equals("ok")) {
                            getRequest();
                        }
                        ToastUtil.showCostumToast(ChooseAddressActivity.this,
                                upaJson.optString("msg", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 3:
                    try {
                        JSONObject upaJson = new JSONObject(msg.obj.toString());
                        if (upaJson.optString("state").equals("ok")) {
                            // The reply's "address_list" holds a single address object here. It is
                            // returned to the caller when finish is set; otherwise the list is
                            // reloaded.
                            AddressBean addressBean = JSON.parseObject(upaJson.getJSONObject("address_list").toString(), AddressBean.class);
                            if (addressBean != null && finish) {
                                Intent data = new Intent();
                                data.putExtra("addressbean", addressBean);
                                setResult(13, data);
                                finish();
                            } else {
                                getRequest();
                            }
                        }
                        ToastUtil.showCostumToast(ChooseAddressActivity.this,
                                upaJson.optString("msg", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                default:
                    break;
            }
        }
    };

    @Override
    public void adapterCallback(int type, int position, boolean option) {
        if (type == 1) {// delete
            showDeleteAddressAlart(position);
        } else if (type == 2) {// set default
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", spUtil.getUserId());
                jsonObject.put("name", address_list.get(position).getName());
                jsonObject
                        .put("mobile", address_list.get(position).getMobile());
                jsonObject.put("province", address_list.get(position)
                        .getProvince());
                jsonObject.put("city", address_list.get(position).getCity());
                jsonObject.put("district", address_list.get(position)
                        .getDistrict());
                jsonObject.put("address", address_list.get(position).getAddress());
                jsonObject.put("is_default", option);
                jsonObject.put("address_id", address_list.get(position)
                        .getAddress_id());

                new AsyncPost().postRequest(this, URLConfig
                        .getTransPath("UPADDRESS"), jsonObject.toString(),
                        mHandler, 2, false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 3) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", spUtil.getUserId());
                jsonObject.put("name", address_list.get(position).getName());
                jsonObject
                        .put("mobile", address_list.get(position).getMobile());
                jsonObject.put("province", address_list.get(position)
                        .getProvince());
                jsonObject.put("city", address_list.get(position).getCity());
                jsonObject.put("district", address_list.get(position)
                        .getDistrict());
                jsonObject.put("address", address_list.get(position).getAddress());
                jsonObject.put("is_default", option);
                jsonObject.put("address_id", address_list.get(position)
                        .getAddress_id());

                new AsyncPost().postRequest(this, URLConfig
                        .getTransPath("UPADDRESS"), jsonObject.toString(),
                        mHandler, 3, false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: three addresses, the second flagged default, with change true, leaves default_bean
     * as the second. If several are flagged, the last one in the loop wins. An error state is
     * toasted for 5000 ms, but parsing still goes on.
     */
    private void handleAddressList(String result) {
        try {
            Logs.e(TAG, result);
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.optString("state", "").equals("error")) {
                ToastUtil.showCostumToast(ChooseAddressActivity.this, jsonObject.optString("msg", ""), 5000L);
            }
            AddressListBean addressListBean = JSON.parseObject(result, AddressListBean.class);
            default_bean = null;
            // With no addresses, address_list becomes empty and the adapter is removed, so later
            // callbacks cannot index stale rows. The no-data hint is then shown.
            if (addressListBean.getAddress_list().length > 0) {
                nodata_relative.setVisibility(View.GONE);
                address_list = new ArrayList<>();
                for (int i = 0; i < addressListBean.getAddress_list().length; i++) {
                    address_list.add(addressListBean.getAddress_list()[i]);
                    if (change) {
                        if (addressListBean.getAddress_list()[i].is_default()) {
                            default_bean = addressListBean.getAddress_list()[i];
                        }
                    }
                }

                // A new adapter is built on each load with this activity as its callback, so row
                // actions come back through adapterCallback.
                ChooseAddressAdapter addressAdapter = new ChooseAddressAdapter(
                        this, address_list, this);
                chooseaddress_lv.setAdapter(addressAdapter);
            } else {
                address_list = new ArrayList<>();
                chooseaddress_lv.setAdapter(null);
                nodata_relative.setVisibility(View.VISIBLE);
                textView1.setText("您还没有收货地址哦~~~");
                textView2.setText("去添加一个吧！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog width is the display width minus the exist_margin_warp integer, e.g. 1080 − 100
     * gives 980 px, with height wrapping the content.
     */
    private void showDeleteAddressAlart(final int position) {
        WindowManager manager = getWindowManager();
        Display display = manager.getDefaultDisplay();
        int width = display.getWidth();
        final AlertDialog alert = new AlertDialog.Builder(this).create();
        // Shown first so the window exists when setLayout and setContentView are applied at the
        // end of this method.
        alert.show();
        View delete_address_alart = getLayoutInflater().inflate(
                R.layout.delete_address_alart, null);
        RelativeLayout delete_address_cancle_rl = (RelativeLayout) delete_address_alart
                .findViewById(R.id.delete_address_cancle_rl);
        delete_address_cancle_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });

        RelativeLayout delete_address_comfirm_rl = (RelativeLayout) delete_address_alart
                .findViewById(R.id.delete_address_comfirm_rl);
        delete_address_comfirm_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", spUtil.getUserId());
                    // position was captured when the dialog opened and indexes address_list as it
                    // was then loaded. The reply arrives as what 1.
                    jsonObject.put("address_id", address_list.get(position)
                            .getAddress_id());
                    new AsyncPost().postRequest(ChooseAddressActivity.this,
                            URLConfig.getTransPath("DELADDRESS"),
                            jsonObject.toString(), mHandler, 1, false, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                alert.cancel();
            }
        });

        alert.getWindow().setLayout(
                width - getResources().getInteger(R.integer.exist_margin_warp),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        alert.getWindow().setContentView(delete_address_alart);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking comes in pairs: onPageStart and onResume here match onPageEnd and
        // onPause in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
