/*
 * Holds one product entry: shop, storage and seller identifiers, name, three price strings,
 * attribute codes and display names, image, chosen quantity, purchase limit, SKU info, state, coin
 * settings and a SKU string. All members are plain fields behind getters and setters; nothing
 * validates the quantity against the limit or links the prices.
 */
package com.sytatro.hyg.jbean;

public class Products {
	private String shopid;
	private String storage_id;
	private String sj_uid;
	private String name;
	private String oprice;
	private String cprice;
	private String price_mob;
	private String attrinfo;
	private String attrinfo_name;
	private String img;
	/**
	 * num and limit_num are independent ints that start at 0; no code here keeps num within
	 * limit_num, so a caller that raises num must check the limit itself.
	 */
	private int num;
	private int limit_num;
	private Sku_Info sku_info;
	private String state;
	/**
	 * coinPercentage is text while isCanUseCoin is an int; they are set separately, and nothing
	 * here reads one to decide the other.
	 */
	private String coinPercentage;
	private int isCanUseCoin;
	private String sku;

	public String getSku() {
		return sku;
	}
	
	public void setSku(String sku) {
		this.sku = sku;
	}
	
	public int getIsCanUseCoin() {
		return isCanUseCoin;
	}

	public void setIsCanUseCoin(int isCanUseCoin) {
		this.isCanUseCoin = isCanUseCoin;
	}

	public String getCoinPercentage() {
		return coinPercentage;
	}

	public void setCoinPercentage(String coinPercentage) {
		this.coinPercentage = coinPercentage;
	}
	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getStorage_id() {
		return storage_id;
	}

	public void setStorage_id(String storage_id) {
		this.storage_id = storage_id;
	}

	public String getSj_uid() {
		return sj_uid;
	}

	public void setSj_uid(String sj_uid) {
		this.sj_uid = sj_uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOprice() {
		return oprice;
	}

	public void setOprice(String oprice) {
		this.oprice = oprice;
	}

	public String getCprice() {
		return cprice;
	}

	public void setCprice(String cprice) {
		this.cprice = cprice;
	}

	public String getPrice_mob() {
		return price_mob;
	}

	public void setPrice_mob(String price_mob) {
		this.price_mob = price_mob;
	}

	public String getAttrinfo() {
		return attrinfo;
	}

	public void setAttrinfo(String attrinfo) {
		this.attrinfo = attrinfo;
	}

	public String getAttrinfo_name() {
		return attrinfo_name;
	}

	public void setAttrinfo_name(String attrinfo_name) {
		this.attrinfo_name = attrinfo_name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public Sku_Info getSku_info() {
		return sku_info;
	}

	public void setSku_info(Sku_Info sku_info) {
		this.sku_info = sku_info;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getLimit_num() {
		return limit_num;
	}

	public void setLimit_num(int limit_num) {
		this.limit_num = limit_num;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
