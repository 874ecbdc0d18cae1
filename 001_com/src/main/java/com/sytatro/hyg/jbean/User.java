/*
 * Plain mutable holder for five profile strings: uid, nick, headerimg, bindmobile and alipaynum.
 * Every field starts null and changes only through its setter. Nothing here checks, derives or
 * links the fields.
 */
package com.sytatro.hyg.jbean;

/**
 * A user profile as stored by UserDB.
 */
public class User {
	private String uid;
	private String nick;
	private String headerimg;
	private String bindmobile;
	private String alipaynum;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeaderimg() {
		return headerimg;
	}

	public void setHeaderimg(String headerimg) {
		this.headerimg = headerimg;
	}

	public String getBindmobile() {
		return bindmobile;
	}

	public void setBindmobile(String bindmobile) {
		this.bindmobile = bindmobile;
	}

	public String getAlipaynum() {
		return alipaynum;
	}

	public void setAlipaynum(String alipaynum) {
		this.alipaynum = alipaynum;
	}
}
