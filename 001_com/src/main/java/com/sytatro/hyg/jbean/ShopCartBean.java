package com.sytatro.hyg.jbean;

/**
 * Response envelope of the shopping cart: errno 1 is success.
 */
public class ShopCartBean {
	private int errno;
	private Cart_Products data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public Cart_Products getData() {
		return data;
	}

	public void setData(Cart_Products data) {
		this.data = data;
	}
}
