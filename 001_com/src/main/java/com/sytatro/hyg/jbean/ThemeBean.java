package com.sytatro.hyg.jbean;

/**
 * Response envelope of the app theme config: errno 1 is success.
 */
public class ThemeBean {
	private int errno;
	private ThemeData data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public ThemeData getData() {
		return data;
	}

	public void setData(ThemeData data) {
		this.data = data;
	}
}
