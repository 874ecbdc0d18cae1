/*
 * A load-more footer inflates its own layout, spins an icon with loading text when loading() is
 * called, and hides the icon and shows the more text when reset() is called.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatro.hyg.R;

public class LoadMoreView extends FrameLayout {

	/**
	 * One full turn of the icon takes this many milliseconds.
	 */
	private int PROGRESS_ANIMATION_DURATION = 800;

	private Animation progressAnimation;
	private ImageView loadMore_img;
	private TextView loadMore_txt;


	private Interpolator interpolator;


	public LoadMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);

	}

	private void init(Context context) {
		interpolator = new LinearInterpolator();

		// Rotates the icon 0 to 360 degrees around its own centre.
		progressAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		progressAnimation.setInterpolator(interpolator);
		progressAnimation.setDuration(PROGRESS_ANIMATION_DURATION);
		progressAnimation.setRepeatMode(Animation.RESTART);
		// 100 repeats give at most 101 turns, about 101 × 800 ms = 80.8 s. After that the icon
		// stays on the last frame because fill-after is set.
		progressAnimation.setRepeatCount(100);
		progressAnimation.setFillAfter(true);

		// Inflating with this view as the root attaches the layout to this FrameLayout, so the
		// findViewById calls below find its children.
		ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.loadmore_layout, this);

		loadMore_img = (ImageView) findViewById(R.id.loadMore_img);
		loadMore_txt = (TextView) findViewById(R.id.loadMore_txt);

	}




	public void loading() {
		loadMore_img.setVisibility(View.VISIBLE);
		loadMore_img.startAnimation(progressAnimation);
		loadMore_txt.setText(getResources().getString(R.string.loading_str));
	}

	
	public void reset() {
		// The animation is cleared before the icon is hidden, so the rotation does not keep
		// running.
		loadMore_img.clearAnimation();
		loadMore_img.setVisibility(View.GONE);
		loadMore_txt.setText(getResources().getString(R.string.more_str));
	}



}
