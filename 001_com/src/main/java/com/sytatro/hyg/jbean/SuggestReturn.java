package com.sytatro.hyg.jbean;

/**
 * Response of sending a suggestion: state "ok" is success.
 */
public class SuggestReturn {
	private String state;
	private String message;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
