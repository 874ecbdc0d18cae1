/*
 * Holds size settings: an int is_enable, an attribute name, a hint word, and items kept as one
 * string rather than a list, so callers must split or parse items themselves.
 */
package com.sytatro.hyg.jbean;

public class Size_Info {
	private int is_enable;
	private String attribute_name;
	private String items;
	private String hint_word;
	public int getIs_enable() {
		return is_enable;
	}
	public void setIs_enable(int is_enable) {
		this.is_enable = is_enable;
	}
	public String getAttribute_name() {
		return attribute_name;
	}
	public void setAttribute_name(String attribute_name) {
		this.attribute_name = attribute_name;
	}
	
	public String getItems() {
		return items;
	}
	public void setItems(String items) {
		this.items = items;
	}
	public String getHint_word() {
		return hint_word;
	}
	public void setHint_word(String hint_word) {
		this.hint_word = hint_word;
	}
	
	
}
