package com.sytatro.hyg.callback;

/**
 * 触发 发出信号的回调
 */
public interface TriggerNotifyCallBabk {
    /**
     * 触发一个信号
     */
    public void triggerNotify(String msg, int flag);
}
