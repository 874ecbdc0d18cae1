/*
 * Product tile that inflates the goods layout and fills in name, prices and discount rate through
 * text setters. The sold-out overlay and the countdown clock start invisible. showSellOutImg and
 * DontShowSellOutImg toggle the overlay. The clock is handed to the caller through getRemainTime
 * to be set up, then shown with showRemainTime. The old price is drawn with a strike-through line.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;

public class GoodsView extends LinearLayout {

	private ImageView goods_img;
	private ImageView sellout_img;  //已抢完
	private TextView goods_name;
	private TextView realprice;
	private TextView cutprice;
	private TextView cutrate;
	private CustomDigitalClock remainTime;  //剩余时间

	/**
	 * Inflates nothing, so all child views stay null with this constructor.
	 */
	public GoodsView(Context context) {
		super(context);
	}

	public GoodsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.goods, this, true);
		goods_img = (ImageView) findViewById(R.id.goods_img);
		sellout_img = (ImageView) findViewById(R.id.sellout_img);
		// INVISIBLE rather than GONE keeps the overlay's space, so the tile does not change size
		// when it is shown later.
		sellout_img.setVisibility(View.INVISIBLE);
		goods_name = (TextView) findViewById(R.id.goods_name);
		realprice = (TextView) findViewById(R.id.realprice);
		cutprice = (TextView) findViewById(R.id.cutprice);
		cutrate = (TextView) findViewById(R.id.cutrate);
		remainTime = (CustomDigitalClock) findViewById(R.id.remainTime);
		// The clock starts hidden. Nothing here hides it again once showRemainTime has run.
		remainTime.setVisibility(View.INVISIBLE);
		// 设置删除线
		cutprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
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
	 * Returns the clock so the caller can set it up before making it visible.
	 */
	public CustomDigitalClock getRemainTime() {
		return remainTime;
	}

	public void showRemainTime() {
		remainTime.setVisibility(View.VISIBLE);
	}
	
}
