/*
 * Groups one seller name with its Products and Coupons lists plus express settings. The accessors
 * pass references straight through, so a caller that edits a returned list edits this object's own
 * list.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

/**
 * One seller package on the confirm-orders page. expressCitys is kept as text; callers only test contains(city).
 */
public class OrderList {
	private String sj_name;
	private List<Products> products;
	private List<Coupons> coupons;
	/**
	 * expressType is an int code with no meaning assigned here, and it reads 0 when absent.
	 */
	private int expressType;
	private String expressCitys;
	/**
	 * The fee is text, not a number, so any arithmetic must parse it first, for example "10.00"
	 * into 10.0; a null or non-numeric value will make that parse fail.
	 */
	private String defaultExpressFee;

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

	public int getExpressType() {
		return expressType;
	}

	public void setExpressType(int expressType) {
		this.expressType = expressType;
	}

	public String getExpressCitys() {
		return expressCitys;
	}

	public void setExpressCitys(String expressCitys) {
		this.expressCitys = expressCitys;
	}

	public String getDefaultExpressFee() {
		return defaultExpressFee;
	}

	public void setDefaultExpressFee(String defaultExpressFee) {
		this.defaultExpressFee = defaultExpressFee;
	}
}
