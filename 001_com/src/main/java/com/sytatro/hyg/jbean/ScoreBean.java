package com.sytatro.hyg.jbean;

/**
 * Response envelope of the score (huibi) page: errno 1 is success.
 */
public class ScoreBean {
	private int errno;
	private ScoreData data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public ScoreData getData() {
		return data;
	}

	public void setData(ScoreData data) {
		this.data = data;
	}
}
