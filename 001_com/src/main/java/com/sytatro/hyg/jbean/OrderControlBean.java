package com.sytatro.hyg.jbean;

/**
 * Response of an order action (cancel, confirm, remind); data is the updated order.
 */
public class OrderControlBean {
	private ProductData data;

	public ProductData getData() {
		return data;
	}

	public void setData(ProductData data) {
		this.data = data;
	}
}
