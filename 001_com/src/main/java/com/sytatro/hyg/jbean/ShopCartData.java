/*
 * Groups one sj_name with its Products and Coupons lists. The getters return the stored lists
 * themselves, so edits made through them change this object, and either list reads null until set.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

/**
 * One seller group in the shopping cart.
 */
public class ShopCartData {
	private String sj_name;
	private List<Products> products;
	private List<Coupons> coupons;

	public String getSj_name() {
		return sj_name;
	}

	public void setSj_name(String sj_name) {
		this.sj_name = sj_name;
	}

	public List<Products> getProducts() {
		return products;
	}

	public void setProducts(List<Products> products) {
		this.products = products;
	}

	public List<Coupons> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<Coupons> coupons) {
		this.coupons = coupons;
	}
}
