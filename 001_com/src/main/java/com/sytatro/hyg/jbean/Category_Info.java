/*
 * Category list payload: a version string and the NewProduct items it lists.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

/**
 * 分类列表
 */
public class Category_Info {
	private String version;
	private List<NewProduct> items;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public List<NewProduct> getItems() {
		return items;
	}

	public void setItems(List<NewProduct> items) {
		this.items = items;
	}
}
