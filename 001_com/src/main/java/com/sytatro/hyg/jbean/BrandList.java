/*
 * Wraps one Brand array, stored and returned by reference without copying.
 */
package com.sytatro.hyg.jbean;

public class BrandList {
    private Brand[] goodsArray;

    public Brand[] getGoodsArray() {
        return goodsArray;
    }
    public void setGoodsArray(Brand[] goodsArray) {
        this.goodsArray = goodsArray;
    }
}
