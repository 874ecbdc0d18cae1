/*
 * A single shared instance shows a bag image as a floating overlay window at the right edge,
 * centred vertically, and shakes it up and down until it is tapped. Tapping the bag removes it,
 * inflates a view with the coin count and adds that view as a second window. The tap also hands
 * the stored total to the application object and sends message 4 to the application's handler.
 * Tapping the coin view removes it. Every window change runs as a Runnable posted to mHandler, and
 * one mParams object is reused for both windows. Call setCoinsNum before the bag is tapped so the
 * coin view and the total carry current values.
 */
package com.sytatro.hyg.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.util.ScreenUtil;

public class HuiBiBagView{
	private String TAG = this.getClass().getSimpleName();
	private Activity activity;
	private Handler mHandler = new Handler();
	private WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
	private WindowManager mWM;
	private ImageView bagView;
	private View huibiTakenView;
	/**
	 * Created on the first getInstence call and reused after that, so every caller shares the same
	 * views and params.
	 */
	private static HuiBiBagView huibiBug;
	/**
	 * cx is the slide offset built up by updateTaken, oy is the base y the shake moves around, and
	 * sWidth is the screen width measured when the coin view is shown.
	 */
	private int cx,oy,sWidth,viewWidth;
	/**
	 * Step counter for the four-step shake cycle in updateBug.
	 */
	private int count = 1;
	private int coins = 1;
	private String totalcoin = "";
	/**
	 * Lazily creates the shared instance, and with it mHandler, on the calling thread.
	 */
	public static HuiBiBagView getInstence(){
		if(huibiBug == null){
			huibiBug = new HuiBiBagView();
		}
		return huibiBug;
	}

	/**
	 * 模拟爆炸特效View
	 */
	Runnable showTaken = new Runnable() {
		
		@Override
		public void run() {
			try {
				sWidth = ScreenUtil.getScreenWidth(activity);
				// The bag window set mParams to its fixed size, so the size goes back to wrap
				// content before the coin view is added.
				mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				// The view is detached first so that it is never added while it is still attached
				// to a window.
				if (huibiTakenView.getParent() != null) {
					mWM.removeView(huibiTakenView);
				}
				mWM.addView(huibiTakenView, mParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}; 
	/**
	 * 更新爆炸特效View动画
	 */
	Runnable updateTaken = new Runnable() {
		
		@Override
		public void run() {
			viewWidth = huibiTakenView.getWidth();
			// Example: with a view width of 200, cx goes 10, 20 and so on every 100 ms, and x goes
			// sWidth-10, sWidth-20 and so on, until cx reaches 200.
			if (cx < viewWidth) {
				cx += 10;
				mParams.x = sWidth - cx;
		        mWM.updateViewLayout(huibiTakenView, mParams);
				mHandler.postDelayed(updateTaken, 100);
			}
			else {
				mHandler.removeCallbacks(updateTaken);
			}
		}
	};
	/**
	 * 模拟摇晃动画View
	 */
	Runnable showBug = new Runnable() {
		
		@Override
		public void run() {
			try {
				// The window size comes from an integer resource, and that size overrides the
				// 60×60 layout params set on the ImageView.
				mParams.height = activity.getResources().getInteger(R.integer.huibibag_size);
				mParams.width = activity.getResources().getInteger(R.integer.huibibag_size);

				if (bagView.getParent() != null) {
					mWM.removeView(bagView);
				}
				// The window goes back to the base y so the shake moves around it and not around an offset.
				mParams.y = oy;
				mWM.addView(bagView, mParams);

				// Starts the shake loop, which reposts itself until hideBug removes it.
				mHandler.post(updateBug);
			} catch (Exception e) {
				e.printStackTrace();
				// Clearing the reference lets a later addBugView call try again, because that call
				// only acts when bagView is null.
				bagView = null;
			}
		}
	};
	/**
	 * 更新爆炸摇晃动画View
	 */
	Runnable updateBug = new Runnable() {
		
		@Override
		public void run() {
			// With count starting at 1, the y values run oy, oy-8, oy, oy+8 and repeat, so one
			// full shake takes 4 × 120 ms = 480 ms.
			if(count%4 == 1 || count%4 == 3) {
				mParams.y = oy;
			}
			else if(count%4 ==2) {
				mParams.y = oy-8;
			}
			else if(count%4 == 0) {
				mParams.y = oy+8;
			}
	        mWM.updateViewLayout(bagView, mParams);
			count++;
			mHandler.postDelayed(updateBug, 120);
		}
	};
	/**
	 * 移除爆炸摇晃动画View
	 */
	Runnable hideBug = new Runnable() {
		
		@Override
		public void run() {
			// The loop is stopped first so that no update runs against a removed view.
			mHandler.removeCallbacks(updateBug);
			if (bagView != null) {
				if (bagView.getParent() != null) {
					mWM.removeView(bagView);
				}
				// Clearing the reference allows addBugView to show the bag again.
				bagView = null;
			}
		}
	};
	/**
	 * 移除爆炸特效动画View
	 */
	Runnable hideTaken = new Runnable() {
		
		@Override
		public void run() {
			if (huibiTakenView != null) {
				if (huibiTakenView.getParent() != null) {
					mWM.removeView(huibiTakenView);
				}
				// Clearing the reference allows addBugView to show the bag again once the coin
				// view is gone.
				huibiTakenView = null;
			}
		}
	};
	/**
	 * 初始化
	 */
	private void init(Activity context) {
		// Not focusable, so key input still goes to the windows beneath, and the screen stays on
		// while the overlay is shown.
		mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mParams.format = PixelFormat.TRANSLUCENT;
		mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		// With this gravity, x counts inward from the right edge and y is an offset from the
		// vertical centre.
		mParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		// Taken from the application context, so it is not tied to the activity passed in.
		mWM = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}
	/**
	 * 创建摇晃动画View
	 * @param activity
	 */
	
	private void createBugView(final Activity activity) {
		bagView = new ImageView(activity);
		bagView.setImageResource(R.mipmap.huibi_bag_right);
		bagView.setLayoutParams(new ViewGroup.LayoutParams(60, 60));
		bagView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showHuibiTacken(activity);
			}
		});

	}
	/**
	 * 创建爆炸特效View
	 * @param activity
	 */
	
	private void createHuiBiTakenView(final Activity activity) {
		this.activity = activity;
		huibiTakenView = LayoutInflater.from(activity).inflate(R.layout.huibitaken_layout, null);
		TextView huibitaken_coin_tv = (TextView) huibiTakenView.findViewById(R.id.huibitaken_coin_tv);
		// Puts the count into the text template; for example, coins = 5 gives "5惠币".
		huibitaken_coin_tv.setText("@coin惠币".replaceAll("@coin", String.valueOf(coins)));
		huibiTakenView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mHandler.post(hideTaken);
			}
		});
		mHandler.post(showTaken);
	}
	/**
	 * 获取爆炸特效View，并移除摇晃动画View
	 * @param activity
	 */

	private void showHuibiTacken(final Activity activity) {
		// hideBug is posted before showTaken, so on the handler's queue the bag is removed before
		// the coin window is added.
		mHandler.post(hideBug);
		createHuiBiTakenView(activity);
		HygApplication.getInstance().setTotalcoin(totalcoin);
		HygApplication.getInstance().getmHandler().sendEmptyMessage(4);
	}
	/**
	 * 添加摇晃动画View
	 * @param activity
	 */
	public void addBugView(Activity activity) {
		this.activity = activity;
		// Does nothing while either view is still set, so repeated calls during a display add no
		// second window.
		if (bagView == null && huibiTakenView == null) {
			// The window params and manager are set up once, on the first display.
			if(mWM == null){
				init(activity);
			}
			if(bagView == null){
				createBugView(activity);
			}
			mHandler.post(showBug);
		}

	}
	
	
	
	/**
	 * Values are only stored here; they are read when the bag is next tapped.
	 */
	public void setCoinsNum(int coins,String totalcoin){
		this.coins = coins;
		this.totalcoin = totalcoin;
		
	}

}
