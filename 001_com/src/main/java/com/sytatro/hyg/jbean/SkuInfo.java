/*
 * Holds attr, attr_id, price and amount as strings behind pass-through accessors. Price and amount
 * need parsing before any math, for example "12.50" into 12.5 and "3" into 3, and either may be
 * null.
 */
package com.sytatro.hyg.jbean;

/**
 * Price and stock of one sku combination.
 */
public class SkuInfo {
	private String attr;
	private String attr_id;
	private String price;
	private String amount;

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public String getAttr_id() {
		return attr_id;
	}

	public void setAttr_id(String attr_id) {
		this.attr_id = attr_id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
