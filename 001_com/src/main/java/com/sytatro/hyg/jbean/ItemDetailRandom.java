/*
 * Recommended product card: ids, name, picture, current and original price, a source code, and
 * share and per-platform detail links.
 */
package com.sytatro.hyg.jbean;

/**
 * 推荐商品
 */
public class ItemDetailRandom {

	private String id;
	private String pid;
	private String name;
	private String picUrl;
	/**
	 * Both prices are Strings, so parse them before arithmetic; for example, oPrice "20" minus
	 * cPrice "15" is 5.
	 */
	private String cPrice;
	private String oPrice;
	/**
	 * As an int, source defaults to 0 when unset, which differs from 99.
	 */
	private int source; // 99 自营
	private String shareurl;
	private String detailUrlandroid;
	private String detailUrlIos;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * getcPrice and getoPrice keep the lowercase letter after get, which under JavaBeans naming
	 * yields the properties cPrice and oPrice.
	 */
	public String getcPrice() {
		return cPrice;
	}

	public void setcPrice(String cPrice) {
		this.cPrice = cPrice;
	}

	public String getoPrice() {
		return oPrice;
	}

	public void setoPrice(String oPrice) {
		this.oPrice = oPrice;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getDetailUrlandroid() {
		return detailUrlandroid;
	}

	public void setDetailUrlandroid(String detailUrlandroid) {
		this.detailUrlandroid = detailUrlandroid;
	}

	public String getDetailUrlIos() {
		return detailUrlIos;
	}

	public void setDetailUrlIos(String detailUrlIos) {
		this.detailUrlIos = detailUrlIos;
	}
}
