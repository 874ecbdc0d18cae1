/*
 * Shows each keyword as a plain TextView built in code, reusing recycled rows.
 */
package com.sytatro.hyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.util.DisplayUtil;

import java.util.List;

/**
 * 搜索记录/热门搜索：每行一个关键词。
 */
public class SearchClauseAdapter extends BaseAdapter {

	private Context context;
	private List<String> clauses;

	public SearchClauseAdapter(Context context, List<String> clauses) {
		this.context = context;
		this.clauses = clauses;
	}

	@Override
	public int getCount() {
		return clauses.size();
	}

	@Override
	public Object getItem(int position) {
		return clauses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row this adapter returns is a TextView, so the direct cast is safe; a null view
		// means a new row gets 10 dp padding and deep gray text.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			int pad = DisplayUtil.dpToPx(context.getResources(), 10);
			textView.setPadding(pad, pad, pad, pad);
			textView.setTextColor(context.getResources().getColor(R.color.deep_gray));
		}
		textView.setText(clauses.get(position));
		return textView;
	}
}
