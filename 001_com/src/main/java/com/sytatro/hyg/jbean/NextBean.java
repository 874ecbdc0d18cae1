package com.sytatro.hyg.jbean;

/**
 * Response envelope of the preview (next) goods list; only data is read.
 */
public class NextBean {
	private GoodsList data;

	public GoodsList getData() {
		return data;
	}

	public void setData(GoodsList data) {
		this.data = data;
	}
}
