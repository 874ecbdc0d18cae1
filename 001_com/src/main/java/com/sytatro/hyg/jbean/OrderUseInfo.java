/*
 * Holds one recipient's name, mobile number and location split into province, city and address,
 * all as strings that stay null until set.
 */
package com.sytatro.hyg.jbean;

/**
 * 收货人信息
 */
public class OrderUseInfo {
	private String name;
	/**
	 * mobile is a String, so leading zeros and a leading plus sign survive, which an int or long
	 * would drop.
	 */
	private String mobile;
	private String province;
	private String city;
	private String address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
