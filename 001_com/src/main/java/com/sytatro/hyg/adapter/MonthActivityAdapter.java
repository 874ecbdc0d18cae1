/*
 * Feeds the month's activities to TextRowAdapter: a date on the left, the title on the right.
 */
package com.sytatro.hyg.adapter;

import android.content.Context;

import com.sytatro.hyg.jbean.MonthActivities;

import java.util.List;

/**
 * 签到页本月活动：每行日期（月/日）加活动名称。
 */
public class MonthActivityAdapter extends TextRowAdapter<MonthActivities> {

	private int month;

	public MonthActivityAdapter(Context context, List<MonthActivities> activities, int month) {
		super(context, activities);
		this.month = month;
	}

	@Override
	protected CharSequence getTitle(MonthActivities item) {
		// The month comes from the constructor and the day from the item, so month 3 with date 8
		// gives 3月8日.
		return month + "月" + item.getDate() + "日";
	}

	@Override
	protected CharSequence getContent(MonthActivities item) {
		return item.getTitle();
	}
}
