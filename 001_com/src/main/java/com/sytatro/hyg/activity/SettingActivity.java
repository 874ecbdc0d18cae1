/*
 * Builds the settings screen in code. It has a checkbox that saves the sign-in reminder flag on
 * every toggle, and a logout button that appears only for a logged-in user. The button calls
 * HygTool.loginOut and then closes the screen.
 */
package com.sytatro.hyg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.util.HygTool;
import com.sytatro.hyg.util.SharePreferenceUtil;

/** 设置：签到提醒开关、退出登录 */
public class SettingActivity extends ParallaxSwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SharePreferenceUtil spUtil = HygApplication.getInstance().getSpUtil();
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);

		// 签到提醒
		CheckBox cb_remind_sign = new CheckBox(this);
		cb_remind_sign.setText("签到提醒");
		// The checked state is set before the listener is attached, so the initial value is not
		// written back.
		cb_remind_sign.setChecked(spUtil.getSignAlert());
		cb_remind_sign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				spUtil.setSignAlert(isChecked);
			}
		});
		content.addView(cb_remind_sign);

		// 退出登录，已登录时显示
		if (spUtil.getUserLogined()) {
			// Login state is read once, on create; the button is not added or removed later if
			// that state changes.
			Button btn_logout = new Button(this);
			btn_logout.setText("退出登录");
			btn_logout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HygTool.loginOut(SettingActivity.this);
					finish();
				}
			});
			content.addView(btn_logout);
		}
		setContentView(content);
	}
}
