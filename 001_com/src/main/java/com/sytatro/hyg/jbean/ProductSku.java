package com.sytatro.hyg.jbean;

/**
 * 商品SKU
 */
public class ProductSku {
}
