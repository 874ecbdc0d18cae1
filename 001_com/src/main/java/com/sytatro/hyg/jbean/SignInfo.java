/*
 * Holds counts of coins, scores and coupons as ints, grouped by get_, tom_ and total_ prefixes,
 * plus a boolean is_sign. No total is computed here from the other counts; each value is stored
 * exactly as set.
 */
package com.sytatro.hyg.jbean;

public class SignInfo {
	private int get_coin;
	private int get_scores;
	private int tom_coin;
	private int tom_scores;
	private int total_coin;
	private int total_scores;
	private int total_coupon;
	private boolean is_sign;
	public int getGet_coin() {
		return get_coin;
	}
	public void setGet_coin(int get_coin) {
		this.get_coin = get_coin;
	}
	public int getGet_scores() {
		return get_scores;
	}
	public void setGet_scores(int get_scores) {
		this.get_scores = get_scores;
	}
	public int getTom_coin() {
		return tom_coin;
	}
	public void setTom_coin(int tom_coin) {
		this.tom_coin = tom_coin;
	}
	public int getTom_scores() {
		return tom_scores;
	}
	public void setTom_scores(int tom_scores) {
		this.tom_scores = tom_scores;
	}
	public int getTotal_coin() {
		return total_coin;
	}
	public void setTotal_coin(int total_coin) {
		this.total_coin = total_coin;
	}
	public int getTotal_scores() {
		return total_scores;
	}
	public void setTotal_scores(int total_scores) {
		this.total_scores = total_scores;
	}
	public int getTotal_coupon() {
		return total_coupon;
	}
	public void setTotal_coupon(int total_coupon) {
		this.total_coupon = total_coupon;
	}
	/**
	 * The getter for is_sign is the method is_sign() itself, not getIs_sign, so callers must use
	 * this exact name.
	 */
	public boolean is_sign() {
		return is_sign;
	}
	public void setIs_sign(boolean is_sign) {
		this.is_sign = is_sign;
	}
	

}
