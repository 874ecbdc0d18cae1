/*
 * Brand tile that inflates the bigbrand layout and exposes setters for the brand name and a
 * description line. The description text goes into the view with id cutrate.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;

public class BigBrandView extends LinearLayout {

	private ImageView brandimg;
	private TextView brandname;
	private TextView description;

	/**
	 * Inflates nothing, so both setters would hit null fields if this constructor is used.
	 */
	public BigBrandView(Context context) {
		super(context);
	}

	public BigBrandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.bigbrand, this, true);
		brandimg = (ImageView) findViewById(R.id.goods_img);
		brandname = (TextView) findViewById(R.id.brandname);
		description = (TextView) findViewById(R.id.cutrate);
	}

	public void setBrandName(String name) {
		brandname.setText(name);
	}

	public void setDescription(String name) {
		description.setText(name);
	}

}
