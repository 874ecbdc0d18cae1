/*
 * Builds a size chart from JSON in the "sizedata" extra: an array of columns, each with a "name"
 * and a "list" of cells. Column 0 supplies the row labels (skus) shown in a fixed left column, and
 * every other column becomes cells stored per row. Each column's width is estimated from its
 * longest text, and header and rows both use that width so they line up. Every row's CHScrollView
 * is kept in chScrollViews, and onScrollChanged moves all but mTouchView to the same offset, so
 * header and rows scroll sideways together.
 */
package com.sytatro.hyg.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.view.CHScrollView;
import com.sytatro.hyg.view.ListViewInScrollView;
import com.sytatro.hyg.view.StrokeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 尺码表
 * 
 */
public class SizeTableActivity extends BaseActivity {
	private ImageView topbar_left_iv;
	private StrokeTextView tv_left;// 左上角
	private CHScrollView chscrollview;
	private LinearLayout ll_ch_container;
	private ListViewInScrollView size_listview;
	private TextView tv_scroll_to_more;

	private List<String> titles;
	private List<String> skus;
	/**
	 * Column index to pixel width, the widest estimate over the header and every cell of that
	 * column.
	 */
	private Map<Integer, Integer> maxWidth = new HashMap<Integer, Integer>();
	/**
	 * One map per row with a single entry: row label to that row's cells for columns 1 onward, in
	 * title order.
	 */
	private List<Map<String, List<String>>> datas;
	private List<CHScrollView> chScrollViews;
	/**
	 * The scroller the user is touching, set through setmTouchView; onScrollChanged skips it so it
	 * is not driven by its own scroll.
	 */
	private CHScrollView mTouchView;

	public CHScrollView getmTouchView() {
		return mTouchView;
	}

	public void setmTouchView(CHScrollView mTouchView) {
		this.mTouchView = mTouchView;
	}

	@Override
	public int getLayout() {
		return R.layout.activity_sizetable;
	}

	@Override
	public void initUI() {
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		((TextView) findViewById(R.id.topbar_name_tv)).setText("尺码表");
		tv_left = (StrokeTextView) findViewById(R.id.tv_left);
		chscrollview = (CHScrollView) findViewById(R.id.chscrollview);
		ll_ch_container = (LinearLayout) findViewById(R.id.ll_ch_container);
		size_listview = (ListViewInScrollView) findViewById(R.id.size_listview);
		tv_scroll_to_more = (TextView) findViewById(R.id.tv_scroll_to_more);
	}

	@Override
	public void initAction() {
		topbar_left_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void getRequest() {

	}

	@Override
	public void initData() {
		String sizeData = "";
		if (getIntent().hasExtra("sizedata")) {
			sizeData = getIntent().getStringExtra("sizedata");
		}
		// Missing or empty size data closes the screen.
		if (StringUtil.isEmpty(sizeData)) {
			finish();
		} else {
			String hint_word = "以上均为手工平铺测量，会有1-3cm的误差，请以实物为准。";
			if (getIntent().hasExtra("hint_word")) {
				hint_word = getIntent().getStringExtra("hint_word");
			}
			tv_scroll_to_more.setText(hint_word);
			titles = new ArrayList<String>();
			skus = new ArrayList<String>();
			datas = new ArrayList<Map<String, List<String>>>();
			Map<String, List<String>> maps = new HashMap<String, List<String>>();
			try {
				JSONArray jsonArray = new JSONArray(sizeData);
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String text = jsonObject.getString("name");
						// The header text seeds the column width, and each cell below may widen
						// it.
						maxWidth.put(i, getMaxWidth(text));
						titles.add(text);
						JSONArray array = jsonObject.getJSONArray("list");
						if (array.length() > 0) {
							List<String> list = new ArrayList<String>();
							for (int j = 0; j < array.length(); j++) {
								String name = array.getString(j);
								int width = getMaxWidth(name);
								if (maxWidth.get(i) < width) {
									maxWidth.put(i, width);
								}
								// Column 0's entries become the row labels rather than cells.
								if (i == 0) {
									skus.add(name);
								} else {
									list.add(name);
								}
							}
							// Columns are looked up by name, so a later column with the same name
							// replaces the earlier one. A later list shorter than the rows leaves
							// the missing cells empty.
							if (i > 0) {
								maps.put(jsonObject.getString("name"), list);
							}
						}
					}
					// One row per label, so datas and skus share indexes. Example: columns Size
					// [S, M] and Chest [90, 94] give skus [S, M] and datas [{S: [90]}, {M: [94]}].
					for (int j = 0; j < skus.size(); j++) {
						Map<String, List<String>> dataMap = new HashMap<String, List<String>>();
						List<String> list = new ArrayList<String>();
						for (int i = 1; i < titles.size(); i++) {
							// A column with no list, or fewer entries than rows, gives an empty
							// cell, which getView shows as "-".
							List<String> column = maps.get(titles.get(i));
							list.add(column != null && j < column.size() ? column.get(j) : "");
						}
						dataMap.put(skus.get(j), list);
						datas.add(dataMap);
					}
				}
			} catch (JSONException e) {
				// A JSON error part-way leaves the lists incomplete, so the screen closes.
				e.printStackTrace();
				finish();
				return;
			}
			// An empty array leaves no titles, and the code below reads maxWidth.get(0) and
			// titles.get(0), so the screen closes instead.
			if (titles.isEmpty()) {
				finish();
				return;
			}
			chScrollViews = new ArrayList<CHScrollView>();
			chScrollViews.add(chscrollview);
			// 添加表头
			int totalWidth = 0;
			for (Integer pos : maxWidth.keySet()) {
				totalWidth += maxWidth.get(pos);
			}
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) tv_left.getLayoutParams();
			// The corner cell takes column 0's width so it sits above the row labels.
			param.width = maxWidth.get(0);
			tv_left.setLayoutParams(param);
			tv_left.setText(titles.get(0));
			for (int i = 1; i < titles.size(); i++) {
				StrokeTextView textView = new StrokeTextView(this);
				// 40dp high, the same as the row cells built in getView.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(maxWidth.get(i), DisplayUtil.dip2px(this, 40));
				textView.setLayoutParams(params);
				textView.setTextColor(getResources().getColor(R.color.accountTxtcolor));
				textView.setGravity(Gravity.CENTER);// 居中
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				textView.setBackgroundColor(getResources().getColor(R.color.bar_bottom_color));
				textView.setText(titles.get(i));
				ll_ch_container.addView(textView);
			}
			// 添加listview适配器
			SizeAdapter adapter = new SizeAdapter();
			size_listview.setAdapter(adapter);
		}
	}

	/**
	 * Copies the given scroll offset to every registered scroller except the one being touched.
	 */
	public void onScrollChanged(int l, int t) {
		for (CHScrollView scrollView : chScrollViews) {
			if (mTouchView != scrollView)
				scrollView.smoothScrollTo(l, t);
		}
	}

	/**
	 * 计算长度
	 */
	private int getMaxWidth(String text) {
		// Empty text gives 0. A literal backslash-n counts as a line break and only the first line
		// is measured: up to 3 characters is 75dp, each further character adds 10dp. Example:
		// "Shoulder" has 8 characters, so (8 - 3) * 10 + 75 = 125dp.
		int i = 0;
		if (text.length() != 0) {
			// 如果有转义字符，就将它转义回来
			if (text.contains("\\n")) {
				text = text.replace("\\n", "\n");
			}
			// 去换行，只取第一行
			if (text.contains("\n")) {
				text = text.split("\n")[0];
			}
			if (text.length() <= 3) {
				i = DisplayUtil.dip2px(this, 75);
			} else if (text.length() > 3) {
				i = DisplayUtil.dip2px(this, (text.length() - 3) * 10 + 75);
			} else {
				i = DisplayUtil.dip2px(this, 75);
			}
		}
		return i;
	}

	private class SizeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row per label; no rows if column 0 had no list.
			return skus.size();
		}

		@Override
		public Object getItem(int position) {
			return skus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "InflateParams", "ViewHolder" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view is inflated only when none is passed in for reuse, and each row's scroller
			// is added once to chScrollViews so it follows the header.
			if (convertView == null) {
				convertView = LayoutInflater.from(SizeTableActivity.this).inflate(R.layout.adapter_sizetable_item, null);
			}
			StrokeTextView textView = (StrokeTextView) convertView.findViewById(R.id.tv_left);
			android.widget.LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) textView.getLayoutParams();
			// Row labels use column 0's width, matching the header corner cell.
			param.width = maxWidth.get(0);
			param.topMargin = -1;
			textView.setLayoutParams(param);
			CHScrollView chScrollView = (CHScrollView) convertView.findViewById(R.id.chscrollview);
			if (!chScrollViews.contains(chScrollView)) {
				chScrollViews.add(chScrollView);
			}
			LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_ch_container);
			// A reused row still holds its old cells, so they are cleared before rebuilding.
			linearLayout.removeAllViews();
			textView.setText(skus.get(position));
			// One cell per column after the first, each sized by that column's width so it lines
			// up with the header.
			for (int i = 0; i < titles.size() - 1; i++) {
				StrokeTextView textView2 = new StrokeTextView(SizeTableActivity.this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(maxWidth.get(i + 1), DisplayUtil.dip2px(SizeTableActivity.this, 40));
				textView2.setLayoutParams(params);
				textView2.setTextColor(getResources().getColor(R.color.accountTxtcolor));
				textView2.setGravity(Gravity.CENTER);// 居中
				textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				textView2.setBackgroundColor(Color.WHITE);
				// Takes cell i from this row's list; an empty value is shown as "-".
				textView2.setText(StringUtil.isEmpty(datas.get(position).get(skus.get(position)).get(i)) ? "-" : datas.get(position).get(skus.get(position)).get(i));
				linearLayout.addView(textView2);
			}
			return convertView;
		}

	}
}
