/*
 * Latest logistics position for an order: a location string and an update time kept as text, not a
 * number.
 */
package com.sytatro.hyg.jbean;

/**
 * 订单最新物流
 */
public class ExpressInfo {
	private String location;
	private String updatetime;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
