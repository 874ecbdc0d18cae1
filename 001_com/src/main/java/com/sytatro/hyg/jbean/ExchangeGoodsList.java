package com.sytatro.hyg.jbean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 兑换商品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExchangeGoodsList {

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
