/*
 * Base for swipe-back screens. Its static helpers start another activity, with or without a
 * result, and replace the default transition with the in-from-right and out-to-left animations.
 * The slideable flag is only stored.
 */
package com.sytatro.hyg.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.sytatro.hyg.R;

/**
 * 可侧滑返回页面的基类；打开新页面时用从右滑入的动画。
 */
public class ParallaxSwipeBackActivity extends AppCompatActivity {

	/** 是否允许侧滑，这里只记下 */
	private boolean panelSlideable;

	public void setPanelSlideable(boolean slideable) {
		this.panelSlideable = slideable;
	}

	public static void startParallaxSwipeBackActivty(Activity activity, Intent intent) {
		activity.startActivity(intent);
		// overridePendingTransition has to follow the start call directly to apply to this
		// transition.
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/** 第三个参数调用处传 true，这里与两参数的相同 */
	public static void startParallaxSwipeBackActivty(Activity activity, Intent intent,
			boolean slideable) {
		startParallaxSwipeBackActivty(activity, intent);
	}

	public static void startForResultParallaxSwipeBackActivty(Activity activity, Intent intent,
			int requestCode) {
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
