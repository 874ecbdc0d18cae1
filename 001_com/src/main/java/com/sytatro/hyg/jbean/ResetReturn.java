package com.sytatro.hyg.jbean;

/**
 * Response of a password reset step: success needs a type and state "ok".
 */
public class ResetReturn {
	private String type;
	private String state;
	private String msg;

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

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
