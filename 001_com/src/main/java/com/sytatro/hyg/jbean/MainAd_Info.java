/*
 * Pairs an is_enable flag with one NewProduct item, the same shape as ADInfo; item is null until
 * it is set.
 */
package com.sytatro.hyg.jbean;

public class MainAd_Info {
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
