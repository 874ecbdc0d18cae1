/*
 * Pairing entry that carries only a uid string, which is null until set.
 */
package com.sytatro.hyg.jbean;

/**
 * 搭配
 */
public class DiscoveryMatchItem {

	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
