/*
 * Drives a pop-up screen that binds a mobile number to the signed-in account: the user requests an
 * SMS code, then submits the number, the code and a password. onClick validates the input and
 * posts JSON requests. Both server replies come back to one Handler, told apart by message code 0
 * for the code request and 1 for the bind request. A successful code request starts a 60-second
 * countdown that keeps the code button disabled. A successful bind marks the user logged in,
 * stores the user in UserDB and closes the screen, while the close icon, the outer area or the
 * back key logs the user out and deletes a QQ or Sina Weibo authorization.
 */
package com.sytatro.hyg.activity.pop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.db.UserDB;
import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.User;
import com.sytatro.hyg.util.CheckMobileAndEmail;
import com.sytatro.hyg.util.DeviceUtil;
import com.sytatro.hyg.util.Logs;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

/**
 * 绑定手机
 * 
 */
public class BindPhoneActivity extends BasePopActivity implements
		View.OnClickListener {

	private EditText phone_num_et;
	private EditText account_pwd_et;
	private EditText verify_code_et;
	private Button get_verify_code_btn;
	private Button bind_phone_confirm_btn;
	private ImageView bindphone_cancle_img;
	private RelativeLayout bind_phone_content_rl;
	private String TAG = getClass().getSimpleName();
	/**
	 * Mobile number captured when a verification code is requested; the bind success branch saves
	 * this value, not the text in the field at confirm time.
	 */
	private String bindmobileNum = "";
	/**
	 * Null until the first successful code request; kept so that a new request or onDestroy can
	 * cancel the running countdown.
	 */
	private MCountDownTimer countDownTimer;

	private UMShareAPI mShareAPI;
	private UserDB db;

	/**
	 * Created on the activity's thread, so replies are handled there; msg.obj holds the response
	 * text, parsed as JSON whose "state" field equals "ok" on success.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 0: // 获取验证码
				Logs.e(TAG, msg.obj.toString());
				AlertDialog.Builder builder = new AlertDialog.Builder(
						BindPhoneActivity.this);
				try {
					JSONObject jObject = new JSONObject(msg.obj.toString());
					if (jObject.optString("state", "").equals("ok")) {
						// Cancelling any running timer first keeps two timers from writing to the
						// button at once.
						if (countDownTimer != null) {
							countDownTimer.cancel();
						}
						// 60 000 ms in total with a tick every 1 000 ms; the button stays disabled
						// until onFinish re-enables it.
						countDownTimer = new MCountDownTimer(60 * 1000, 1000);
						countDownTimer.start();
						get_verify_code_btn.setEnabled(false);
						AlertDialog all = builder
								.setMessage(
										"验证码已经通过短信发送给手机号："
												+ phone_num_et.getText()
														.toString() + ",请注意查收")
								.setNeutralButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0, int arg1) {

											}
										}).setCancelable(false).create();
						all.show();
					} else {
						// The failure text comes from data[0].msg; if the reply has no data array,
						// getJSONArray throws and the catch below skips the dialog entirely.
						AlertDialog all = builder
								.setMessage(
										"获取验证码失败："
												+ jObject.getJSONArray("data")
														.getJSONObject(0)
														.optString("msg", ""))
								.setNeutralButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0, int arg1) {

											}
										}).setCancelable(false).create();
						all.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:// 绑定手机
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// The login flag, user name and database record are all written before
					// finish(), so they are already saved when the screen closes.
					if (jsonObject.optString("state", "").equals("ok")) {
						spUtil.setUserLogined(true);
						spUtil.setUserName(bindmobileNum);
						User user = new User();
						user.setAlipaynum(spUtil.getUserId());
						user.setHeaderimg(spUtil.getHeadImg());
						user.setNick(spUtil.getNick());
						user.setUid(spUtil.getUserId());
						user.setBindmobile(bindmobileNum);
						// The record combines values already held in spUtil with the newly bound
						// number.
						db.addUser(user);
						ToastUtil.showCostumToast(BindPhoneActivity.this,
								"绑定成功！");
						finish();
					} else {
						// On failure the message is read from the top-level "msg" field, unlike
						// case 0, which reads it from data[0].
						ToastUtil.showCostumToast(BindPhoneActivity.this,
								jsonObject.optString("msg", ""));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	@Override
	public int getLayout() {

		return R.layout.bind_phone_layout;
	}

	@Override
	public void initUI() {

		phone_num_et = (EditText) findViewById(R.id.phone_num_et);
		account_pwd_et = (EditText) findViewById(R.id.account_pwd_et);
		verify_code_et = (EditText) findViewById(R.id.verify_code_et);
		get_verify_code_btn = (Button) findViewById(R.id.get_verify_code_btn);
		bind_phone_confirm_btn = (Button) findViewById(R.id.bind_phone_confirm_btn);
		bindphone_cancle_img = (ImageView) findViewById(R.id.bindphone_cancle_img);
		bind_phone_content_rl = (RelativeLayout) findViewById(R.id.bind_phone_content_rl);
	}

	@Override
	public void initAction() {

		get_verify_code_btn.setOnClickListener(this);
		bind_phone_confirm_btn.setOnClickListener(this);
		bindphone_cancle_img.setOnClickListener(this);
		bind_phone_content_rl.setOnClickListener(this);
	}

	@Override
	public void initData() {
		db = new UserDB(this);
		mShareAPI = UMShareAPI.get(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_verify_code_btn:// 获取驗證碼
			// The code request is sent only when isMobileNO accepts the typed text; the number is
			// then trimmed and stored in bindmobileNum.
			if (!CheckMobileAndEmail
					.isMobileNO(phone_num_et.getText().toString())) {

				ToastUtil.showCostumToast(this, "请输入正确手机号码！");

			} else {
				try {
					bindmobileNum = phone_num_et.getText().toString().trim();
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("type", "reg");
					jsonObject
							.put("mobile", bindmobileNum);
					new AsyncPost().postRequest(this,
							URLConfig.getTransPath("GET_VERIFY_CODE"),
							jsonObject.toString(), handler, 0, false, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		// Tapping the close icon or the surrounding layout both abandon binding through exitLogin.
		case R.id.bindphone_cancle_img:
		case R.id.bind_phone_content_rl:
			exitLogin();
			break;
		case R.id.bind_phone_confirm_btn:// 确认绑定，提交
			try {

				// Checks run in the order number, code, password, and only the first failing one
				// is reported by toast.
				if (!CheckMobileAndEmail.isMobileNO(phone_num_et.getText()
						.toString())) {
					ToastUtil.showCostumToast(this, "请输入正确手机号码！");
				} else if (StringUtil.isEmpty(verify_code_et.getText()
						.toString())) {
					ToastUtil.showCostumToast(this, "请输入验证码！");
				} else if (StringUtil.isEmpty(account_pwd_et.getText()
						.toString())) {
					ToastUtil.showCostumToast(this, "请输入密码！");
				} else {
					JSONObject jObject = new JSONObject();
					// The stored user ID and the device info go along with the typed fields; only
					// the password is trimmed.
					jObject.put("uid",HygApplication.getInstance().getSpUtil().getUserId());
					jObject.put("device_no", DeviceUtil.getDeviceInfo(this));
					jObject.put("mobile",phone_num_et.getText().toString());
					jObject.put("code",verify_code_et.getText().toString());
					jObject.put("pwd", account_pwd_et.getText().toString().trim());
					new AsyncPost().postRequest(this,
							URLConfig.getTransPath("BIND_PHONE_NUM"),jObject.toString(), handler, 1,false, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void getRequest() {

	}

	/**
	 * Leaving without binding treats the login as failed: app state is cleared, the login flag and
	 * user ID are reset, and the screen closes.
	 */
	private void exitLogin() {
		HygApplication.getInstance().clear();
		HygApplication.getInstance().getSpUtil().setUserLogined(false);
		HygApplication.getInstance().getSpUtil().setUserId("");
		// Only the "qq" and "sinaweibo" platforms have their authorization deleted; any other
		// platform value skips this step.
		if (HygApplication.getInstance().getSpUtil()
				.getLoginPlatform().equals("qq")) {
			UMDeleteOauth(SHARE_MEDIA.QQ);
		} else if (HygApplication.getInstance().getSpUtil()
				.getLoginPlatform().equals("sinaweibo")) {
			UMDeleteOauth(SHARE_MEDIA.SINA);
		}
		ToastUtil.showCostumToast(BindPhoneActivity.this, "登录失败：手机号码未完成绑定！");
		finish();
	}

	// 清除授权
	private void UMDeleteOauth(SHARE_MEDIA platform) {
		// A null listener means the result of the deletion is not observed.
		mShareAPI.deleteOauth(this, platform, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back runs the same logout as the close icon before the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitLogin();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onResume() {
		super.onResume();
		// The page start and end calls are paired in onResume and onPause under the class's simple
		// name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);

	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops later ticks from updating the button after the screen is
		// destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	class MCountDownTimer extends CountDownTimer {
		public MCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 59 400 ms remaining shows as "59s后重新获取".
			get_verify_code_btn.setText(millisUntilFinished / 1000 + "s" + "后重新获取");
		}

		public void onFinish() {
			// Restores the original label and re-enables the button so that another code can be
			// requested.
			get_verify_code_btn.setText("获取验证码");
			get_verify_code_btn.setEnabled(true);
		}
	};

}
