/*
 * Aggregates the sections of one product page into a single holder: the product itself, coupons,
 * comments, SKU choices, services, a referenced product, properties, help entries and size data.
 * Each section is its own object reached through its own getter and setter pair, and no method
 * reads or combines another field.
 */
package com.sytatro.hyg.jbean;

public class ProductDetailData {

	private Product_Detail_Info product_info;
	private Coupon_Info coupon_info;
	private Comment_Info comment_info;
	private Sku_Info_New sku_info;
	private Service_Info service_info;
	private Reference_Product reference_product;
	private Property_Info property_info;
	/**
	 * Kept under the name help_info but typed as Index_Info, the type Searchmhtm also uses for its
	 * sections; the accessor names follow the field name, not the type.
	 */
	private Index_Info help_info;
	private Size_Info size_info;
	
	public Property_Info getProperty_info() {
		return property_info;
	}
	public void setProperty_info(Property_Info property_info) {
		this.property_info = property_info;
	}
	public Reference_Product getReference_product() {
		return reference_product;
	}
	public void setReference_product(Reference_Product reference_product) {
		this.reference_product = reference_product;
	}

	public Service_Info getService_info() {
		return service_info;
	}
	public void setService_info(Service_Info service_info) {
		this.service_info = service_info;
	}
	public Sku_Info_New getSku_info() {
		return sku_info;
	}
	public void setSku_info(Sku_Info_New sku_info) {
		this.sku_info = sku_info;
	}
	public Comment_Info getComment_info() {
		return comment_info;
	}
	public void setComment_info(Comment_Info comment_info) {
		this.comment_info = comment_info;
	}
	public Coupon_Info getCoupon_info() {
		return coupon_info;
	}
	public void setCoupon_info(Coupon_Info coupon_info) {
		this.coupon_info = coupon_info;
	}
	public Product_Detail_Info getProduct_info() {
		return product_info;
	}
	public void setProduct_info(Product_Detail_Info product_info) {
		this.product_info = product_info;
	}
	public Size_Info getSize_info() {
		return size_info;
	}
	public void setSize_info(Size_Info size_info) {
		this.size_info = size_info;
	}
	public Index_Info getHelp_info() {
		return help_info;
	}
	public void setHelp_info(Index_Info help_info) {
		this.help_info = help_info;
	}
	
	
	
}
