/*
 * Title-bar helpers for sliding-menu fragment activities: showing a labelled folder button,
 * turning the function button into a back button, and adding a register button. The register
 * button opens the code-confirmation screen while a phone number is stored, and the registration
 * form otherwise.
 */
package com.sytatro.hyg.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.view.PopMenu;
import com.sytatro.hyg.view.slidmenu.SlidingFragmentActivity;

public class NavFragmentActivity extends SlidingFragmentActivity{
	private PopMenu popMenu;
	public void showFolder(String catalogueName) {
		// Made visible before setting its text; the text alone would not reveal a hidden button.
		findViewById(R.id.ivTitleBtnFolder).setVisibility(View.VISIBLE);
		Button folder = (Button) findViewById(R.id.ivTitleBtnFolder);
		folder.setText(catalogueName);
	}
	public void setFunBtnBack() {
		ImageButton view = (ImageButton) findViewById(R.id.hyg_main_ivTitleBtnFun);
		view.setImageResource(R.drawable.btn_xz);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NavFragmentActivity.this.finish();
				// Slides in from the left, the reverse of the in-from-right animation used when
				// opening screens.
				NavFragmentActivity.this.overridePendingTransition(
						R.anim.in_from_left, R.anim.out_to_right);
			}
		});
	}
	public void addToRegisterBtn(final Context c) {
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.titleLayoutId);
		// attachToRoot is true, so the merged button joins the title layout and the findViewById
		// below can find it.
		LayoutInflater.from(c).inflate(
				R.layout.hyg_merg_btn_toregister, rl, true);
		findViewById(R.id.ivToRegisterBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				String userPhone = HygApplication.getInstance().getSpUtil().getUserPhone();
				// A stored non-empty phone means a sign-up is waiting for its code, so that screen
				// opens instead of a new form.
				if(userPhone!=null&&!userPhone.equals("")){
					intent.setClass(c, ConfirmPhoneNumActivity.class);
				}else{
					intent.setClass(c, RegisterActivity.class);
				}
				
				NavFragmentActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
	}
}
