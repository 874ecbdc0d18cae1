/*
 * Sits at the top of a three-level chain: EventBean carries an int errmo and a msg next to an
 * EventData, which wraps an EventInfo holding a list of NewProduct.
 */
package com.sytatro.hyg.jbean;

public class EventBean {
	private int errmo;

	private String msg;

	private EventData data;

	public int getErrmo() {
		return errmo;
	}

	public void setErrmo(int errmo) {
		this.errmo = errmo;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public EventData getData() {
		return data;
	}

	public void setData(EventData data) {
		this.data = data;
	}
}
