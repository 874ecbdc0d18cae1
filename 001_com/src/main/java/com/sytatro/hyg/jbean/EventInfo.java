/*
 * Holds an is_enable flag and the NewProduct list at the bottom of the EventBean chain.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

public class EventInfo {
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
