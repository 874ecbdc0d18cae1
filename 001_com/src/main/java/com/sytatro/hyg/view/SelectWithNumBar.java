/*
 * Selectable bar that shows a name and a bracketed count. When selected it shows a highlight image
 * and dark red text; otherwise it uses the unselected tab color. Its own selected flag backs
 * isSelected in place of the View state.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;

public class SelectWithNumBar extends LinearLayout implements ISelectBar{
	
	private ImageView selected_bg;
	private TextView barname,barnum;
	
	private boolean selected = false;

	public SelectWithNumBar(Context context) {
		super(context);
	}
	
	public SelectWithNumBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Child views are looked up only in this constructor, after the layout is inflated into
		// this bar.
		LayoutInflater.from(context).inflate(R.layout.hyg_selectwithnumbar, this, true);
		selected_bg = (ImageView) findViewById(R.id.selected_bg);
		barname = (TextView) findViewById(R.id.barname);
		barnum = (TextView) findViewById(R.id.barnum);
		
	}
	
	public void setBarName(String name)
	{
		barname.setText(name);
	}
	
	public void setBarNum(int num)
	{
		// Example: a count of 5 shows as (5).
		barnum.setText("(" + num + ")");
	}
	

	@Override
	public void setSelected(boolean flag) {
		if(flag)
		{
			selected_bg.setVisibility(VISIBLE);
			barname.setTextColor(getResources().getColor(R.color.darkred));
			barnum.setTextColor(getResources().getColor(R.color.darkred));
			selected = true;
		}
		else
		{
			selected_bg.setVisibility(INVISIBLE);
			barname.setTextColor(getResources().getColor(R.color.tab_font_unselected));
			barnum.setTextColor(getResources().getColor(R.color.tab_font_unselected));
			selected = false;
		}
		
	}

	@Override
	public boolean isSelected() {
		return selected;
	} 

}
