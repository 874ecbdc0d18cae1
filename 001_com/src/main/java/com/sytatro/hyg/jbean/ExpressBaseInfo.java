/*
 * Holds the flat string fields company, express_num, express_status, company_phone and pic_url
 * plus an int count, each behind a plain getter and setter.
 */
package com.sytatro.hyg.jbean;

public class ExpressBaseInfo {
	private String company;
	private String express_num;	
	private String express_status;
	/**
	 * Kept as a String, so leading zeros or separators in the value are preserved as given.
	 */
	private String company_phone;
	/**
	 * count is the only numeric field; it reads 0 when unset, and nothing ties it to the size of
	 * ExpressListInfo's items.
	 */
	private int count;
	private String pic_url;
	
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getExpress_num() {
		return express_num;
	}
	public void setExpress_num(String express_num) {
		this.express_num = express_num;
	}
	public String getExpress_status() {
		return express_status;
	}
	public void setExpress_status(String express_status) {
		this.express_status = express_status;
	}
	public String getCompany_phone() {
		return company_phone;
	}
	public void setCompany_phone(String company_phone) {
		this.company_phone = company_phone;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
}
