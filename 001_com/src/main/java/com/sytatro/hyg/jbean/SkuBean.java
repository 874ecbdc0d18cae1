package com.sytatro.hyg.jbean;

/**
 * Response envelope of a product's sku list: errno 1 is success.
 */
public class SkuBean {
	private int errno;
	private Sku data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public Sku getData() {
		return data;
	}

	public void setData(Sku data) {
		this.data = data;
	}
}
