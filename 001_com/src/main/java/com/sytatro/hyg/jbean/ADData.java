/*
 * Wraps a single ADInfo under ad_info, which stays null until setAd_info is called.
 */
package com.sytatro.hyg.jbean;

public class ADData {
	private ADInfo ad_info;

	public ADInfo getAd_info() {
		return ad_info;
	}

	public void setAd_info(ADInfo ad_info) {
		this.ad_info = ad_info;
	}

}
