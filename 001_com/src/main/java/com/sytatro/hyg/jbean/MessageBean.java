package com.sytatro.hyg.jbean;

/**
 * Response envelope of a message list page: errno 1 is success.
 */
public class MessageBean {
	private int errno;
	private MessageData data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public MessageData getData() {
		return data;
	}

	public void setData(MessageData data) {
		this.data = data;
	}
}
