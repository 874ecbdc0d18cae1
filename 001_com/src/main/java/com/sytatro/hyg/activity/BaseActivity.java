/*
 * Gives screens a shared skeleton: onCreate fetches the preference helper, sets the layout from
 * getLayout, runs initUI, binds the optional progress_rl status area, then runs initAction and
 * initData, and finally reports app start to the push agent. The status area has three states,
 * driven by loading, loadComple and loadFail, and its retry controls call loading and then
 * getRequest. onResume picks the pull-to-refresh and back-to-top drawables from the theme
 * resources or from the built-in ones. Subclasses apply those drawables through
 * changeXListViewTheme and changeBackToTopTheme.
 */
package com.sytatro.hyg.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.util.NetUtils;
import com.sytatro.hyg.util.SharePreferenceUtil;
import com.sytatro.hyg.view.MyXRefreshViewHeader;
import com.umeng.message.PushAgent;

import me.maxwin.view.XListView;

/**
 * 页面基类：onCreate 依次调用 getLayout、initUI、initAction、initData；
 * 布局里有 progress_rl 时带加载中/断网/加载失败的提示区域，重试时调用 getRequest。
 */
public abstract class BaseActivity extends ParallaxSwipeBackActivity {

	/**
	 * Set in onCreate before any subclass hook runs, so initUI, initAction and initData can all
	 * use it.
	 */
	protected SharePreferenceUtil spUtil;
	protected ObjectMapper mapper = new ObjectMapper();
	private RelativeLayout progress_rl, catalogue_loading_bar_rl, noweb_rl;
	private LinearLayout noweb_ll, web_sucks_ll;
	/** 主题图片：下拉刷新的三张图和回到顶部 */
	private Drawable top_iv, pro, arrow, backToTop;

	public abstract int getLayout();

	public abstract void initUI();

	public abstract void initAction();

	public abstract void initData();

	public abstract void getRequest();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		spUtil = HygApplication.getInstance().getSpUtil();
		setContentView(getLayout());
		initUI();
		// Looked up after initUI; if the layout has no progress_rl, every status field stays null
		// and each status method returns without acting.
		progress_rl = (RelativeLayout) findViewById(R.id.progress_rl);
		if (progress_rl != null) {
			catalogue_loading_bar_rl = (RelativeLayout) findViewById(R.id.catalogue_loading_bar_rl);
			noweb_rl = (RelativeLayout) findViewById(R.id.noweb_rl);
			noweb_ll = (LinearLayout) findViewById(R.id.noweb_ll);//断网
			web_sucks_ll = (LinearLayout) findViewById(R.id.web_sucks_ll);//加载失败
			Button goSetting_btn = (Button) findViewById(R.id.goSetting_btn);
			// When offline, the same button opens the system settings instead of retrying.
			goSetting_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetUtils.isConnected(BaseActivity.this)) {
						loading();
						getRequest();
					} else {
						NetUtils.openSetting(BaseActivity.this);
					}
				}
			});
			web_sucks_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loading();
					getRequest();
				}
			});
		}
		// These run after the status views are bound, so they may already call loading or
		// loadFail.
		initAction();
		initData();
		PushAgent.getInstance(this).onAppStart();
	}

	/** 主题包 com.sytatro.<主题名小写> 里有对应图片时用主题的，否则用自带的 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			Resources res = HygApplication.getInstance().getThemeResources();
			if (res != null) {
				// The theme package is built from the lowercased theme name, so a theme named Red
				// gives com.sytatro.red.
				String pkg = "com.sytatro." + spUtil.getUsedTheme().toLowerCase();
				// Only the first image is checked before the other two are loaded by id;
				// back_to_top alone is optional and stays null when absent. If the first image is
				// missing, the fields keep their earlier values, which are null on the first
				// resume.
				if (res.getIdentifier("pulltorefresh_showimg", "mipmap", pkg) != 0) {
					top_iv = res.getDrawable(res.getIdentifier("pulltorefresh_showimg", "mipmap", pkg));
					pro = res.getDrawable(res.getIdentifier("pull_to_progress_image", "mipmap", pkg));
					arrow = res.getDrawable(res.getIdentifier("pulltorefresh_down_arrow", "mipmap", pkg));
					int id = res.getIdentifier("back_to_top", "mipmap", pkg);
					backToTop = id != 0 ? res.getDrawable(id) : null;
				}
			} else {
				top_iv = getResources().getDrawable(R.drawable.pulltorefresh_showimg);
				pro = getResources().getDrawable(R.drawable.pull_to_progress_image);
				arrow = getResources().getDrawable(R.drawable.pulltorefresh_down_arrow);
				backToTop = getResources().getDrawable(R.mipmap.back_to_top);
			}
		} catch (Exception e) {
			// A failed lookup is printed and leaves the drawables as they were.
			e.printStackTrace();
		}
	}

	/*加载错误*/
	protected void loadFail() {
		if (progress_rl == null) {
			return;
		}
		// Replaces the spinner with the error panel; the message shown depends on connectivity
		// right now: offline shows noweb_ll, online shows the tap-to-retry web_sucks_ll.
		progress_rl.setVisibility(View.VISIBLE);
		catalogue_loading_bar_rl.setVisibility(View.INVISIBLE);
		noweb_rl.setVisibility(View.VISIBLE);
		boolean connected = NetUtils.isConnected(this);
		noweb_ll.setVisibility(connected ? View.GONE : View.VISIBLE);
		web_sucks_ll.setVisibility(connected ? View.VISIBLE : View.GONE);
	}

	/*数据加载完成*/
	protected void loadComple() {
		if (progress_rl != null) {
			progress_rl.setVisibility(View.GONE);
		}
	}

	/*显示加载中*/
	protected void loading() {
		if (progress_rl != null) {
			// Shows the spinner and hides the error panel, both on the first load and on retry.
			progress_rl.setVisibility(View.VISIBLE);
			catalogue_loading_bar_rl.setVisibility(View.VISIBLE);
			noweb_rl.setVisibility(View.INVISIBLE);
		}
	}

	/*x_listview|MyXRefreshViewHeader改变主题*/
	protected void changeXListViewTheme(View x_listview) {
		// All three images are needed; if any is null, the view keeps its own images. Views that
		// are neither XListView nor MyXRefreshViewHeader are ignored.
		if (top_iv != null && pro != null && arrow != null) {
			if (x_listview instanceof XListView) {
				((XListView) x_listview).onThemeChanged(top_iv, pro, arrow);
			} else if (x_listview instanceof MyXRefreshViewHeader) {
				((MyXRefreshViewHeader) x_listview).onThemeChanged(top_iv, pro, arrow);
			}
		}
	}

	/*改变回顶部*/
	protected void changeBackToTopTheme(ImageView backToTopView) {
		// With no themed image, the view keeps its current one.
		if (backToTop != null) {
			backToTopView.setImageDrawable(backToTop);
		}
	}
}
