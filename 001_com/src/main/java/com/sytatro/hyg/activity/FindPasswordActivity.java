/*
 * First step of password recovery: checks that the entered mobile number is valid before moving on
 * to FindPwdActivity. The text watcher keeps isSetPhone and the button background in step with the
 * input: the red drawable when the number has 11 characters and passes
 * CheckMobileAndEmail.isMobileNO, the normal one otherwise. initData prefills the field with the
 * saved user name, which runs the same check. The next button reads isSetPhone. If the number is
 * not valid, it shows a toast and refocuses the field with the keyboard. If it is valid, it passes
 * the number on as the "phonenum" extra.
 */
package com.sytatro.hyg.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.util.CheckMobileAndEmail;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.ShapeDrawable;

/**
 * 找回密码第一步
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView topbar_left_iv;
    // 手机号
    private EditText et_phone;
    private ImageView iv_clear_txt;
    private Button btn_next;
    /**
     * True only while the current text has exactly 11 characters and passes isMobileNO. Only
     * afterTextChanged changes it.
     */
    private boolean isSetPhone;
    /**
     * The two drawables differ only in colour: normal for an unusable number, the txtColor_Red one
     * for a valid number.
     */
    private ShapeDrawable normalDrawable;
    private ShapeDrawable selectDrawable;
    /**
     * Assigned in initData. The delayed runnable in onClick relies on it being set by then.
     */
    private InputMethodManager imm;

    @Override
    public int getLayout() {
        return R.layout.activity_find_password;
    }

    @Override
    public void initUI() {
        topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
        TextView title = (TextView) findViewById(R.id.topbar_name_tv);
        title.setText("找回密码");
        et_phone = (EditText) findViewById(R.id.et_phone);
        iv_clear_txt = (ImageView) findViewById(R.id.iv_clear_txt);
        btn_next = (Button) findViewById(R.id.btn_next);
        normalDrawable = new ShapeDrawable(getResources().getColor(R.color.btn_login_normal), DisplayUtil.dip2px(this, 5), 1);
        selectDrawable = new ShapeDrawable(getResources().getColor(R.color.txtColor_Red), DisplayUtil.dip2px(this, 5), 1);
        // Only the first background depends on the API level. Later changes in afterTextChanged
        // use setBackgroundDrawable whatever the version.
        if (Build.VERSION.SDK_INT >= 16) {
            btn_next.setBackground(normalDrawable);
        }
        
    }

    @Override
    public void initAction() {
        topbar_left_iv.setOnClickListener(this);
        iv_clear_txt.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only when the field gains focus with text in it. The text
                // watcher, by contrast, shows it for any non-empty text whatever the focus.
                if (hasFocus && !TextUtils.isEmpty(et_phone.getText().toString())) {
                    iv_clear_txt.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_txt.setVisibility(View.INVISIBLE);
                }
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void afterTextChanged(Editable s) {
                // The length is read from the field itself rather than from the Editable passed
                // in. Both describe the same text once the change is applied.
                int count = et_phone.getText().toString().length();
                if (count > 0) {
                    iv_clear_txt.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_txt.setVisibility(View.INVISIBLE);
                }
                // Length is checked before the pattern, so isMobileNO runs only on 11-character
                // input. A 10-character entry resets the flag and the button without calling it.
                if (count != 11) {
                    isSetPhone = false;
                    btn_next.setBackgroundDrawable(normalDrawable);
                } else if (!CheckMobileAndEmail.isMobileNO(et_phone.getText().toString())) {
                    isSetPhone = false;
                    btn_next.setBackgroundDrawable(normalDrawable);
                } else {
                    isSetPhone = true;
                    btn_next.setBackgroundDrawable(selectDrawable);
                }
            }
        });
    }

    @Override
    public void getRequest() {

    }

    @Override
    public void initData() {
        imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Setting the saved user name runs afterTextChanged. The button therefore shows the
        // selected state at once if that name is a valid mobile number. setSelection moves the
        // cursor to the end of the prefilled text.
        String userId = HygApplication.getInstance().getSpUtil().getUserName();
        if (userId != null) {
            et_phone.setText(userId);
            et_phone.setSelection(userId.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left_iv:
                finish();
                break;
            case R.id.iv_clear_txt:
                // Clearing the text also runs the watcher, which resets isSetPhone and the button
                // background. Hiding the icon here repeats what the watcher does.
                et_phone.setText("");
                iv_clear_txt.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_next:
                if (!isSetPhone) {
                    ToastUtil.showCostumToast(this, "请输入手机号码");
                    // Focus and the forced soft keyboard are requested 100 ms later through the
                    // field's message queue, not straight after the toast.
                    et_phone.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            et_phone.requestFocus();
                            imm.showSoftInput(et_phone, InputMethodManager.SHOW_FORCED);
                        }

                    }, 100);
                } else {
                    // The number is passed exactly as typed. It is known here to be 11 characters
                    // that passed isMobileNO.
                    Intent intent = new Intent(this, FindPwdActivity.class);
                    intent.putExtra("phonenum", et_phone.getText().toString());
                    startParallaxSwipeBackActivty(this, intent);
                }
                break;
        }

    }

}
