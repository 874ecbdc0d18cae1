/*
 * Carries a coupond_id and coupond_word string and an isget int; each setter overwrites its field,
 * and isget reads 0 until set.
 */
package com.sytatro.hyg.jbean;

public class Coupond_Info {

	private String coupond_id;
	private String coupond_word;
	private int isget;

	public String getCoupond_id() {
		return coupond_id;
	}

	public void setCoupond_id(String coupond_id) {
		this.coupond_id = coupond_id;
	}

	public String getCoupond_word() {
		return coupond_word;
	}

	public void setCoupond_word(String coupond_word) {
		this.coupond_word = coupond_word;
	}

	public int getIsget() {
		return isget;
	}

	public void setIsget(int isget) {
		this.isget = isget;
	}

}
