/*
 * Collects an int id and an is_fav flag, an array of ItemDetailProduct, one ItemDetailComments and
 * an array of ItemDetailRandom, plus three totals kept as Strings, with a plain getter and setter
 * for each.
 */
package com.sytatro.hyg.jbean;

public class ItemDetailBean {
	private int is_fav;
	private int id;
	/**
	 * Arrays are stored and returned as the same reference and are null, not empty, until set, so
	 * check for null before reading length.
	 */
	private ItemDetailProduct[] products;
	private ItemDetailComments comments;
	private ItemDetailRandom[] random_products;
	/**
	 * The totals are Strings, so a count such as "12" must be parsed before adding or comparing:
	 * as text, "9" sorts after "12".
	 */
	private String totalcomment;
	private String totalliked;
	private String totalshare;

	public int getIs_fav() {
		return is_fav;
	}

	public void setIs_fav(int is_fav) {
		this.is_fav = is_fav;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ItemDetailProduct[] getProducts() {
		return products;
	}

	public void setProducts(ItemDetailProduct[] products) {
		this.products = products;
	}

	public ItemDetailComments getComments() {
		return comments;
	}

	public void setComments(ItemDetailComments comments) {
		this.comments = comments;
	}

	public ItemDetailRandom[] getRandom_products() {
		return random_products;
	}

	public void setRandom_products(ItemDetailRandom[] random_products) {
		this.random_products = random_products;
	}

	public String getTotalliked() {
		return totalliked;
	}

	public void setTotalliked(String totalliked) {
		this.totalliked = totalliked;
	}

	public String getTotalshare() {
		return totalshare;
	}

	public void setTotalshare(String totalshare) {
		this.totalshare = totalshare;
	}

	public String getTotalcomment() {
		return totalcomment;
	}

	public void setTotalcomment(String totalcomment) {
		this.totalcomment = totalcomment;
	}

}
