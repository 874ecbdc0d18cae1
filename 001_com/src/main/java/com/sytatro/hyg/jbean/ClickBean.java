/*
 * Click count for one goods id; id and count are both strings.
 */
package com.sytatro.hyg.jbean;

/**
 * 商品点击数
 */
public class ClickBean {

	private String id;
	private String count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
