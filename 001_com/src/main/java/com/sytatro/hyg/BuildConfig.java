package com.sytatro.hyg;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final boolean LOG_DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.sytatro.hyg";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "baidu";
    public static final int VERSION_CODE = 58;
    public static final String VERSION_NAME = "3.35";
}
