/*
 * Holds one refund record: order numbers, an int state, time text, a title, the reson text and a
 * list of picture links. The accessors pass values straight through.
 */
package com.sytatro.hyg.jbean;

import java.util.ArrayList;

/**
 * One refund service record.
 */
public class RefundServiceData {
	private String ordernum;
	/**
	 * state is an int code with no meaning defined in this class, and it reads 0 when unset.
	 */
	private int state;
	private String time;
	private String title;
	private String reson;
	private String orderid2;
	/**
	 * The field is declared as ArrayList rather than List, so the setter accepts only an ArrayList
	 * and a deserializer must build one. The getter hands out the same list, not a copy.
	 */
	private ArrayList<String> pic_urls;

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getReson() {
		return reson;
	}

	public void setReson(String reson) {
		this.reson = reson;
	}

	public String getOrderid2() {
		return orderid2;
	}

	public void setOrderid2(String orderid2) {
		this.orderid2 = orderid2;
	}

	public ArrayList<String> getPic_urls() {
		return pic_urls;
	}

	public void setPic_urls(ArrayList<String> pic_urls) {
		this.pic_urls = pic_urls;
	}
}
