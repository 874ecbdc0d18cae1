/*
 * Pairs an int is_enable value with one NewProduct item, and each is set and read independently of
 * the other.
 */
package com.sytatro.hyg.jbean;

public class Reference_Product {
	private int is_enable;
	private NewProduct item;
	public int getIs_enable() {
		return is_enable;
	}
	public void setIs_enable(int is_enable) {
		this.is_enable = is_enable;
	}
	public NewProduct getItem() {
		return item;
	}
	public void setItem(NewProduct item) {
		this.item = item;
	}
	
}
