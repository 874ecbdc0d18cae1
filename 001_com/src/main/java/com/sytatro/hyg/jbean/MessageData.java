/*
 * Wraps a single MessageInfo reference behind a plain getter and setter, with no checks.
 */
package com.sytatro.hyg.jbean;

public class MessageData {
	private MessageInfo msg_info;

	public MessageInfo getMsg_info() {
		return msg_info;
	}

	public void setMsg_info(MessageInfo msg_info) {
		this.msg_info = msg_info;
	}

}
