/*
 * Lets the user set a new password with an SMS code sent to the phone number passed in the
 * "phonenum" intent extra. initData requests a code at once and starts a 60-second countdown, and
 * the countdown field being non-null blocks further code requests until it finishes or the send
 * fails. Two text watchers keep the isSetCode and isSetPwd flags, which together pick the submit
 * button's colour and decide whether a submit goes ahead. A valid submit posts the code, new
 * password and phone number as JSON. A success dialog then returns to LoginActivity, clearing the
 * activities above it.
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

import com.alibaba.fastjson.JSON;
import com.sytatro.hyg.R;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.ResetReturn;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.ShapeDrawable;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据手机号获取动态码
 * 
 *
 */

public class FindPwdActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The clear icons, the eye toggle and the submit button are views that the watchers and
	 * listeners below show, hide or recolour.
	 */
	private ImageView topbar_left_iv;
	private TextView tv_phone, tv_get_code;
	private EditText et_matcher_code;
	private ImageView  iv_show_password, iv_clear_code,
			iv_clear_pwd;
	private EditText et_password;
	private Button btn_submit;
	private CountDownTimer countDownTimer;
	private String phonenum;
	/**
	 * True while the password field masks its text; the eye icon flips it.
	 */
	private boolean isHidden = true;//是否显示密码
	/**
	 * normalDrawable marks a form that cannot yet be submitted and selectDrawable one that can;
	 * both are built in initUI.
	 */
	private ShapeDrawable normalDrawable;
	private ShapeDrawable selectDrawable;
	/**
	 * Set by the code watcher when the code field is non-empty, and by the password watcher when
	 * the password is 6 to 16 characters; the submit button turns red only when both are true.
	 */
	private boolean isSetCode;
	private boolean isSetPwd;
	private InputMethodManager imm;

	@Override
	public int getLayout() {
		return R.layout.activity_find_pwd;
	}

	@Override
	public void initUI() {
		topbar_left_iv =  (ImageView) findViewById(R.id.topbar_left_iv);
		((TextView)findViewById(R.id.topbar_name_tv)).setText("找回密码");
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_matcher_code = (EditText) findViewById(R.id.et_matcher_code);
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		et_password = (EditText) findViewById(R.id.et_password);
		iv_show_password = (ImageView) findViewById(R.id.iv_show_password);
		iv_clear_code = (ImageView) findViewById(R.id.iv_clear_code);
		iv_clear_pwd = (ImageView) findViewById(R.id.iv_clear_pwd);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		
		// Both backgrounds differ only in colour and share a 5 dp corner size converted to pixels
		// for this screen.
		normalDrawable = new ShapeDrawable(getResources().getColor(R.color.btn_login_normal),DisplayUtil.dip2px(this,5), 1);
		selectDrawable = new ShapeDrawable(getResources().getColor(R.color.txtColor_Red),DisplayUtil.dip2px(this,5), 1);
		
		// setBackground exists only from API 16, so older devices keep the layout's background
		// until a watcher sets one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			btn_submit.setBackground(normalDrawable);
		}
	}

	@Override
	public void initAction() {
		topbar_left_iv.setOnClickListener(this);
		tv_get_code.setOnClickListener(this);
		iv_show_password.setOnClickListener(this);
		iv_clear_code.setOnClickListener(this);
		iv_clear_pwd.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		
		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear icon shows only while the field has focus and holds text; losing focus
				// always hides it.
				if (hasFocus && !TextUtils.isEmpty(et_password.getText().toString())) {
					// 此处为得到焦点时的处理内容
					iv_clear_pwd.setVisibility(View.VISIBLE);

				} else {
					// 此处为失去焦点时的处理内容
					iv_clear_pwd.setVisibility(View.INVISIBLE);
				}
			}
		});
		et_matcher_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && !TextUtils.isEmpty(et_matcher_code.getText().toString())) {
					// 此处为得到焦点时的处理内容
					iv_clear_code.setVisibility(View.VISIBLE);

				} else {
					// 此处为失去焦点时的处理内容
					iv_clear_code.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		et_matcher_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@TargetApi(16)
			@Override
			public void afterTextChanged(Editable s) {
				// This watcher shows the clear icon whenever the field has text, focus or not, and
				// then re-evaluates whether the form may be submitted.
				int length = et_matcher_code.getText().toString().length();
				if(length > 0 ){
					iv_clear_code.setVisibility(View.VISIBLE);
				}else{
					iv_clear_code.setVisibility(View.INVISIBLE);
				}
				if (!TextUtils.isEmpty(et_matcher_code.getText().toString())) {
					isSetCode = true;
					// The button turns red only if the password already passed its own length
					// check.
					if (isSetPwd) {
						btn_submit.setBackgroundDrawable(selectDrawable);
					}else {
						btn_submit.setBackgroundDrawable(normalDrawable);
					}
				}else {
					isSetCode = false;
					btn_submit.setBackgroundDrawable(normalDrawable);
				}
			}
		});
		
		et_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@TargetApi(16)
			@Override
			public void afterTextChanged(Editable s) {
				int len = et_password.getText().toString().length();
				if (len > 0 ) {
					iv_clear_pwd.setVisibility(View.VISIBLE);
				}else {
					iv_clear_pwd.setVisibility(View.INVISIBLE);
				}
				// The length range is inclusive: 5 or 17 characters leave the button grey, 6 or 16
				// let it turn red if a code is entered.
				if (len < 6 || len > 16) {
					isSetPwd = false;
					btn_submit.setBackgroundDrawable(normalDrawable);
				}else {
					isSetPwd = true;
					if (isSetCode) {
						btn_submit.setBackgroundDrawable(selectDrawable);
					}else {
						btn_submit.setBackgroundDrawable(normalDrawable);
					}
				}
			}
		});
		
	}

	@Override
	public void getRequest() {
		
	}

	@Override
	public void initData() {
		// Kept for the submit handler, which shows or hides the keyboard with it.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a phone number there is nothing to send a code to, so the screen closes at once.
		if(getIntent().hasExtra("phonenum")){
			phonenum = getIntent().getStringExtra("phonenum");
			getCode();
		}else {
			finish();
		}
	}
	/**
	 * 获取验证码
	 */
	private void getCode() {
		// 按钮60秒倒计时(避免用户重复点击)
		if (countDownTimer == null) {
			// 请求服务端发送短信  发送验证码请求
			requestCode(phonenum);
			this.tv_get_code.setText("60秒后获取");
			this.tv_get_code.setTextColor(getResources().getColor(
					R.color.txtColor_Gray));
			// Ticks every second over 60 s; millisUntilFinished / 1000 truncates, so 45500 ms left
			// shows 45.
			countDownTimer = new CountDownTimer(60 * 1000, 1000) {
				public void onTick(long millisUntilFinished) {
					tv_get_code.setText(String.format("%d秒后获取",
							millisUntilFinished / 1000));
				}

				public void onFinish() {
					tv_get_code.setText("重新获取");
					tv_get_code.setTextColor(getResources().getColor(
							R.color.txtColor_Red));
					// Clearing the field here is what lets the next getCode call start a new
					// request and countdown.
					countDownTimer.cancel();
					countDownTimer = null;
				}
			};
			countDownTimer.start();
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_code://获取验证码
			getCode();
			break;
		case R.id.iv_clear_code:// 清空文本框
			et_matcher_code.setText("");
			iv_clear_code.setVisibility(View.INVISIBLE);
			break;
		case R.id.iv_show_password:
			if (isHidden) {
				isHidden = false;
				// 显示密码
				et_password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				iv_show_password.setImageResource(R.mipmap.icon_eye_open);
			} else {
				isHidden = true;
				// 隐藏密码
				et_password.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				iv_show_password.setImageResource(R.mipmap.icon_eye_close);
			}
			// Switching the transformation method can move the cursor, so it is put back after the
			// last character.
			et_password.setSelection(et_password.getText().length());
			break;
		case R.id.iv_clear_pwd:// 清空文本框
			et_password.setText("");
			iv_clear_pwd.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_submit://提交修改
			// The code is checked before the password, so only the first missing input is reported
			// and focused.
			if (!isSetCode) {
				ToastUtil.showCostumToast(this, "请输入验证码");
				// Focus and the forced keyboard come 100 ms after the toast, posted on the field
				// itself.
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
			imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0); 
			// The password field fills both the password and repassword parameters.
			getResetPswRequest(et_matcher_code.getText().toString(), et_password.getText().toString(), et_password.getText().toString(),phonenum);
			break;
		case R.id.topbar_left_iv://返回
			finish();
			break;
		}
	}
	
	/**
	 *发送获取验证码的请求:
	 */
	private void requestCode(String mobile) {
		// The request body is a single form parameter "data" holding a JSON object with the mobile
		// number and type "pwd".
		String url = URLConfig.getTransPath("GET_VERIFY_CODE");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", mobile);
			jsonObject.put("type", "pwd");
		} catch (JSONException e) {
		}
		OKHttpUtil.post().url(url).addParams("data", jsonObject.toString())
				.build().execute(new StringCallback() {

					// A network error stops the countdown and reports the failure in tv_phone,
					// so the user can retry at once.
					@Override
					public void onError(Request request, Exception e) {	
						if (countDownTimer != null) {
							countDownTimer.cancel();
							countDownTimer = null;
						}
						tv_get_code.setText("重新获取");
						tv_get_code.setTextColor(getResources().getColor(
								R.color.txtColor_Red));
						tv_phone.setText("验证码发送失败");
					}

					@Override
					public void onResponse(String response) {
						// A failed send still sets tv_phone from data[0].msg. If the reply is not
						// JSON, or a failed reply has no such array, tv_phone tells of a failed send.
						try {
							JSONObject jsonObject = new JSONObject(response);
							String state = jsonObject.optString("state", "");
							if (state.equals("ok")) {
								// The confirmation reads the number from the intent extra again
								// rather than from the mobile parameter.
								tv_phone.setText("验证码已发送至"+getIntent().getStringExtra("phonenum"));
							} else {
								tv_phone.setText("验证码发送失败："+
										jsonObject.getJSONArray("data").getJSONObject(0).optString("msg", ""));
							}
						} catch (Exception e) {
							e.printStackTrace();
							tv_phone.setText("验证码发送失败");
						}
					}
				});
	}
	
	/**
	 * 提交 修改密码 的信息
	 * @param code 验证码
	 * @param pwd 新密码
	 * @param newpwd 再次输入新密码
	 * @param phonenum 手机
	 */
	private void getResetPswRequest(String code, String pwd, String newpwd, String phonenum) {
		// Posts {code, password, repassword, mobile} as JSON in the "data" form parameter.
		String url = URLConfig.getTransPath("HPZ_RESETPWD");
		JSONObject dataObject = new JSONObject();
		try {
			dataObject.put("code", code);
			dataObject.put("password", pwd);
			dataObject.put("repassword", newpwd);
			dataObject.put("mobile", phonenum);
		} catch (JSONException e) {
		}
		final String data = dataObject.toString();
		// The progress dialog is modal and indeterminate; both callbacks dismiss it before showing
		// any result.
		final ProgressDialog pd = ProgressDialog.show(this, "数据正在加载,请稍后...", "请等待",
				true);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// A generic failure dialog is built before the request and shown on a network error or
		// when the reply cannot be handled.
		final AlertDialog dialog = builder
				.setMessage("数据加载失败,可能网络状况不好,请稍后再试。")
				.setNeutralButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setCancelable(false).create();
		OKHttpUtil.post().url(url).addParams("data", data)
				.build().execute(new StringCallback() {

					@Override
					public void onError(Request request, Exception e) {		
						pd.dismiss();
						dialog.show();
					}

					@Override
					public void onResponse(String response) {
						pd.dismiss();
						try {
							ResetReturn reg_return = JSON.parseObject(response,
									ResetReturn.class);
							String msg = reg_return.getMsg();
							// Success needs a non-null type and a state of "ok"; an exception
							// thrown while reading the reply lands in the catch below and shows
							// the generic failure dialog.
							if (reg_return.getType() != null && reg_return.getState().equals("ok")) {
								// The shared builder is reconfigured here; the generic dialog was
								// created earlier and keeps its own message.
								final AlertDialog dialog = builder
										.setMessage("重置密码成功")
										.setNeutralButton("确定", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												Intent intent = new Intent(FindPwdActivity.this, LoginActivity.class);
												// CLEAR_TOP reuses a LoginActivity already on the
												// back stack and removes the screens above it, and
												// this screen then finishes itself.
												intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
												FindPwdActivity.this.finish();
											}
										}).setCancelable(false).create();
								dialog.show();
							} else {
								final AlertDialog dialog = builder
										.setMessage("重置密码失败：" + msg)
										.setNeutralButton("确定", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {

											}
										}).setCancelable(false).create();
								dialog.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							dialog.show();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from updating the views of a destroyed activity.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
}
