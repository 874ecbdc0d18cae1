package com.sytatro.hyg.jbean;

/**
 * Response envelope of the index page (and the collection list): errno 1 is success.
 */
public class NewIndexBean {
	private int errno;
	private NewIndexData data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public NewIndexData getData() {
		return data;
	}

	public void setData(NewIndexData data) {
		this.data = data;
	}
}
