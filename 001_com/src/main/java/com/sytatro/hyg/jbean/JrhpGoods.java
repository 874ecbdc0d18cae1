package com.sytatro.hyg.jbean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 打A打B商品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JrhpGoods {
}
