/*
 * Serializable record of one raffle entry: a score, a state, an end time, two codes, a long time
 * and a nested Logistics object. The nested class must also be Serializable, because serializing a
 * Raffles serializes its logistics field too and would otherwise throw NotSerializableException.
 * The accessors pass references straight through, so the Logistics object is shared with the
 * caller, not copied.
 */
package com.sytatro.hyg.jbean;

import java.io.Serializable;

/**
 * One raffle record.
 */
public class Raffles implements Serializable {
	private String title;
	private int score;
	private int state;
	/**
	 * end_time is a string while time is a long. Nothing here converts one into the other or keeps
	 * the two in step.
	 */
	private String end_time;
	/**
	 * Both codes are strings, so leading zeros survive: "0012" and "12" are different values.
	 */
	private String wincode;
	private String mycode;
	private long time;
	/**
	 * logistics stays null until it is set, so callers must check it before reading its fields.
	 */
	private Logistics logistics;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getWincode() {
		return wincode;
	}

	public void setWincode(String wincode) {
		this.wincode = wincode;
	}

	public String getMycode() {
		return mycode;
	}

	public void setMycode(String mycode) {
		this.mycode = mycode;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public Logistics getLogistics() {
		return logistics;
	}

	public void setLogistics(Logistics logistics) {
		this.logistics = logistics;
	}

	/**
	 * Shipping details of a won prize.
	 */
	public static class Logistics implements Serializable {
		private String company;
		private String logistics_num;
		private String consignee;
		private String phone;
		private String address;

		public String getCompany() {
			return company;
		}

		public void setCompany(String company) {
			this.company = company;
		}

		public String getLogistics_num() {
			return logistics_num;
		}

		public void setLogistics_num(String logistics_num) {
			this.logistics_num = logistics_num;
		}

		public String getConsignee() {
			return consignee;
		}

		public void setConsignee(String consignee) {
			this.consignee = consignee;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}
}
