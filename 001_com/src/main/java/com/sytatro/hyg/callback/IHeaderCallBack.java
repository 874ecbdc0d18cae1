/*
 * Lets a pull-to-refresh header follow refresh states, drag offsets and last refresh time, and
 * report its height.
 */
package com.sytatro.hyg.callback;

/**
 * 下拉刷新头部的状态回调
 */
public interface IHeaderCallBack {
    void onStateNormal();

    void onStateReady();

    void onStateRefreshing();

    void onStateFinish();

    void onHeaderMove(double offset, int offsetY, int deltaY);

    void setRefreshTime(long lastRefreshTime);

    void hide();

    void show();

    int getHeaderHeight();
}
