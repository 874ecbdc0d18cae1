/*
 * Wraps the submit-order result; data stays null until setData is called.
 */
package com.sytatro.hyg.jbean;

/**
 * 提交订单结果
 */
public class ConfirmOrderBean {

	private ConfirmOrderData data;

	public ConfirmOrderData getData() {
		return data;
	}

	public void setData(ConfirmOrderData data) {
		this.data = data;
	}
}
