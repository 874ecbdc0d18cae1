/*
 * One page of item comments, with the totals, the page size and a PageInfo.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

/**
 * 评论列表
 */
public class ItemDetailComments {

	/**
	 * total is a String while pagecount and pagesize are ints. With total "25" and pagesize 10 the
	 * list spans 3 pages, but nothing here computes that.
	 */
	private String total;
	private int pagecount;
	private int pagesize;
	private PageInfo pageinfo;
	private List<ItemDetailComment> list;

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

	public PageInfo getPageinfo() {
		return pageinfo;
	}

	public void setPageinfo(PageInfo pageinfo) {
		this.pageinfo = pageinfo;
	}

	public List<ItemDetailComment> getList() {
		return list;
	}

	public void setList(List<ItemDetailComment> list) {
		this.list = list;
	}
}
