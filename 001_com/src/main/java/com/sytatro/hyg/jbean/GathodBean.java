/*
 * Pairs a BannerInfo with a GathodListBean; the two are independent and both start as null.
 */
package com.sytatro.hyg.jbean;

public class GathodBean {
	private BannerInfo bannerinfo;
	private GathodListBean list;

	public GathodListBean getList() {
		return list;
	}

	public void setList(GathodListBean list) {
		this.list = list;
	}

	public BannerInfo getBannerinfo() {
		return bannerinfo;
	}

	public void setBannerinfo(BannerInfo bannerinfo) {
		this.bannerinfo = bannerinfo;
	}

	
}
