package com.sytatro.hyg.callback;

/**
 * 完成回调，url 为保存的文件路径（可能为 null）
 */
public interface OnCompeletCallBack {
    void onComplet(String url);
}
