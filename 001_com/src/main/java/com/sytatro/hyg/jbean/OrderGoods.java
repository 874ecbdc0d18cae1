package com.sytatro.hyg.jbean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 订单商品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderGoods {
}
