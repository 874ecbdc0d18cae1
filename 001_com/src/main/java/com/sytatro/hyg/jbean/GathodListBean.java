/*
 * Holds a module's goods as a list of GoodsPreview entries; the list is stored and returned by
 * reference.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

/**
 * 商品模块列表
 */
public class GathodListBean {

	private List<GoodsPreview> goodsArray;

	public List<GoodsPreview> getGoodsArray() {
		return goodsArray;
	}

	public void setGoodsArray(List<GoodsPreview> goodsArray) {
		this.goodsArray = goodsArray;
	}
}
