/*
 * Coupons a product offers, with an int is_enable flag. coupons stays null until set, which
 * differs from an empty list.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

/**
 * 商品可领优惠券
 */
public class Coupon_Info {

	private int is_enable;
	private List<Coupons> coupons;

	public int getIs_enable() {
		return is_enable;
	}

	public void setIs_enable(int is_enable) {
		this.is_enable = is_enable;
	}

	public List<Coupons> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<Coupons> coupons) {
		this.coupons = coupons;
	}
}
