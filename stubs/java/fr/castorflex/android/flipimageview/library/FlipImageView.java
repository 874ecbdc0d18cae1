/* Stand-in for the FlipImageView library (not served by any registry): only the members this app calls.
 * toggleFlip() turns the image over around its vertical axis (or back) in an animation and tells the flip
 * listener when the turn starts and ends. The stand-in does not take clicks itself, so onClick is not called. */
package fr.castorflex.android.flipimageview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FlipImageView extends ImageView {

	public interface OnFlipListener {
		void onClick(FlipImageView view);

		void onFlipStart(FlipImageView view);

		void onFlipEnd(FlipImageView view);
	}

	private static final long DURATION = 500;

	private OnFlipListener listener;
	private boolean flipped;

	public FlipImageView(Context context) {
		super(context);
	}

	public FlipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFlipListener(OnFlipListener listener) {
		this.listener = listener;
	}

	public void toggleFlip() {
		flipped = !flipped;
		if (listener != null) {
			listener.onFlipStart(this);
		}
		animate().rotationY(flipped ? 180f : 0f).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onFlipEnd(FlipImageView.this);
				}
			}
		}).start();
	}
}
