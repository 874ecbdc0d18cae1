package com.sytatro.hpztheme_male;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
