/*
 * Title-bar helpers for activities whose content view holds the hyg_main title views. Each method
 * finds its views by id in the current content view, so it works only after the layout is set. The
 * helpers switch the title between text and arrow, hide the right buttons, make the left button
 * finish with a slide animation, set the title text, inflate a floating button, and toggle
 * translucent status.
 */
package com.sytatro.hyg.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;

/**
 * 头部栏
 */
public class NavActivity extends Activity {

	/**
	 * 点击标题栏有小箭头
	 */
	public void showFolder(String catalogueName) {
		findViewById(R.id.hyg_main_ivTitleDownArrow).setVisibility(View.VISIBLE);
		findViewById(R.id.hyg_main_ivTitleName).setVisibility(View.GONE);
	}

	/**
	 * 头部放大镜和个人按钮
	 */
	public void hideBoxAndUser() {
		/** 右边两个btn */
		findViewById(R.id.hyg_main_ivTitleBtnBox).setVisibility(View.INVISIBLE);
		// INVISIBLE rather than GONE keeps the buttons' space, so the title layout does not shift.
		findViewById(R.id.hyg_main_ivTitleBtnUser)
				.setVisibility(View.INVISIBLE);

	}

	/**
	 * 左边点击左箭头直接终止activity
	 */
	public void setFunBtnBack() {
		ImageButton xz = (ImageButton) findViewById(R.id.hyg_main_ivTitleBtnFun);
		xz.setImageResource(R.mipmap.btn_xz);
		xz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The soft keyboard is hidden before finishing, and the 80 ms sleep holds the UI
				// thread so it can close first.
				InputMethodManager imm = (InputMethodManager) getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				try {
					Thread.sleep(80);// 等待键盘收起
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});
	}

	/**
	 * 左边点击左箭头直接终止当前activity到首页
	 */
	public void setFunBtnBack2Index() {
		ImageButton xz = (ImageButton) findViewById(R.id.hyg_main_ivTitleBtnFun);
		xz.setImageResource(R.mipmap.btn_xz);
		xz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike setFunBtnBack, this finishes at once without closing the keyboard.
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});
	}

	/**
	 * 设置title
	 */
	public void setTitle(String title) {
		TextView hs = (TextView) findViewById(R.id.hyg_main_ivTitleName);
		hs.setText(title);
	}

	/**
	 * 增加回到人工咨询的悬浮btn
	 */
	public void addToSuggestBtn(Context c, View.OnClickListener onClickListener) {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.titleLayoutId);
		// With attachToRoot true, the inflated views go into rl and can then be found by
		// ivToSuggestBtn.
		LayoutInflater.from(c).inflate(R.layout.hyg_merg_btn_tosuggest, rl,
				true);
		View v = findViewById(R.id.ivToSuggestBtn);
		v.setOnClickListener(onClickListener);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@TargetApi(19)
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Turning on sets only the translucent-status bit; turning off clears it with ~bits. Both
		// leave the other window flags alone.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
