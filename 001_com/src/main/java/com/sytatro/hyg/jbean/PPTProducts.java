/*
 * Holds one product's name, two prices, status markers, a source and a picture link, all as
 * strings behind pass-through accessors. Nothing here validates or converts them.
 */
package com.sytatro.hyg.jbean;

/**
 * One product of a brand sale. Prices are text and are parsed by the caller.
 */
public class PPTProducts {
	private String name;
	private String cPrice;
	private String oPrice;
	/**
	 * is_hot and state are strings, so they must be compared with equals(), as in
	 * "1".equals(is_hot). The == operator compares references and can miss a matching value.
	 */
	private String is_hot;
	private String state;
	private String source;
	private String picUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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

	public String getIs_hot() {
		return is_hot;
	}

	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
