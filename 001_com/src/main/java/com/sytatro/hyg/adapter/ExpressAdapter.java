/*
 * Feeds express records to TextRowAdapter, with each item's time as the left text and its content
 * as the right text.
 */
package com.sytatro.hyg.adapter;

import android.content.Context;

import com.sytatro.hyg.jbean.ExpressItem;

import java.util.List;

/**
 * 物流信息列表：每行时间加物流内容。
 */
public class ExpressAdapter extends TextRowAdapter<ExpressItem> {

	public ExpressAdapter(Context context, List<ExpressItem> items) {
		super(context, items);
	}

	@Override
	protected CharSequence getTitle(ExpressItem item) {
		return item.getTime();
	}

	@Override
	protected CharSequence getContent(ExpressItem item) {
		return item.getContent();
	}
}
