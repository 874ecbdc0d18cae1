/*
 * One page of discovery posts, together with the category info they were listed under.
 */
package com.sytatro.hyg.jbean;

/**
 * 发现列表
 */
public class DiscoveryList {

	private Index_Info category_info;
	/**
	 * total is text while pagecount and pagesize are ints. For example, total "45" with pagesize
	 * 20 spans 3 pages, but nothing here computes or checks pagecount.
	 */
	private String total;
	private int pagecount;
	private int pagesize;
	private DiscoveryBean[] list;

	public Index_Info getCategory_info() {
		return category_info;
	}

	public void setCategory_info(Index_Info category_info) {
		this.category_info = category_info;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public int getPagecount() {
		return pagecount;
	}

	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public DiscoveryBean[] getList() {
		return list;
	}

	public void setList(DiscoveryBean[] list) {
		this.list = list;
	}
}
