/*
 * Groups a message string with an array of P order items. The array is stored and returned by
 * reference, not copied.
 */
package com.sytatro.hyg.jbean;

public class OrderProductBean {
	private String message;
	private P[] p;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public P[] getP() {
		return p;
	}

	public void setP(P[] p) {
		this.p = p;
	}

}
