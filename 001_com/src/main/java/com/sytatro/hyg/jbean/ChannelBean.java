/*
 * Channel response holding an errno number and its ChannelData payload.
 */
package com.sytatro.hyg.jbean;

/**
 * 渠道
 */
public class ChannelBean {

	private int errno;
	private ChannelData data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public ChannelData getData() {
		return data;
	}

	public void setData(ChannelData data) {
		this.data = data;
	}
}
