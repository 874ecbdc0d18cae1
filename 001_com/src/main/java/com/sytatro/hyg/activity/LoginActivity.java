/*
 * Runs the login screen: a phone-and-password form plus Taobao, WeChat, Sina Weibo and QQ sign-in.
 * Two text watchers keep isSetPhone and isSetPwd current; the login button turns red only when
 * both are true, and only then does a click send the encrypted credential request. Taobao and QQ
 * load an authorize page in the embedded WebView, whose client catches the redirect URL and reads
 * the user fields from it; Sina goes through the Umeng OAuth calls and WeChat through the WeChat
 * SDK request. Each button stores its source in outLoginFrom before its flow starts. Every server
 * response shown here goes to HygTool.handleLoginData, and a broadcast receiver registered in
 * initData and unregistered in onDestroy closes the screen on request.
 */
package com.sytatro.hyg.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.service.BootBroadcastReceiver;
import com.sytatro.hyg.util.CheckMobileAndEmail;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.HygTool;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.ProgressWebView;
import com.sytatro.hyg.view.ShapeDrawable;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_phone, et_password;
	private ImageView iv_clear_txt, iv_clear_pwd, iv_show_password,
			iv_taobao_login, iv_wechat_login, iv_sina_login, iv_qq_login,
			topbar_left_iv;
	private TextView tv_forget_password, topbar_name_tv;
	private Button btn_login, btn_register;
	private InputMethodManager imm;
	private ProgressWebView login_wv;
	/**
	 * True while the WebView overlay is showing. The top-bar back button and the back key then
	 * hide the overlay instead of finishing the activity.
	 */
	private boolean isWevShow;// 网页是否出现

	/**
	 * Set by the phone watcher. It is true only for an 11-character number that
	 * CheckMobileAndEmail.isMobileNO accepts.
	 */
	private boolean isSetPhone;// 手机号码设置
	/**
	 * Set by the password watcher. It is true only for a length from 6 to 16; the login click
	 * checks it after isSetPhone.
	 */
	private boolean isSetPwd;// 密码设置

	/**
	 * Source label ("taobao", "WeChat", "sinaweibo", "qq"), set by each third-party button before
	 * its flow starts. It is sent as the "from" parameter and passed to handleLoginData. A plain
	 * password login passes whatever value it holds, which is null until a third-party button has
	 * been tapped.
	 */
	private String outLoginFrom;// 其他方式登陆
	private UMShareAPI mShareAPI;

	private IWXAPI api;// 微信登录

	private ProgressDialog pd;
	/**
	 * Built once in initUI so the watchers can switch the login button between grey (normal) and
	 * red (select) without creating new drawables.
	 */
	private ShapeDrawable normalDrawable, selectDrawable;

	private AlertDialog dialog;

	/**
	 * Token and openid from the QQ flow, kept in fields because they are filled in one network
	 * callback and read in a later one (getOuterId).
	 */
	private String access_token = "";
	private String openid = "";
	/**
	 * Starts true, matching the masked password field. Each tap on the eye icon flips it.
	 */
	private boolean isHidden = true;

	@Override
	public int getLayout() {
		return R.layout.activity_login;
	}

	@Override
	public void initUI() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		iv_clear_txt = (ImageView) findViewById(R.id.iv_clear_txt);
		iv_clear_pwd = (ImageView) findViewById(R.id.iv_clear_pwd);
		iv_show_password = (ImageView) findViewById(R.id.iv_show_password);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		login_wv = (ProgressWebView) findViewById(R.id.login_wv);
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
		topbar_name_tv.setText("登录");

		iv_taobao_login = (ImageView) findViewById(R.id.iv_taobao_login);
		iv_wechat_login = (ImageView) findViewById(R.id.iv_wechat_login);
		iv_sina_login = (ImageView) findViewById(R.id.iv_sina_login);
		iv_qq_login = (ImageView) findViewById(R.id.iv_qq_login);

		normalDrawable = new ShapeDrawable(getResources().getColor(
				R.color.btn_login_normal), DisplayUtil.dip2px(this, 5), 1);
		selectDrawable = new ShapeDrawable(
				getResources().getColor(R.color.txtColor_Red),
				DisplayUtil.dip2px(this, 5), 1);

		// Starts grey because both input flags start false.
		btn_login.setBackgroundDrawable(normalDrawable); // 默认背景色
		btn_register
				.setBackgroundDrawable(new ShapeDrawable(getResources()
						.getColor(R.color.txtColor_Red), DisplayUtil.dip2px(
						this, 5), 0));

	}

	@Override
	public void initAction() {
		topbar_left_iv.setOnClickListener(this);
		iv_taobao_login.setOnClickListener(this);
		iv_wechat_login.setOnClickListener(this);
		iv_sina_login.setOnClickListener(this);
		iv_qq_login.setOnClickListener(this);
		iv_clear_txt.setOnClickListener(this);
		iv_clear_pwd.setOnClickListener(this);
		iv_show_password.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		// The clear icon shows only while the field has focus and holds text, so moving focus away
		// hides it.
		et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus
						&& !TextUtils.isEmpty(et_phone.getText().toString())) {
					iv_clear_txt.setVisibility(View.VISIBLE);
				} else {
					iv_clear_txt.setVisibility(View.INVISIBLE);
				}
			}
		});

		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus
						&& !TextUtils.isEmpty(et_password.getText().toString())) {
					iv_clear_pwd.setVisibility(View.VISIBLE);
				} else {
					iv_clear_pwd.setVisibility(View.INVISIBLE);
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
				// Worked example: "1380013800" has 10 characters, so isSetPhone becomes false and
				// the button turns grey. An 11-character number that isMobileNO accepts sets
				// isSetPhone true, but the button turns red only if isSetPwd is already true.
				int len = et_phone.getText().toString().length();

				if (len > 0) {
					iv_clear_txt.setVisibility(View.VISIBLE);
				} else {
					iv_clear_txt.setVisibility(View.INVISIBLE);
				}

				if (len != 11) {
					isSetPhone = false;
					btn_login.setBackgroundDrawable(normalDrawable);
				} else {// 11位
					if (!CheckMobileAndEmail.isMobileNO(et_phone.getText().toString())) {
						isSetPhone = false;
						btn_login.setBackgroundDrawable(normalDrawable);
					} else {
						isSetPhone = true;
						if (isSetPwd) {
							btn_login.setBackgroundDrawable(selectDrawable);
						}
					}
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
				// Worked example: length 5 or 17 turns the button grey with isSetPwd false. Length
				// 6 or 16 sets isSetPwd true, and the button turns red only if isSetPhone is true
				// too.
				int len = et_password.getText().toString().length();

				if (len > 0) {
					iv_clear_pwd.setVisibility(View.VISIBLE);
				} else {
					iv_clear_pwd.setVisibility(View.INVISIBLE);
				}
				if (len < 6 || len > 16) {
					isSetPwd = false;
					btn_login.setBackgroundDrawable(normalDrawable);
				} else {
					isSetPwd = true;
					if (isSetPhone) {
						btn_login.setBackgroundDrawable(selectDrawable);
					}
				}
			}
		});

		// These WebView settings are applied before any authorize page loads. JavaScript and DOM
		// storage are turned on, and the cache is cleared so each load fetches a fresh page.
		login_wv.getSettings().setDomStorageEnabled(true);// 数据等持久化
		login_wv.getSettings().setPluginState(WebSettings.PluginState.ON);// 设置插件
		login_wv.clearCache(true);
		login_wv.getSettings().setJavaScriptEnabled(true);
		login_wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Catches the Taobao authorize redirect by its prefix and reads taobao_user_id and
				// taobao_user_nick from the URL. It joins them with outLoginFrom and the shared
				// suffix into a query string, which is sent encrypted as the single "data"
				// parameter.
				if (url.startsWith("https://oauth.taobao.com/oauth2?view=wap#")
						|| url.startsWith("http://oauth.m.taobao.com/oauth2?view=wap#")) {
					try {
						String taobao_user_id = StringUtil.getFieldValue(
								"taobao_user_id", url);
						String taobao_user_nick = StringUtil.getFieldValue(
								"taobao_user_nick", url);
						String params = "outer_id=" + taobao_user_id + "&nick="
								+ taobao_user_nick + "&from=" + outLoginFrom
								+ "&" + StringUtil.getParamsSuffix();
						OKHttpUtil
								.get()
								.url(URLConfig.OUTER_LOGIN)
								.addParams("data",
										SecurityUtil.getEncryptData(params))
								.build().execute(new StringCallback() {
									@Override
									public void onError(Request request, Exception e) {
										ToastUtil.showCostumToast(LoginActivity.this, "数据加载失败,可能网络状况不好,请稍后再试。");
									}

									@Override
									public void onResponse(String response) {
										HygTool.handleLoginData(LoginActivity.this,
												response, outLoginFrom);
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (url
						.startsWith("http://www.shop.example/?r=passport/qqcallback&#")) {
					access_token = StringUtil.getFieldValue("access_token", url);
					OKHttpUtil
							.get()
							.url(URLConfig.getTransPath("QQ_AUTHORIZE_OpenID")
									.replaceAll("@access_token", access_token))
							.build().execute(new StringCallback() {
								@Override
								public void onError(Request request,
										Exception e) {
									ToastUtil.showCostumToast(LoginActivity.this, "数据加载失败,可能网络状况不好,请稍后再试。");
								}

								@Override
								public void onResponse(String response) {
									try {
										// Keeps only the text from the first "{" to the first "}",
										// so a JSON object wrapped in other text still parses. For
										// example, cb( {"openid":"x"} ); becomes {"openid":"x"}. A
										// body with no brace makes substring throw, and the catch
										// only logs it, so the flow stops silently.
										String result = response.substring(
												response.indexOf("{"),
												response.indexOf("}") + 1);
										JSONObject jsonObject = new JSONObject(
												result);
										openid = jsonObject.optString("openid",
												"");
										// openid must be stored in the field before this call,
										// because getOuterId reads both fields to build its URL.
										getOuterId();
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							});
				}

				// Returning false lets the WebView go on loading every URL, including the
				// intercepted ones.
				return false;
			}
		});

	}

	private void getOuterId() {
		OKHttpUtil
				.get()
				.url(URLConfig.getTransPath("QQ_AUTHORIZE_UserInfo")
						.replaceAll("@access_token", access_token)
						.replaceAll("@openid", openid))
				.build().execute(new StringCallback() {

					@Override
					public void onError(Request request, Exception e) {
						ToastUtil.showCostumToast(LoginActivity.this, "数据加载失败,可能网络状况不好,请稍后再试。");
					}

					@Override
					public void onResponse(String response) {
						try {
							String params = "outer_id=" + openid + "&nick="
									+ (new JSONObject(response)).optString("nickname", "")
									+ "&from=qq&" + StringUtil.getParamsSuffix();
							sendQQLoginRequest(params);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Final QQ step: posts the encrypted parameters to OUTER_LOGIN and hands the reply to
	 * handleLoginData with outLoginFrom. That value is "qq" if the QQ button started this flow.
	 */
	private void sendQQLoginRequest(String params) {
		OKHttpUtil
				.post()
				.url(URLConfig.OUTER_LOGIN)
				.addParams("data", SecurityUtil.getEncryptData(params))
				.build().execute(new StringCallback() {

					@Override
					public void onError(Request request, Exception e) {
						ToastUtil.showCostumToast(LoginActivity.this, "数据加载失败,可能网络状况不好,请稍后再试。");
					}

					@Override
					public void onResponse(String response) {
						HygTool.handleLoginData(LoginActivity.this, response,
								outLoginFrom);
					}
				});
	}

	@Override
	public void getRequest() {

	}

	@Override
	public void initData() {

		// Starts the Umeng push agent for this screen.
		PushAgent.getInstance(this).onAppStart();

		IntentFilter iFilter = new IntentFilter();
		// Same action string the receiver below compares against before it calls finish.
		iFilter.addAction("com.sytatro.hyg.action.finish_loginactivity");
		registerReceiver(broadcastReceiver, iFilter);
		// Registers the WeChat API; the WeChat button's SendAuth request goes through this
		// instance.
		api = WXAPIFactory.createWXAPI(LoginActivity.this,
				"YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mShareAPI = UMShareAPI.get(this);

		// 设置用户名
		String userName = HygApplication.getInstance().getSpUtil().getUserName();
		if (userName != null) {
			et_phone.setText(userName);
			et_phone.setSelection(userName.length());
		}
	}

	/**
	 * Each call shows a new progress dialog and builds, without showing, a failure dialog,
	 * replacing the previous pd and dialog. On a network error the progress dialog is dismissed
	 * and the failure dialog shown. On a response both are closed before handleLoginData runs. Any
	 * exception while building the request is only logged.
	 */
	private void getLoginRequest(String username, String password) {
		try {
			// Username and password go into a plain query string that SecurityUtil.getEncryptData
			// turns into the one "data" parameter.
			String params = "username=" + username + "&password=" + password
					+ "&" + StringUtil.getParamsSuffix();
			pd = ProgressDialog.show(LoginActivity.this, "数据正在加载,请稍后...",
					"请等待", true);
			dialog = new AlertDialog.Builder(LoginActivity.this)
					.setMessage("数据加载失败,可能网络状况不好,请稍后再试。")
					.setNeutralButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).setCancelable(false).create();
			OKHttpUtil
					.get()
					.url(URLConfig.LOGIN)
					.addParams("data", SecurityUtil.getEncryptData(params))
					.build().execute(new StringCallback() {

						@Override
						public void onError(Request request, Exception e) {
							e.printStackTrace();
							if (pd != null) {
								pd.dismiss();
							}
							if (dialog != null) {
								dialog.show();
							}
						}

						@Override
						public void onResponse(String response) {
							if (pd != null && pd.isShowing()) {
								pd.dismiss();
							}
							if (dialog != null && dialog.isShowing()) {
								dialog.cancel();
							}
							HygTool.handleLoginData(LoginActivity.this, response,
									outLoginFrom);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear_txt:
			et_phone.setText("");
			iv_clear_txt.setVisibility(View.INVISIBLE);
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
			et_password.setSelection(et_password.getText().length());
			break;

		case R.id.iv_clear_pwd:
			et_password.setText("");
			iv_clear_pwd.setVisibility(View.INVISIBLE);
			break;

		case R.id.topbar_left_iv:
			// When the WebView overlay is up, the first tap only hides it and restores the title;
			// a tap with no overlay finishes the activity.
			if (isWevShow) {
				isWevShow = false;
				login_wv.setVisibility(View.GONE);
				topbar_name_tv.setText("登录");
			} else {

				finish();
			}
			break;

		case R.id.tv_forget_password:
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, FindPasswordActivity.class);
			this.startParallaxSwipeBackActivty(LoginActivity.this, intent);
			break;
		case R.id.btn_login:
			// Checks the phone first, then the password, so only one toast shows per tap. The
			// focus request and forced keyboard are posted to run 100 ms later on the field's
			// message queue.
			if (!isSetPhone) {
				ToastUtil.showCostumToast(LoginActivity.this, "请输入正确的手机号码");
				et_phone.postDelayed(new Runnable() {
					@Override
					public void run() {
						et_phone.requestFocus();
						imm.showSoftInput(et_phone,
								InputMethodManager.SHOW_FORCED);
					}
				}, 100);
			} else if (!isSetPwd) {
				ToastUtil.showCostumToast(LoginActivity.this, "请输入6~16位密码");
				et_password.postDelayed(new Runnable() {
					@Override
					public void run() {
						et_password.requestFocus();
						imm.showSoftInput(et_password,
								InputMethodManager.SHOW_FORCED);
					}
				}, 100);
			} else {
				// The keyboard is hidden before the progress dialog appears in getLoginRequest.
				imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0); // 强制隐藏键盘
				getLoginRequest(et_phone.getText().toString(), et_password
						.getText().toString());
			}
			break;
		case R.id.btn_register:
			this.startParallaxSwipeBackActivty(LoginActivity.this, new Intent(
					LoginActivity.this, RegisterActivity.class));
			break;
		case R.id.iv_taobao_login:
			// outLoginFrom is set before the page loads, because the WebView callback reads it
			// when the redirect arrives.
			outLoginFrom = "taobao";
			isWevShow = true;
			login_wv.setVisibility(View.VISIBLE);
			topbar_name_tv.setText("淘宝账号登录");
			login_wv.loadUrl(URLConfig.getTransPath("TAOBAO_AUTHORIZE"));
			login_wv.requestFocus();
			// 强制隐藏键盘
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.iv_wechat_login:
			outLoginFrom = "WeChat";
			// Sends a WeChat auth request with the user-info scope and a fixed state string. No
			// reply handling for it appears in this class.
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "sytatro_wx_login";
			api.sendReq(req);
			break;
		case R.id.iv_sina_login:
			// Sina uses the Umeng OAuth flow and does not open the WebView overlay, so isWevShow
			// stays as it was.
			outLoginFrom = "sinaweibo";
			UMthirdLogin(SHARE_MEDIA.SINA);
			login_wv.requestFocus();
			// 强制隐藏键盘
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;

		case R.id.iv_qq_login:
			outLoginFrom = "qq";
			isWevShow = true;
			topbar_name_tv.setText("QQ账号登录");
			login_wv.setVisibility(View.VISIBLE);
			login_wv.loadUrl(URLConfig.getTransPath("QQ_AUTHORIZE"));
			login_wv.requestFocus();
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		default:
			break;
		}

	}

	/**
	 * Two-step Umeng flow: doOauthVerify authorizes, then its onComplete calls getPlatformInfo.
	 * The profile's "result" JSON gives id (default "0") and name (default ""). These are posted
	 * encrypted to OUTER_LOGIN and the reply goes to handleLoginData.
	 */
	private void UMthirdLogin(final SHARE_MEDIA platform) {
		mShareAPI.doOauthVerify(this, platform, new UMAuthListener() {

			@Override
			public void onComplete(SHARE_MEDIA platform, int action,
					Map<String, String> data) {
				ToastUtil.showCostumToast(LoginActivity.this, "授权完成");

				mShareAPI.getPlatformInfo(LoginActivity.this, platform,
						new UMAuthListener() {

							@Override
							public void onError(SHARE_MEDIA platform,
									int action, Throwable t) {
								ToastUtil.showCostumToast(LoginActivity.this, "授权错误");
							}

							@Override
							public void onComplete(SHARE_MEDIA platform,
									int action, Map<String, String> data) {
								// With no data or no "result" entry nothing happens: no request
								// and no toast.
								if (data != null && data.get("result") != null) {
									try {
										JSONObject jsonObject = new JSONObject(
												data.get("result"));
										String outerId = jsonObject.optString(
												"id", "0");
										String nick = jsonObject.optString(
												"name", "");
										String params = "outer_id=" + outerId
												+ "&nick=" + nick + "&from="
												+ outLoginFrom + "&"
												+ StringUtil.getParamsSuffix();
										OKHttpUtil
												.post()
												.url(URLConfig.OUTER_LOGIN)
												.addParams(
														"data",
														SecurityUtil
																.getEncryptData(params))
												.build()
												.execute(
														new StringCallback() {
															@Override
															public void onError(
																	Request request,
																	Exception e) {
																ToastUtil.showCostumToast(LoginActivity.this, "数据加载失败,可能网络状况不好,请稍后再试。");
															}

															@Override
															public void onResponse(
																	String response) {
																HygTool.handleLoginData(
																		LoginActivity.this,
																		response,
																		outLoginFrom);
															}

														});

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

							// Cancelling the profile step does nothing, unlike the outer onCancel,
							// which shows a toast.
							@Override
							public void onCancel(SHARE_MEDIA platform,
									int action) {
							}
						});
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				ToastUtil.showCostumToast(LoginActivity.this, "授权错误");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				ToastUtil.showCostumToast(LoginActivity.this, "授权取消");

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result on to UMShareAPI, which the Umeng Sina authorization needs to finish.
		super.onActivityResult(requestCode, resultCode, data);
		// 授权结果交给友盟处理
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Finishes the activity when the finish_loginactivity action arrives. It first runs the
	 * BootBroadcastReceiver behaviour through super.onReceive.
	 */
	private BootBroadcastReceiver broadcastReceiver = new BootBroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			super.onReceive(context, intent);
			if (intent != null
					&& intent.getAction().equals(
							"com.sytatro.hyg.action.finish_loginactivity")) {
				finish();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果点击返回并且webview在显示，则隐藏webview
		if (login_wv.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
			isWevShow = false;
			login_wv.setVisibility(View.GONE);
			topbar_name_tv.setText("登录");
			return true;
		} else {// 否则交给默认处理
			return super.onKeyDown(keyCode, event);
		}
		
	}
	
	/**
	 * 友盟统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Page and session tracking opened here are closed in onPause, so the two calls are kept
		// in pairs.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any dialog still showing so none stays attached to the destroyed window.
		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.cancel();
			}
		}

		// Matches the registerReceiver call in initData, so each receiver registered is also
		// unregistered.
		unregisterReceiver(broadcastReceiver);
	}

}
