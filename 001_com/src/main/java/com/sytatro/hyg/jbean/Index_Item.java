/*
 * A general-purpose list entry. It carries ids, text, a picture and per-platform links, event and
 * request type codes, a sort value, four second-based timestamps and two NewProduct lists.
 * Comment_Info holds these as its comment entries.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

/**
 * 通用条目
 */
public class Index_Item {

	/**
	 * id, item_id and mix_id are three separate String identifiers; none is derived from another.
	 */
	private String id;
	private String item_id;
	private String mix_id;
	private String sn;
	private String title;
	private String subtitle;
	private String pic_url;
	private String hint_word;
	private String hint_tag;
	private String detail_url;
	private String detail_url_android;
	private String detail_url_ios;
	/**
	 * event_type, after_event_type and request_type are ints with no values defined here, and each
	 * reads 0 when unset.
	 */
	private int event_type;
	private int after_event_type;
	private int request_type;
	/**
	 * sort is an int defaulting to 0; nothing here orders entries by it.
	 */
	private int sort;
	private long create_time; // 秒
	/**
	 * current_time is stored beside the other times, so spans can be worked out from these fields
	 * alone. For example, current_time 1000 and end_time 1600 leave 600 seconds, or 600000 ms.
	 */
	private long current_time; // 秒
	/**
	 * All four times are seconds, so multiply by 1000L before building a java.util.Date; the L
	 * keeps the product a long.
	 */
	private long start_time; // 秒
	private long end_time; // 秒
	/**
	 * products and items share the NewProduct element type but are stored separately. Each getter
	 * returns the list itself, not a copy.
	 */
	private List<NewProduct> products;
	private List<NewProduct> items;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getMix_id() {
		return mix_id;
	}

	public void setMix_id(String mix_id) {
		this.mix_id = mix_id;
	}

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

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getHint_word() {
		return hint_word;
	}

	public void setHint_word(String hint_word) {
		this.hint_word = hint_word;
	}

	public String getHint_tag() {
		return hint_tag;
	}

	public void setHint_tag(String hint_tag) {
		this.hint_tag = hint_tag;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getDetail_url_android() {
		return detail_url_android;
	}

	public void setDetail_url_android(String detail_url_android) {
		this.detail_url_android = detail_url_android;
	}

	public String getDetail_url_ios() {
		return detail_url_ios;
	}

	public void setDetail_url_ios(String detail_url_ios) {
		this.detail_url_ios = detail_url_ios;
	}

	public int getEvent_type() {
		return event_type;
	}

	public void setEvent_type(int event_type) {
		this.event_type = event_type;
	}

	public int getAfter_event_type() {
		return after_event_type;
	}

	public void setAfter_event_type(int after_event_type) {
		this.after_event_type = after_event_type;
	}

	public int getRequest_type() {
		return request_type;
	}

	public void setRequest_type(int request_type) {
		this.request_type = request_type;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public long getCurrent_time() {
		return current_time;
	}

	public void setCurrent_time(long current_time) {
		this.current_time = current_time;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public List<NewProduct> getProducts() {
		return products;
	}

	public void setProducts(List<NewProduct> products) {
		this.products = products;
	}

	public List<NewProduct> getItems() {
		return items;
	}

	public void setItems(List<NewProduct> items) {
		this.items = items;
	}
}
