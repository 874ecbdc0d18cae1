/*
 * Checks mainland mobile numbers with one precompiled pattern; a null input returns false instead
 * of throwing.
 */
package com.sytatro.hyg.util;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public class CheckMobileAndEmail {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 中国大陆手机号：1 开头，第二位 3-9，共 11 位数字
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }
}
