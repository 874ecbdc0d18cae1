/*
 * Holds one page of product comments as Index_Item entries, together with an int enable flag and
 * the overall totals.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

/**
 * 商品评论
 */
public class Comment_Info {

	private int is_enable;
	/**
	 * total_count counts entries overall and total_page counts pages. Neither is checked against
	 * items.size(), so a page can hold fewer entries than the total.
	 */
	private int total_count;
	private int total_page;
	private List<Index_Item> items;

	public int getIs_enable() {
		return is_enable;
	}

	public void setIs_enable(int is_enable) {
		this.is_enable = is_enable;
	}

	public int getTotal_count() {
		return total_count;
	}

	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}

	public int getTotal_page() {
		return total_page;
	}

	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}

	public List<Index_Item> getItems() {
		return items;
	}

	public void setItems(List<Index_Item> items) {
		this.items = items;
	}
}
