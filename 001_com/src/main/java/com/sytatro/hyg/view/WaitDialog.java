/*
 * A loading dialog built on ProgressDialog with its own layout: a spinning image and a message
 * line over a half-dimmed background. onCreate finds the views, builds the endless rotation and
 * starts loading(); failer() hides the spinner and shows a failure text. Tapping that text calls
 * the retry listener, while tapping the container dismisses the dialog unless setCanCancel(false)
 * was called. The message is kept in msg so setMessage works before the views exist.
 */
package com.sytatro.hyg.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;

public class WaitDialog extends ProgressDialog implements View.OnClickListener {

	/**
	 * An empty message makes loading() hide the text line.
	 */
	private String msg="请稍等...";
	private ImageView image;
	private Animation anim;
	private boolean cancelable=true;
	private TextView waitdioag_loading_txt;
	private RelativeLayout waitdialog_container_relative;
	private waitDialogRetry retryListener;

	public WaitDialog(Context context) {
		super(context, R.style.Dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waitdialog_layout);
		setScreenBrightness();
		waitdioag_loading_txt=(TextView) findViewById(R.id.waitdioag_loading_txt);
		waitdioag_loading_txt.setOnClickListener(this);
		image=(ImageView) findViewById(R.id.waitdioag_loading_img);
		// Rotates about the image centre, one full turn every 300 ms at constant speed, without
		// end.
		anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(300);
		anim.setInterpolator(new LinearInterpolator());
		waitdialog_container_relative=(RelativeLayout) findViewById(R.id.waitdialog_container_relative);
		waitdialog_container_relative.setOnClickListener(this);
		// Must come after image and anim are set, since loading() uses both.
		loading();
	}

	private void setScreenBrightness() { //设置背景变暗
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Half-darkens whatever lies behind the dialog window.
		lp.dimAmount = 0.5f;
		window.setAttributes(lp);
	}

	public void loading() {
		image.setVisibility(View.VISIBLE);
		image.startAnimation(anim);
		if (msg.equals("")) {
			waitdioag_loading_txt.setVisibility(View.GONE);
		}else{
			setMessage(msg);
		}
	}
	
	public void failer() {
		image.setVisibility(View.GONE);
		waitdioag_loading_txt.setVisibility(View.VISIBLE);
		setMessage(getContext().getResources().getString(R.string.loading_msg_failure));
	}

	/**
	 * Before onCreate the text view is null, so the text is only stored and loading() applies it
	 * later.
	 */
	public void setMessage(String message) {
		this.msg=message;
		if (waitdioag_loading_txt!=null) {
			waitdioag_loading_txt.setText(msg);  
		}
	}
	
	@Override
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.waitdialog_container_relative:
			// This flag is separate from Dialog's own cancelable setting and governs only taps on
			// the container.
			if (cancelable) {
				dismiss();
			}
			break; 
		case R.id.waitdioag_loading_txt:
			if (retryListener!=null) {
				retryListener.retry();
			}
			break;

		default:
			break;
		}
	}
	
	public void setCanCancel(boolean cancelable){
		this.cancelable=cancelable;
	}
	
	public interface waitDialogRetry{
		public void retry();
	}
	
	public void setRetryListener(waitDialogRetry listener){
		this.retryListener=listener;
	}
}
