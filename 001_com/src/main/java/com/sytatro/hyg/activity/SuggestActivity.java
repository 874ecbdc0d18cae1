/*
 * Feedback form: the user picks a category, writes content and a contact, and submits them to the
 * server. Choosing a radio button stores a numeric category code in type. The submit button runs
 * validityCheck and, if it passes, getSuggestRequest posts the form as a JSON string. The reply is
 * parsed into SuggestReturn and answered with either a success dialog that closes the screen or a
 * failure dialog that keeps it open. getRequest and initData are left empty.
 */
package com.sytatro.hyg.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.SuggestReturn;
import com.sytatro.hyg.util.Logs;
import com.sytatro.hyg.util.StringUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the category group and for both top-bar buttons, so onClick tells
 * the buttons apart by view id.
 */
public class SuggestActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private ImageView topbar_left_iv;
    private TextView topbar_right_tv;
    private RadioGroup suggest_rg;
    private EditText content, mail;
    private final String TAG = getClass().getSimpleName();

    @Override
    public int getLayout() {
        return R.layout.hyg_suggest;
    }

    @Override
    public void initUI() {
        topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
        TextView topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
        topbar_name_tv.setText("意见反馈");
        topbar_right_tv = (TextView) findViewById(R.id.topbar_right_tv);
        // The right top-bar text is made visible here and becomes the submit button; the left icon
        // serves as back.
        topbar_right_tv.setVisibility(View.VISIBLE);
        topbar_right_tv.setText("提交");
        content = (EditText) findViewById(R.id.editText);
        mail = (EditText) findViewById(R.id.contact_edit);
        suggest_rg = (RadioGroup) findViewById(R.id.suggest_rg);
        ScrollView scroller_content = (ScrollView) findViewById(R.id.scroller_content);
        scroller_content.smoothScrollTo(0, 0);
    }

    @Override
    public void initAction() {
        topbar_left_iv.setOnClickListener(this);
        topbar_right_tv.setOnClickListener(this);
        suggest_rg.setOnCheckedChangeListener(this);
    }

    @Override
    public void getRequest() {
    }

    @Override
    public void initData() {
    }

    /**
     * Category code sent to the server. It stays empty until a radio button is chosen, and while
     * it is empty submission is blocked.
     */
    private String type = "";

    /**
     * Returns true only when a category is chosen. For code "1" both fields must be non-empty, and
     * the first empty one gets its own alert. Every other code passes with any text, so choosing
     * the third option gives "4" and submits even an empty form. With no category the method
     * returns false and shows no message.
     */
    private boolean validityCheck(EditText edit, EditText ident) {
        boolean flag = false;
        if (!StringUtil.isEmpty(type)) {
            if (type.equals("1")) {
                String edit_str = edit.getText().toString();
                String ident_str = ident.getText().toString();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                if (TextUtils.isEmpty(edit_str)) {
                    AlertDialog dialog = builder.setMessage("反馈内容不能为空").setNeutralButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setCancelable(false).create();
                    dialog.show();
                    return false;
                } else if (TextUtils.isEmpty(ident_str)) {
                    AlertDialog dialog = builder.setMessage("联系方式不能为空").setNeutralButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setCancelable(false).create();
                    dialog.show();
                    return false;
                }
            }
            flag = true;
        }
        return flag;
    }

    private void getSuggestRequest(String editStr, String IdenStr) {
        AsyncHttpClient client = new AsyncHttpClient();
        // A five-second timeout with no retries, so a slow network falls through quickly to the
        // error dialog.
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);
        String url = URLConfig.getTransPath("HPZ_SUGGEST");
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", HygApplication.getInstance().getSpUtil().getUserId());
            jsonObject.put("type", type);
            jsonObject.put("device", "android");// 设备类型
            jsonObject.put("content", editStr);
            jsonObject.put("contact", IdenStr);
            Logs.e(TAG, jsonObject.toString());
            // The whole payload travels in one form field, data, which holds the JSON text. If
            // building it throws, the post still goes out without that field.
            params.put("data", jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Indeterminate progress dialog; both callbacks dismiss it before showing any result.
        final ProgressDialog pd = ProgressDialog.show(this, "数据正在加载,请稍后...", "请等待", true);

        // The failure dialog is built in advance and shared by onFailure and the parse-error path.
        // The same builder is reused in onSuccess, where each setMessage and setNeutralButton call
        // replaces the earlier text and button.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.setMessage("数据加载失败,可能网络状况不好,请稍后再试。").setNeutralButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setCancelable(false).create();
        client.post(getBaseContext(), url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                pd.dismiss();
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // 在这里进行一些更新UI的操作
                pd.dismiss();
                try {
                    // If reading or parsing the reply throws, the exception is printed and the
                    // failure dialog is shown.
                    SuggestReturn suggestReturn = JSON.parseObject(new String(responseBody), SuggestReturn.class);
                    // 接受返回的json数据
                    String msg = suggestReturn.getMessage();
                    // The null check comes first, so a reply with no state goes to the failure
                    // branch instead of throwing. Any state other than ok shows the server's
                    // message.
                    if (suggestReturn.getState() != null && suggestReturn.getState().equals("ok")) {
                        AlertDialog dialog = builder.setMessage("意见反馈成功").setNeutralButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the success dialog closes the screen, and only after the
                                // user confirms.
                                finish();
                            }
                        }).setCancelable(false).create();
                        dialog.show();
                    } else {
                        AlertDialog dialog = builder.setMessage("意见反馈失败：" + msg).setNeutralButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setCancelable(false).create();
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Here dialog is the failure dialog built before the post; the dialogs
                    // declared inside the try block are out of scope.
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Example: picking suggest_cb_01 stores "2", while suggest_cb_07 stores "1", the only code
        // for which validityCheck requires non-empty fields. An unknown id leaves the previous
        // code.
        switch (checkedId) {
            case R.id.suggest_cb_01:
                type = "2";
                break;
            case R.id.suggest_cb_02:
                type = "3";
                break;
            case R.id.suggest_cb_03:
                type = "4";
                break;
            case R.id.suggest_cb_04:
                type = "5";
                break;
            case R.id.suggest_cb_05:
                type = "6";
                break;
            case R.id.suggest_cb_06:
                type = "7";
                break;
            case R.id.suggest_cb_07:
                type = "1";
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page and session tracking start here and end in onPause, both keyed by the class name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left_iv:
                finish();
                break;
            case R.id.topbar_right_tv:
                try {
                    // Any exception from validation or from setting up the request is printed
                    // rather than left to crash the screen.
                    if (validityCheck(content, mail)) {
                        getSuggestRequest(content.getText().toString(), mail.getText().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }
    }
}
