/*
 * Direct-shipping details: an int type, a cities string, a price kept as text, and a display word.
 */
package com.sytatro.hyg.jbean;

import java.io.Serializable;

/**
 * 直邮信息
 */
public class Express implements Serializable {

	private int type;
	private String cities;
	/**
	 * price is a String, so numbers need parsing, and a null value passes through unchanged.
	 */
	private String price;
	private String word;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCities() {
		return cities;
	}

	public void setCities(String cities) {
		this.cities = cities;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
