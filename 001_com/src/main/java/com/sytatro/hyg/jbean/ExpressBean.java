/*
 * Logistics response: an int error code that is 0 until set, and an ExpressData payload that is
 * null until set.
 */
package com.sytatro.hyg.jbean;

/**
 * 物流
 */
public class ExpressBean {

	private int errno;
	private ExpressData data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public ExpressData getData() {
		return data;
	}

	public void setData(ExpressData data) {
		this.data = data;
	}
}
