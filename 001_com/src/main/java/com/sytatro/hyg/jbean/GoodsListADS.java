/*
 * Extends the goods list with one first-page ad object, which Jackson fills from the JSON key
 * firstads.
 */
package com.sytatro.hyg.jbean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 带首页广告的商品列表
 * 
 */
public class GoodsListADS extends GoodsList {

	private Firstads firstads;

	public Firstads getFirstads() {
		return this.firstads;
	}

	@JsonProperty("firstads")
	public void setFirstads(Firstads share) {
		this.firstads = share;
	}
}
