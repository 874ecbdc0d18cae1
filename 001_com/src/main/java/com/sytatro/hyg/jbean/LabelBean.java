/*
 * Wraps a single list of PhotoInfo entries; the bean serializes only if the list object it holds
 * is serializable.
 */
package com.sytatro.hyg.jbean;

import java.io.Serializable;
import java.util.List;

/**
 * 待发布图片
 */
public class LabelBean implements Serializable {

	private List<PhotoInfo> list;

	public List<PhotoInfo> getList() {
		return list;
	}

	public void setList(List<PhotoInfo> list) {
		this.list = list;
	}
}
