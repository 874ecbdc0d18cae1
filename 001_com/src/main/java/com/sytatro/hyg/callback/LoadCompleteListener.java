/*
 * Single callback, invoked when content must load again.
 */
package com.sytatro.hyg.callback;

/**
 * 倒计时结束等需要重新加载时回调
 */
public interface LoadCompleteListener {
    void loadComplete();
}
