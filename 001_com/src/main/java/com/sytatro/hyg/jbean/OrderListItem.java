/*
 * Describes one product line in an order list: name, image, price, quantity, SKU text, state
 * wording, balance and discount amounts, storage id and an integer deliver time. Amounts and the
 * quantity are strings and time_deliver is an int, and each is read and written as-is by its own
 * accessor with no parsing or checks. It implements Serializable, and Java serialization of it
 * works because every field is a String or an int.
 */
package com.sytatro.hyg.jbean;

import java.io.Serializable;

public class OrderListItem implements Serializable {
	/**
	 * The same orderid2 name appears on P, and this class keeps its own copy of the value.
	 */
	private String orderid2;
	private String name;
	private String img;
	private String price;
	/**
	 * num is a string, so any total built from price and num needs both parsed first.
	 */
	private String num;
	private String extended_receipt;
	private String amt_huibi; // 使用的慧币数量
	private String amt_manjian; // 满减
	private String skus;
	private String productstateword;
	/**
	 * time_deliver defaults to 0 when never set, and no unit for it is fixed here.
	 */
	private int time_deliver;
	private String storage_id;

	public int getTime_deliver() {
		return time_deliver;
	}

	public void setTime_deliver(int time_deliver) {
		this.time_deliver = time_deliver;
	}

	public String getProductstateword() {
		return productstateword;
	}

	public void setProductstateword(String productstateword) {
		this.productstateword = productstateword;
	}

	public String getSkus() {
		return skus;
	}

	public void setSkus(String skus) {
		this.skus = skus;
	}

	public String getOrderid2() {
		return orderid2;
	}

	public void setOrderid2(String orderid2) {
		this.orderid2 = orderid2;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getExtended_receipt() {
		return extended_receipt;
	}

	public void setExtended_receipt(String extended_receipt) {
		this.extended_receipt = extended_receipt;
	}

	public String getAmt_huibi() {
		return amt_huibi;
	}

	public void setAmt_huibi(String amt_huibi) {
		this.amt_huibi = amt_huibi;
	}

	public String getAmt_manjian() {
		return amt_manjian;
	}

	public void setAmt_manjian(String amt_manjian) {
		this.amt_manjian = amt_manjian;
	}

	public String getStorage_id() {
		return storage_id;
	}

	public void setStorage_id(String storage_id) {
		this.storage_id = storage_id;
	}

}
