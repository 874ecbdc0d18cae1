/*
 * Base for two-text list rows: subclasses supply getTitle and getContent. getView builds a padded
 * horizontal LinearLayout in code on first use and reuses it through a ViewHolder in the tag. The
 * list is held by reference, so callers who change it must call notifyDataSetChanged.
 */
package com.sytatro.hyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.util.DisplayUtil;

import java.util.List;

/**
 * Rows of two texts built in code: a title on the left and a content on the right.
 */
public abstract class TextRowAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;

	public TextRowAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	protected abstract CharSequence getTitle(T item);

	protected abstract CharSequence getContent(T item);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LinearLayout row = new LinearLayout(context);
			int pad = DisplayUtil.dpToPx(context.getResources(), 10);
			// Vertical padding is half the side padding, rounded down: a 25 px pad gives 12 px on
			// top and bottom.
			row.setPadding(pad, pad / 2, pad, pad / 2);
			holder.tv_title = new TextView(context);
			holder.tv_title.setTextColor(context.getResources().getColor(R.color.deep_gray));
			holder.tv_content = new TextView(context);
			holder.tv_content.setTextColor(context.getResources().getColor(R.color.accountTxtcolor));
			row.addView(holder.tv_title);
			// Width 0 with weight 1 gives the content all the space the title leaves.
			row.addView(holder.tv_content, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			holder.tv_content.setPadding(pad, 0, 0, 0);
			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both getters run on every bind, so a reused row always shows the current item.
		holder.tv_title.setText(getTitle(list.get(position)));
		holder.tv_content.setText(getContent(list.get(position)));
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_content;
	}
}
