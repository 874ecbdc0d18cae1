/*
 * Carries an int result_type beside two NewProduct references, item and product; nothing here
 * chooses between them by result_type, so callers decide which one to read.
 */
package com.sytatro.hyg.jbean;

public class Result_Info {
	private NewProduct item;
	private NewProduct product;
	private int result_type;
	public NewProduct getItem() {
		return item;
	}
	public void setItem(NewProduct item) {
		this.item = item;
	}
	public NewProduct getProduct() {
		return product;
	}
	public void setProduct(NewProduct product) {
		this.product = product;
	}
	public int getResult_type() {
		return result_type;
	}
	public void setResult_type(int result_type) {
		this.result_type = result_type;
	}
	
}
