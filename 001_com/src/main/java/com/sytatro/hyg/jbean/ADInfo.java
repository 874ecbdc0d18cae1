/*
 * Pairs an is_enable flag with one NewProduct item; is_enable reads 0 and item reads null until
 * their setters run.
 */
package com.sytatro.hyg.jbean;

public class ADInfo {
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
