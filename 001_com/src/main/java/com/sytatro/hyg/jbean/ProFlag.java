package com.sytatro.hyg.jbean;

/**
 * 商品标记
 */
public class ProFlag {
}
