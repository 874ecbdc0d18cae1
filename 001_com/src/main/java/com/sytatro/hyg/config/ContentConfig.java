/*
 * Shared constants: debug switch from the build type, API version header value, and activity
 * request/result code pairs.
 */
package com.sytatro.hyg.config;

import com.sytatro.hyg.BuildConfig;

/**
 * 常量配置
 */
public class ContentConfig {
    /** 日志开关 */
    public static boolean isDebug = BuildConfig.DEBUG;
    /** 接口版本，作为请求头 acode 发送 */
    public static final String API_VERSION = "1.0";

    /** 评论：请求码 / 结果码 */
    public static final int COMMENT_POST = 1;
    /**
     * Each result code is its request code plus 10, e.g. COMMENT_POST 1 and COMMENT_POST_RETURN
     * 11.
     */
    public static final int COMMENT_POST_RETURN = 11;
    /** 编辑地址：请求码 / 结果码 */
    public static final int ADDRESS_EDIT = 2;
    public static final int ADDRESS_EDIT_RETURN = 12;
    /** 兑换下单：请求码 / 结果码 */
    public static final int EXCHANGE_ORDER = 3;
    public static final int EXCHANGE_ORDER_RETURN = 13;
}
