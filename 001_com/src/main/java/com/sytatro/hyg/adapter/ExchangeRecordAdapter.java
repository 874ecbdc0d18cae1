/*
 * Feeds a ListView with a user's history rows: raffle entries when type is 3, exchange orders for
 * any other type. The two lists come in at construction or through updateByType, which swaps the
 * data and redraws. getCount picks the list by type, so only the list matching the current type is
 * read and the other may be null. getView reuses each row through a ViewHolder kept as the view's
 * tag. It draws the timeline heading, dot and connector lines from the row's position, then fills
 * the text and the shipping block from the chosen record's state.
 */
package com.sytatro.hyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.jbean.Exchanges;
import com.sytatro.hyg.jbean.Raffles;
import com.sytatro.hyg.util.TimeUtil;

import java.util.List;

public class ExchangeRecordAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Selects the data source: 3 reads raffles, any other value reads exchanges, both in getCount
	 * and in getView.
	 */
	private int type;
	private List<Exchanges> exchanges;
	private List<Raffles> raffles;

	public ExchangeRecordAdapter(Context context, int type, List<Exchanges> exchanges, List<Raffles> raffles) {
		this.context = context;
		this.type = type;
		this.exchanges = exchanges;
		this.raffles = raffles;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows zero rows instead of failing; e.g. type 3
		// with four raffles gives 4 whatever exchanges holds.
		return type == 3 ? (raffles == null ? 0 : raffles.size()) : (exchanges == null ? 0 : exchanges.size());
	}

	@Override
	public Object getItem(int position) {
		// No record object is handed out; rows are identified only by the position that getItemId
		// returns.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A row is inflated only when there is no view to reuse; its child views are looked up
		// once and cached in a ViewHolder set as the tag, which the else branch reads back.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_exchange_record, null);
			viewHolder.tv_record_name = (TextView) convertView.findViewById(R.id.tv_record_name);
			viewHolder.tv_exchenge_name = (TextView) convertView.findViewById(R.id.tv_exchenge_name);
			viewHolder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
			viewHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			viewHolder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
			viewHolder.tv_send_state = (TextView) convertView.findViewById(R.id.tv_send_state);
			viewHolder.tv_get_num = (TextView) convertView.findViewById(R.id.tv_get_num);
			viewHolder.tv_real_num = (TextView) convertView.findViewById(R.id.tv_real_num);
			viewHolder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
			viewHolder.iv_first_dot = (ImageView) convertView.findViewById(R.id.iv_first_dot);
			viewHolder.iv_winning = (ImageView) convertView.findViewById(R.id.iv_winning);
			viewHolder.line1 = convertView.findViewById(R.id.line1);
			viewHolder.line2 = convertView.findViewById(R.id.line2);

			viewHolder.ll_order_detail = (LinearLayout) convertView.findViewById(R.id.ll_order_detail);
			viewHolder.tv_express = (TextView) convertView.findViewById(R.id.tv_express);
			viewHolder.tv_express_num = (TextView) convertView.findViewById(R.id.tv_express_num);
			viewHolder.tv_order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
			viewHolder.tv_order_phone = (TextView) convertView.findViewById(R.id.tv_order_phone);
			viewHolder.tv_order_address = (TextView) convertView.findViewById(R.id.tv_order_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The first row carries the section heading and dot and hides the upper connector, so the
		// timeline starts at the top row; later rows hide both and show the connector.
		if (position == 0) {
			viewHolder.tv_record_name.setVisibility(View.VISIBLE);
			viewHolder.iv_first_dot.setVisibility(View.VISIBLE);
			viewHolder.line1.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.tv_record_name.setVisibility(View.GONE);
			viewHolder.iv_first_dot.setVisibility(View.GONE);
			viewHolder.line1.setVisibility(View.VISIBLE);
		}
		// The last row hides the lower connector so the line ends there; with a single row,
		// position 0 is both first and last, so both connectors are hidden.
		if (position == getCount() - 1) {
			viewHolder.line2.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.line2.setVisibility(View.VISIBLE);
		}
		if (type == 3) {// 抽奖
			viewHolder.tv_record_name.setText("抽奖记录");
			viewHolder.tv_exchenge_name.setText("抽奖:");
			viewHolder.tv_product_name.setText(raffles.get(position).getTitle());
			// The score is shown as its absolute value, so a stored -50 displays as 50.
			viewHolder.tv_score.setText("惠币:" + Math.abs(raffles.get(position).getScore()));
			viewHolder.tv_get_num.setVisibility(View.VISIBLE);
			// State 1 is a draw still pending: the draw time is shown in green and the
			// winning-number field is hidden.
			if (raffles.get(position).getState() == 1) {// 待开奖
				viewHolder.tv_order_state.setText("等待开奖");
				viewHolder.tv_order_state.setTextColor(context.getResources().getColor(R.color.exchange_btn_green));
				viewHolder.tv_send_state.setVisibility(View.VISIBLE);
				// end_time is a numeric string scaled by 1000 before formatting; if it is null or
				// not a number, parseLong throws and a fixed placeholder label is shown instead.
				try {
					viewHolder.tv_send_state.setText("("
							+ TimeUtil.long2Date("yyyy-M-d HH:mm",
									Long.valueOf(Long.parseLong(raffles.get(position).getEnd_time()) * 1000L)) + ")");
				} catch (Exception e) {
					viewHolder.tv_send_state.setText("(开奖时间)");
				}
				viewHolder.tv_send_state.setTextColor(context.getResources().getColor(R.color.exchange_btn_green));
				viewHolder.tv_real_num.setVisibility(View.GONE);
			} else if (raffles.get(position).getState() == 2 || raffles.get(position).getState() == 3) {// 已开奖
				viewHolder.tv_order_state.setText("已开奖");
				viewHolder.tv_order_state.setTextColor(context.getResources().getColor(R.color.txtColor_Red));
				viewHolder.tv_send_state.setVisibility(View.GONE);
				viewHolder.tv_real_num.setVisibility(View.VISIBLE);
				viewHolder.tv_real_num.setText("中奖号:" + raffles.get(position).getWincode());
			}
			// Only state 3 shows the winning badge and the shipping block filled from the record's
			// logistics; any other state hides both, which also clears them from a reused row.
			if (raffles.get(position).getState() == 3) {
				viewHolder.iv_winning.setVisibility(View.VISIBLE);
				viewHolder.ll_order_detail.setVisibility(View.VISIBLE);
				viewHolder.tv_express.setText(raffles.get(position).getLogistics().getCompany());
				viewHolder.tv_express_num.setText(raffles.get(position).getLogistics().getLogistics_num());
				viewHolder.tv_order_name.setText(raffles.get(position).getLogistics().getConsignee());
				viewHolder.tv_order_phone.setText(raffles.get(position).getLogistics().getPhone());
				viewHolder.tv_order_address.setText("收货地址:" + raffles.get(position).getLogistics().getAddress());
			} else {
				viewHolder.iv_winning.setVisibility(View.GONE);
				viewHolder.ll_order_detail.setVisibility(View.GONE);
			}
			viewHolder.tv_get_num.setText("抽奖号:" + raffles.get(position).getMycode());
			// The record time is multiplied by 1000 before formatting, e.g. 1500000000 becomes
			// 1500000000000.
			viewHolder.tv_order_time.setText(TimeUtil.long2Date("yyyy-M-d HH:mm:ss", Long.valueOf(raffles.get(position).getTime()*1000L)));
		} else {// 兑换
			viewHolder.tv_record_name.setText("兑换记录");
			viewHolder.tv_exchenge_name.setText("兑换:");
			viewHolder.tv_product_name.setText(exchanges.get(position).getTitle());
			// Exchange rows never show the winning badge, so a row reused from a won raffle has it
			// hidden here.
			viewHolder.iv_winning.setVisibility(View.GONE);
			// If both score and coins are non-zero, both amounts are shown. Otherwise only the
			// non-zero one is shown, as a positive number, or zero when both are zero.
			if (exchanges.get(position).getScore() != 0 && exchanges.get(position).getCoins() != 0) {
				viewHolder.tv_score.setText("惠币:" + Math.abs(exchanges.get(position).getScore()) + " + " + "惠币:"
						+ Math.abs(exchanges.get(position).getCoins()));
			} else if (exchanges.get(position).getScore() != 0 && exchanges.get(position).getCoins() == 0) {
				viewHolder.tv_score.setText("惠币:" + Math.abs(exchanges.get(position).getScore()));
			} else {
				viewHolder.tv_score.setText("惠币:" + Math.abs(exchanges.get(position).getCoins()));
			}
			// Exchange rows show the shipping status but neither raffle code field.
			viewHolder.tv_send_state.setVisibility(View.VISIBLE);
			viewHolder.tv_get_num.setVisibility(View.GONE);
			viewHolder.tv_real_num.setVisibility(View.GONE);
			// State 1 means shipped and fills the shipping block from logistics; state 2 awaits
			// shipping and state 3 is frozen, and both of those hide the block.
			if (exchanges.get(position).getState() == 1) {// 正常
				viewHolder.tv_order_state.setText("正常");
				viewHolder.tv_order_state.setTextColor(context.getResources().getColor(R.color.exchange_btn_green));
				viewHolder.tv_send_state.setText("(已发货)");
				viewHolder.tv_send_state.setTextColor(context.getResources().getColor(R.color.exchange_btn_green));
				viewHolder.ll_order_detail.setVisibility(View.VISIBLE);
				viewHolder.tv_express.setText(exchanges.get(position).getLogistics().getCompany());
				viewHolder.tv_express_num.setText(exchanges.get(position).getLogistics().getLogistics_num());
				viewHolder.tv_order_name.setText(exchanges.get(position).getLogistics().getConsignee());
				viewHolder.tv_order_phone.setText(exchanges.get(position).getLogistics().getPhone());
				viewHolder.tv_order_address.setText("收货地址:" + exchanges.get(position).getLogistics().getAddress());
			} else if (exchanges.get(position).getState() == 2) {
				viewHolder.tv_order_state.setText("正常");
				viewHolder.tv_order_state.setTextColor(context.getResources().getColor(R.color.exchange_btn_green));
				viewHolder.tv_send_state.setText("(待发货)");
				viewHolder.tv_send_state.setTextColor(context.getResources().getColor(R.color.txtColor_Gray));
				viewHolder.ll_order_detail.setVisibility(View.GONE);
			} else if (exchanges.get(position).getState() == 3) {
				viewHolder.tv_order_state.setText("冻结");
				viewHolder.tv_order_state.setTextColor(context.getResources().getColor(R.color.txtColor_Red));
				viewHolder.tv_send_state.setText("(不发货)");
				viewHolder.tv_send_state.setTextColor(context.getResources().getColor(R.color.txtColor_Red));
				viewHolder.ll_order_detail.setVisibility(View.GONE);
			}
			// Same scaling as for raffles: the stored time is multiplied by 1000 before
			// formatting.
			viewHolder.tv_order_time.setText(TimeUtil.long2Date("yyyy-M-d HH:mm:ss", Long.valueOf(exchanges.get(position).getTime()*1000L)));
		}
		return convertView;
	}

	/**
	 * Replaces the mode and both lists together, then redraws; the list matching the new type is
	 * the one getCount and getView will read.
	 */
	public void updateByType(int type, List<Exchanges> exchanges, List<Raffles> raffles) {
		this.type = type;
		this.exchanges = exchanges;
		this.raffles = raffles;
		notifyDataSetChanged();
	}

	/**
	 * Holds one row's child views so a reused row needs no fresh findViewById calls.
	 */
	class ViewHolder {
		TextView tv_exchenge_name;
		TextView tv_product_name;
		TextView tv_score;
		TextView tv_order_state;
		TextView tv_order_time;
		TextView tv_order_name;
		TextView tv_order_phone;
		TextView tv_order_address;
		TextView tv_send_state;
		TextView tv_get_num;
		TextView tv_real_num;
		TextView tv_record_name;

		View line1;
		View line2;
		ImageView iv_first_dot;
		ImageView iv_winning;
		LinearLayout ll_order_detail;

		TextView tv_express;
		TextView tv_express_num;

	}

}
