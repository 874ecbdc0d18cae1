/*
 * Jackson-bound order record that reads the JSON keys "product", "userinfo" and "state" into
 * nested objects and an int, ignoring any other keys.
 */
package com.sytatro.hyg.jbean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetails {

	private OrderGoods product;
	private OrderUseInfo userinfo;
	/**
	 * Stays 0 when the JSON omits "state", since a primitive int cannot hold null.
	 */
	private int state;
	
	public OrderGoods getProduct() {
		return product;
	}
	
	@JsonProperty("product")
	public void setProduct(OrderGoods product) {
		this.product = product;
	}
	
	public OrderUseInfo getUserinfo() {
		return userinfo;
	}
	
	@JsonProperty("userinfo")
	public void setUserinfo(OrderUseInfo userinfo) {
		this.userinfo = userinfo;
	}
	
	public int getState() {
		return state;
	}
	
	@JsonProperty("state")
	public void setState(int state) {
		this.state = state;
	}
}
