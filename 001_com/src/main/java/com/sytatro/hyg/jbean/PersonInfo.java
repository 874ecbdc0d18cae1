/*
 * Holds one user's id, names, avatar link, contact accounts, the signed text and an int role,
 * through accessors that pass values straight through. Every value except role is a string, so ids
 * and phone numbers keep leading zeros and compare as text. Unset strings read as null and an
 * unset role reads as 0, which cannot be told apart from a real role of 0.
 */
package com.sytatro.hyg.jbean;

/**
 * 登录返回的用户信息
 */
public class PersonInfo {
	/**
	 * id is text, so two ids must be compared with equals() rather than ==.
	 */
	private String id;
	private String username;
	private String nick;
	private String profile_url;
	private String phone_num;
	private String alipay_account;
	private String signed;
	private String qq;
	private String aliwangwang;
	private String wechat;
	/**
	 * role is the only int field. No values for it are defined in this class.
	 */
	private int role;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getProfile_url() {
		return profile_url;
	}

	public void setProfile_url(String profile_url) {
		this.profile_url = profile_url;
	}

	public String getPhone_num() {
		return phone_num;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public String getAlipay_account() {
		return alipay_account;
	}

	public void setAlipay_account(String alipay_account) {
		this.alipay_account = alipay_account;
	}

	public String getSigned() {
		return signed;
	}

	public void setSigned(String signed) {
		this.signed = signed;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getAliwangwang() {
		return aliwangwang;
	}

	public void setAliwangwang(String aliwangwang) {
		this.aliwangwang = aliwangwang;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}
}
