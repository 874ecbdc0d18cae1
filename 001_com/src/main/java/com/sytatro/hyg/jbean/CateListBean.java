/*
 * Category list response holding an errno number and its CateListData payload.
 */
package com.sytatro.hyg.jbean;

/**
 * 分类列表
 */
public class CateListBean {

	private int errno;
	private CateListData data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public CateListData getData() {
		return data;
	}

	public void setData(CateListData data) {
		this.data = data;
	}
}
