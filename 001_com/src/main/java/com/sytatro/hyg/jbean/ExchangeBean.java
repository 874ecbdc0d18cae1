/*
 * Response for the exchangeable goods list: an int error code, 0 by default, plus an OrderProducts
 * payload.
 */
package com.sytatro.hyg.jbean;

/**
 * 兑换商品列表
 */
public class ExchangeBean {

	private int errno;
	private OrderProducts data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public OrderProducts getData() {
		return data;
	}

	public void setData(OrderProducts data) {
		this.data = data;
	}
}
