package com.sytatro.hyg.jbean;

/**
 * Response envelope of an order detail with product and userinfo: errno 1 is success.
 */
public class OrderDetailsNew {
	private int errno;
	private OrderDetailData data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public OrderDetailData getData() {
		return data;
	}

	public void setData(OrderDetailData data) {
		this.data = data;
	}
}
