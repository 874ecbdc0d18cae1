package com.sytatro.hyg.jbean;

/**
 * Response envelope of one order's detail: errno 1 is success, msg is shown otherwise.
 */
public class OrderDetailBean {
	private int errno;
	private String msg;
	private OrderDetailDataNew data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public OrderDetailDataNew getData() {
		return data;
	}

	public void setData(OrderDetailDataNew data) {
		this.data = data;
	}
}
