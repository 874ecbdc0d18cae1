/*
 * Pairs an int date with a title. The date's unit and range are not fixed here and rest with
 * whatever fills it.
 */
package com.sytatro.hyg.jbean;

/**
 * One activity of the sign-in month.
 */
public class MonthActivities {
	private int date;
	private String title;

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
