/*
 * Feeds product attributes to TextRowAdapter: each item's title on the left and its subtitle on
 * the right.
 */
package com.sytatro.hyg.adapter;

import android.content.Context;

import com.sytatro.hyg.jbean.Index_Item;

import java.util.List;

/**
 * 商品属性列表：每行属性名加属性值。
 */
public class ProductSkuAdapter extends TextRowAdapter<Index_Item> {

	public ProductSkuAdapter(Context context, List<Index_Item> items) {
		super(context, items);
	}

	@Override
	protected CharSequence getTitle(Index_Item item) {
		return item.getTitle();
	}

	@Override
	protected CharSequence getContent(Index_Item item) {
		return item.getSubtitle();
	}
}
