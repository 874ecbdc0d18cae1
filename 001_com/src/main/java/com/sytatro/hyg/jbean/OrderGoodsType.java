/*
 * Holds a sku_id and its sku text as two strings, both null until set.
 */
package com.sytatro.hyg.jbean;

/**
 * 商品属性
 */
public class OrderGoodsType {
	private String sku_id;
	private String sku;

	public String getSku_id() {
		return sku_id;
	}

	public void setSku_id(String sku_id) {
		this.sku_id = sku_id;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}
}
