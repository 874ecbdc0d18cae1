/*
 * Response holder pairing an int error code with a CommandData payload; until set they stay at 0
 * and null.
 */
package com.sytatro.hyg.jbean;

/**
 * 口令
 */
public class CommandBean {

	private int errno;
	private CommandData data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public CommandData getData() {
		return data;
	}

	public void setData(CommandData data) {
		this.data = data;
	}
}
