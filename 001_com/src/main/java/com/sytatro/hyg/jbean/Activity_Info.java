/*
 * Holds an is_enable flag and a list of NewProduct items.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

public class Activity_Info {
	private int is_enable;
	
	/**
	 * The list is stored and returned by the same reference, so changes a caller makes to it show
	 * through getItems.
	 */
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

	public void setItems(List<NewProduct> items){
		this.items = items;
	}
	
	
}
