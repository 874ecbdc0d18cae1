/*
 * Holds data for a sign-in view: signlist and sign_rule as strings, an int signed value, a list of
 * MonthActivities and an array of ItemDetailRandom products.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

public class SignData {
	/**
	 * signlist is a single string rather than a collection, so any structure inside it has to be
	 * parsed by the caller.
	 */
	private String signlist;
	private String sign_rule;
	private int signed;
	private List<MonthActivities> activities;
	private ItemDetailRandom[] random_products;

	public String getSignlist() {
		return signlist;
	}

	public void setSignlist(String signlist) {
		this.signlist = signlist;
	}

	public String getSign_rule() {
		return sign_rule;
	}

	public void setSign_rule(String sign_rule) {
		this.sign_rule = sign_rule;
	}

	public ItemDetailRandom[] getRandom_products() {
		return random_products;
	}

	public void setRandom_products(ItemDetailRandom[] random_products) {
		this.random_products = random_products;
	}

	public int getSigned() {
		return signed;
	}

	public void setSigned(int signed) {
		this.signed = signed;
	}

	public List<MonthActivities> getActivities() {
		return activities;
	}

	public void setActivities(List<MonthActivities> activities) {
		this.activities = activities;
	}

}
