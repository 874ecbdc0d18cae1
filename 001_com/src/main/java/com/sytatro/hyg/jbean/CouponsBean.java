/*
 * Coupon list response: an int error code, a state string, and a nested page of coupons.
 * CouponsData carries the coupons together with the page count and a hint text.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

/**
 * 优惠券列表
 */
public class CouponsBean {

	private int errno;
	private String state;
	private CouponsData data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public CouponsData getData() {
		return data;
	}

	public void setData(CouponsData data) {
		this.data = data;
	}

	/**
	 * Static nested class, so it is built without an enclosing CouponsBean and attached through
	 * setData.
	 */
	public static class CouponsData {

		private List<Coupons> coupons;
		/**
		 * totalPage stays 0 when never set, which cannot be told apart from a real zero.
		 */
		private int totalPage;
		private String hintWord;

		public List<Coupons> getCoupons() {
			return coupons;
		}

		public void setCoupons(List<Coupons> coupons) {
			this.coupons = coupons;
		}

		public int getTotalPage() {
			return totalPage;
		}

		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}

		public String getHintWord() {
			return hintWord;
		}

		public void setHintWord(String hintWord) {
			this.hintWord = hintWord;
		}
	}
}
