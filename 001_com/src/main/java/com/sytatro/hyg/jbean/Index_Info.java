/*
 * Holds an is_enable flag, an is_use_line flag and a NewProduct list. Both ints read 0 until set,
 * and the list is null rather than empty.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

public class Index_Info {
	private int is_enable;
	private int is_use_line;
	private List<NewProduct> items;

	public int getIs_enable() {
		return is_enable;
	}

	public void setIs_enable(int is_enable) {
		this.is_enable = is_enable;
	}

	public int getIs_use_line() {
		return is_use_line;
	}

	public void setIs_use_line(int is_use_line) {
		this.is_use_line = is_use_line;
	}

	public List<NewProduct> getItems() {
		return items;
	}

	public void setItems(List<NewProduct> items) {
		this.items = items;
	}

	
}
