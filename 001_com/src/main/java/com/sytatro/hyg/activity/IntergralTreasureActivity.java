/*
 * Shows an invite-friends screen that displays the user's point totals, hands out the user's own
 * invite code and accepts a friend's code. On each resume it posts the user id and device info to
 * load the totals, and it fetches a settings array that can replace the reward rule text. Each
 * request passes the shared handler and a what code, and handleMessage uses that code to pick how
 * the reply body is handled. Some replies open further dialogs: the invite code dialog can lead to
 * the rules dialog.
 */
package com.sytatro.hyg.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.pop.SocialActivityNew;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncGet;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.util.DeviceUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntergralTreasureActivity extends BaseFragmentActivity implements View.OnClickListener{
	private TextView topbar_name_tv;
	private ImageView topbar_left_iv;
	private Button getInterTrea_invite_btn, getInterTrea_inviteCode_btn,
			edit_inviteCode_btn;
	private TextView query_total_tv,  query_invite_total_tv,query_invite_times_tv,
							invite_alipay_tv;

	/**
	 * Dispatches network replies by msg.what, and each case treats msg.obj as the response body in
	 * JSON text. Codes 0, 2, 3, 4 and 6 are the ones passed by the requests in this class, so a
	 * new request needs a matching case here. A parse failure is only printed and leaves the UI as
	 * it was.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				handleIntergralMsg(msg.obj.toString());
				break;
			case 1:
				handleBindAlipay(msg.obj.toString());
				break;
			case 6:
				try {
					JSONArray jsonArray = new JSONArray(msg.obj.toString());
					// The settings array is read by index. Element 3 is an on/off switch, and
					// elements 1 and 2 give the two reward amounts, which default to 100 and 50.
					// For example, values "200" and "80" produce a text with 200 in the first slot
					// and 80 in the second. An array shorter than four elements throws, and the
					// text keeps its layout value.
					if(jsonArray.getJSONObject(3).optString("value", "off").equals("on")){
						invite_alipay_tv.setText("邀请获得惠币规则：\n您的好友注册后填写您的邀请码可获得@beinvite惠币奖励，同时您的好友也可获得@invite惠币奖励。".
								replaceAll("@beinvite", jsonArray.getJSONObject(1).optString("value","100")).
								replaceAll("@invite", jsonArray.getJSONObject(2).optString("value", "50")));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					// Case 2 comes from the invite button. It stores the returned code and opens
					// the sharing screen with a labelled code string. Case 3 stores the code in
					// the same way but shows the copy dialog instead.
					String code = new JSONObject(msg.obj.toString()).optString(
							"code", "");
					spUtil.setInviteCode(code);
					Intent intent = new Intent(IntergralTreasureActivity.this,
							SocialActivityNew.class);
					intent.putExtra("invite_code", " 邀请码：" + code);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					String code = new JSONObject(msg.obj.toString()).optString(
							"code", "");
					spUtil.setInviteCode(code);
					handleGetInviteCode(code);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 4:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if (jsonObject.optString("state", "error").equals("ok")) {
						// A JSON null makes optString return the text "null", so that one value is
						// mapped to "0" before display. The invite fields are shown as returned.
						query_total_tv.setText(jsonObject.optString(
								"total", "0").equals("null") ? "0" : jsonObject.optString(
								"total", "0"));
						query_invite_total_tv
								.setText(jsonObject.optString("invite_total", "0"));
						query_invite_times_tv.setText(jsonObject.optString("invite_times", "0"));
						ToastUtil.showCostumToast(IntergralTreasureActivity.this, jsonObject.optString(
								"msg", "领取成功！"));
					} else {
						ToastUtil.showCostumToast(IntergralTreasureActivity.this, jsonObject.optString(
								"msg", "很遗憾，领取失败了..."));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 5:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if(jsonObject.optString("state", "").equals("ok")){
						// A reply here causes a refresh of the totals only when
						// data.enabled_jifenbao is exactly 0. A missing field defaults to -1 and
						// does nothing.
						if(jsonObject.getJSONObject("data").optInt("enabled_jifenbao", -1) == 0){
							getIntergralTreatrue();
						} 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};

	};

	@Override
	public int getLayout() {
		return R.layout.get_intergral_treasure_layout;
	}

	@Override
	public void initUI() {
		topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		getInterTrea_invite_btn = (Button) findViewById(R.id.getInterTrea_invite_btn);
		getInterTrea_inviteCode_btn = (Button) findViewById(R.id.getInterTrea_inviteCode_btn);
		edit_inviteCode_btn = (Button) findViewById(R.id.edit_inviteCode_btn);
		query_total_tv = (TextView) findViewById(R.id.query_total_tv);
		query_invite_total_tv = (TextView) findViewById(R.id.query_invite_total_tv);
		query_invite_times_tv = (TextView) findViewById(R.id.query_invite_times_tv);
		invite_alipay_tv = (TextView) findViewById(R.id.invite_alipay_tv);
	}

	@Override
	public void initAction() {
		topbar_left_iv.setOnClickListener(this);
		getInterTrea_invite_btn.setOnClickListener(this);
		getInterTrea_inviteCode_btn.setOnClickListener(this);
		edit_inviteCode_btn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		PushAgent.getInstance(this).onAppStart();
		topbar_name_tv.setText("邀请好友");
	}

	/**
	 * The reply comes back as what 6, which may rewrite invite_alipay_tv.
	 */
	private void getJFBSetting(){
		new AsyncGet().getRequest(IntergralTreasureActivity.this, handler, 6,
				URLConfig.getTransPath("JFB_SETTING"));
	}
	
	/**
	 * Posts uid and device_no, and the totals arrive through what 0 in handleIntergralMsg. If
	 * building the body throws, no request is sent and the screen keeps its current numbers.
	 */
	private void getIntergralTreatrue() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", HygApplication.getInstance().getSpUtil()
					.getUserId());
			jsonObject.put("device_no", DeviceUtil.getDeviceInfo(this));
			new AsyncPost().postRequest(this,
					URLConfig.getTransPath("GET_INTERGRAL_TREASURE"),
					jsonObject.toString(), handler, 0, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_iv:
			finish();
			break;
		case R.id.getInterTrea_invite_btn:
			// Both buttons send the same request. Only the what code differs, and it decides
			// whether the code is shared in a new screen (2) or shown in a dialog (3).
			getInviteCode(2);
			break;
		case R.id.getInterTrea_inviteCode_btn:
			getInviteCode(3);
			break;
		case R.id.edit_inviteCode_btn:
			showInputInviteCode();
			break;
		default:
			break;
		}
	}

	/**
	 * handleCode is passed through as msg.what, so it must be one of the handler's invite-code
	 * cases.
	 */
	private void getInviteCode(int handleCode) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", HygApplication.getInstance().getSpUtil()
					.getUserId());
			new AsyncPost().postRequest(this,
					URLConfig.getTransPath("GET_INVITECODE"),
					jsonObject.toString(), handler, handleCode, false, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills the three counters from the reply. Any field that is absent shows "0".
	 */
	private void handleIntergralMsg(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			query_total_tv.setText(jsonObject.optString("total", "0"));
			query_invite_total_tv.setText(jsonObject.optString("invite_total", "0"));
			query_invite_times_tv.setText(jsonObject.optString("invite_times", "0"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * When state is "ok", it records that Alipay is bound and goes on to the invite-code input
	 * dialog. Otherwise it toasts the server message, which may be empty.
	 */
	private void handleBindAlipay(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.optString("state", "").equals("ok")) {
				HygApplication.getInstance().getSpUtil().setBindAlipay(true);
				showInputInviteCode();
			} else {
				ToastUtil.showCostumToast(this, jsonObject.optString("msg", ""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The dialog is shown before its window is sized and given content. AlertDialog builds its own
	 * layout on first show, so content set earlier would be replaced.
	 */
	private void showInputInviteCode() {
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.show();
		View input_invite_code_v = getLayoutInflater().inflate(
				R.layout.input_invite_code_layout, null);
		final EditText input_invite_code_et = (EditText) input_invite_code_v
				.findViewById(R.id.input_invite_code_et);

		TextView cancle_tv = (TextView) input_invite_code_v
				.findViewById(R.id.cancle_tv);
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.cancel();

			}
		});

		TextView comfirm_tv = (TextView) input_invite_code_v
				.findViewById(R.id.comfirm_tv);
		comfirm_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					String invite_code = input_invite_code_et.getText()
							.toString();
					// The own-code check runs only when a code is stored, and it needs an exact
					// match, so a copy with extra spaces passes. A match returns early and leaves
					// the dialog open.
					if (!StringUtil.isEmpty(spUtil.getInviteCode())
							&& spUtil.getInviteCode().equals(invite_code)) {
						ToastUtil.showCostumToast(IntergralTreasureActivity.this, "不能使用自己的邀请码！");
						return;
					}
					String uid = HygApplication.getInstance().getSpUtil()
							.getUserId();
					String device_no = DeviceUtil
							.getDeviceInfo(IntergralTreasureActivity.this);
					// qtime is in seconds, so for example 1700000000123 ms becomes 1700000000. The
					// parameter string is signed, "&k=" plus the signature is appended, and the
					// whole string is encrypted as the body. The reply is handled in case 4.
					String params = "uid=" + uid + "&deviceno="
							+ DeviceUtil.getMac(IntergralTreasureActivity.this)
							+ "&device_no=" + device_no + "&invite_code="
							+ invite_code + "&qtime=" + System.currentTimeMillis()
							/ 1000;
					String kcode = SecurityUtil.sign(
							IntergralTreasureActivity.this, params, "UTF-8");
					new AsyncPost().postRequest(IntergralTreasureActivity.this,
							URLConfig.getTransPath("DO_INVITE"), SecurityUtil
									.encrypt(IntergralTreasureActivity.this,
											params + "&k=" + kcode, "UTF-8"),
							handler, 4, false, false);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after both a sent request and a caught exception, so the dialog closes
				// either way.
				alert.cancel();
			}
		});
		// Width is the screen width minus a margin resource.
		alert.getWindow().setLayout(
				width
						- getResources().getInteger(
								R.integer.exist_margin_warp), WindowManager.LayoutParams.WRAP_CONTENT);
		// AlertDialog sets this flag when it finds no input view, which blocks the soft keyboard.
		// Clearing it lets the code field bring the keyboard up.
		alert.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		alert.getWindow().setContentView(input_invite_code_v);
	}

	
	@SuppressLint("NewApi")
	private void handleGetInviteCode(final String code) {
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.show();
		View inviteCode_v = getLayoutInflater().inflate(
				R.layout.get_invite_code_layout, null);
		TextView invite_code_tv = (TextView) inviteCode_v
				.findViewById(R.id.invite_code_tv);
		invite_code_tv.setText(code);
		TextView watch_all_tv = (TextView) inviteCode_v
				.findViewById(R.id.watch_all_tv);
		watch_all_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.cancel();
				inviteDeclare();

			}
		});
		TextView copy_tv = (TextView) inviteCode_v.findViewById(R.id.copy_tv);
		copy_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From API 11 the clip goes through ClipData. Older releases use the text-only
				// clipboard class. The success toast shows after either branch.
				if (Build.VERSION.SDK_INT >= 11) {
					ClipboardManager cmb = (ClipboardManager) IntergralTreasureActivity.this
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData textCd = ClipData
							.newPlainText("text", code);
					cmb.setPrimaryClip(textCd);
					alert.cancel();
				} else {
					android.text.ClipboardManager cmb = (android.text.ClipboardManager) IntergralTreasureActivity.this
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(code);
					alert.cancel();
				}

				ToastUtil.showCostumToast(IntergralTreasureActivity.this, "复制成功！");
			}
		});
		alert.getWindow().setLayout(
				width
						- getResources().getInteger(
								R.integer.exist_margin_warp), WindowManager.LayoutParams.WRAP_CONTENT);
		alert.getWindow().setContentView(inviteCode_v);
		
	}

	/**
	 * A rules dialog whose only control is a close icon. It is reached from the invite-code
	 * dialog.
	 */
	private void inviteDeclare(){
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.show();
		View inviteDeclare = getLayoutInflater().inflate(
				R.layout.invite_declare_layout, null);
		ImageView invite_declare_close_iv = (ImageView)inviteDeclare.findViewById(R.id.invite_declare_close_iv);
		invite_declare_close_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alert.cancel();
				
			}
		});
		
		alert.getWindow().setLayout(
				width
						- getResources().getInteger(
								R.integer.exist_margin_warp), WindowManager.LayoutParams.WRAP_CONTENT);
		alert.getWindow().setContentView(inviteDeclare);
	}
	
	@Override
	public void getRequest() {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
		// Runs on every resume, so the totals and rule text reload after returning from the
		// sharing screen. The two requests are sent one after the other without waiting on each
		// other.
		getIntergralTreatrue();
		getJFBSetting();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

}
