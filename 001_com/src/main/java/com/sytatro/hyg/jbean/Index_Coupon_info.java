/*
 * Extends NewProduct with an is_enable flag and a title_color string, so it can be used wherever a
 * NewProduct is expected.
 */
package com.sytatro.hyg.jbean;

public class Index_Coupon_info extends NewProduct{
	private int is_enable;
	private String title_color;
	public int getIs_enable() {
		return is_enable;
	}
	public void setIs_enable(int is_enable) {
		this.is_enable = is_enable;
	}
	public String getTitle_color() {
		return title_color;
	}
	public void setTitle_color(String title_color) {
		this.title_color = title_color;
	}
}
