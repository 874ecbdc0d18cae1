/*
 * Pairs an int is_enable value with a single Sku object, and the two are set independently.
 */
package com.sytatro.hyg.jbean;

public class Sku_Info_New {
	private int is_enable;
	private Sku sku;
	public int getIs_enable() {
		return is_enable;
	}
	public void setIs_enable(int is_enable) {
		this.is_enable = is_enable;
	}
	public Sku getSku() {
		return sku;
	}
	public void setSku(Sku sku) {
		this.sku = sku;
	}
	
}
