/*
 * Sign-in calendar response holding an errno number and its SignData payload.
 */
package com.sytatro.hyg.jbean;

/**
 * 签到日历
 */
public class CalendarSignBean {

	private int errno;
	private SignData data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public SignData getData() {
		return data;
	}

	public void setData(SignData data) {
		this.data = data;
	}
}
