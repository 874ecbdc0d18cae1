/*
 * Holds the list of ExpressItem entries, which is stored and returned by the same reference.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

public class ExpressListInfo {
	private List<ExpressItem> items;

	public List<ExpressItem> getItems() {
		return items;
	}

	public void setItems(List<ExpressItem> items) {
		this.items = items;
	}

}
