package com.sytatro.hyg.jbean;

import java.util.List;

/**
 * Response of one page of the order list; data stays null when the page is empty.
 */
public class OrderListBean {
	private List<ProductData> data;

	public List<ProductData> getData() {
		return data;
	}

	public void setData(List<ProductData> data) {
		this.data = data;
	}
}
