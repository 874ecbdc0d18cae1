package com.sytatro.hyg.jbean;

/**
 * Response of a register step: success needs a type and state "ok".
 */
public class RegisterReturn {
	private String type;
	private String state;
	private ReturnDetail[] data;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public ReturnDetail[] getData() {
		return data;
	}

	public void setData(ReturnDetail[] data) {
		this.data = data;
	}
}
