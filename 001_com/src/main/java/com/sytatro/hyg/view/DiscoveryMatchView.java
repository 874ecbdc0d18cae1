/*
 * Frame that inflates four images. Tapping the second one slides it onto the first one's screen
 * position over two seconds, and it stays drawn there afterwards.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.sytatro.hyg.R;

public class DiscoveryMatchView extends FrameLayout {

	private View contentView;
	private ResizableImageView match01;
	private ResizableImageView match02;
	private ResizableImageView match03;
	private ResizableImageView match04;
	private String TAG = getClass().getSimpleName();

	public DiscoveryMatchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// With a non-null root, inflate attaches the layout to this view and returns the root, so
		// contentView is this frame itself.
		contentView = LayoutInflater.from(context).inflate(R.layout.discovery_match_layout, this);
		match01 = (ResizableImageView) contentView.findViewById(R.id.match01);
		match02 = (ResizableImageView) contentView.findViewById(R.id.match02);
		match03 = (ResizableImageView) contentView.findViewById(R.id.match03);
		match04 = (ResizableImageView) contentView.findViewById(R.id.match04);

		match02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				int[] location1 = new int[2];
				int[] location2 = new int[2];
				match01.getLocationOnScreen(location1);
				match02.getLocationOnScreen(location2);
				
				// The offsets are screen-coordinate differences. For example, match01 at (40, 300)
				// and match02 at (240, 300) give a move of -200 on x and 0 on y. The animation
				// moves only the drawing, so the view's touch area stays at its original place,
				// and a second tap starts again from there.
				TranslateAnimation translateAnim = new TranslateAnimation(0f,
						location1[0] - location2[0], 0f, location1[1]
								- location2[1]);
				translateAnim.setDuration(2000);
				// Keeps the image drawn at the end point instead of snapping back once the
				// animation ends.
				translateAnim.setFillAfter(true);
				match02.startAnimation(translateAnim);

			}
		});

	}
}
