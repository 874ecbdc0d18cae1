package com.sytatro.hyg.jbean;

import java.util.Map;

/**
 * One sku attribute with its values, filled by hand from skulist.
 */
public class SkuItem {
	private String name;
	private Map<String, String> skulist;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, String> getSkulist() {
		return skulist;
	}

	public void setSkulist(Map<String, String> skulist) {
		this.skulist = skulist;
	}
}
