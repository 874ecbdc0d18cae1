/*
 * Pairs one page's NewProduct list with a total_page count. Both stay null and 0 until set, so
 * callers must check them before paging.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

/**
 * 消息列表及分页
 */
public class MessageInfo {
	private List<NewProduct> list;
	private int total_page;

	public List<NewProduct> getList() {
		return list;
	}

	public void setList(List<NewProduct> list) {
		this.list = list;
	}

	public int getTotal_page() {
		return total_page;
	}

	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}
}
