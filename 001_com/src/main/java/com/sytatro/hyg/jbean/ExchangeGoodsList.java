package com.sytatro.hyg.jbean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 兑换商品：goodsArray 的一项，与 ExchangeGoodsBean 是同一物品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExchangeGoodsList extends ExchangeGoodsBean {
}
