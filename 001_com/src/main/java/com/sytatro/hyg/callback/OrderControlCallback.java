/*
 * Single callback that receives the outcome of an order operation.
 */
package com.sytatro.hyg.callback;

import com.sytatro.hyg.jbean.ProductData;

/**
 * 订单操作结果，data 为更新后的订单（删除时为 null）
 */
public interface OrderControlCallback {
    void onResult(ProductData data);
}
