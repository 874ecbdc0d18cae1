/*
 * Base for screens that set themselves up through abstract hooks that onCreate calls in order:
 * getLayout, initUI, initAction and initData. The retry controls call getRequest again. When the
 * layout contains progress_rl, the base wires the offline and load-failed views: retry shows the
 * loading bar and calls getRequest, or opens network settings while still offline. spUtil is set
 * after initUI, so subclasses can use it from initAction on.
 */
package com.sytatro.hyg.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.NetUtils;
import com.sytatro.hyg.util.SharePreferenceUtil;
import com.umeng.message.PushAgent;

public abstract class BaseFragmentActivity extends ParallaxSwipeBackActivity {
	private RelativeLayout catalogue_loading_bar_rl, progress_rl,
			noweb_rl;
	private LinearLayout noweb_ll,web_sucks_ll;
	protected SharePreferenceUtil spUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On Android M and later, the status bar uses dark icons and the layout is drawn behind
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		setContentView(getLayout());
		DisplayUtil.setDarkMode(this, true);
		initUI();
		spUtil = HygApplication.getInstance().getSpUtil();
		progress_rl = (RelativeLayout) findViewById(R.id.progress_rl);
		// loading is reachable only from the listeners set here, so it runs only when progress_rl,
		// and with it the views it touches, is present.
		if (progress_rl != null) {
			catalogue_loading_bar_rl = (RelativeLayout) findViewById(R.id.catalogue_loading_bar_rl);
			noweb_rl = (RelativeLayout) findViewById(R.id.noweb_rl);
			Button goSetting_btn = (Button) findViewById(R.id.goSetting_btn);
			assert goSetting_btn != null;
			goSetting_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetUtils.isConnected(BaseFragmentActivity.this)) {
						loading();
						getRequest();
					} else {
						NetUtils.openSetting(BaseFragmentActivity.this);
					}
				}
			});
			web_sucks_ll = (LinearLayout) findViewById(R.id.web_sucks_ll);//加载失败
			noweb_ll = (LinearLayout) findViewById(R.id.noweb_ll);//断网
			this.web_sucks_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loading();
					getRequest();
				}
			});
		}
		initAction();
		initData();
		// Push start-up is reported on each creation of a subclass screen.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	public abstract int getLayout();

	public abstract void initUI();

	public abstract void initAction();

	public abstract void initData();

	public abstract void getRequest();

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 页面异常后恢复loading **/
	private void loading() {
		catalogue_loading_bar_rl.setVisibility(View.VISIBLE);
		noweb_rl.setVisibility(View.INVISIBLE);
	}

}
