package com.sytatro.hyg.jbean;

/**
 * Response of setting the identity.
 */
public class RoleType {
	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
