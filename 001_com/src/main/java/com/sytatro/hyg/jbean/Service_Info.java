/*
 * Same shape as Property_Info: an int is_enable value and a list of Index_Item entries, stored and
 * returned by reference.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

public class Service_Info {
	private int is_enable;
	private List<Index_Item> items;
	public int getIs_enable() {
		return is_enable;
	}
	public void setIs_enable(int is_enable) {
		this.is_enable = is_enable;
	}
	public List<Index_Item> getItems() {
		return items;
	}
	public void setItems(List<Index_Item> items) {
		this.items = items;
	}
	
}
