/*
 * Courier contact details with an int is_enable flag that defaults to 0 when never set; name and
 * phone are plain strings.
 */
package com.sytatro.hyg.jbean;

/**
 * 派送员信息
 */
public class ExpressPostManInfo {
	private int is_enable;
	private String name;
	private String phone;

	public int getIs_enable() {
		return is_enable;
	}

	public void setIs_enable(int is_enable) {
		this.is_enable = is_enable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
