/*
 * Pull-to-refresh header view that inflates its layout into itself and reacts to the state
 * callbacks of IHeaderCallBack. The normal and ready states swing the arrow between 0 and -180
 * degrees. The refreshing state spins the progress image. The finish state stops the spin and
 * stamps the update label by calling setRefreshTime with the current time. setRefreshTime turns
 * elapsed milliseconds into a just-now, minutes, hours or days text, and onThemeChanged can swap
 * the three images at any time.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.callback.IHeaderCallBack;
import com.sytatro.hyg.util.StringUtil;

import java.util.Calendar;

public class MyXRefreshViewHeader extends LinearLayout implements IHeaderCallBack {

	/**
	 * Paired arrow flips: up turns 0 to -180 degrees and down turns -180 back to 0, so each one
	 * starts where the other ends.
	 */
	private Animation mRotateUpAnim, mRotateDownAnim;//旋转箭头的动画
	private final int ROTATE_ANIM_DURATION = 180;//执行时长
	private Animation progressAnimation;//进度动画
	private ImageView header_arrow_iv, header_progress_iv, pulltorefresh_showimg;
	private TextView header_label_tv, header_update_tv;
	private RelativeLayout xlistview_header_content;

	public MyXRefreshViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public MyXRefreshViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.xlistview_header, this);
		header_arrow_iv = (ImageView) findViewById(R.id.header_arrow_iv);
		header_label_tv = (TextView) findViewById(R.id.header_label_tv);
		header_update_tv = (TextView) findViewById(R.id.header_update_tv);
		header_progress_iv = (ImageView) findViewById(R.id.header_progress_iv);
		pulltorefresh_showimg = (ImageView) findViewById(R.id.pulltorefresh_showimg);
		xlistview_header_content = (RelativeLayout) findViewById(R.id.xlistview_header_content);

		// Pivots of 0.5 relative to self rotate around the view's center. fillAfter keeps the
		// arrow at its end angle after the 180 ms run instead of letting it snap back.
		mRotateUpAnim = new RotateAnimation(0f, -180f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180f, 0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);


		// Linear spin of one full turn per 300 ms. A repeat count of 100 gives 101 runs, so the
		// spin lasts about 30.3 seconds at most unless normal or finish clears it first.
		progressAnimation = new RotateAnimation(0f, 360f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		progressAnimation.setInterpolator(new LinearInterpolator());
		progressAnimation.setDuration(300);
		progressAnimation.setRepeatMode(Animation.RESTART);
		progressAnimation.setRepeatCount(100);
		progressAnimation.setFillAfter(true);

	}

	public void onThemeChanged(Drawable iv, Drawable progress, Drawable arrow) {
		pulltorefresh_showimg.setImageDrawable(iv);
		header_progress_iv.setImageDrawable(progress);
		header_arrow_iv.setImageDrawable(arrow);
	}

	@Override
	public void onStateNormal() {
		header_arrow_iv.startAnimation(mRotateDownAnim);
		header_progress_iv.clearAnimation();
		header_label_tv.setText(R.string.xrefreshview_header_hint_normal);
	}

	@Override
	public void onStateReady() {
		// Clears any held end state before flipping up, so the new animation starts from its own 0
		// degree origin.
		header_arrow_iv.clearAnimation();
		header_arrow_iv.startAnimation(mRotateUpAnim);
		header_label_tv.setText(R.string.xrefreshview_header_hint_ready);
	}

	@Override
	public void onStateRefreshing() {
		header_label_tv.setText(R.string.xrefreshview_header_hint_refreshing);
		header_progress_iv.startAnimation(progressAnimation);
	}

	@Override
	public void onStateFinish() {
		header_progress_iv.clearAnimation();
		// Passing the current time makes the elapsed minutes 0, so the label shows the just-now
		// text.
		setRefreshTime(System.currentTimeMillis());
	}

	@Override
	public void onHeaderMove(double offset, int offsetY, int deltaY) {

	}

	@Override
	public void setRefreshTime(long lastRefreshTime) {

		Calendar mCalendar = Calendar.getInstance();
		long refreshTime = mCalendar.getTimeInMillis();
		// Whole minutes elapsed, truncated toward zero. A lastRefreshTime in the future gives a
		// negative value, which also lands in the just-now branch.
		int minutes = (int) ((refreshTime - lastRefreshTime) / 1000 / 60), hours, days;

		Resources resources = getContext().getResources();
		String refreshTimeText;
		if (minutes < 1) {
			refreshTimeText = resources.getString(R.string.xrefreshview_refresh_justnow);
		} else if (minutes < 60) {
			refreshTimeText = StringUtil.format(resources.getString(R.string.xrefreshview_refresh_minutes_ago), minutes);
		} else if (minutes < 60 * 24) {
			// Example: 90 minutes gives 1 hour. 1439 minutes is the largest value that reaches
			// this branch and gives 23 hours.
			hours = minutes / 60;
			refreshTimeText = resources.getString(R.string.xrefreshview_refresh_hours_ago);
			refreshTimeText = StringUtil.format(refreshTimeText, hours);
		} else {
			// Example: 3000 minutes gives 3000/60 = 50 hours, then 50/24 = 2 days.
			days = minutes / 60 / 24;
			refreshTimeText = resources.getString(R.string.xrefreshview_refresh_days_ago);
			refreshTimeText = StringUtil.format(refreshTimeText, days);
		}

		header_update_tv.setText(refreshTimeText);
	}

	@Override
	public void hide() {
		setVisibility(GONE);
	}

	@Override
	public void show() {
		setVisibility(VISIBLE);

	}

	@Override
	public int getHeaderHeight() {
		// Measured height of the whole header, so it is 0 until a measure pass has run.
		return getMeasuredHeight();
	}

	public int getRefreshHeight() {
		// Measured height of the inner content layout only, not of the whole header. It is also 0
		// until measured.
		return xlistview_header_content.getMeasuredHeight();
	}
}
