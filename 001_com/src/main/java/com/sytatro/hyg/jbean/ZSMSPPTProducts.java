package com.sytatro.hyg.jbean;

/**
 * One product of a limited-time (zsms) group, built by hand from the JSON keys of the same names.
 * Only the fields read by the search page are kept. Mstarttime and Mendtime are in seconds.
 */
public class ZSMSPPTProducts {
	private String Mstarttime;
	private String Mendtime;
	private String cPrice;
	private String oPrice;
	private String picUrl;

	public ZSMSPPTProducts(String id, String item_id, String item_name, String item_shortname,
			String brand_id, String nick, String price, String taobao_price,
			String imgurl, String img2, String img3, String img4,
			String img5, String sold, String express_fee, String detail_url,
			String android_url, String qzone_url, String viewtotal, String savetotal,
			String coupon, String discount, String brand_name, String source,
			String is_hot, String starttime, String sellout, String endtime,
			String Mstarttime, String Mendtime, String Mcurrenttime, String cPrice,
			String oPrice, String picUrl, String name, String detailUrlandroid) {
		this.Mstarttime = Mstarttime;
		this.Mendtime = Mendtime;
		this.cPrice = cPrice;
		this.oPrice = oPrice;
		this.picUrl = picUrl;
	}

	public String getMstarttime() {
		return Mstarttime;
	}

	public String getMendtime() {
		return Mendtime;
	}

	public String getcPrice() {
		return cPrice;
	}

	public String getoPrice() {
		return oPrice;
	}

	public String getPicUrl() {
		return picUrl;
	}
}
