/*
 * Product tile with its own countdown text. getTime works out diff, the milliseconds from now
 * until targetDate, and getShowTime turns diff into day, hour, minute and second text.
 * startShowTimeTxt runs a Timer that sends a message every second. The handler then takes 1000
 * from diff, redraws the text, and hides it and stops the Timer once diff reaches zero.
 * setTargetDate must be called before startShowTimeTxt, otherwise diff is still 0 and the first
 * tick hides the text. Attaching restarts a running countdown from the clock, and detaching stops
 * the Timer and drops pending ticks.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class GoodsView_Temp extends LinearLayout {

	private ImageView goods_img;
	private ImageView sellout_img;  //已抢完
	private TextView goods_name;
	private TextView realprice;
	private TextView cutprice;
	private TextView cutrate;
	private TextView countdown_txt;
	private Timer timer;
	
	/**
	 * Starts false and is only read in the constructor, so the countdown is not started there.
	 */
	private boolean defaultShowTimeflag = false;  //默认即刻显示计时器时间

	private Date targetDate; // 目标时间

	/**
	 * Remaining time in milliseconds. The four fields below hold the breakdown from the last
	 * getShowTime call.
	 */
	private long diff; // 时间差
	private long days;
	private long hours;
	private long minutes;
	private long seconds;

	public GoodsView_Temp(Context context) {
		super(context);
	}

	public GoodsView_Temp(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.goods, this, true);
		goods_img = (ImageView) findViewById(R.id.goods_img);
		sellout_img = (ImageView) findViewById(R.id.sellout_img);
		sellout_img.setVisibility(View.INVISIBLE);
		goods_name = (TextView) findViewById(R.id.goods_name);
		realprice = (TextView) findViewById(R.id.realprice);
		cutprice = (TextView) findViewById(R.id.cutprice);
		cutrate = (TextView) findViewById(R.id.cutrate);
		countdown_txt = (TextView) findViewById(R.id.countdown_txt);
		countdown_txt.setVisibility(View.INVISIBLE);
		
		// 设置删除线
		cutprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		// Runs before any target date is set. targetDate is null here, so the NullPointerException
		// is swallowed by getTime and diff stays 0.
		getTime();
		
		if(defaultShowTimeflag){
			startShowTimeTxt();
		}
	}

	
	/**
	 * Created as a field initializer, so it exists before the constructor body calls getTime. The
	 * no-argument Handler binds to the constructing thread's looper, so ticks sent from the Timer
	 * thread are handled on the UI thread, where touching the TextView is allowed.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each tick subtracts a fixed second instead of reading the clock again. Timer
				// delays therefore accumulate until the view is attached again.
				diff = diff - 1000; // 刷新剩余时间
				getShowTime();
				
				// 当倒数完成后 隐藏view
				if (diff <= 0) {
					// GONE frees the space, unlike the INVISIBLE used at construction.
					// startShowTimeTxt sets the text VISIBLE again.
					countdown_txt.setVisibility(View.GONE);
					if (timer != null) {
						timer.cancel();
						// Clearing the field stops onAttachedToWindow from restarting a countdown
						// that has finished.
						timer = null;
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * 开始显示计时器时间
	 */
	public void startShowTimeTxt(){
		countdown_txt.setVisibility(View.VISIBLE);
		
		// The first tick fires at once (delay 0), so the shown time drops a second on start. Each
		// call replaces any earlier Timer.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}, 0, 1000);
	}
	
	private void getShowTime() {
		// The int products (86,400,000 ms per day) fit before the long diff widens them. Days are
		// shown before hours: 93,784,000 ms is 1 d 2 h 3 min 4 s and shows 1天2小时3分4秒.
		days = diff / (1000 * 60 * 60 * 24);
		hours = (diff - days * (1000 * 60 * 60 * 24))
				/ (1000 * 60 * 60);
		minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
				* (1000 * 60 * 60))
				/ (1000 * 60);
		seconds = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)- minutes * (1000 * 60)) / 1000;
		// Java division truncates toward zero, so a negative diff gives negative parts. For
		// example, -1000 ms shows 0天0小时0分-1秒; the handler then hides that text on the same tick.
		countdown_txt.setText(days + "天" + hours + "小时" + minutes + "分" + seconds+"秒");
	}
	
	// 取得当前时间与目标时间之间的差（毫秒）
		private void getTime() {
			try{
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				// 使用当前日期格式	
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    // Formatting and parsing the current time drops its milliseconds, so diff is
			    // measured from the start of the current second.
			    String date = sDateFormat.format(new java.util.Date());
			    System.out.println("现在时间："+date);
			   
				Date d1 = df.parse(date);
				Date d2 = targetDate;
				
				// Example: target 12:00:10 and now 12:00:00.700, which is parsed back as 12:00:00,
				// give a diff of 10000 ms.
				diff = d2.getTime() - d1.getTime();
				
				getShowTime();
				
				System.out.println("现在时间：diff "+diff);
				
				System.out.println(days + "天" + hours + "小时" + minutes + "分"
						+ seconds + "秒");
			}catch(Exception e){
			}
		}
	
	
	

	public void setGoods_name(String name) {
		goods_name.setText(name);
	}

	public void setRealprice(String name) {
		realprice.setText(name);
	}

	public void setCutprice(String name) {
		cutprice.setText(name);
	}

	public void setCutrate(String name) {
		cutrate.setText(name);
	}

	public void showSellOutImg() {
		sellout_img.setVisibility(View.VISIBLE);
	}

	public void DontShowSellOutImg() {
		sellout_img.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置目标时间
	 * @param date
	 */
	public void setTargetDate(Date date) {
		// Recomputes diff and the text at once, but starts no Timer. Call startShowTimeTxt
		// afterwards to run the countdown.
		targetDate = date;
		getTime();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// onDetachedFromWindow cancels the Timer but leaves the field set, so a countdown that was
		// running restarts here. getTime recomputes diff from the clock, so the time spent
		// detached is counted.
		if (timer != null) {
			getTime();
			startShowTimeTxt();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
		}
		// Drops ticks already queued, so none reach the handler after detach.
		handler.removeMessages(1);
	}


}
