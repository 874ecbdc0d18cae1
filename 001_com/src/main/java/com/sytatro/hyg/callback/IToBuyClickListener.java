package com.sytatro.hyg.callback;

/**
 * 商品列表“去购买”点击
 */
public interface IToBuyClickListener {
    void toBuy(int position);
}
