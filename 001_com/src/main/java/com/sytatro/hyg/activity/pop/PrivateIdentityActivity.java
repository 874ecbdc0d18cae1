/*
 * Popup where the user picks a sex and then one of three roles for it, each radio button standing
 * for a numeric role code. initData loads the stored sex, and changeSelected shows the matching
 * group with the stored role pre-checked. On confirm the sex and role are written to spUtil. The
 * role goes to the SWITCH_ROLE endpoint only when it replaces a different stored role and a user
 * id exists, and the Handler closes the screen on a successful reply. Each path that closes the
 * popup broadcasts change_roletype, and the cancelable extra decides whether the back key or a tap
 * outside can dismiss it.
 */
package com.sytatro.hyg.activity.pop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.sytatro.hyg.R;
import com.sytatro.hyg.async.AsyncGet;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.RoleType;
import com.sytatro.hyg.util.Logs;
import com.sytatro.hyg.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 用户角色选择
 */
public class PrivateIdentityActivity extends BasePopActivity implements View.OnClickListener{
	private final String TAG = getClass().getSimpleName();
	private RelativeLayout private_identity_rl,male_rl,famale_rl;
	private RadioGroup male_rg,famale_rg;
	private Button private_identity_confirm_btn;
	private ImageView male_selected_iv,famale_selected_iv;
	/**
	 * Overwritten from spUtil in initData; true shows the male group.
	 */
	private boolean maleSelected = true;
	/**
	 * Without the extra it stays false, so neither the back key nor the outer layout can close the
	 * popup.
	 */
	private boolean cancelable;
	/**
	 * Role code set by the last confirm; it uses the same codes that changeSelected maps back to
	 * buttons.
	 */
	private int role;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					Logs.e(TAG, msg.obj.toString());
					RoleType roleType = JSON.parseObject(msg.obj.toString(), RoleType.class);
					// State 1 only broadcasts and closes, since the role was already saved before
					// the request. -2 and -1 only toast and leave the popup open for another try;
					// other states and parse errors show nothing.
					if (roleType.getState() == 1) {
						ToastUtil.showCostumToast(PrivateIdentityActivity.this, "设置成功！");
						Intent i =new Intent("com.sytatro.action.change_roletype");
						PrivateIdentityActivity.this.sendBroadcast(i);
						finish();
					}else if (roleType.getState() == -2) {
						ToastUtil.showCostumToast(PrivateIdentityActivity.this, "设置失败！");
					}else if (roleType.getState() == -1) {
						ToastUtil.showCostumToast(PrivateIdentityActivity.this, "您未登录！");
					}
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
	public int getLayout() {
		return R.layout.private_indentity_layout;
	}

	@Override
	public void initUI() {
		private_identity_rl = (RelativeLayout) findViewById(R.id.private_identity_rl);
		male_rl = (RelativeLayout) findViewById(R.id.male_rl);
		famale_rl = (RelativeLayout) findViewById(R.id.famale_rl);
		male_selected_iv = (ImageView) findViewById(R.id.male_selected_iv);
		famale_selected_iv = (ImageView) findViewById(R.id.famale_selected_iv);
		male_rg = (RadioGroup) findViewById(R.id.male_rg);
		famale_rg = (RadioGroup) findViewById(R.id.famale_rg);
		private_identity_confirm_btn = (Button) findViewById(R.id.private_identity_confirm_btn);
	}

	@Override
	public void initAction() {
		private_identity_rl.setOnClickListener(this);
		male_rl.setOnClickListener(this);
		famale_rl.setOnClickListener(this);
		private_identity_confirm_btn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		if (getIntent().hasExtra("cancelable")) {
			cancelable = getIntent().getBooleanExtra("cancelable", true);
		}
		maleSelected = spUtil.getUserSex();
		changeSelected();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.private_identity_rl:
			// A tap outside closes the popup only when cancelable is set.
			if (cancelable) {
				finish();
			}
			break;
		case R.id.male_rl:
			// Switching sex only logs an analytics event and swaps the visible group; nothing is
			// saved until confirm.
			HashMap<String, String> map1=new HashMap<String, String>();
			map1.put("person custom", "1");
			MobclickAgent.onEvent(this, "person custom", map1);
			maleSelected = true;
			changeSelected();
			break;
		case R.id.famale_rl:
			HashMap<String, String> map2=new HashMap<String, String>();
			map2.put("person custom", "2");
			MobclickAgent.onEvent(this, "person custom", map2);
			maleSelected = false;
			changeSelected();
			break;
		case R.id.private_identity_confirm_btn:
			if (maleSelected) {
				// Sex is saved as soon as confirm is pressed, even when no role turns out to be
				// checked.
				spUtil.setUserSex(true);
				// Male buttons map 01→5, 02→3, 03→4. With nothing checked, the role is neither
				// saved nor sent.
				switch (male_rg.getCheckedRadioButtonId()) {
				case R.id.male_rb_01:
					HashMap<String, String> map3=new HashMap<String, String>();
					map3.put("identity", "5");
					MobclickAgent.onEvent(this, "private_identity", map3);
					role = 5;
					break;
				case R.id.male_rb_02:
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("identity", "3");
					MobclickAgent.onEvent(this, "private_identity", map);
					role = 3;
					break;
				case R.id.male_rb_03:
					HashMap<String, String> map_2=new HashMap<String, String>();
					map_2.put("identity", "4");
					MobclickAgent.onEvent(this, "private_identity", map_2);
					role = 4;
					break;

				default:
					break;
				}
				
			}else {
				spUtil.setUserSex(false);
				switch (famale_rg.getCheckedRadioButtonId()) {
				// Female choices also log a "person custom" event carrying the role code: 01→6,
				// 02→1, 03→2.
				case R.id.famale_rb_01:
					HashMap<String, String> map3=new HashMap<String, String>();
				    map3.put("identity", "6");
					MobclickAgent.onEvent(this, "private_identity", map3);
					HashMap<String, String> map33=new HashMap<String, String>();
					map33.put("person custom", "6");
					MobclickAgent.onEvent(this, "person custom", map33);
					role = 6;
					break;
				case R.id.famale_rb_02:
					HashMap<String, String> map4=new HashMap<String, String>();
					map4.put("identity", "1");
					MobclickAgent.onEvent(this, "private_identity", map4);
					HashMap<String, String> map44=new HashMap<String, String>();
					map44.put("person custom", "1");
					MobclickAgent.onEvent(this, "person custom", map44);
					role = 1;
					break;
				case R.id.famale_rb_03:
					HashMap<String, String> map5=new HashMap<String, String>();
					map5.put("identity", "2");
					MobclickAgent.onEvent(this, "private_identity", map5);
					HashMap<String, String> map55=new HashMap<String, String>();
					map55.put("person custom", "2");
					MobclickAgent.onEvent(this, "person custom", map55);
					role = 2;
					break;
					
				default:
					break;
				}
			}
			
			// With nothing checked the role is neither saved nor sent, and the screen still closes.
			if ((maleSelected ? male_rg : famale_rg).getCheckedRadioButtonId() == -1) {
				sendBroadcast(new Intent("com.sytatro.action.change_roletype"));
				finish();
				break;
			}
			// A stored role of -1, or the same code as chosen, is saved locally and the popup
			// closes with no request; for example, stored -1 with chosen 3 just stores 3.
			if (spUtil.getRoleType() == -1 || spUtil.getRoleType() == role) {
				spUtil.setRoleType(role);
				Intent i =new Intent("com.sytatro.action.change_roletype");
				sendBroadcast(i);
				finish();
			}else {
				// The new role is stored before the server answers, so a failed reply still leaves
				// it saved locally.
				spUtil.setRoleType(role);
				// Without a user id the change stays local and the popup closes.
				if (spUtil.getUserId() == null || spUtil.getUserId().equals("")) {
					Intent i =new Intent("com.sytatro.action.change_roletype");
					sendBroadcast(i);
					finish();
					return;
				}
				
				// JSON is built by concatenation with uid unquoted: uid 42 and role 3 give
				// {"uid":42,"role":3}, encoded as %7B%22uid%22%3A42%2C%22role%22%3A3%7D, which
				// replaces @data in the path.
				String data = URLEncoder.encode("{\"uid\":"+spUtil.getUserId()+",\"role\":"+role+"}");
				new AsyncGet().getRequest(this, handler, 0,
						URLConfig.getTransPath("SWITCH_ROLE").replaceAll("@data", data));
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * It only ever checks a button and never clears one, so a stored role of the other sex leaves
	 * the shown group's check as it was; for example, stored 3 with male selected checks
	 * male_rb_02.
	 */
	private void changeSelected() {
		int roleType = spUtil.getRoleType();
		if (maleSelected) {
			male_selected_iv.setVisibility(View.VISIBLE);
			famale_selected_iv.setVisibility(View.GONE);
			male_rg.setVisibility(View.VISIBLE);
			famale_rg.setVisibility(View.GONE);
			if (roleType == 5) {
				male_rg.check(R.id.male_rb_01);
			}else if (roleType == 3) {
				male_rg.check(R.id.male_rb_02);
			}else if (roleType == 4) {
				male_rg.check(R.id.male_rb_03);
			}
		}else {
			male_selected_iv.setVisibility(View.GONE);
			famale_selected_iv.setVisibility(View.VISIBLE);
			male_rg.setVisibility(View.GONE);
			famale_rg.setVisibility(View.VISIBLE);
			if (roleType == 6) {
				famale_rg.check(R.id.famale_rb_01);
			}else if (roleType == 1) {
				famale_rg.check(R.id.famale_rb_02);
			}else if (roleType == 2) {
				famale_rg.check(R.id.famale_rb_03);
			}
		}
	}

	@Override
	public void getRequest() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is keyed on the class simple name, paired with onPageEnd in onPause.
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When cancelable is false, back is consumed, so confirm is the only way out.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!cancelable) {
				return true;
			}
		} 
		return super.onKeyDown(keyCode, event);
	}
}
