/*
 * Collects search-page data in two shapes: three Index_Info sections plus a ZsmsInfo, and three
 * plain arrays of topics, categories and hot keys. Both sets are stored independently, and no
 * method fills one from the other.
 */
package com.sytatro.hyg.jbean;

public class Searchmhtm {
	
	private Index_Info category_info;
	private Index_Info search_key_info;
	private Index_Info topic_info;
	private ZsmsInfo zsms_info;
	public Index_Info getCategory_info() {
		return category_info;
	}
	public void setCategory_info(Index_Info category_info) {
		this.category_info = category_info;
	}
	public Index_Info getSearch_key_info() {
		return search_key_info;
	}
	public void setSearch_key_info(Index_Info search_key_info) {
		this.search_key_info = search_key_info;
	}
	public Index_Info getTopic_info() {
		return topic_info;
	}
	public void setTopic_info(Index_Info topic_info) {
		this.topic_info = topic_info;
	}
	/**
	 * These array fields are declared after the accessors above; the arrays are returned as the
	 * same instances, so a caller that changes an element changes the stored data.
	 */
	private Topic_Item[] topic_list;
	private Category[] categorys;
	private String[] hot_keys;
	public Topic_Item[] getTopic_list() {
		return topic_list;
	}
	public void setTopic_list(Topic_Item[] topic_list) {
		this.topic_list = topic_list;
	}
	public Category[] getCategorys() {
		return categorys;
	}
	public void setCategorys(Category[] categorys) {
		this.categorys = categorys;
	}
	public String[] getHot_keys() {
		return hot_keys;
	}
	public void setHot_keys(String[] hot_keys) {
		this.hot_keys = hot_keys;
	}
	public ZsmsInfo getZsms_info() {
		return zsms_info;
	}
	public void setZsms_info(ZsmsInfo zsms_info) {
		this.zsms_info = zsms_info;
	}
}
