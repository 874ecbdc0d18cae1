package com.sytatro.hyg.jbean;

/**
 * Response envelope of the unread-notice counts: errno 1 is success.
 */
public class NoticeBean {
	private int errno;
	private NoticeData data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public NoticeData getData() {
		return data;
	}

	public void setData(NoticeData data) {
		this.data = data;
	}
}
