/*
 * Holds one Notice for each area of a user's personal page, namely favorites, official news, all
 * orders, the shopping box and four order stages, plus the user's profile. Each of the nine fields
 * has its own getter and setter, and none of them reads another field. Any entry that was never
 * set is null.
 */
package com.sytatro.hyg.jbean;

public class NoticeData {
	private Notice discovery;// 我的收藏
	private Notice news_info;// 官方消息
	/**
	 * service_order stands for all orders, while the four wait_* fields each cover one stage.
	 * Nothing here ties their contents together.
	 */
	private Notice service_order;// 全部订单
	private Notice shop_box_info;// 我的购物盒
	private Notice wait_comment_order;// 待评价
	private Notice wait_pay_order;// 待付款
	private Notice wait_receiving_order;// 待收货
	private Notice wait_send_order;// 待发货
	/**
	 * profile_info is the only field that is not a Notice. It is set and read independently of the
	 * rest.
	 */
	private Profile_info profile_info;// 用户信息

	public Notice getDiscovery() {
		return discovery;
	}

	public void setDiscovery(Notice discovery) {
		this.discovery = discovery;
	}

	public Notice getNews_info() {
		return news_info;
	}

	public void setNews_info(Notice news_info) {
		this.news_info = news_info;
	}

	public Notice getService_order() {
		return service_order;
	}

	public void setService_order(Notice service_order) {
		this.service_order = service_order;
	}

	public Notice getShop_box_info() {
		return shop_box_info;
	}

	public void setShop_box_info(Notice shop_box_info) {
		this.shop_box_info = shop_box_info;
	}

	public Notice getWait_comment_order() {
		return wait_comment_order;
	}

	public void setWait_comment_order(Notice wait_comment_order) {
		this.wait_comment_order = wait_comment_order;
	}

	public Notice getWait_pay_order() {
		return wait_pay_order;
	}

	public void setWait_pay_order(Notice wait_pay_order) {
		this.wait_pay_order = wait_pay_order;
	}

	public Notice getWait_receiving_order() {
		return wait_receiving_order;
	}

	public void setWait_receiving_order(Notice wait_receiving_order) {
		this.wait_receiving_order = wait_receiving_order;
	}

	public Notice getWait_send_order() {
		return wait_send_order;
	}

	public void setWait_send_order(Notice wait_send_order) {
		this.wait_send_order = wait_send_order;
	}

	public Profile_info getProfile_info() {
		return profile_info;
	}

	public void setProfile_info(Profile_info profile_info) {
		this.profile_info = profile_info;
	}
}
