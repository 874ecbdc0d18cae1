/*
 * Brand banner payload: a list of NewProduct items.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

/**
 * 品牌Banner
 */
public class BrandInfo {
	private List<NewProduct> items;

	public List<NewProduct> getItems() {
		return items;
	}

	public void setItems(List<NewProduct> items) {
		this.items = items;
	}
}
