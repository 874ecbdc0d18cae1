/*
 * Detail view of an exchangeable good. An outer holder carries a rule text, and a Detail extends
 * ExchangeGoodsBean with links, a description, an original price, inventory and lottery data.
 */
package com.sytatro.hyg.jbean;

import java.io.Serializable;

/**
 * 兑换商品详情
 */
public class ExchangeGoodsDetailsNew implements Serializable {

	/**
	 * This rule is separate from Detail.rule. The two are stored independently, and either may be
	 * set without the other.
	 */
	private String rule;
	private Detail data;

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public Detail getData() {
		return data;
	}

	public void setData(Detail data) {
		this.data = data;
	}

	/**
	 * Static nested subclass, so it inherits every ExchangeGoodsBean field and accessor, and it is
	 * Serializable through that parent.
	 */
	public static class Detail extends ExchangeGoodsBean {

		private String android_url;
		private String detail;
		private String rule;
		private String oPrice;
		private int inventory;
		/**
		 * Stored in seconds, so multiply by 1000L before passing it to java.util.Date; for
		 * example, 1000 becomes 1000000 ms.
		 */
		private long lottery_time; // 秒
		private int raffletotal;

		public String getAndroid_url() {
			return android_url;
		}

		public void setAndroid_url(String android_url) {
			this.android_url = android_url;
		}

		public String getDetail() {
			return detail;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		public String getRule() {
			return rule;
		}

		public void setRule(String rule) {
			this.rule = rule;
		}

		/**
		 * getoPrice keeps the field's lowercase first letter, which under JavaBeans naming yields
		 * the property name oPrice.
		 */
		public String getoPrice() {
			return oPrice;
		}

		public void setoPrice(String oPrice) {
			this.oPrice = oPrice;
		}

		public int getInventory() {
			return inventory;
		}

		public void setInventory(int inventory) {
			this.inventory = inventory;
		}

		public long getLottery_time() {
			return lottery_time;
		}

		public void setLottery_time(long lottery_time) {
			this.lottery_time = lottery_time;
		}

		public int getRaffletotal() {
			return raffletotal;
		}

		public void setRaffletotal(int raffletotal) {
			this.raffletotal = raffletotal;
		}
	}
}
