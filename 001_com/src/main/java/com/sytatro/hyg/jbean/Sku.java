/*
 * Holds SKU data: a dimg string, a list of SkuInfo entries, a Size_Info and a skulist string. The
 * skuinfo list and the skulist text are separate fields, and nothing here keeps them in step.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

public class Sku {
	private String dimg;
	private List<SkuInfo> skuinfo;
	private Size_Info size_info;
	private String skulist;
	public String getSkulist() {
		return skulist;
	}
	public void setSkulist(String skulist) {
		this.skulist = skulist;
	}
	public String getDimg() {
		return dimg;
	}
	
	public List<SkuInfo> getSkuinfo() {
		return skuinfo;
	}
	public void setSkuinfo(List<SkuInfo> skuinfo) {
		this.skuinfo = skuinfo;
	}
	public void setDimg(String dimg) {
		this.dimg = dimg;
	}
	public Size_Info getSize_info() {
		return size_info;
	}
	
	public void setSize_info(Size_Info size_info) {
		this.size_info = size_info;
	}
	
}
