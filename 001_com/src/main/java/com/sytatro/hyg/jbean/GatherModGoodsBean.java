package com.sytatro.hyg.jbean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 商品模块
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GatherModGoodsBean {
}
