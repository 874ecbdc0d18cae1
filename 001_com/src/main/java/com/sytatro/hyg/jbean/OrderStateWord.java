/*
 * Describes an order state with a title, an int color code, a type, a long time and detail text.
 * Every accessor is a plain pass-through.
 */
package com.sytatro.hyg.jbean;

/**
 * 订单状态：type 1 时 time 为倒计时秒数
 */
public class OrderStateWord {
	private String title;
	private int color;
	private int type;
	/**
	 * time is a long, so values beyond the int limit of about 2.1 billion fit without overflow.
	 */
	private long time;
	private String detail;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
