/*
 * Holds an array of ExchangeGoodsBean goods and a separate array of OrderGoodsType types. No code
 * here links their lengths or order, and both arrays are kept by reference.
 */
package com.sytatro.hyg.jbean;

/**
 * 订单显示
 */
public class OrderProducts {
	private ExchangeGoodsBean[] goodsArray;
	private OrderGoodsType[] type;

	public ExchangeGoodsBean[] getGoodsArray() {
		return goodsArray;
	}

	public void setGoodsArray(ExchangeGoodsBean[] goodsArray) {
		this.goodsArray = goodsArray;
	}

	public OrderGoodsType[] getType() {
		return type;
	}

	public void setType(OrderGoodsType[] type) {
		this.type = type;
	}

}
