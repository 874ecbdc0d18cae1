package com.sytatro.hyg.jbean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 首页广告
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Firstads {
}
