/*
 * Groups the sections of one index payload into a single holder: nine Index_Info sections, one
 * Product_Info and three Activity_Info sections, each with its own getter and setter. No method
 * reads or changes another field, so the sections are independent of each other. A section that
 * was never set stays null, and callers must check each one before use. Nothing is computed or
 * validated.
 */
package com.sytatro.hyg.jbean;

public class NewIndexData {
	/**
	 * Nine fields share the Index_Info type, so passing the wrong section to a setter still
	 * compiles. For example, banner data given to setEvent_info is accepted, and only the field
	 * name tells the sections apart.
	 */
	private Index_Info event_info;
	private Index_Info banner_info;
	private Product_Info product_info;
	private Index_Info sub_banner_info;
	private Index_Info category_info;
	private Index_Info module_info;
	private Index_Info search_key_info;
	private Index_Info discover_info;
	private Index_Info ad_info;
	/**
	 * new_module_info is kept apart from module_info even though both are Index_Info. Each setter
	 * writes only its own field.
	 */
	private Index_Info new_module_info;
	/**
	 * activity_info, shop_info and ms_info share the Activity_Info type and are set independently.
	 * Filling one leaves the other two null.
	 */
	private Activity_Info activity_info;
	private Activity_Info shop_info;
	private Activity_Info ms_info;

	public Index_Info getEvent_info() {
		return event_info;
	}

	public void setEvent_info(Index_Info event_info) {
		this.event_info = event_info;
	}



	public Index_Info getBanner_info() {
		return banner_info;
	}

	public void setBanner_info(Index_Info banner_info) {
		this.banner_info = banner_info;
	}

	public Product_Info getProduct_info() {
		return product_info;
	}

	public void setProduct_info(Product_Info product_info) {
		this.product_info = product_info;
	}

	public Index_Info getSub_banner_info() {
		return sub_banner_info;
	}

	public void setSub_banner_info(Index_Info sub_banner_info) {
		this.sub_banner_info = sub_banner_info;
	}

	public Index_Info getCategory_info() {
		return category_info;
	}

	public void setCategory_info(Index_Info category_info) {
		this.category_info = category_info;
	}

	public Index_Info getModule_info() {
		return module_info;
	}

	public void setModule_info(Index_Info module_info) {
		this.module_info = module_info;
	}

	public Index_Info getSearch_key_info() {
		return search_key_info;
	}

	public void setSearch_key_info(Index_Info search_key_info) {
		this.search_key_info = search_key_info;
	}

	public Index_Info getDiscover_info() {
		return discover_info;
	}

	public void setDiscover_info(Index_Info discover_info) {
		this.discover_info = discover_info;
	}

	public Index_Info getAd_info() {
		return ad_info;
	}

	public void setAd_info(Index_Info ad_info) {
		this.ad_info = ad_info;
	}

	public Activity_Info getActivity_info() {
		return activity_info;
	}

	public void setActivity_info(Activity_Info activity_info) {
		this.activity_info = activity_info;
	}

	public Index_Info getNew_module_info() {
		return new_module_info;
	}

	public void setNew_module_info(Index_Info new_module_info) {
		this.new_module_info = new_module_info;
	}

	public Activity_Info getShop_info() {
		return shop_info;
	}

	public void setShop_info(Activity_Info shop_info) {
		this.shop_info = shop_info;
	}

	public Activity_Info getMs_info() {
		return ms_info;
	}

	public void setMs_info(Activity_Info ms_info) {
		this.ms_info = ms_info;
	}

}
