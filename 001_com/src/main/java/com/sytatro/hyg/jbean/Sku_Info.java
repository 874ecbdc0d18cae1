/*
 * Pairs a sku id with its quantity, both kept as strings, so the quantity needs parsing before any
 * arithmetic.
 */
package com.sytatro.hyg.jbean;

/**
 * 购物车商品的SKU
 */
public class Sku_Info {
	private String id;
	private String quantity;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
}
