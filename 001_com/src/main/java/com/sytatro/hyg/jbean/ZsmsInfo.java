package com.sytatro.hyg.jbean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 搜索页的 zsms 区块
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZsmsInfo {
}
