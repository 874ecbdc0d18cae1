/*
 * Brand goods response holding an errno number and its BrandData payload.
 */
package com.sytatro.hyg.jbean;

/**
 * 品牌商品
 */
public class BrandBean {

	private int errno;
	private BrandData data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public BrandData getData() {
		return data;
	}

	public void setData(BrandData data) {
		this.data = data;
	}
}
