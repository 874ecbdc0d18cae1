/*
 * Fills list cells for exchangeable products. Each cell has a square picture half the screen width
 * wide, a name, a coin price, a colored state label and a timing line. The constructor computes
 * the picture size and uses the SDK level to choose which of two layouts to inflate. getView
 * reuses cells through a ViewHolder tag and rebinds every field each time. The timing line
 * compares the item's own current_time with its start and end times to pick ended, time-to-end or
 * time-to-start text.
 */
package com.sytatro.hyg.adapter;

import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.TimeUtil;
import com.sytatro.hyg.view.RoundRectTextView;

import java.util.List;

/**
 * 兑换商品adapter
 */
public class ExchangeProductAdapter extends BaseAdapter {

	private ParallaxSwipeBackActivity activity;
	private List<NewProduct> goodsLists;
	/**
	 * Two columns, with 4 taken from the width first; integer division floors, so a width of 1080
	 * or 1081 both give 538.
	 */
	private int viewWidth;
	private boolean isHeightVersion;
	
	public ExchangeProductAdapter(ParallaxSwipeBackActivity activity, List<NewProduct> goodsLists) {
		this.activity = activity;
		this.goodsLists = goodsLists;
		this.viewWidth = (HygApplication.getInstance().width - 4) / 2;
		// Decided once per adapter: API levels above 19 use the regular layout, and 19 and below
		// use the low variant.
		if (Build.VERSION.SDK_INT > 19) {
			isHeightVersion = true;
		}
	}

	@Override
	public int getCount() {
		return goodsLists.size();
	}

	@Override
	public Object getItem(int position) {
		 return goodsLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings({ "deprecation"})
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if (isHeightVersion) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_exchange_product, null);
			}else {
				convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_exchange_product_low, null);
			}
			holder.iv_product_pic = (SimpleDraweeView) convertView.findViewById(R.id.iv_product_pic);
			holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.tv_product_coin_num = (TextView) convertView.findViewById(R.id.tv_product_coin_num);
			holder.tv_product_coin = (TextView) convertView.findViewById(R.id.tv_product_coin);
			holder.tv_exchange_state = (RoundRectTextView) convertView.findViewById(R.id.tv_exchange_state);
			holder.tv_exchange_time = (TextView) convertView.findViewById(R.id.tv_exchange_time);
			// The cast needs the picture's parent to be a RelativeLayout in both layouts. The size
			// is set only at inflation because a reused cell keeps it.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_product_pic.getLayoutParams();
			params.width = viewWidth;
			params.height = viewWidth;
			holder.iv_product_pic.setLayoutParams(params);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.iv_product_pic.setImageURI(Uri.parse(goodsLists.get(position).getPic_url()));
		holder.tv_product_name.setText(goodsLists.get(position).getTitle());
		holder.tv_exchange_state.setText(goodsLists.get(position).getHint_word());
		// Tag '1' is red, '2' is green and anything else gets the description color; equals is
		// called on the tag, so the tag must not be null.
		if (goodsLists.get(position).getHint_tag().equals("1")) {
			holder.tv_exchange_state.setPaintColorRes(R.color.txtColor_Red);
		}else if (goodsLists.get(position).getHint_tag().equals("2")) {
			holder.tv_exchange_state.setPaintColorRes(R.color.exchange_btn_green);
		}else{
			holder.tv_exchange_state.setPaintColorRes(R.color.textcolor_desc);
		}
		
		if (goodsLists.get(position).getFrom_source() == 88) {//source 88: hide the coin when it is empty or zero
			if (StringUtil.isEmpty(goodsLists.get(position).getCoin())|| goodsLists.get(position).getCoin().equals("0")) {
				holder.tv_product_coin_num.setVisibility(View.GONE);
				holder.tv_product_coin.setVisibility(View.GONE);
			}else {
				// Both coin views are made visible explicitly because a recycled cell may have
				// hidden them for an earlier item.
				holder.tv_product_coin_num.setVisibility(View.VISIBLE);
				holder.tv_product_coin.setVisibility(View.VISIBLE);
				holder.tv_product_coin_num.setText(goodsLists.get(position).getCoin());
			}
			
		}else {
			holder.tv_product_coin_num.setVisibility(View.VISIBLE);
			holder.tv_product_coin.setVisibility(View.VISIBLE);
			holder.tv_product_coin_num.setText(goodsLists.get(position).getCoin());
		}
		
		// With start 100 and end 200, current 150 is running and 250 is ended. At exactly 200 the
		// difference is 0, not above it, so the countdown branch runs instead.
		if (goodsLists.get(position).getCurrent_time() - goodsLists.get(position).getEnd_time() > 0) {
			holder.tv_exchange_time.setText("活动已结束");
		}else if (goodsLists.get(position).getCurrent_time() - goodsLists.get(position).getStart_time() > 0) {//在时间内
			// The countdown uses the device clock rather than current_time: end seconds times
			// 1000, minus System.currentTimeMillis, gives the remaining milliseconds.
			holder.tv_exchange_time.setText("距结束还有" + TimeUtil.parsecountDownTimer(goodsLists.get(position).getEnd_time() * 1000L - System.currentTimeMillis(),3));
		}else {
			holder.tv_exchange_time.setText("距开始还有" + TimeUtil.parsecountDownTimer(goodsLists.get(position).getStart_time() * 1000L - System.currentTimeMillis(),3));
		}
		return convertView;
	}
	
	class ViewHolder{
		SimpleDraweeView iv_product_pic;
		TextView tv_product_name;
		TextView tv_product_coin_num;
		TextView tv_product_coin;
		RoundRectTextView tv_exchange_state;
		TextView tv_exchange_time;
	}

}
