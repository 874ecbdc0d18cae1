package com.sytatro.hyg.alipay;

/**
 * 支付成功后的结果信息（result 部分，形如 key="value"&key="value"）。
 */
public class SuccessInfo {

	/** 解析成功结果，返回其中 success 是否为 "true" */
	public static boolean resoleSuccess(String resultInfo) {
		return resultInfo != null && resultInfo.contains("success=\"true\"");
	}
}
