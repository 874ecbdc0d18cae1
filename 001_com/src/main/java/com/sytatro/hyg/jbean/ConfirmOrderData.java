/*
 * Order awaiting payment after submission: its identifiers, a display title, the amount, and a
 * list of title/content detail rows.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

/**
 * 待支付订单
 */
public class ConfirmOrderData {

	private String orderid;
	private String order_sn;
	/**
	 * The amount is kept as a String exactly as given, so any arithmetic needs parsing first, for
	 * example "12.50" to 12.50; a null value has nothing to parse.
	 */
	private String amount_order;
	private String title;
	private List<ConfirmOrderInfo> info;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getAmount_order() {
		return amount_order;
	}

	public void setAmount_order(String amount_order) {
		this.amount_order = amount_order;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ConfirmOrderInfo> getInfo() {
		return info;
	}

	public void setInfo(List<ConfirmOrderInfo> info) {
		this.info = info;
	}
}
