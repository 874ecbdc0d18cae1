/*
 * Holds one int count, which reads 0 until it is set.
 */
package com.sytatro.hyg.jbean;

/**
 * 未读数
 */
public class Notice {
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
