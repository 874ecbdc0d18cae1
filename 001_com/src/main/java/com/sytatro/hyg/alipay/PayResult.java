/*
 * Splits a payment result string on semicolons and keeps the text inside braces of the
 * resultStatus, result and memo items; other items are skipped.
 */
package com.sytatro.hyg.alipay;

/**
 * 解析支付结果字符串：resultStatus={..};memo={..};result={..}
 * resultStatus 为 "9000" 表示支付成功，"8000" 表示结果确认中，其他为失败。
 */
public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		// Null input leaves all three fields null.
		if (rawResult == null) {
			return;
		}
		for (String item : rawResult.split(";")) {
			// resultStatus is tested first because every resultStatus item also starts with
			// result.
			if (item.startsWith("resultStatus")) {
				resultStatus = getValue(item);
			} else if (item.startsWith("result")) {
				result = getValue(item);
			} else if (item.startsWith("memo")) {
				memo = getValue(item);
			}
		}
	}

	private static String getValue(String item) {
		int start = item.indexOf('{');
		int end = item.lastIndexOf('}');
		// First { to last }: memo={a}b} gives a}b; without braces the value is the empty string.
		return start < 0 || end < start ? "" : item.substring(start + 1, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
