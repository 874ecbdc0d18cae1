/*
 * Search category entry with sn, a title and an item_id, all held as strings.
 */
package com.sytatro.hyg.jbean;

/**
 * 搜索分类
 */
public class Category {

	private String sn;
	private String title;
	private String item_id;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}
}
