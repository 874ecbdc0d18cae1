package com.sytatro.hyg.jbean;

/**
 * GoodsList.ctd; no caller reads it.
 */
public class CtdBean {
}
