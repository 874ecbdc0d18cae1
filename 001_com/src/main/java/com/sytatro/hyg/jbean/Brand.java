/*
 * Brand sale entry: id, name, logo and ad image addresses, discount text, sale time window, update
 * time and page total, plus decoded Bitmaps of the two images held in public fields.
 */
package com.sytatro.hyg.jbean;

import android.graphics.Bitmap;

/**
 * 品牌
 * index_ad_bmp and index_tiny_logo_bmp are public and set by the image load listeners; nothing clears them.
 */
public class Brand {

	private String id;
	private String brand_name;
	private String index_tiny_logo;
	private String index_ad;
	private String discount;
	/**
	 * starttime, endtime and currenttime are all Strings, so callers parse them before comparing
	 * times.
	 */
	private String starttime;
	private String endtime;
	private String currenttime;
	private String updateTime;
	/**
	 * The only numeric field; every other value is text.
	 */
	private int totalPage;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getIndex_tiny_logo() {
		return index_tiny_logo;
	}

	public void setIndex_tiny_logo(String index_tiny_logo) {
		this.index_tiny_logo = index_tiny_logo;
	}

	public String getIndex_ad() {
		return index_ad;
	}

	public void setIndex_ad(String index_ad) {
		this.index_ad = index_ad;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getCurrenttime() {
		return currenttime;
	}

	public void setCurrenttime(String currenttime) {
		this.currenttime = currenttime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	/**
	 * Each Bitmap stays referenced for as long as this Brand does.
	 */
	public Bitmap index_ad_bmp;
	public Bitmap index_tiny_logo_bmp;
}
