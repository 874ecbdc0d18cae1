/*
 * Wraps one Category_Info under category_info, which is null until setCategory_info is called.
 */
package com.sytatro.hyg.jbean;

public class CateListData {
	private Category_Info category_info;

	public Category_Info getCategory_info() {
		return category_info;
	}

	public void setCategory_info(Category_Info category_info) {
		this.category_info = category_info;
	}

	

}
