/*
 * One logistics trace entry. time is a String, so sorting entries by it compares text, not
 * instants.
 */
package com.sytatro.hyg.jbean;

/**
 * 物流记录：时间加内容
 */
public class ExpressItem {
	private String time;
	private String content;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
