package com.sytatro.hyg.adapter;

import android.content.Context;

import com.sytatro.hyg.jbean.ConfirmOrderInfo;

import java.util.List;

/**
 * 订单优惠/费用明细：每行名称加内容。
 * fromList is true for an order that already exists; the rows look the same either way.
 */
public class DiscountListAdapter extends TextRowAdapter<ConfirmOrderInfo> {

	public DiscountListAdapter(Context context, List<ConfirmOrderInfo> infos, boolean fromList) {
		super(context, infos);
	}

	@Override
	protected CharSequence getTitle(ConfirmOrderInfo item) {
		return item.getTitle();
	}

	@Override
	protected CharSequence getContent(ConfirmOrderInfo item) {
		return item.getContent();
	}
}
