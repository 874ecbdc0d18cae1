package com.sytatro.hyg.jbean;

/**
 * Response envelope of the index pop-up ad: errno 1 is success, data carries activity_info.
 */
public class MainAdBean {
	private int errno;
	private MainAdData data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public MainAdData getData() {
		return data;
	}

	public void setData(MainAdData data) {
		this.data = data;
	}
}
