/*
 * Describes what a command resolves to: an int type plus two NewProduct slots. The type is stored
 * without a check, so values other than 1 or 2 pass through unchanged.
 */
package com.sytatro.hyg.jbean;

/**
 * 口令内容：type 1 为商品，type 2 为活动
 */
public class CommandInfo {
	private int type;
	private NewProduct product;
	private NewProduct item;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public NewProduct getProduct() {
		return product;
	}

	public void setProduct(NewProduct product) {
		this.product = product;
	}

	public NewProduct getItem() {
		return item;
	}

	public void setItem(NewProduct item) {
		this.item = item;
	}
}
