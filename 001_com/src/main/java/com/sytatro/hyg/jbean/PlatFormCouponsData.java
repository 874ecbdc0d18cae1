/*
 * Splits coupons into two lists of the same Coupons type, one for the platform and one for
 * sellers. The lists are independent, stored by reference and null until set, so callers must
 * check each one before iterating.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

public class PlatFormCouponsData {
	private List<Coupons> platform_coupons;
	private List<Coupons> seller_coupons;

	public List<Coupons> getPlatform_coupons() {
		return platform_coupons;
	}

	public void setPlatform_coupons(List<Coupons> platform_coupons) {
		this.platform_coupons = platform_coupons;
	}

	public List<Coupons> getSeller_coupons() {
		return seller_coupons;
	}

	public void setSeller_coupons(List<Coupons> seller_coupons) {
		this.seller_coupons = seller_coupons;
	}

}
