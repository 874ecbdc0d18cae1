/*
 * Fills a calendar grid in which each cell shows one string from dayNums, and marks activity days
 * and signed-in days with colours, a dot and background images. The constructor looks for cells
 * reading "1" to find where the shown month starts (index below 14) and where the following month
 * starts (index 14 or above). getView uses those two bounds to grey out spill-over days. Days are
 * matched by their text, so "5" in signdays marks the in-range cell labelled "5". updateData swaps
 * in new sign and activity arrays and redraws the grid.
 */
package com.sytatro.hyg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;

import java.util.Arrays;

public class CalendarAdapter extends BaseAdapter {
	private Context context;

	private String[] dayNums;
	private String[] signdays;
	private String[] actdays;
	private int today;
	private int width;
	private int prePos;
	private int nexPos;
	
	public CalendarAdapter(Context context, String[] dayNums, int today,String[] signdays,String[] actdays) {
		this.context = context;
		this.dayNums = dayNums;
		this.today = today;
		this.signdays = signdays;
		this.actdays = actdays;
		// Example: if dayNums[10] and dayNums[41] are both "1", then prePos is 10 and nexPos is
		// 41, so cells 10 to 40 are treated as the month. With no second "1", nexPos stays 0.
		for(int i = 0 ; i < dayNums.length;i++){
			if(dayNums[i].equals("1")){
				if(i < 14){
					prePos = i;
				}else{
					nexPos = i;
				}
			}
		}
		// One seventh of the application's width, rounded up, so seven cells span at least that
		// width. For example, 1080/7 = 154.29 becomes 155.
		width = (int) Math.ceil(HygApplication.getInstance().width/7f);
		
	}

	@Override
	public int getCount() {
		return dayNums.length;
	}

	@Override
	public Object getItem(int position) {
		return dayNums[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// A fresh view is inflated on every call and convertView is ignored, so no background
			// or colour from a recycled cell carries over.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_calendar, null);
			TextView tv = (TextView) convertView.findViewById(R.id.tv_calendar);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
			params.width = width;
			params.height = width - 10;
			tv.setLayoutParams(params);
			View tips = convertView.findViewById(R.id.view_tips);
			tv.setText(dayNums[position]);
			// Styles only the first row (the weekday names SignInActivity puts in cells 0-6) or
			// cells from prePos up to nexPos; nexPos 0 means no upper bound.
			if(position < 7 || (position >= prePos && (nexPos == 0 || position < nexPos))){
				// For an activity day the dot is shown and the text turns red. If the day is also
				// signed, the dot is switched to the white image.
				if(Arrays.asList(actdays).contains(dayNums[position])){
					tips.setVisibility(View.VISIBLE);
					if(Arrays.asList(signdays).contains(dayNums[position])){
						tips.setBackgroundResource(R.mipmap.dot_white);
					}
					tv.setTextColor(context.getResources().getColor(R.color.txtColor_Red));
				}
				// A signed day's background depends on its neighbours. It gets sign_04 when the
				// previous day is signed and the next day is signed or today, sign_03 when only
				// the previous day is signed, sign_02 when only the next day qualifies, and
				// sign_01 when neither does.
				if(Arrays.asList(signdays).contains(dayNums[position])){
					if((position - 1) >= prePos && Arrays.asList(signdays).contains(dayNums[position-1])){
						// The last cell has no next neighbour, so this guard keeps position+1
						// inside the array.
						if(position != (dayNums.length -1)){
							if(Arrays.asList(signdays).contains(dayNums[position+1])){
								tv.setBackgroundResource(R.mipmap.sign_04);
							}else if(dayNums[position+1].equals(String.valueOf(today))){
								tv.setBackgroundResource(R.mipmap.sign_04);
							}else{
								tv.setBackgroundResource(R.mipmap.sign_03);
							}
						}else{
							tv.setBackgroundResource(R.mipmap.sign_03);
						}
					}else{
						if(position != (dayNums.length -1) && Arrays.asList(signdays).contains(dayNums[position+1])){
							tv.setBackgroundResource(R.mipmap.sign_02);
						}else if(position != (dayNums.length -1) && dayNums[position+1].equals(String.valueOf(today))){
							tv.setBackgroundResource(R.mipmap.sign_02);
						}else{
							tv.setBackgroundResource(R.mipmap.sign_01);
						}
					}
					tv.setTextColor(Color.WHITE);
				}
				// Today's background replaces any one chosen above. It is sign_06 when the
				// previous in-range day is signed and sign_05 otherwise.
				if(dayNums[position].equals(String.valueOf(today))){
					if((position - 1) >= prePos && Arrays.asList(signdays).contains(dayNums[position-1])){
						tv.setBackgroundResource(R.mipmap.sign_06);
					}else{
						tv.setBackgroundResource(R.mipmap.sign_05);
					}
					tv.setTextColor(Color.WHITE);
				}
				
			}else{
				// days of the previous or next month are greyed out
				tv.setTextColor(context.getResources().getColor(R.color.txtColor_Gray));
			}
		} catch (Exception e) {
			// On any exception the partly styled cell is still returned.
			e.printStackTrace();
		}
		return convertView;
	}
	
	public void updateData(String[] signdays,String[] actdays){
		this.signdays = signdays;
		this.actdays = actdays;
		notifyDataSetChanged();
	}

}
