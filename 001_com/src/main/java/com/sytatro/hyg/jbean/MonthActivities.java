package com.sytatro.hyg.jbean;

/**
 * One activity of the sign-in month.
 */
public class MonthActivities {
	private int date;

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}
}
