/*
 * Address list response: a state string and the addresses as an array, left null when the key is
 * absent; unknown JSON keys are ignored.
 */
package com.sytatro.hyg.jbean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 收货地址列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressListBean {

	private String state;
	private AddressBean[] address_list;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public AddressBean[] getAddress_list() {
		return address_list;
	}

	public void setAddress_list(AddressBean[] address_list) {
		this.address_list = address_list;
	}
}
