/*
 * Screen that makes a signed-in user bind a mobile number by entering the phone number, an SMS
 * code and a 6–16 character password. Each text watcher updates one of three flags (isSetPhone,
 * isSetCode, isSetPwd) and recolours the bind button, which turns red only when all three are
 * true. Tapping the code label posts a verification-code request and starts a 60-second countdown
 * that blocks repeat requests. Tapping bind checks the flags again and posts the binding. On
 * success it saves the login to preferences and the user database, broadcasts an update, sets a
 * result and closes. Cancel and back both log the user out and close; imm and db are assigned only
 * in initData, so the click and response handlers rely on it having run.
 */
package com.sytatro.hyg.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.db.UserDB;
import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.User;
import com.sytatro.hyg.util.CheckMobileAndEmail;
import com.sytatro.hyg.util.DeviceUtil;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.HygTool;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.ShapeDrawable;
import com.squareup.okhttp.Request;
import com.umeng.message.PushAgent;

import hpz.okhttp_utils.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机界面
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private ImageView iv_clear_txt;
    private ImageView iv_clear_code;
    private ImageView iv_clear_pwd;
    private EditText et_matcher_code;
    private TextView tv_get_code;
    private EditText et_password;
    private ImageView iv_show_password;
    private Button btn_bind;

    private CountDownTimer countDownTimer;
    private TextView topbar_right_tv;

    private InputMethodManager imm;
    /**
     * Validity flags, one per input, each written only by its own text watcher. The bind click
     * handler checks them again, so the button colour is only a visual hint.
     */
    private boolean isSetPhone;
    private boolean isSetCode;
    private boolean isSetPwd;

    private boolean isHidden = true;  // 是否隐藏密码，默认隐藏

    /**
     * Two shared backgrounds for the bind button; selectDrawable uses the red colour and is
     * applied only while all three flags are true, normalDrawable otherwise.
     */
    private ShapeDrawable normalDrawable, selectDrawable;
    private UserDB db;

    @Override
    public int getLayout() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initUI() {
        PushAgent.getInstance(this).onAppStart(); //统计应用启动数据
        et_phone = (EditText) findViewById(R.id.et_phone);
        iv_clear_txt = (ImageView) findViewById(R.id.iv_clear_txt);
        iv_clear_code = (ImageView) findViewById(R.id.iv_clear_code);
        iv_clear_pwd = (ImageView) findViewById(R.id.iv_clear_pwd);
        et_matcher_code = (EditText) findViewById(R.id.et_matcher_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        et_password = (EditText) findViewById(R.id.et_password);
        iv_show_password = (ImageView) findViewById(R.id.iv_show_password);
        btn_bind = (Button) findViewById(R.id.btn_bind);

        ((ImageView) findViewById(R.id.topbar_left_iv))
                .setVisibility(View.GONE); //隐藏导航栏左侧返回箭头
        ((TextView) findViewById(R.id.topbar_name_tv))
                .setText("绑定手机");
        topbar_right_tv = (TextView) findViewById(R.id.topbar_right_tv);
        topbar_right_tv.setText("取消");
        topbar_right_tv.setVisibility(View.VISIBLE);

        // Built once here and reused by every watcher, so switching the button colour never
        // allocates a new drawable.
        normalDrawable = new ShapeDrawable(this.getResources().getColor(R.color.btn_login_normal), DisplayUtil.dip2px(this, 5), 1);
        selectDrawable = new ShapeDrawable(this.getResources().getColor(R.color.txtColor_Red), DisplayUtil.dip2px(this, 5), 1);
        // View.setBackground exists only from API 16. On older devices the button keeps its layout
        // background until a watcher applies one with setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { //SDK版本
            btn_bind.setBackground(normalDrawable); // 更换背景色
        }

    }

    @Override
    public void initAction() {
        topbar_right_tv.setOnClickListener(this);

        iv_clear_txt.setOnClickListener(this);
        iv_clear_code.setOnClickListener(this);
        iv_clear_pwd.setOnClickListener(this);
        iv_show_password.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);

        //输入框失去焦点时，清空按钮隐藏
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field has focus and holds text. For example,
                // tabbing away from "138" hides it, and coming back shows it again.
                if (!hasFocus || TextUtils.isEmpty(et_phone.getText().toString())) {
                    iv_clear_txt.setVisibility(View.INVISIBLE);
                } else {
                    iv_clear_txt.setVisibility(View.VISIBLE);
                }
            }
        });

        //输入框失去焦点时，清空按钮隐藏
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus || TextUtils.isEmpty(et_password.getText().toString())) {
                    iv_clear_pwd.setVisibility(View.INVISIBLE);
                } else {
                    iv_clear_pwd.setVisibility(View.VISIBLE);
                }
            }
        });

        //输入框失去焦点时，清空按钮隐藏
        et_matcher_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus || TextUtils.isEmpty(et_matcher_code.getText().toString())) {
                    iv_clear_code.setVisibility(View.INVISIBLE);
                } else {
                    iv_clear_code.setVisibility(View.VISIBLE);
                }
            }
        });

        //手机号码输入框
        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit of the phone field, including the setText("") from the
                // clear icon, so the flag and the button colour always follow the current text.
                int length = et_phone.getText().toString().length();
                //如果长度大于0，显示清空按钮
                if (length > 0) {
                    iv_clear_txt.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_txt.setVisibility(View.INVISIBLE);
                }

                // Any edit resets the label to its idle text and grey colour. If a countdown is
                // running, its next tick rewrites only the text, not the colour.
                tv_get_code.setText("获取验证码");
                tv_get_code.setTextColor(getResources().getColor(R.color.deep_gray));
                // The length test comes first, so the regex check runs only on exactly 11
                // characters. For example, "1381234567" (10 digits) fails without the regex ever
                // running.
                if (length != 11) {
                    isSetPhone = false;
                    btn_bind.setBackgroundDrawable(normalDrawable); // 更换背景色
                } else if (!CheckMobileAndEmail.isMobileNO(et_phone.getText().toString())) { //手机号码正则验证
                    isSetPhone = false;
                    btn_bind.setBackgroundDrawable(normalDrawable); // 更换背景色
                } else {
                    // A valid number turns the code label red to show it can be tapped. The bind
                    // button goes red only if the other two flags are already true, so the order
                    // in which fields are filled does not matter.
                    isSetPhone = true;
                    tv_get_code.setTextColor(getResources().getColor(R.color.txtColor_Red));
                    if (isSetPwd && isSetCode) {
                        btn_bind.setBackgroundDrawable(selectDrawable); // 更换背景色
                    } else {
                        btn_bind.setBackgroundDrawable(normalDrawable); // 更换背景色
                    }
                }
            }
        });

        //验证码输入框
        et_matcher_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void afterTextChanged(Editable s) {
                int length = et_matcher_code.getText().toString().length();
                //如果长度大于0，显示清空按钮
                if (length > 0) {
                    iv_clear_code.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_code.setVisibility(View.INVISIBLE);
                }

                // Any non-empty code counts as set; its length and content are left for the server
                // to judge.
                if (!TextUtils.isEmpty(et_matcher_code.getText().toString())) {
                    isSetCode = true;
                    if (isSetPhone && isSetPwd) {
                        btn_bind.setBackgroundDrawable(selectDrawable); // 更换背景色
                    } else {
                        btn_bind.setBackgroundDrawable(normalDrawable); // 更换背景色
                    }
                } else {
                    isSetCode = false;
                    btn_bind.setBackgroundDrawable(normalDrawable); // 更换背景色
                }
            }
        });

        //密码输入框
        et_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void afterTextChanged(Editable s) {
                int length = et_password.getText().toString().length();
                //如果长度大于0，显示清空按钮
                if (length > 0) {
                    iv_clear_pwd.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_pwd.setVisibility(View.INVISIBLE);
                }

                // Inclusive range on the raw, untrimmed length: 5 characters gives false, while 6
                // and 16 give true, and 17 gives false again.
                if (length >= 6 && length <= 16) {
                    isSetPwd = true;
                    if (isSetPhone && isSetCode) {
                        btn_bind.setBackgroundDrawable(selectDrawable); // 更换背景色
                    } else {
                        btn_bind.setBackgroundDrawable(normalDrawable); // 更换背景色
                    }
                } else {
                    isSetPwd = false;
                    btn_bind.setBackgroundDrawable(normalDrawable); // 更换背景色
                }
            }
        });
    }

    @Override
    public void getRequest() {

    }

    @Override
    public void initData() {
        // Both are created here rather than in initUI. imm is used by the delayed focus runnables,
        // and db is used in the bind success callback.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        db = new UserDB(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for every control registered in initAction, so a new clickable
        // view needs both a listener there and a case here.
        switch (v.getId()) {
            case R.id.iv_clear_txt:
                et_phone.setText("");
                iv_clear_txt.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_get_code: //获取验证码
                // Without a valid number, no request is sent. The user gets a toast and the phone
                // field gets focus instead.
                if (!isSetPhone) {
                    ToastUtil.showCostumToast(this, "请输入手机号码");
                    // Focus and keyboard requests are posted 100 ms later rather than done at
                    // once, so they run after the current click has been handled.
                    et_phone.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            et_phone.requestFocus();
                            imm.showSoftInput(et_phone, InputMethodManager.SHOW_FORCED);
                        }
                    }, 100);

                } else {
                    // A non-null timer means a countdown is running. Further taps do nothing until
                    // onFinish clears it, which limits requests to one per 60 seconds.
                    if (countDownTimer == null) {
                        // The request is sent before the countdown starts. The label is disabled
                        // at once, whatever the network result turns out to be.
                        requestCode(et_phone.getText().toString());
                        tv_get_code.setText("60秒后获取");
                        tv_get_code.setTextColor(getResources().getColor(R.color.txtColor_Gray));
                        // 60,000 ms in total with a tick every 1,000 ms.
                        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Integer division truncates. For example, 42,700 ms left shows
                                // "42秒后获取".
                                tv_get_code.setText(String.format("%d秒后获取", millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                tv_get_code.setText("重新获取");
                                tv_get_code.setTextColor(getResources().getColor(R.color.txtColor_Red));
                                // Setting the timer to null lets the next tap pass the guard above
                                // and start a new request and countdown.
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                        };
                        countDownTimer.start();
                    }
                }
                break;
            case R.id.iv_clear_code:
                et_matcher_code.setText("");
                iv_clear_code.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_show_password:
                // Toggles between plain and masked text. isHidden tracks the current mode, and the
                // eye icon is swapped to match it.
                if (isHidden) { // 显示密码
                    isHidden = false;
                    et_password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    iv_show_password.setImageResource(R.mipmap.icon_eye_open);
                } else { // 隐藏密码
                    isHidden = true;
                    et_password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    iv_show_password.setImageResource(R.mipmap.icon_eye_close);
                }
                // Puts the cursor after the last character, for example at position 8 for an
                // 8-character password, so typing goes on at the end after the switch.
                et_password.setSelection(et_password.getText().length());//设置光标
                break;
            case R.id.iv_clear_pwd:
                et_password.setText("");
                iv_clear_pwd.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_bind:
                // Checks run in the order phone, code, password. The first one that fails shows
                // its toast, focuses its field and returns, so at most one message appears per
                // tap.
                if (!isSetPhone) {
                    ToastUtil.showCostumToast(this, "请输入正确的手机号码");
                    et_phone.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            et_phone.requestFocus();
                            imm.showSoftInput(et_phone, InputMethodManager.SHOW_FORCED);
                        }
                    }, 100);
                    return;
                }
                if (!isSetCode) {
                    ToastUtil.showCostumToast(this, "请输入验证码");
                    et_matcher_code.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            et_matcher_code.requestFocus();
                            imm.showSoftInput(et_matcher_code, InputMethodManager.SHOW_FORCED);
                        }
                    }, 100);
                    return;
                }
                if (!isSetPwd) {
                    ToastUtil.showCostumToast(this, "请输入6~16位密码");
                    et_password.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            et_password.requestFocus();
                            imm.showSoftInput(et_password, InputMethodManager.SHOW_FORCED);
                        }
                    }, 100);
                    return;
                }
                // The keyboard is hidden through the password field's window token. All three
                // fields share one window, so any of them would work here.
                imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0); // 强制隐藏键盘

                bindPhone(); //绑定手机号
                break;
            case R.id.topbar_right_tv: //取消
                // Cancel ends the session rather than just closing the screen, because the login
                // is not valid until the number is bound.
                HygTool.loginOut(this); //退出登录
                ToastUtil.showCostumToast(this,"登录失败：手机号码未完成绑定！");
                finish(); //返回重新登录
                break;
        }
    }

    //发送验证码
    private void requestCode(String mobile) {
        // Posts the JSON as one form parameter named "data". The JSONException catch can only come
        // from put, which is given plain string values here.
        final String url = URLConfig.getTransPath("GET_VERIFY_CODE");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            // The request type is fixed to "reg" for this binding flow.
            jsonObject.put("type", "reg");
        } catch (JSONException e1) {
        }
        // The progress dialog is indeterminate. Both callbacks dismiss it before showing any
        // result dialog.
        final ProgressDialog pd = ProgressDialog
                .show(this, "正在提交请求,请稍后...", "请等待", true);
        // One builder is shared by the pre-built error dialog and by the dialogs created in
        // onResponse. Each setMessage call overwrites the text used by the next create().
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Created up front and shown only from onError. Its empty click handler means the neutral
        // button just closes it.
        final AlertDialog dialog = builder.setMessage("数据发送失败,可能网络状况不好,请稍后再试。").setNeutralButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setCancelable(false).create();

        OKHttpUtil.post().url(url)
                .addParams("data", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if(pd!=null&&pd.isShowing()){
                            pd.dismiss();
                        }
                        if (dialog != null) {
                            dialog.show();
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            if(pd!=null&&pd.isShowing()){
                                pd.dismiss();
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            // Success is decided only by a top-level "state" equal to "ok". A
                            // missing state defaults to "" and goes to the failure branch.
                            if (jsonObject.optString("state", "").equals("ok")) {
                                AlertDialog dialog = builder.setMessage("验证码已经通过短信发送给手机号：" + et_phone.getText().toString() + ",请注意查收").setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).setCancelable(false).create();

                                dialog.show();
                            } else {
                                // The failure text is read from data[0].msg. If "data" is missing
                                // or empty, the exception is caught below, which shows a plain
                                // failure dialog.
                                AlertDialog dialog = builder.setMessage("验证码发送失败：" + jsonObject.getJSONArray("data").getJSONObject(0).optString("msg", "")).setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).setCancelable(false).create();
                                dialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A null click listener on the neutral button just dismisses the
                            // dialog.
                            builder.setMessage("验证码发送失败").setNeutralButton("确定", null).setCancelable(false).create().show();
                        }
                    }
                });
    }

    //绑定手机号码
    private void bindPhone() {
        // Builds the binding payload from the stored user id, the device info and the three
        // inputs, then posts it. The outer catch covers both JSON building and request setup.
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("uid", HygApplication.getInstance().getSpUtil().getUserId());
            jObject.put("device_no", DeviceUtil.getDeviceInfo(this));
            jObject.put("mobile", et_phone.getText().toString());
            jObject.put("code", et_matcher_code.getText().toString());
            // Only the password is trimmed before sending. The phone and code are sent as typed;
            // the phone has already passed the 11-character regex check.
            jObject.put("pwd", et_password.getText().toString().trim());

            OKHttpUtil.post().url(URLConfig.getTransPath("BIND_PHONE_NUM"))
                    .addParams("data", jObject.toString())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // A network failure only shows a toast. The activity stays open, so
                            // the user can tap bind again.
                            ToastUtil.showCostumToast(BindPhoneActivity.this, "数据发送失败,可能网络状况不好,请稍后再试。");
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only "state" equal to "ok" counts as success. Any other value
                                // shows the server's top-level "msg" and leaves the inputs
                                // untouched.
                                if (jsonObject.optString("state", "").equals("ok")) {
                                    // spUtil is not declared here and is inherited from the base
                                    // activity. Marking the user as logged in here completes the
                                    // login that was held back until the number was bound.
                                    spUtil.setUserLogined(true);
                                    spUtil.setUserName(et_phone.getText().toString());
                                    User user = new User();
                                    // The bound phone number is stored in both the alipaynum and
                                    // bindmobile fields of the saved user. Head image, nickname
                                    // and uid are copied from preferences.
                                    user.setAlipaynum(et_phone.getText().toString());
                                    user.setHeaderimg(spUtil.getHeadImg());
                                    user.setNick(spUtil.getNick());
                                    user.setUid(spUtil.getUserId());
                                    user.setBindmobile(et_phone.getText().toString());
                                    db.addUser(user);

                                    // The broadcast is wrapped in its own try, so a failure there
                                    // cannot stop the result being set and the screen closing.
                                    try {
                                        Intent intent = new Intent();
                                        intent.setAction("com.sytatro.action.update_user_info");
                                        sendBroadcast(intent);
                                    } catch (Exception e) {
                                    }
                                    Intent data = new Intent();
                                    data.putExtra("login", true);
                                    // Result code 708 with the extra "login" set to true tells the
                                    // caller that binding succeeded and the user is now logged in.
                                    setResult(708, data);
                                    ToastUtil.showCostumToast(BindPhoneActivity.this, "绑定成功！");
                                    finish();
                                } else {
                                    ToastUtil.showCostumToast(BindPhoneActivity.this, jsonObject.optString("msg", ""));
                                }
                            } catch (Exception e) {
                                // Parse errors are only printed. No toast is shown, and the screen
                                // stays as it was.
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        // Cancelling the timer here keeps onTick and onFinish from touching this activity's views
        // after it is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back works the same as the cancel button: it logs out, shows the failure toast and calls
        // finish, instead of calling the default back handling.
        HygTool.loginOut(this); //退出登录
        ToastUtil.showCostumToast(BindPhoneActivity.this, "登录失败：手机号码未完成绑定！");
        finish(); //返回重新登录
    }

}
