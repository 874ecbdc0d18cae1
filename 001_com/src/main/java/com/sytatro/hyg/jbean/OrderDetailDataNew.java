/*
 * Carries the full detail of one order: identifiers, timestamps, a state code and its wording, the
 * address, the seller, grouped products, info lines, express tracking, recommendations, return
 * amounts and return configuration. Every accessor only stores or returns its own field, so times,
 * amounts and totals stay as strings exactly as set, and nothing is derived or checked.
 * Collections come in two forms, Lists for buttons and infos and arrays for products and
 * recommendations, and each is null until set.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

public class OrderDetailDataNew {
	/**
	 * paynum, ordernum and orderid are three separate identifiers, and none is derived from
	 * another.
	 */
	private String paynum;// 支付编号
	private String ordernum;// 订单编号
	private String orderid;// 订单号
	private String createtime;// 创建时间
	private String paytime;// 支付时间
	private String sendtime;// 发货时间
	/**
	 * button is stored by reference. Changes the caller makes to that list after calling setButton
	 * are visible through getButton.
	 */
	private List<OrderButton> button;
	/**
	 * msg, message and msgtitle are three independent strings. No method here chooses between
	 * them.
	 */
	private String msg;
	private String message;
	private String msgtitle;
	private String total_price;
	/**
	 * state is an int that defaults to 0 when never set, while stateword holds its wording as a
	 * separate object. Nothing keeps the two in step.
	 */
	private int state;
	private OrderStateWord stateword;
	private AddressBean userinfo;
	private String seller;
	private String seller_headerimg;
	/**
	 * Each OrderProductBean in products groups a message with its own P array, so the individual
	 * line items sit two levels deep.
	 */
	private OrderProductBean[] products;
	private List<ConfirmOrderInfo> infos;
	private ExpressInfo expressinfo;
	/**
	 * recomment_list is an array, unlike the List used for infos. It is returned by reference, so
	 * writes into the returned array change this object.
	 */
	private ItemDetailRandom[] recomment_list;
	private String rebackway; // 支付方式
	private String rebackamount;// 支付金额
	private String dealtime;
	private ReturnConfigInfo configs_info;// 退货配置信息

	public List<OrderButton> getButton() {
		return button;
	}

	public void setButton(List<OrderButton> button) {
		this.button = button;
	}

	public OrderStateWord getStateword() {
		return stateword;
	}

	public void setStateword(OrderStateWord stateword) {
		this.stateword = stateword;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}



	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getPaynum() {
		return paynum;
	}

	public void setPaynum(String paynum) {
		this.paynum = paynum;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMsgtitle() {
		return msgtitle;
	}

	public void setMsgtitle(String msgtitle) {
		this.msgtitle = msgtitle;
	}

	
	public AddressBean getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(AddressBean userinfo) {
		this.userinfo = userinfo;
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



	public OrderProductBean[] getProducts() {
		return products;
	}

	public void setProducts(OrderProductBean[] products) {
		this.products = products;
	}

	public List<ConfirmOrderInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<ConfirmOrderInfo> infos) {
		this.infos = infos;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public ExpressInfo getExpressinfo() {
		return expressinfo;
	}

	public void setExpressinfo(ExpressInfo expressinfo) {
		this.expressinfo = expressinfo;
	}

	public ItemDetailRandom[] getRecomment_list() {
		return recomment_list;
	}

	public void setRecomment_list(ItemDetailRandom[] recomment_list) {
		this.recomment_list = recomment_list;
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

	public String getDealtime() {
		return dealtime;
	}

	public void setDealtime(String dealtime) {
		this.dealtime = dealtime;
	}

	public ReturnConfigInfo getConfigs_info() {
		return configs_info;
	}

	public void setConfigs_info(ReturnConfigInfo configs_info) {
		this.configs_info = configs_info;
	}

}
