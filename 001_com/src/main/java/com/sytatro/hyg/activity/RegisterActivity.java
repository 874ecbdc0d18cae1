/*
 * Runs the sign-up screen, where the user enters a phone number, an SMS verification code and a
 * password. Three text watchers keep the flags isSetPhone, isSetCode and isSetPwd current, and
 * they switch the register button between two backgrounds so it looks active only when all three
 * are valid. onClick reads the same flags to decide whether to request a code and start a
 * 60-second countdown, or to post the encrypted registration form. handRegisterResult parses the
 * server reply and, once the success dialog is confirmed, stores the new user in preferences and
 * UserDB, sends two broadcasts, optionally opens CouponsActivity and finishes.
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
import com.db.UserDB;
import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.LoginData;
import com.sytatro.hyg.jbean.User;
import com.sytatro.hyg.util.CheckMobileAndEmail;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.ShapeDrawable;
import com.squareup.okhttp.Request;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import hpz.okhttp_utils.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private ImageView topbar_left_iv,iv_clear_txt,iv_clear_code,iv_clear_pwd,iv_show_password;
	private EditText et_phone,et_matcher_code,et_password;
	private TextView  tv_get_code, tv_app_deal;
	private Button btn_register;
	/**
	 * Non-null only while a verification-code countdown is running; onClick checks it so that a
	 * second tap cannot send another code request until onFinish or onDestroy clears it.
	 */
	private CountDownTimer countDownTimer;
	private InputMethodManager imm;
	/**
	 * Tracks whether the password is currently masked; the eye icon in onClick flips it together
	 * with the transformation method and icon.
	 */
	private boolean  isHidden = true;
	/**
	 * normalDrawable is the inactive register-button background and selectDrawable the active one;
	 * both have the same 5 dp radius and differ only in colour.
	 */
	private ShapeDrawable  normalDrawable, selectDrawable;
	/**
	 * Validity flags written only by the text watchers: the phone is valid at 11 digits that pass
	 * isMobileNO, the code when non-empty, the password at 6 to 16 characters. Each watcher reads
	 * the other two to pick the button background.
	 */
	private boolean isSetPhone, isSetCode, isSetPwd;
	private UserDB db;
	/**
	 * Set in initData when the application's channel activity has after_event_type 1; after a
	 * successful registration it sends the user on to CouponsActivity.
	 */
	private boolean toCoupons;
	@Override
	public int getLayout() {
		return R.layout.activity_register;
	}

	@Override
	public void initUI() {
		PushAgent.getInstance(this).onAppStart();
		et_phone = (EditText) findViewById(R.id.et_phone);
		iv_clear_txt = (ImageView)findViewById(R.id.iv_clear_txt);
		iv_clear_code =(ImageView)findViewById(R.id.iv_clear_code);
		iv_clear_pwd = (ImageView)findViewById(R.id.iv_clear_pwd);
		et_matcher_code = (EditText)findViewById(R.id.et_matcher_code);
		tv_get_code  = (TextView) findViewById(R.id.tv_get_code);
		et_password = (EditText)findViewById(R.id.et_password);
		iv_show_password = (ImageView)findViewById(R.id.iv_show_password);
		btn_register = (Button)findViewById(R.id.btn_register);
		tv_app_deal = (TextView) findViewById(R.id.tv_app_deal);
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		TextView topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
		topbar_name_tv.setText("注册");
		// Both backgrounds are built here so the text watchers can swap between them without
		// creating new drawables on every keystroke.
		normalDrawable = new ShapeDrawable(
				getResources().getColor(R.color.btn_login_normal),
				DisplayUtil.dip2px(RegisterActivity.this, 5f), 1);
		selectDrawable = new ShapeDrawable(
				getResources().getColor(R.color.txtColor_Red),
				DisplayUtil.dip2px(RegisterActivity.this, 5f), 1);
		// View.setBackground exists only from API 16, so older devices keep the layout's
		// background until a watcher calls setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			btn_register.setBackground(normalDrawable);
		}
		
	}

	@Override
	public void initAction() {
		topbar_left_iv.setOnClickListener(this);
		iv_clear_txt.setOnClickListener(this);
		iv_clear_code.setOnClickListener(this);
		iv_clear_pwd.setOnClickListener(this);
		iv_show_password.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		tv_get_code.setOnClickListener(this);
		tv_app_deal.setOnClickListener(this);
		
		
		
		// The clear icon appears only while its field has focus and holds text; the text watchers
		// below also show it whenever the text is non-empty, whatever the focus.
		et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus && !TextUtils.isEmpty( et_phone.getText().toString())){
							iv_clear_txt.setVisibility(View.VISIBLE);
						}else{
							iv_clear_txt.setVisibility(View.INVISIBLE);
						}
					}
				});
		

		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus && !TextUtils.isEmpty( et_password.getText().toString())){
							iv_clear_pwd.setVisibility(View.VISIBLE);
						}else{
							iv_clear_pwd.setVisibility(View.INVISIBLE);
						}
					}
				});
		
		et_matcher_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus && !TextUtils.isEmpty( et_matcher_code.getText().toString())){
							iv_clear_code.setVisibility(View.VISIBLE);
						}else{
							iv_clear_code.setVisibility(View.INVISIBLE);
						}
					}
				});
		
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit resets the get-code label to its default text in gray; it turns red
				// again below only for a valid number. A running countdown overwrites the label on
				// its next tick.
				int len = et_phone.getText().toString().length();
				if (len > 0) {
					iv_clear_txt.setVisibility(View.VISIBLE);
				} else {
					iv_clear_txt.setVisibility(View.INVISIBLE);
				}
				tv_get_code.setText("获取验证码");
				tv_get_code.setTextColor(getResources().getColor(R.color.deep_gray));
				// For example, a 10-digit entry fails here without calling isMobileNO, and an
				// 11-digit entry still needs isMobileNO to pass before the phone counts as set.
				if (len != 11) {
					isSetPhone = false;
					btn_register.setBackgroundDrawable(normalDrawable);
				} else if (!CheckMobileAndEmail.isMobileNO(et_phone.getText()
						.toString())) {
					isSetPhone = false;
					btn_register.setBackgroundDrawable(normalDrawable);
				} else {
					isSetPhone = true;
					tv_get_code.setTextColor(getResources().getColor(R.color.txtColor_Red));
					if (isSetPwd && isSetCode) {
						btn_register.setBackgroundDrawable(selectDrawable);
					} else {
						btn_register.setBackgroundDrawable(normalDrawable);
					}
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

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void afterTextChanged(Editable s) {
				int len = et_matcher_code.getText().toString().length();
				if (len > 0) {
					iv_clear_code.setVisibility(View.VISIBLE);
				} else {
					iv_clear_code.setVisibility(View.INVISIBLE);
				}

				// Any non-empty code counts as entered; its length and content are left for the
				// server to check.
				if (!TextUtils.isEmpty(et_matcher_code.getText().toString())) {
					isSetCode = true;
					if (isSetPhone && isSetPwd) {
						btn_register.setBackgroundDrawable(selectDrawable);
					} else {
						btn_register.setBackgroundDrawable(normalDrawable);
					}
				}else{
					isSetCode = false;
					btn_register.setBackgroundDrawable(normalDrawable);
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

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void afterTextChanged(Editable s) {
				int len = et_password.getText().toString().length();
				if (len > 0) {
					iv_clear_pwd.setVisibility(View.VISIBLE);
				} else {
					iv_clear_pwd.setVisibility(View.INVISIBLE);
				}

				// The password is valid at 6 to 16 characters inclusive, which matches the hint shown
				// on submit.
				if (len >= 6 && len <= 16) {
					isSetPwd = true;
					if (isSetPhone && isSetCode) {
						btn_register.setBackgroundDrawable(selectDrawable);
					} else {
						btn_register.setBackgroundDrawable(normalDrawable);
					}
				} else {
					isSetPwd = false;
					btn_register.setBackgroundDrawable(normalDrawable);
				}
			}
		});
	}

	@Override
	public void getRequest() {
		
	}

	@Override
	public void initData() {
		// imm and db are created here because the delayed focus runnables in onClick and the
		// registration success handler both use them.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		db = new UserDB(this);
		// getChannelActivity may be null, and then toCoupons stays false.
		if (HygApplication.getInstance().getChannelActivity() != null) {
			if (HygApplication.getInstance().getChannelActivity()
					.getAfter_event_type() == 1) {
				toCoupons = true;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear_txt:
			et_phone.setText("");
			iv_clear_txt.setVisibility(View.INVISIBLE);
			break;
		case R.id.tv_get_code:
			// A code is requested only for a valid phone and only when no countdown is running, so
			// repeat taps during the 60 seconds do nothing.
			if(isSetPhone){
				if(countDownTimer == null){
					// The request starts before the timer, and the countdown runs whatever the
					// outcome of the request.
					requestCode(et_phone.getText().toString());
					tv_get_code.setText("60秒后获取");
					tv_get_code.setTextColor(getResources().getColor(R.color.txtColor_Gray));
					countDownTimer = new CountDownTimer(60*1000, 1000){
						@Override
						public void onTick(long millisUntilFinished) {
							// Integer division shows whole seconds; for example 59,500 ms left
							// shows 59.
							tv_get_code.setText(String.format("%d秒后获取", millisUntilFinished/1000));
						}

						@Override
						public void onFinish() {
							tv_get_code.setText("重新获取");
							tv_get_code.setTextColor(getResources().getColor(R.color.txtColor_Red));
							// Clearing the field lets the next tap on the label start a new
							// request and countdown.
							countDownTimer.cancel();
							countDownTimer = null;
						}
					};
					countDownTimer.start();
				}
			}else{
				ToastUtil.showCostumToast(this, "请输入手机号码");
				// Focusing the phone field and forcing the soft keyboard are posted 100 ms later
				// instead of being done inside the click handler.
				et_phone.postDelayed(new Runnable() {
					@Override
					public void run() {
						et_phone.requestFocus();
						imm.showSoftInput(et_phone, InputMethodManager.SHOW_FORCED);
					}
				}, 100);
			}
			break;
		case R.id.iv_clear_code:
			et_matcher_code.setText("");
			iv_clear_code.setVisibility(View.INVISIBLE);
			break;
		case R.id.iv_show_password:
			if(isHidden){
				isHidden = false;  
				et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				iv_show_password.setImageResource(R.mipmap.icon_eye_open);
			}else{
				isHidden = true;
				et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				iv_show_password.setImageResource(R.mipmap.icon_eye_close);
			}
			// Changing the transformation method can move the cursor, so it is put back at the end
			// of the password.
			et_password.setSelection(et_password.getText().length());
			break;
		case R.id.iv_clear_pwd:
			et_password.setText("");
			iv_clear_pwd.setVisibility(View.INVISIBLE);
			break;
		case R.id.topbar_left_iv:
			finish();
			break;
		case R.id.btn_register:
			// The checks run in field order (phone, then code, then password), so only the first
			// problem is reported and its field gets focus.
			if (!isSetPhone) {
				ToastUtil.showCostumToast(RegisterActivity.this, "请输入正确的手机号码");
				et_phone.postDelayed(new Runnable() {
					@Override
					public void run() {
						et_phone.requestFocus();
						imm.showSoftInput(et_phone, InputMethodManager.SHOW_FORCED);
					}
				}, 100);
			} else if(!isSetCode){
				ToastUtil.showCostumToast(this, "请输入验证码");
				et_matcher_code.postDelayed(new Runnable() {
					@Override
					public void run() {
						et_matcher_code.requestFocus();
						imm.showSoftInput(et_matcher_code, InputMethodManager.SHOW_FORCED);
					}
				}, 100);
			}else if (!isSetPwd) {
				ToastUtil.showCostumToast(this, "请输入6~16位密码");
				et_password.postDelayed(new Runnable() {
					@Override
					public void run() {
						et_password.requestFocus();
						imm.showSoftInput(et_password, InputMethodManager.SHOW_FORCED);
					}
				}, 100);
			} else {
				// The keyboard is hidden before the progress dialog of the request appears.
				imm.hideSoftInputFromWindow(et_password.getWindowToken(),0);
				// The same password text fills both the password and the repeat-password fields of
				// the request.
				getRegisterRequest(et_matcher_code.getText().toString(), et_password.getText().toString(), et_password.getText().toString(), et_phone.getText().toString());
			}
			break;
		case R.id.tv_app_deal:
			Intent intent = new Intent();
			intent.setClass(RegisterActivity.this, OtherWebActivity.class);
			intent.putExtra("url", "http://www.app.example/?r=mobapi/passport/agree");
			intent.putExtra("title", "注册协议");
			startParallaxSwipeBackActivty(RegisterActivity.this, intent);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Builds a query-style string with type=11, the shared parameter suffix and the analytics
	 * channel as platform, encrypts it with SecurityUtil and posts it as the single "data"
	 * parameter. The progress dialog stays up until one of the callbacks dismisses it.
	 */
	private void getRegisterRequest(String code,String password,String repassword,String mobile){
		final String url = URLConfig.REGISTER;
		String daString = "code="+code+"&password="+password+"&repassword="+repassword+"&type=11"+"&mobile="+mobile+"&"+StringUtil.getParamsSuffix()+"&platform="+AnalyticsConfig.getChannel(RegisterActivity.this);
		final ProgressDialog pd = ProgressDialog.show(RegisterActivity.this,"数据正在加载,请稍后...", "请等待", true);
		final AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
		// This network-failure dialog is built in advance so onError only has to show it; the
		// builder is passed on to handRegisterResult and configured again there for result
		// dialogs.
		final AlertDialog dialog = builder.setMessage("数据加载失败,可能网络状况不好,请稍后再试。").setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		}).setCancelable(false).create();
		OKHttpUtil.post().url(url).addParams("data", SecurityUtil.getEncryptData(daString)).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				if(pd != null && pd.isShowing()){
					pd.dismiss();
				}
				if(dialog != null){
					dialog.show();
				}
			}
			@Override
			public void onResponse(String response) {
				handRegisterResult(pd,builder,response);
			}
		});
	}
	
	/**
	 * Dismisses the progress dialog, then shows a dialog for every outcome. Success needs errno
	 * equal to 1 and a parsed "data" object. Any parsing exception falls through to the outer
	 * catch, which shows msg, so a server message read before the failure is still shown.
	 */
	private void handRegisterResult(final ProgressDialog pd, AlertDialog.Builder builder, String response) {
		 if(pd != null && pd.isShowing()){
	    	   pd.dismiss();
	       }
		 String msg = "注册失败,请稍后再试！";
		 
		 try {
			 JSONObject obj = new JSONObject(response);
			// A missing errno defaults to 0 and so counts as failure. For example,
			// {"errno":0,"msg":"m","data":{}} shows a dialog saying "m".
			int errno = obj.optInt("errno",0);
			 msg = obj.optString("msg", "注册失败,请稍后再试！");
			 // getJSONObject throws when "data" is missing or not an object, and control then goes
			 // to the outer catch.
			 final LoginData loginData = JSON.parseObject(obj.getJSONObject("data").toString(),  LoginData.class);
			 if(errno != 1 || loginData == null){
				 final AlertDialog dialog = builder.setMessage(msg).setNeutralButton("确定", new DialogInterface.OnClickListener() {
			 			@Override
			 			public void onClick(DialogInterface dialogInterface, int i) {
			 			}
			 		}).setCancelable(false).create();
				 dialog.show();
			 }else{
				 try {
					 // All session setup waits until the user confirms the success dialog; nothing
					 // is stored before that.
					 final AlertDialog dialog = builder.setMessage("注册成功,欢迎使用优选购！").setNeutralButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							
							// Failures while copying the profile into preferences and UserDB are
							// caught here so the broadcasts, the coupon navigation and finish()
							// below still run.
							try {
								spUtil.setUserLogined(true);
								spUtil.setUserId(loginData.getPerson_info().getId());
								spUtil.setHeadImg(loginData.getPerson_info().getProfile_url());
								// Preferences fall back to the username when the nick is empty,
								// while the database record below falls back only when the nick is
								// null.
								spUtil.setNick(StringUtil.isEmpty(loginData.getPerson_info().getNick()) ? 
										loginData.getPerson_info().getUsername()
										:loginData.getPerson_info().getNick());
								spUtil.setUserName(loginData.getPerson_info().getUsername());
								spUtil.setHeadImg("");
								spUtil.setLoginPlatform("sytatro");
								spUtil.setAlipayAccount(loginData.getPerson_info().getAlipay_account());
								spUtil.setUserPhone(et_phone.getText().toString());
								HygApplication.getInstance().setHasSign(false);
								HygApplication.getInstance().setTotalcoin(loginData.getSign_info().getTotal_coin()+"");
								HygApplication.getInstance().setTotalCoupons(loginData.getSign_info().getTotal_coupon()+"");
								User user = new User();
								user.setAlipaynum(loginData.getPerson_info().getAlipay_account());
								user.setBindmobile(loginData.getPerson_info().getPhone_num());
								user.setHeaderimg(loginData.getPerson_info().getProfile_url());
								user.setNick((loginData.getPerson_info().getNick() == null) ? loginData.getPerson_info().getUsername():loginData.getPerson_info().getNick());
								user.setUid(loginData.getPerson_info().getId());
								db.addUser(user);
							}catch (Exception e) {
							}
							
							// These broadcasts let other screens refresh user information and
							// close the login screen. They are sent before this activity finishes.
							try{
								Intent intent = new Intent();
								intent.setAction("com.sytatro.action.update_user_info");
								sendBroadcast(intent);
								
								Intent intent11 = new Intent();
								intent11.setAction("com.sytatro.hyg.action.finish_loginactivity");
								sendBroadcast(intent11);
								
							}catch (Exception e) {
								}
								
								if(toCoupons){
									Intent intent = new Intent();
									intent.setClass(RegisterActivity.this,CouponsActivity.class);
									startActivity(intent);
								}
								finish();
								
						}
			 		}).setCancelable(false).create();
					 dialog.show();
				} catch (Exception e) {
					  final AlertDialog dialog = builder.setMessage(msg).setNeutralButton("确定", new DialogInterface.OnClickListener() {
				 			@Override
				 			public void onClick(DialogInterface dialogInterface, int i) {
				 			}
				 		}).setCancelable(false).create();
						 dialog.show();
				}
			 }
			 
		} catch (Exception e) {
			e.printStackTrace();
			 final AlertDialog dialog = builder.setMessage(msg).setNeutralButton("确定", new DialogInterface.OnClickListener() {
		 			@Override
		 			public void onClick(DialogInterface dialogInterface, int i) {
		 			}
		 		}).setCancelable(false).create();
				 dialog.show();
		}
	}

	
	/**
	 * Sends the mobile number and purpose "reg" as plain JSON in the "data" parameter, unlike
	 * registration, which encrypts its payload.
	 */
	private void requestCode(String textMobile) {
		String url = URLConfig.getTransPath("GET_VERIFY_CODE");
		JSONObject jsonObject = new JSONObject();
		// put only fails on invalid keys or values, so an exception here is ignored and the
		// request goes ahead with whatever was added.
		try {
			jsonObject.put("mobile", textMobile);
			jsonObject.put("type", "reg");
		} catch (JSONException e) {
		}
		final ProgressDialog pd = ProgressDialog.show(RegisterActivity.this,"正在提交请求,请稍后...", "请等待", true);
		final AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
		final AlertDialog dialog = builder.setMessage("数据发送失败,可能网络状况不好,请稍后再试。").setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		}).setCancelable(false).create();
		
		OKHttpUtil.post().url(url).addParams("data", jsonObject.toString()).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				if(pd != null && pd.isShowing()){
					pd.dismiss();
				}
				if(dialog != null){
					dialog.show();
				}
			}
			
			@Override
			public void onResponse(String response) {
				try {
					 if(pd != null && pd.isShowing()){
				    	   pd.dismiss();
				       }
					JSONObject jsonObject = new JSONObject(response);
					// A missing "state" becomes an empty string and takes the failure branch,
					// which reads the message from the first element of "data".
					if(jsonObject.optString("state", "").equals("ok")){
						AlertDialog dialog = builder.setMessage("验证码已经通过短信发送给手机号："+et_phone.getText().toString()+",请注意查收").setNeutralButton("确定", new DialogInterface.OnClickListener() {
				 			@Override
				 			public void onClick(DialogInterface dialogInterface, int i) {
				 			}
				 		}).setCancelable(false).create();
						dialog.show();
					}else{
						// If "data" has no first element this throws, and the catch below shows a
						// plain failure dialog.
						AlertDialog dialog = builder.setMessage("验证码发送失败："+jsonObject.getJSONArray("data").getJSONObject(0).optString("msg", "")).setNeutralButton("确定", new DialogInterface.OnClickListener() {
				 			@Override
				 			public void onClick(DialogInterface dialogInterface, int i) {
				 			}
				 		}).setCancelable(false).create();
						dialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Last fallback for a malformed reply: a generic failure dialog whose button
					// just closes it.
					builder.setMessage("验证码发送失败").setNeutralButton("确定", null).setCancelable(false).create().show();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is paired: onPageStart here and onPageEnd in onPause, both keyed by the
		// class's simple name.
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
    protected void onDestroy() {
    	super.onDestroy();
    	// Cancelling the countdown stops its ticks from updating the label after the activity is
    	// destroyed.
    	if(countDownTimer != null){
    		countDownTimer.cancel();
    		countDownTimer = null;
    	}
    }
}
