/*
 * Goods redeemable with points, coins or both, carrying price, availability and sales figures.
 * ExchangeGoodsDetailsNew.Detail and ExchangeGoodsList extend it, so a field change here reaches
 * both.
 */
package com.sytatro.hyg.jbean;

import java.io.Serializable;

/**
 * 兑换商品
 */
public class ExchangeGoodsBean implements Serializable {

	/**
	 * Serializable without a serialVersionUID, so the JVM derives one from the fields. Subclasses
	 * inherit these fields, so changing them here also changes the serialized form of every
	 * subclass.
	 */
	private String pid;
	private String name;
	private String picUrl;
	private int type; // 1 积分 2 惠币 3 积分+惠币
	private int score;
	private int coin;
	private int restate; // 1 可兑换
	/**
	 * block_id, sold and quantity are primitive ints, so each reads 0 when the value was never
	 * set.
	 */
	private int block_id;
	private int sold;
	private int quantity;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public int getRestate() {
		return restate;
	}

	public void setRestate(int restate) {
		this.restate = restate;
	}

	public int getBlock_id() {
		return block_id;
	}

	public void setBlock_id(int block_id) {
		this.block_id = block_id;
	}

	public int getSold() {
		return sold;
	}

	public void setSold(int sold) {
		this.sold = sold;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
