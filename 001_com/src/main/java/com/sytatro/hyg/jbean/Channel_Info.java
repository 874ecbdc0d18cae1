/*
 * Holds an is_enable flag and a list of NewProduct items, the same shape as Activity_Info and
 * EventInfo.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

public class Channel_Info {
	private int is_enable;
	private List<NewProduct> items;

	public int getIs_enable() {
		return is_enable;
	}

	public void setIs_enable(int is_enable) {
		this.is_enable = is_enable;
	}

	public List<NewProduct> getItems() {
		return items;
	}

	public void setItems(List<NewProduct> items) {
		this.items = items;
	}

}
