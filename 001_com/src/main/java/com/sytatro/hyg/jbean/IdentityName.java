/*
 * Check-in status with credit and coin totals held as strings. @JsonIgnoreProperties(ignoreUnknown
 * = true) makes Jackson skip JSON keys that have no matching property instead of failing.
 */
package com.sytatro.hyg.jbean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 签到信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IdentityName {

	/**
	 * Totals are Strings, so parse them before adding, for example "120" to 120. A null total
	 * fails Integer.parseInt with NumberFormatException.
	 */
	private String totalcredit;
	private String totalcoin;
	private int state; // 2 未签到 1 已签到 -1 未登录
	private String num;

	public String getTotalcredit() {
		return totalcredit;
	}

	public void setTotalcredit(String totalcredit) {
		this.totalcredit = totalcredit;
	}

	public String getTotalcoin() {
		return totalcoin;
	}

	public void setTotalcoin(String totalcoin) {
		this.totalcoin = totalcoin;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
