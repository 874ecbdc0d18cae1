/*
 * Startup ad response holding an errno number and its ADData payload.
 */
package com.sytatro.hyg.jbean;

/**
 * 启动广告
 */
public class ADBean {

	private int errno;
	private ADData data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public ADData getData() {
		return data;
	}

	public void setData(ADData data) {
		this.data = data;
	}
}
