/*
 * Lets the user bind an Alipay account that is typed twice. Only when both entries are non-empty
 * and identical is a JSON body with the user id, device info and account posted through AsyncPost.
 * The reply comes to the handler as message 1, where an "ok" state saves the account locally and
 * closes the screen. The server's msg is shown as a toast in both cases. initData and getRequest
 * are empty, so nothing loads when the screen opens.
 */
package com.sytatro.hyg.activity.pop;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.db.UserDB;
import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.util.DeviceUtil;
import com.sytatro.hyg.util.Logs;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 绑定支付宝账号
 */
public class BindAlipayActivity extends BasePopActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * 取消按钮
     */
    private ImageView comment_cancle_img;

    /**
     * 绑定按钮
     */
    private Button bindalipay_btn;

    /**
     * 输入的支付宝账号
     */
    private EditText bindalipay_once_edt;

    /**
     * 二次确认的支付宝账号
     */
    private EditText bindalipay_again_edt;

    /**
     * 支付宝账号
     */
    private String alipay_account = "";

    @Override
    public int getLayout() {
        return R.layout.bindalipay_layout;
    }

    @Override
    public void initUI() {
        comment_cancle_img = (ImageView) findViewById(R.id.comment_cancle_img);
        bindalipay_btn = (Button) findViewById(R.id.bindalipay_btn);
        bindalipay_once_edt = (EditText) findViewById(R.id.bindalipay_once_edt);
        bindalipay_again_edt = (EditText) findViewById(R.id.bindalipay_again_edt);
    }

    @Override
    public void initAction() {
        comment_cancle_img.setOnClickListener(this);
        bindalipay_btn.setOnClickListener(this);
    }

    @Override
    public void getRequest() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_cancle_img:
                finish();
                break;
            case R.id.bindalipay_btn:
                bindAlipay();
                break;
            default:
                break;
        }
    }

    /**
     * 绑定支付宝账号
     */
    private void bindAlipay() {
        // The alipay_account field keeps this value and the handler reads it again, so the account
        // saved on success is the one sent in the latest request. Both entries are compared
        // exactly as typed, so case or extra spaces make them differ.
        alipay_account = bindalipay_once_edt.getText().toString();
        String alipay_account_again = bindalipay_again_edt.getText().toString();
        if (!StringUtil.isEmpty(alipay_account) && !StringUtil.isEmpty(alipay_account_again)) {
            if (!alipay_account.equals(alipay_account_again)) {
                ToastUtil.showCostumToast(this, "两次输入的支付宝账号不一致，请重新输入！");
            } else {
                // 发起网络请求绑定支付宝账号
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", HygApplication.getInstance().getSpUtil().getUserId());
                    // The same device info is sent under both deviceno and device_no.
                    jsonObject.put("deviceno", DeviceUtil.getDeviceInfo(this));
                    jsonObject.put("device_no", DeviceUtil.getDeviceInfo(this));
                    jsonObject.put("alipay_account", alipay_account);
                    // The what code 1 passed here is the case the handler matches.
                    new AsyncPost().postRequest(this, URLConfig.getTransPath("BIND_PAY_ALIPAY"),
                            jsonObject.toString(), handler, 1, false, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            ToastUtil.showCostumToast(this, "支付宝账号不能为空！");
        }
    }

    /**
     * 绑定支付宝账号的回调
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        // The handler was built during construction with no Looper argument, so it uses the main
        // thread's looper and may update views and call finish here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The raw reply is logged before parsing. A reply that is not valid JSON is
                    // caught below and shows no toast.
                    Logs.e(TAG, msg.obj.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // The account is written to preferences and to UserDB only when "state" is
                        // "ok".
                        if (jsonObject.optString("state", "").equals("ok")) {
                            HygApplication.getInstance().getSpUtil().setAlipayAccount(alipay_account);
                            // 同步数据库中的支付宝账号
                            UserDB db = new UserDB(BindAlipayActivity.this);
                            db.updateUserByAli(alipay_account);
                        }
                        ToastUtil.showCostumToast(BindAlipayActivity.this, jsonObject.optString("msg", ""));
                        // On any other state the screen stays open, so the user can correct the
                        // account and try again.
                        if (jsonObject.optString("state", "").equals("ok"))
                            finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported under the class name and paired across onResume and
        // onPause.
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
