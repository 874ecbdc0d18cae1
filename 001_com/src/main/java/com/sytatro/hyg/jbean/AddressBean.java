/*
 * One shipping address: recipient name and mobile, province, city and district, street address, a
 * numeric id and a default flag. Being Serializable, it can travel whole in an Intent extra or
 * Bundle. Jackson ignores unknown JSON keys for this type, so extra server fields do not fail
 * parsing.
 */
package com.sytatro.hyg.jbean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * 收货地址
 * is_default has two readers, is_default() and isIs_default(); both read the same field.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressBean implements Serializable {

	private String name;
	private String mobile;
	private String province;
	private String city;
	private String district;
	private String address;
	/**
	 * The id is an int while every other text field is a String.
	 */
	private int address_id;
	/**
	 * Starts false, so an address never given the flag is not the default.
	 */
	private boolean is_default;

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

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getAddress_id() {
		return address_id;
	}

	public void setAddress_id(int address_id) {
		this.address_id = address_id;
	}

	public boolean isIs_default() {
		return is_default;
	}

	public void setIs_default(boolean is_default) {
		this.is_default = is_default;
	}

	public boolean is_default() {
		return is_default;
	}
}
