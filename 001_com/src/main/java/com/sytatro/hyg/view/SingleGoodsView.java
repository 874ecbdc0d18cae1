/*
 * A product row view: the attribute constructor inflates the row layout into this LinearLayout,
 * keeps its image and three text views, and strikes through the cut price, after which callers
 * fill the texts through the setters.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;

public class SingleGoodsView extends LinearLayout {

	private TextView realprice;
	private TextView cutprice;
	private TextView goods_name;
	private ImageView goods_img;
	
	/**
	 * This constructor inflates no layout, so the view fields stay null and the setters below can
	 * only be used on views built through the attribute constructor.
	 */
	public SingleGoodsView(Context context) {
		super(context);
	}
	
	public SingleGoodsView(Context context,AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout.hyg_goods_list_line, this,true);
		goods_img=(ImageView) findViewById(R.id.goods_img);
		goods_name=(TextView) findViewById(R.id.goods_name);
		realprice=(TextView) findViewById(R.id.realprice);
		cutprice=(TextView) findViewById(R.id.cutprice);
		// setFlags replaces the text paint's flags, leaving only strike-through and anti-aliasing
		// on the cut price.
		cutprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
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
	
}
