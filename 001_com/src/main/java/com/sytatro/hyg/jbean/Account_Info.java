/*
 * Points account data: title, subtitle, rule text and the is_sign flag, all read and written
 * through plain accessors.
 */
package com.sytatro.hyg.jbean;

/**
 * 积分账户信息
 */
public class Account_Info {

	private String title;
	private String subtitle;
	private String rule_content;
	private int is_sign; // 1 已签到

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getRule_content() {
		return rule_content;
	}

	public void setRule_content(String rule_content) {
		this.rule_content = rule_content;
	}

	public int getIs_sign() {
		return is_sign;
	}

	public void setIs_sign(int is_sign) {
		this.is_sign = is_sign;
	}
}
