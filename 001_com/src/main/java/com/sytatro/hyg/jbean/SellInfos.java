package com.sytatro.hyg.jbean;

/**
 * 销售信息
 */
public class SellInfos {
}
