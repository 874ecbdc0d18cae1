/*
 * Summarizes one order in a list: ids, a state code and its wording, seller, price, express and
 * payment type, product lines, balance and refund amounts, buttons, a countdown, creation time and
 * a selection flag. Each accessor only stores or returns its own field, and no value is computed
 * from another. It implements Serializable, so Java serialization also walks the products array
 * and the button list, and their element types must be serializable as well.
 */
package com.sytatro.hyg.jbean;

import java.io.Serializable;
import java.util.List;

public class ProductData implements Serializable {
	private String orderid;
	/**
	 * state is an int code and stateword is its text. They are set independently and disagree if
	 * only one is updated.
	 */
	private int state;
	private String seller;
	private String seller_headerimg;
	private String price;
	private String express;
	private String pay_type;
	/**
	 * products holds OrderListItem lines, which are themselves Serializable.
	 */
	private OrderListItem[] products;
	private String surplus;
	/**
	 * order_sn is held apart from orderid, and nothing here derives one from the other.
	 */
	private String order_sn;
	private String total_num;
	private String rebackway;
	private String rebackamount; // 实际付款金额
	private String extended_receipt; // 尾款金额
	private List<OrderButton> button;
	/**
	 * time_deliver is an int countdown and remain_paytime_word is ready-made text. Neither is
	 * computed from the other or from time_create.
	 */
	private int time_deliver;// 倒计时
	/**
	 * time_create is a long, unlike the string times on OrderDetailDataNew, and no unit for it is
	 * fixed here.
	 */
	private long time_create;
	private String stateword;
	/**
	 * selectshow is an int that defaults to 0. No code here gives meaning to its values.
	 */
	private int selectshow;
	private String remain_paytime_word;// 剩余时间汉字

	public String getRemain_paytime_word() {
		return remain_paytime_word;
	}

	public void setRemain_paytime_word(String remain_paytime_word) {
		this.remain_paytime_word = remain_paytime_word;
	}

	public int getSelectshow() {
		return selectshow;
	}

	public void setSelectshow(int selectshow) {
		this.selectshow = selectshow;
	}

	public String getStateword() {
		return stateword;
	}

	public void setStateword(String stateword) {
		this.stateword = stateword;
	}

	public List<OrderButton> getButton() {
		return button;
	}

	public void setButton(List<OrderButton> button) {
		this.button = button;
	}

	public long getTime_create() {
		return time_create;
	}

	public void setTime_create(long time_create) {
		this.time_create = time_create;
	}

	public int getTime_deliver() {
		return time_deliver;
	}

	public void setTime_deliver(int time_deliver) {
		this.time_deliver = time_deliver;
	}

	public String getSeller() {
		return seller;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public String getSeller_headerimg() {
		return seller_headerimg;
	}

	public void setSeller_headerimg(String seller_headerimg) {
		this.seller_headerimg = seller_headerimg;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getTotal_num() {
		return total_num;
	}

	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getExpress() {
		return express;
	}

	public void setExpress(String express) {
		this.express = express;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public OrderListItem[] getProducts() {
		return products;
	}

	public void setProducts(OrderListItem[] products) {
		this.products = products;
	}

	public String getSurplus() {
		return surplus;
	}

	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	public String getRebackway() {
		return rebackway;
	}

	public void setRebackway(String rebackway) {
		this.rebackway = rebackway;
	}

	public String getRebackamount() {
		return rebackamount;
	}

	public void setRebackamount(String rebackamount) {
		this.rebackamount = rebackamount;
	}

	public String getExtended_receipt() {
		return extended_receipt;
	}

	public void setExtended_receipt(String extended_receipt) {
		this.extended_receipt = extended_receipt;
	}
}
