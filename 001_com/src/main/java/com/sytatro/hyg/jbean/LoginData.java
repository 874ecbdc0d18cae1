/*
 * Pairs a PersonInfo with a SignInfo; the two are set separately, so either can be null while the
 * other is present.
 */
package com.sytatro.hyg.jbean;

public class LoginData {
	private PersonInfo person_info;

	private SignInfo sign_info;

	public PersonInfo getPerson_info() {
		return person_info;
	}

	public void setPerson_info(PersonInfo person_info) {
		this.person_info = person_info;
	}

	public SignInfo getSign_info() {
		return sign_info;
	}

	public void setSign_info(SignInfo sign_info) {
		this.sign_info = sign_info;
	}

}
