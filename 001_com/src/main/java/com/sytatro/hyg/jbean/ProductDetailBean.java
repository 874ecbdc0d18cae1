package com.sytatro.hyg.jbean;

/**
 * Response envelope of the product detail page; only data is read.
 */
public class ProductDetailBean {
	private ProductDetailData data;

	public ProductDetailData getData() {
		return data;
	}

	public void setData(ProductDetailData data) {
		this.data = data;
	}
}
