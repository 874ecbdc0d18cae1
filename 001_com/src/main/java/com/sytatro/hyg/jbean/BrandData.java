/*
 * Bundles a BrandInfo banner, a Product_Info, a FilterInfo, two share strings and an int
 * request_type into one holder, with a getter and setter for each and no logic between them.
 */
package com.sytatro.hyg.jbean;

public class BrandData {
	private BrandInfo banner_info;
	private Product_Info product_info;
	/**
	 * share_url and share_code are independent, so setting one leaves the other null.
	 */
	private String share_url;
	private FilterInfo filter_info;
	/**
	 * Defaults to 0 when never set, so a set 0 cannot be told apart from an unset value.
	 */
	private int request_type;
	private String share_code;

	public BrandInfo getBanner_info() {
		return banner_info;
	}

	public void setBanner_info(BrandInfo banner_info) {
		this.banner_info = banner_info;
	}

	public Product_Info getProduct_info() {
		return product_info;
	}

	public void setProduct_info(Product_Info product_info) {
		this.product_info = product_info;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public FilterInfo getFilter_info() {
		return filter_info;
	}

	public void setFilter_info(FilterInfo filter_info) {
		this.filter_info = filter_info;
	}

	public int getRequest_type() {
		return request_type;
	}

	public void setRequest_type(int request_type) {
		this.request_type = request_type;
	}

	public String getShare_code() {
		return share_code;
	}

	public void setShare_code(String share_code) {
		this.share_code = share_code;
	}

	
	
}
