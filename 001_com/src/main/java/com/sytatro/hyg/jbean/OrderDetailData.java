/*
 * Pairs an order's products (OrderProducts) with an OrderUseInfo record. The two are set and read
 * independently, and either can be null.
 */
package com.sytatro.hyg.jbean;

public class OrderDetailData {
	private OrderProducts product;
	private OrderUseInfo userinfo;

	public OrderProducts getProduct() {
		return product;
	}

	public void setProduct(OrderProducts product) {
		this.product = product;
	}

	public OrderUseInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(OrderUseInfo userinfo) {
		this.userinfo = userinfo;
	}

}
