package com.sytatro.hyg.jbean;

/**
 * Response envelope of the refund service list: success needs errno 1 and state "ok".
 */
public class RefundServiceBean {
	private int errno;
	private String state;
	private RefundData data;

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

	public RefundData getData() {
		return data;
	}

	public void setData(RefundData data) {
		this.data = data;
	}
}
