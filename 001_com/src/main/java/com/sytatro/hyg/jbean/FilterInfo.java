/*
 * Holds an is_enable flag with a list of FilterList entries; BrandData reaches it through
 * filter_info.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

public class FilterInfo {
	private int is_enable;
	private List<FilterList> items;

	public int getIs_enable() {
		return is_enable;
	}

	public void setIs_enable(int is_enable) {
		this.is_enable = is_enable;
	}

	public List<FilterList> getItems() {
		return items;
	}

	public void setItems(List<FilterList> items) {
		this.items = items;
	}
	
}
