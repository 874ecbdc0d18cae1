/*
 * Groups the data for one score page: account info, a Product_Info, and three EventInfo sections
 * (event_info, banner_info, task_info) that share one type but are kept in separate fields. Each
 * field has only a getter and setter, and nothing links the sections.
 */
package com.sytatro.hyg.jbean;

public class ScoreData {
	private Account_Info account_info;
	private EventInfo event_info;
	private EventInfo banner_info;
	private Product_Info product_info;
	private EventInfo task_info;
	public Account_Info getAccount_info() {
		return account_info;
	}
	public void setAccount_info(Account_Info account_info) {
		this.account_info = account_info;
	}
	public EventInfo getEvent_info() {
		return event_info;
	}
	public void setEvent_info(EventInfo event_info) {
		this.event_info = event_info;
	}
	public EventInfo getBanner_info() {
		return banner_info;
	}
	public void setBanner_info(EventInfo banner_info) {
		this.banner_info = banner_info;
	}
	public Product_Info getProduct_info() {
		return product_info;
	}
	public void setProduct_info(Product_Info product_info) {
		this.product_info = product_info;
	}
	public EventInfo getTask_info() {
		return task_info;
	}
	public void setTask_info(EventInfo task_info) {
		this.task_info = task_info;
	}
	
	
}
