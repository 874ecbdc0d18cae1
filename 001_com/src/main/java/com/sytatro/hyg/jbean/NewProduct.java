/*
 * Extends Index_Item with the fields of a product card: display type codes, price and discount
 * strings, brand details, coupon and source details, and sell-out and expiry flags. Each accessor
 * only stores or returns its own field, and no value is derived from another. Prices, discount,
 * coin and score stay as strings exactly as set, so any arithmetic on them needs parsing first.
 */
package com.sytatro.hyg.jbean;

public class NewProduct extends Index_Item {
	/**
	 * cell_type and mark_type are ints that default to 0 when never set. An unset value therefore
	 * looks the same as a real 0, and no code here maps these codes to meanings.
	 */
	private int cell_type;
	private int mark_type;
	private Mark_map mark_map;
	private String description;
	/**
	 * from_source (an int) and from_source_d (an object) are set separately, and nothing here
	 * keeps the two consistent.
	 */
	private int from_source;
	private String brand_name;
	private String brand_id;
	private String coin;
	private String share_url;
	private boolean is_sellout;
	/**
	 * o_price sits beside c_price and discount, but the discount is not computed from the two
	 * prices here. All three must be set together if they are to agree.
	 */
	private String o_price;
	private String c_price;// 平台显示价格
	private String discount;// 平台折扣
	private Index_Coupon_info coupon_info;
	private boolean is_expire;// 是否过期
	private String score; //慧币兑换
	private From_source_d from_source_d;	

	

	public String getO_price() {
		return o_price;
	}

	public void setO_price(String o_price) {
		this.o_price = o_price;
	}


	public String getC_price() {
		return c_price;
	}

	public void setC_price(String c_price) {
		this.c_price = c_price;
	}

	public int getFrom_source() {
		return from_source;
	}

	public void setFrom_source(int from_source) {
		this.from_source = from_source;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public int getMark_type() {
		return mark_type;
	}

	public void setMark_type(int mark_type) {
		this.mark_type = mark_type;
	}

	

	/**
	 * The boolean accessors are named is_sellout() and is_expire() rather than the getX form.
	 * Callers must use these exact names.
	 */
	public boolean is_sellout() {
		return is_sellout;
	}

	public void setIs_sellout(boolean is_sellout) {
		this.is_sellout = is_sellout;
	}

	public int getCell_type() {
		return cell_type;
	}

	public void setCell_type(int cell_type) {
		this.cell_type = cell_type;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public boolean is_expire() {
		return is_expire;
	}

	public void setIs_expire(boolean is_expire) {
		this.is_expire = is_expire;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public Mark_map getMark_map() {
		return mark_map;
	}

	public void setMark_map(Mark_map mark_map) {
		this.mark_map = mark_map;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public From_source_d getFrom_source_d() {
		return from_source_d;
	}

	public void setFrom_source_d(From_source_d from_source_d) {
		this.from_source_d = from_source_d;
	}

	public Index_Coupon_info getCoupon_info() {
		return coupon_info;
	}

	public void setCoupon_info(Index_Coupon_info coupon_info) {
		this.coupon_info = coupon_info;
	}

}
