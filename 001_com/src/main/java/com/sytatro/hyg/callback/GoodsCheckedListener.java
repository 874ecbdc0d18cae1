package com.sytatro.hyg.callback;

/**
 * 购物车商品勾选变化
 */
public interface GoodsCheckedListener {
    /**
     * totalprice is the price change of the shop's checked goods (negative when one is removed).
     */
    void onChecked(String shopid, float totalprice);

    void chooseAll(boolean ischooseAll);

    void clear();
}
