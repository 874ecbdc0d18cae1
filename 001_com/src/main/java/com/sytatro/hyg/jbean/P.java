/*
 * Represents one product inside an order, with identifiers, SKU text, image, name, current and
 * original price, quantities, refund and balance amounts, logistics state, action buttons and
 * after-sale times. Each accessor reads or writes only its own field. Amounts and times stay as
 * strings exactly as set, so any comparison, such as a refund against max_return_amount, needs the
 * caller to parse them.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

/**
 * 订单商品
 */
public class P {
	private String orderid2;
	private String skus;
	private String imgurl;
	private String name;
	private String price;
	/**
	 * oprice sits beside price, but no discount or difference is computed from the pair here.
	 */
	private String oprice;
	/**
	 * max_return_amount is a separate string from refund, and nothing here keeps refund within it.
	 */
	private String max_return_amount;
	private String num;
	/**
	 * surplus is a string, independent of num and of any other amount in this class.
	 */
	private String surplus;
	private String refund;//退款金额
	private String extended_receipt;//尾款金额
	private String dealtime;//处理时间
	/**
	 * send_state defaults to 0 when never set, so an unset state cannot be told apart from a real
	 * 0.
	 */
	private int send_state;//物流状态
	private String storage_id;
	private String message;
	/**
	 * button holds the actions for this one item, separate from the order-level list on
	 * OrderDetailDataNew. It is stored by reference.
	 */
	private List<OrderButton> button;
	private String time_system_take;// 定时验收时间
	private String apply_time_reback;// 申请售后时间
	
	
	
	public int getSend_state() {
		return send_state;
	}

	public void setSend_state(int send_state) {
		this.send_state = send_state;
	}

	public String getMax_return_amount() {
		return max_return_amount;
	}

	public void setMax_return_amount(String max_return_amount) {
		this.max_return_amount = max_return_amount;
	}

	public String getDealtime() {
		return dealtime;
	}

	public void setDealtime(String dealtime) {
		this.dealtime = dealtime;
	}

	public String getExtended_receipt() {
		return extended_receipt;
	}

	public void setExtended_receipt(String extended_receipt) {
		this.extended_receipt = extended_receipt;
	}

	public String getRefund() {
		return refund;
	}

	public void setRefund(String refund) {
		this.refund = refund;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSkus() {
		return skus;
	}

	public void setSkus(String skus) {
		this.skus = skus;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOprice() {
		return oprice;
	}

	public void setOprice(String oprice) {
		this.oprice = oprice;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getOrderid2() {
		return orderid2;
	}

	public void setOrderid2(String orderid2) {
		this.orderid2 = orderid2;
	}

	public String getSurplus() {
		return surplus;
	}

	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	public String getStorage_id() {
		return storage_id;
	}

	public void setStorage_id(String storage_id) {
		this.storage_id = storage_id;
	}

	public String getTime_system_take() {
		return time_system_take;
	}

	public void setTime_system_take(String time_system_take) {
		this.time_system_take = time_system_take;
	}

	public String getApply_time_reback() {
		return apply_time_reback;
	}

	public void setApply_time_reback(String apply_time_reback) {
		this.apply_time_reback = apply_time_reback;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<OrderButton> getButton() {
		return button;
	}

	public void setButton(List<OrderButton> button) {
		this.button = button;
	}
}
