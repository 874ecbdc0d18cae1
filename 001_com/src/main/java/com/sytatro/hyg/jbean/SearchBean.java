package com.sytatro.hyg.jbean;

/**
 * Response envelope of the search page blocks: errno 1 is success.
 */
public class SearchBean {
	private int errno;
	private Searchmhtm data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public Searchmhtm getData() {
		return data;
	}

	public void setData(Searchmhtm data) {
		this.data = data;
	}
}
