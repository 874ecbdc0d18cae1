/*
 * Wraps a single ProductNewBean under the product field and adds no other state.
 */
package com.sytatro.hyg.jbean;

public class Product_Detail_Info {

	private ProductNewBean product;

	public ProductNewBean getProduct() {
		return product;
	}

	public void setProduct(ProductNewBean product) {
		this.product = product;
	}
	
}
