/*
 * Holds the fields of one coupon as plain values with a getter and setter each and no logic, so
 * nothing checks that the values agree with each other. Money amounts are Strings while starttime
 * and endtime are longs, so any arithmetic or comparison on amounts needs parsing first.
 * Implementing Serializable lets an instance be written with Java serialization, and every field
 * is a String or a primitive.
 */
package com.sytatro.hyg.jbean;

import java.io.Serializable;

/**
 * 优惠券
 *
 */
public class Coupons implements Serializable{
	private int couponId;//优惠券ID

	private String couponsn;//优惠券编号
	
	private int isGetCounpon;//是否可领券
	
	/**
	 * stateworde is kept as given; nothing here derives it from isExpire or from the times.
	 */
	private String stateworde;
	
	private String cutPriceWord;//减金额
	
	private String fromSourceWord;

	/**
	 * As a String, fullPrice compares by text, not by value: "100".compareTo("20") is negative, so
	 * parse amounts before comparing them.
	 */
	private String fullPrice;//够金额

	/**
	 * This int flag reads 0 when it was never set.
	 */
	private int isExpire;  //是否过期

    /**
     * Stored as a plain int with no range check, and it reads 0 if never set.
     */
    private int couponColor;//优惠券背景色

    private String fromSourceId;

    private String fullPriceWord;
    
    private String subtitleWord;
    
    private String titleWord;
    
    private int couponType;
    
    /**
     * starttime and endtime are longs that default to 0, and this class does not fix their unit.
     */
    private long starttime;

    
    private String productsUrl;
    /**
     * cutPrice and cutPriceWord are separate fields set independently, and nothing keeps them in
     * step.
     */
    private String cutPrice;//减金额

    private int isUseRightNow;//是否立即使用

    private long endtime;

	public String getProductsUrl() {
		return productsUrl;
	}

	public void setProductsUrl(String productsUrl) {
		this.productsUrl = productsUrl;
	}

	public String getCouponsn() {
		return couponsn;
	}

	public void setCouponsn(String couponsn) {
		this.couponsn = couponsn;
	}

	public int getCouponType() {
		return couponType;
	}

	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}

	public String getTitleWord() {
		return titleWord;
	}

	public void setTitleWord(String titleWord) {
		this.titleWord = titleWord;
	}

	public String getSubtitleWord() {
		return subtitleWord;
	}

	public void setSubtitleWord(String subtitleWord) {
		this.subtitleWord = subtitleWord;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public int getIsUseRightNow() {
		return isUseRightNow;
	}

	public void setIsUseRightNow(int isUseRightNow) {
		this.isUseRightNow = isUseRightNow;
	}

	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public int getCouponColor() {
		return couponColor;
	}

	public void setCouponColor(int couponColor) {
		this.couponColor = couponColor;
	}

	public String getFromSourceWord() {
		return fromSourceWord;
	}

	public void setFromSourceWord(String fromSourceWord) {
		this.fromSourceWord = fromSourceWord;
	}

	public String getFullPriceWord() {
		return fullPriceWord;
	}

	public void setFullPriceWord(String fullPriceWord) {
		this.fullPriceWord = fullPriceWord;
	}

	public int getCouponId() {
		return couponId;
	}

	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}

	public String getCutPriceWord() {
		return cutPriceWord;
	}

	public void setCutPriceWord(String cutPriceWord) {
		this.cutPriceWord = cutPriceWord;
	}

	public String getCutPrice() {
		return cutPrice;
	}

	public void setCutPrice(String cutPrice) {
		this.cutPrice = cutPrice;
	}

	public String getFullPrice() {
		return fullPrice;
	}

	public void setFullPrice(String fullPrice) {
		this.fullPrice = fullPrice;
	}

	public int getIsExpire() {
		return isExpire;
	}

	public void setIsExpire(int isExpire) {
		this.isExpire = isExpire;
	}

	public String getFromSourceId() {
		return fromSourceId;
	}

	public void setFromSourceId(String fromSourceId) {
		this.fromSourceId = fromSourceId;
	}

	public int getIsGetCounpon() {
		return isGetCounpon;
	}

	public void setIsGetCounpon(int isGetCounpon) {
		this.isGetCounpon = isGetCounpon;
	}

	public String getStateworde() {
		return stateworde;
	}

	public void setStateworde(String stateworde) {
		this.stateworde = stateworde;
	}

	
}
