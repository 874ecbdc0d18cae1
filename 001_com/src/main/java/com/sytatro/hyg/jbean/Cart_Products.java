/*
 * Carries cart entries as a List of ShopCartData alongside an array of ItemDetailRandom.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

public class Cart_Products {
	private List<ShopCartData> cart_products;
	/**
	 * This is an array rather than a List, the same element type ItemDetailBean uses for its
	 * random_products, and it is null, not empty, until set.
	 */
	private ItemDetailRandom[] random_products;
	public List<ShopCartData> getCart_products() {
		return cart_products;
	}
	public void setCart_products(List<ShopCartData> cart_products) {
		this.cart_products = cart_products;
	}
	public ItemDetailRandom[] getRandom_products() {
		return random_products;
	}
	public void setRandom_products(ItemDetailRandom[] random_products) {
		this.random_products = random_products;
	}
}
