/*
 * Jackson-bound holder for a JSON object whose "goodsArray" field fills an array of
 * ExchangeGoodsList; unknown fields are skipped.
 */
package com.sytatro.hyg.jbean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExchangeGoods {
	
	private ExchangeGoodsList[] exchangeGoodsList;

	public ExchangeGoodsList[] getExchangeGoodsList() {
		return exchangeGoodsList;
	}
	
	/**
	 * Null if the JSON lacks "goodsArray".
	 */
	@JsonProperty("goodsArray")
	public void setExchangeGoodsList(ExchangeGoodsList[] exchangeGoodsList) {
		this.exchangeGoodsList = exchangeGoodsList;
	}

}
