/*
 * Category entry with id, name, request_type and a text selected flag; HygApplication keeps the
 * chosen list of these through setSelected.
 */
package com.sytatro.hyg.jbean;

/**
 * 分类(本地排序)
 */
public class CategoryBean {

	private String id;
	private String name;
	private String request_type;
	private String selected; // "1" 已选

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRequest_type() {
		return request_type;
	}

	public void setRequest_type(String request_type) {
		this.request_type = request_type;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}
}
