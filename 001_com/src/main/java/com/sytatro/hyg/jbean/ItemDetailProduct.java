/*
 * Item detail: category and item ids, name and content, two prices, a source, links and images.
 * imgurl holds one labelled image, while imgurls holds an array of them.
 */
package com.sytatro.hyg.jbean;

/**
 * 单品详情
 */
public class ItemDetailProduct {

	private String cat_id;
	private String item_id;
	private String item_name;
	private String item_content;
	/**
	 * price and taobao_price are both Strings, so comparing them needs parsing; for example, "9.9"
	 * and "12" differ by 2.1.
	 */
	private String price;
	private String taobao_price;
	/**
	 * source is a String here, while ItemDetailRandom and DiscoveryBean keep source as an int.
	 * Values move between them only through parsing or formatting.
	 */
	private String source;
	private String android_url;
	private String shareurl;
	/**
	 * imgurl is a whole ImageLabelBean, not a URL string, so reading the address goes through
	 * getImg().
	 */
	private ImageLabelBean imgurl;
	private ImageLabelBean[] imgurls;

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public String getItem_content() {
		return item_content;
	}

	public void setItem_content(String item_content) {
		this.item_content = item_content;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTaobao_price() {
		return taobao_price;
	}

	public void setTaobao_price(String taobao_price) {
		this.taobao_price = taobao_price;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAndroid_url() {
		return android_url;
	}

	public void setAndroid_url(String android_url) {
		this.android_url = android_url;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public ImageLabelBean getImgurl() {
		return imgurl;
	}

	public void setImgurl(ImageLabelBean imgurl) {
		this.imgurl = imgurl;
	}

	/**
	 * Returns the stored array, so changes through it alter this bean.
	 */
	public ImageLabelBean[] getImgurls() {
		return imgurls;
	}

	public void setImgurls(ImageLabelBean[] imgurls) {
		this.imgurls = imgurls;
	}
}
