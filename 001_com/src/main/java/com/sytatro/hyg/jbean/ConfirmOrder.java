/*
 * One line of an order being submitted: which SKU, with what attributes, from which storage, how
 * many, and an optional buyer message.
 */
package com.sytatro.hyg.jbean;

/**
 * 提交订单的商品行
 */
public class ConfirmOrder {

	private String attrinfo;
	private String sku;
	private String storage_id;
	/**
	 * num is a primitive int, so a line built without setNum carries quantity 0 rather than null.
	 */
	private int num;
	private String message;

	public String getAttrinfo() {
		return attrinfo;
	}

	public void setAttrinfo(String attrinfo) {
		this.attrinfo = attrinfo;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getStorage_id() {
		return storage_id;
	}

	public void setStorage_id(String storage_id) {
		this.storage_id = storage_id;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
