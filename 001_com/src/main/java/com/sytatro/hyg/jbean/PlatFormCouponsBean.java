package com.sytatro.hyg.jbean;

/**
 * Response envelope of the usable coupons: success needs state "ok" and errno 1.
 */
public class PlatFormCouponsBean {
	private int errno;
	private String state;
	private PlatFormCouponsData data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public PlatFormCouponsData getData() {
		return data;
	}

	public void setData(PlatFormCouponsData data) {
		this.data = data;
	}
}
