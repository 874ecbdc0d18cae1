/*
 * Describes one product for display and purchase: identifiers, title and sales text, two price
 * strings, stock and purchase limits, a time window, pictures, HTML descriptions, marks, sharing,
 * like state, delivery, address, producer and cart count. Every member is a plain stored value
 * with a matching getter and setter, with no validation, no defaults beyond Java's zero and null,
 * and no derived fields. The nested Main_Pics wraps the list of picture entries.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

public class ProductNewBean {

	private String id;

	private String sj_uid;

	private String storage_id;

	private String title;

	private String sales_word;

	private int limit_num;

	/**
	 * is_sellout and inventory are stored independently; nothing here keeps one consistent with
	 * the other, so readers should check whichever one they rely on.
	 */
	private int is_sellout;

	/**
	 * Prices are kept as strings, so any arithmetic or comparison needs parsing by the caller; no
	 * code in this class relates o_price to c_price.
	 */
	private String o_price;

	private int inventory;

	/**
	 * The three time fields are raw long values whose unit this class never interprets;
	 * start_time, current_time and end_time are not compared or ordered here, so any window check
	 * is done by the caller.
	 */
	private long start_time;

	private long current_time;
	private long end_time;

	private Main_Pics main_pics;

	private String c_price;

	private String mobile_html;
	
	private String h5_mobile_html;
	
	private int liked_count;

	private Mark_map product_mark;

	private Mark_map price_mark;

	private String share_url;

	private int is_liked;

	private Express express_info;

	private AddressBean address_info;

	private String producer;

	private int cart_num;

	public Main_Pics getMain_pics() {
		return main_pics;
	}

	public void setMain_pics(Main_Pics main_pics) {
		this.main_pics = main_pics;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getCurrent_time() {
		return current_time;
	}

	public void setCurrent_time(long current_time) {
		this.current_time = current_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public int getIs_sellout() {
		return is_sellout;
	}

	public void setIs_sellout(int is_sellout) {
		this.is_sellout = is_sellout;
	}

	public int getInventory() {
		return inventory;
	}

	public void setInventory(int inventory) {
		this.inventory = inventory;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSales_word() {
		return sales_word;
	}

	public void setSales_word(String sales_word) {
		this.sales_word = sales_word;
	}

	public String getSj_uid() {
		return sj_uid;
	}

	public void setSj_uid(String sj_uid) {
		this.sj_uid = sj_uid;
	}

	public String getStorage_id() {
		return storage_id;
	}

	public void setStorage_id(String storage_id) {
		this.storage_id = storage_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getLiked_count() {
		return liked_count;
	}

	public void setLiked_count(int liked_count) {
		this.liked_count = liked_count;
	}

	public String getC_price() {
		return c_price;
	}

	public void setC_price(String c_price) {
		this.c_price = c_price;
	}

	public String getO_price() {
		return o_price;
	}

	public void setO_price(String o_price) {
		this.o_price = o_price;
	}

	public String getMobile_html() {
		return mobile_html;
	}

	public void setMobile_html(String mobile_html) {
		this.mobile_html = mobile_html;
	}

	public String getH5_mobile_html() {
		return h5_mobile_html;
	}

	public void setH5_mobile_html(String h5_mobile_html) {
		this.h5_mobile_html = h5_mobile_html;
	}

	public Mark_map getProduct_mark() {
		return product_mark;
	}

	public void setProduct_mark(Mark_map product_mark) {
		this.product_mark = product_mark;
	}

	public Mark_map getPrice_mark() {
		return price_mark;
	}

	public void setPrice_mark(Mark_map price_mark) {
		this.price_mark = price_mark;
	}

	public int getLimit_num() {
		return limit_num;
	}

	public void setLimit_num(int limit_num) {
		this.limit_num = limit_num;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public Express getExpress_info() {
		return express_info;
	}

	public void setExpress_info(Express express_info) {
		this.express_info = express_info;
	}

	public AddressBean getAddress_info() {
		return address_info;
	}

	public void setAddress_info(AddressBean address_info) {
		this.address_info = address_info;
	}

	public int getIs_liked() {
		return is_liked;
	}

	public void setIs_liked(int is_liked) {
		this.is_liked = is_liked;
	}

	public String getProducer() {
		return producer;
	}

	public void setProducer(String producer) {
		this.producer = producer;
	}

	public int getCart_num() {
		return cart_num;
	}

	public void setCart_num(int cart_num) {
		this.cart_num = cart_num;
	}

	/**
	 * Non-static inner class, so each Main_Pics holds a reference to an enclosing ProductNewBean
	 * and can only be created from one, for example bean.new Main_Pics(); its items list is stored
	 * and returned as the same reference.
	 */
	public class Main_Pics {
		private List<Index_Item> items;

		public List<Index_Item> getItems() {
			return items;
		}

		public void setItems(List<Index_Item> items) {
			this.items = items;
		}
	}

}
