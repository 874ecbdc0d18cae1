package com.sytatro.hyg.jbean;

/**
 * Response envelope of a product's comment list: errno 1 is success.
 */
public class ProductCommentsBean {
	private int errno;
	private ItemDetailComments data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public ItemDetailComments getData() {
		return data;
	}

	public void setData(ItemDetailComments data) {
		this.data = data;
	}
}
