/*
 * Pairs a NewProduct list with paging totals and an is_enable int. The accessors pass values
 * straight through, so the meaning of is_enable and the consistency between total_page and
 * total_count rest with whoever fills the object.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

/**
 * 商品列表及分页
 */
public class Product_Info {
	private int is_enable;
	private int total_page;
	private int total_count;
	private List<NewProduct> products;

	public int getIs_enable() {
		return is_enable;
	}

	public void setIs_enable(int is_enable) {
		this.is_enable = is_enable;
	}

	public int getTotal_page() {
		return total_page;
	}

	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}

	public int getTotal_count() {
		return total_count;
	}

	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}

	public List<NewProduct> getProducts() {
		return products;
	}

	public void setProducts(List<NewProduct> products) {
		this.products = products;
	}
}
