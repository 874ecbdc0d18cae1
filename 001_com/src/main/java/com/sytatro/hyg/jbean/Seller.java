package com.sytatro.hyg.jbean;

/**
 * 卖家(商家)
 */
public class Seller {
}
