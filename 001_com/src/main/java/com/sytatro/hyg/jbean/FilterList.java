/*
 * A titled group of FilterItem options. items may be null when never set, which differs from an
 * empty group.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

/**
 * 筛选组
 */
public class FilterList {

	private String title;
	private List<FilterItem> items;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<FilterItem> getItems() {
		return items;
	}

	public void setItems(List<FilterItem> items) {
		this.items = items;
	}
}
