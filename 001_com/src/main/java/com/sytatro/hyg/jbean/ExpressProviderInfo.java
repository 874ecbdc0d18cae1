/*
 * Pairs an is_enable flag with a single Index_Item rather than a list; the two default to 0 and
 * null.
 */
package com.sytatro.hyg.jbean;

public class ExpressProviderInfo {
	private int is_enable;
	private Index_Item item;

	public int getIs_enable() {
		return is_enable;
	}

	public void setIs_enable(int is_enable) {
		this.is_enable = is_enable;
	}

	public Index_Item getItem() {
		return item;
	}

	public void setItem(Index_Item item) {
		this.item = item;
	}
	

}
