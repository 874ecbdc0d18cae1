package com.sytatro.hyg.jbean;

/**
 * 商品图片
 */
public class ProductImgBean {
}
