package com.sytatro.hyg.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 可指定显示时长（毫秒）的提示：深色圆角底白字，居中显示，到时自动消失
 */
public class WindowsToast {

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private final Toast toast;
	private final long duration;

	private WindowsToast(Context context, CharSequence text, long duration) {
		this.duration = duration;
		float density = context.getResources().getDisplayMetrics().density;
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setGravity(Gravity.CENTER);
		int ph = (int) (16 * density), pv = (int) (10 * density);
		tv.setPadding(ph, pv, ph, pv);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xcc000000);
		bg.setCornerRadius(6 * density);
		tv.setBackgroundDrawable(bg);
		toast = new Toast(context);
		toast.setView(tv);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// 系统短提示为2秒，长提示为3.5秒；先按能覆盖所需时长的那种显示，到时再取消
		toast.setDuration(duration <= 2000 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
	}

	public static WindowsToast makeText(Context context, CharSequence text, long duration) {
		return new WindowsToast(context, text, duration);
	}

	public void show() {
		toast.show();
		HANDLER.postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, duration);
	}
}
