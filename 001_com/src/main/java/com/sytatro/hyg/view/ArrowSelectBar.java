/*
 * A selectable sort tab made of a label, an arrow image and a highlight background. setSelected
 * switches the highlight, arrow icon and text colour, and clears the direction flag when
 * deselected. reorderArrow flips between the ascending and descending icons and toggles the up
 * flag on each call. canClickFlag is only stored and returned here, for callers that gate clicks.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;

public class ArrowSelectBar extends LinearLayout implements ISelectBar{
	
	private TextView barname;
	private ImageView arrow_view;
	private boolean selected = false;
	private ImageView selected_bg;
	private boolean up = false;
	private boolean canClickFlag = true;   //初始时，点击事件为TRUE，可以按照点击呀定义的方法继续执行

	/**
	 * Only the XML constructor inflates the layout. With this one the child views stay null, and
	 * any setter would throw.
	 */
	public ArrowSelectBar(Context context) {
		super(context);
	}
	
	public ArrowSelectBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.hyg_arrow_selectbar, this, true);
		selected_bg = (ImageView)findViewById(R.id.selected_bg);
		barname = (TextView)findViewById(R.id.barname);
		arrow_view = (ImageView)findViewById(R.id.arrow_view);
	}
	
	
	public void setBarName(String name) {
		barname.setText(name);
	}
	
	/**
	 * Does not call View.setSelected, so the view's drawable state is not changed. isSelected
	 * reads the local field instead.
	 */
	@Override
	public void setSelected(boolean flag){
		if(flag){        //被选中
			// INVISIBLE below keeps the space.
			selected_bg.setVisibility(VISIBLE);
			arrow_view.setBackgroundResource(R.drawable.pptg_sort_descend);
			barname.setTextColor(getResources().getColor(R.color.pinkered));
			selected = true;
		}else{        //被反选择
			selected_bg.setVisibility(INVISIBLE);
			arrow_view.setBackgroundResource(R.drawable.pptg_sort);
			barname.setTextColor(getResources().getColor(R.color.tab_font_unselected));
			selected = false;
			// Resetting up means the next reorderArrow after reselection starts from the
			// descending icon.
			up = false;
		}
	}
	
	//重置箭头
	public void reorderArrow(){
		
		// Trace after setSelected(true), where up is false: the first call shows the descend icon
		// and sets up to true, and the second shows the ascend icon and sets up to false.
		if(up){
			arrow_view.setBackgroundResource(R.drawable.pptg_sort_ascend);
			up = false;
		}else{
			arrow_view.setBackgroundResource(R.drawable.pptg_sort_descend);
			up = true;
		}
		
	}

	public boolean isUp() {
		return up;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}
	
	public void setIsNotUp(){
		this.up = false;
	}

	public boolean isCanClickFlag() {
		return canClickFlag;
	}

	public void setCanClickFlag(boolean canClickFlag) {
		this.canClickFlag = canClickFlag;
	}

	
}
