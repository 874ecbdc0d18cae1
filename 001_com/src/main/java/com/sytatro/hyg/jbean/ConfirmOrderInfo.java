/*
 * One name/content pair listed under an order, such as a discount or fee row; both parts are free
 * text.
 */
package com.sytatro.hyg.jbean;

/**
 * 订单优惠/费用明细：名称加内容
 */
public class ConfirmOrderInfo {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
