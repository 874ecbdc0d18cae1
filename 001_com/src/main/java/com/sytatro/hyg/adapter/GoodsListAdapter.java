/*
 * Binds GoodsPreview items into product grid cells and opens a screen for the item on a tap. Each
 * bind sets the picture size and then picks one of three looks from the label id. Label 903 is a
 * tall picture only, 904 shows a title line in place of prices, and all others show full price and
 * source details. Layout params are changed inside the branches and applied together at the end of
 * the bind. A click skips sold-out items, records the click and an analytics event, then starts
 * WebActivity, PPTActivity or ProductDetailActivity according to the label and source.
 */
package com.sytatro.hyg.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.PPTActivity;
import com.sytatro.hyg.activity.ProductDetailActivity;
import com.sytatro.hyg.activity.WebActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.GoodsPreview;
import com.sytatro.hyg.recycleview.BaseRecyclerAdapter;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 推荐商品适配器
 */
public class GoodsListAdapter extends
		BaseRecyclerAdapter<GoodsListAdapter.ViewHolder> {
	private List<GoodsPreview> goodsList;
	private Activity activity;
	/**
	 * Computed as in the constructor: the screen width minus 30dp, halved. This is the picture
	 * width for every cell.
	 */
	private int viewWidth;
	/**
	 * True on API levels above 19. It decides which layout is inflated and how the holder casts
	 * rl_root.
	 */
	private boolean isHeightVersion;

	public GoodsListAdapter(Activity activity, List<GoodsPreview> goodsList) {
		this.goodsList = goodsList;
		this.activity = activity;
		this.viewWidth = (DisplayUtil.getScreenSize(activity).x - DisplayUtil
				.dip2px(activity, 30)) / 2;
		if (Build.VERSION.SDK_INT > 19) {
			isHeightVersion = true;
		}
	}

	@Override
	public ViewHolder getViewHolder(View view) {
		// This holder skips all view lookups, so its fields stay null and it has no click
		// listener.
		return new ViewHolder(view, false);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent) {
		View v;
		if (isHeightVersion) {
			v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_index_products, parent, false);
		} else {
			v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_index_products_low, parent, false);

		}
		return new ViewHolder(v, true);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position,
			boolean isItem) {
		final GoodsPreview goods = goodsList.get(position);
		holder.position = position;
		// Both params objects are changed in the branches below but only applied at the end. Every
		// branch must set params.height, or a recycled holder keeps the height from its last item.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_index_product_pic
				.getLayoutParams();
		RelativeLayout.LayoutParams tv_params = (RelativeLayout.LayoutParams) holder.tv_index_product_cprice
				.getLayoutParams();
		params.width = viewWidth;
		// getLabel_id must not be null. Label 903 cells show only the picture, 55dp taller than
		// wide; for example, 495px wide gives 495 + 165 = 660px if 55dp is 165px. The price and
		// info rows are hidden.
		if (goods.getLabel_id().equals("903")) {
			params.height = params.width + DisplayUtil.dip2px(activity, 55);
			holder.iv_product_sellout.setVisibility(View.GONE);

			holder.rl_index_price.setVisibility(View.GONE);
			holder.ll_product_info.setVisibility(View.GONE);

		} else if (goods.getLabel_id().equals("904")) {
			params.height = viewWidth;

			holder.tv_index_product_name.setText(goods.getName());
			holder.tv_index_product_cprice.setTextColor(activity.getResources()
					.getColor(R.color.accountTxtcolor));
			holder.tv_index_product_cprice.setText(goods.getDcttiile());
			holder.iv_product_sellout.setVisibility(View.GONE);
			holder.tv_index_product_oprice.setVisibility(View.GONE);

			holder.rl_index_price.setVisibility(View.VISIBLE);
			holder.ll_product_info.setVisibility(View.VISIBLE);
			holder.tv_index_product_name.setVisibility(View.VISIBLE);
			tv_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			holder.tv_index_product_source.setText("专场");
		} else {

			// Everything the other branches hide is made visible again, because a holder recycled
			// from a 903 or 904 cell would keep those hidden states.
			holder.tv_index_product_oprice.setVisibility(View.VISIBLE);
			holder.rl_index_price.setVisibility(View.VISIBLE);
			holder.ll_product_info.setVisibility(View.VISIBLE);
			holder.tv_index_product_name.setVisibility(View.VISIBLE);
			tv_params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			holder.tv_index_product_cprice.setTextColor(activity
					.getResources().getColor(R.color.txtColor_Red));

			holder.tv_index_product_name.setText(goods.getName());
			params.height = viewWidth;
			holder.tv_index_product_cprice.setText("¥"
					+ String.valueOf(goods.getcPrice()));
			holder.tv_index_product_oprice.getPaint().setAntiAlias(true);// 抗锯齿
			// The strike-through flag is ORed into the existing paint flags, so anti-aliasing and
			// other flags set earlier are kept.
			holder.tv_index_product_oprice.getPaint().setFlags(
					holder.tv_index_product_oprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 设置中划线
			holder.tv_index_product_oprice.setText("¥"
					+ String.valueOf(goods.getoPrice()));

			// The overlay shows for items that are sold out or on countdown. onClick only blocks
			// the sold-out ones.
			if (goods.isSelloutFlag() || goods.isCountdownFlag()) {
				holder.iv_product_sellout.setVisibility(View.VISIBLE);
			} else {
				holder.iv_product_sellout.setVisibility(View.GONE);
			}

			if (goods.getSource().equals("1")) {

				holder.tv_index_product_source.setText("淘宝");

			} else if (goods.getSource().equals("2")) {
				holder.tv_index_product_source.setText("天猫");
			} else if (goods.getSource().equals("99")) {
				holder.tv_index_product_source.setText("特卖");
			} else if (goods.getSource().equals("4")) {
				holder.tv_index_product_source.setText("专场");
			} else if (goods.getSource().equals("5")) {
				holder.tv_index_product_source.setText("品牌");
			} else if (goods.getSource().equals("6")) {
				holder.tv_index_product_source.setText("京东");
			} else {
				holder.tv_index_product_source.setText("");
			}
		}
		// This runs for all three branches. getIs_hot must not be null, and any code other than 1,
		// 2 or 3 hides the badge.
		if (goods.getIs_hot().equals("1")) {
			holder.iv_product_flag.setVisibility(View.VISIBLE);
			holder.iv_product_flag.setImageResource(R.mipmap.ico_new);
		} else if (goods.getIs_hot().equals("2")) {
			holder.iv_product_flag.setVisibility(View.VISIBLE);
			holder.iv_product_flag.setImageResource(R.mipmap.ico_hot);
		} else if (goods.getIs_hot().equals("3")) {
			holder.iv_product_flag.setVisibility(View.VISIBLE);
			holder.iv_product_flag.setImageResource(R.mipmap.ico_special);
		} else {
			holder.iv_product_flag.setVisibility(View.INVISIBLE);
		}

		// The overlay gets the same params object as the picture, so it matches the picture size
		// in every branch, including the taller 903 case.
		holder.iv_index_product_pic.setLayoutParams(params);
		holder.iv_product_sellout.setLayoutParams(params);
		holder.tv_index_product_cprice.setLayoutParams(tv_params);
		holder.iv_index_product_pic.setImageURI(Uri.parse(goods.getPicUrl()));
	}

	@Override
	public int getAdapterItemCount() {
		return goodsList.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		private SimpleDraweeView iv_index_product_pic;
		private TextView tv_index_product_name;
		private TextView tv_index_product_cprice;
		private TextView tv_index_product_oprice;
		private TextView tv_index_product_source;
		private LinearLayout ll_product_info;

		private ImageView iv_product_flag;
		private CardView rootView;
		private RelativeLayout rl_root, rl_index_price;
		private ImageView iv_product_sellout;
		private int position;

		public ViewHolder(View itemView, boolean isItem) {
			super(itemView);
			if (isItem) {
				tv_index_product_name = (TextView) itemView
						.findViewById(R.id.tv_index_product_name);
				tv_index_product_cprice = (TextView) itemView
						.findViewById(R.id.tv_index_product_cprice);
				tv_index_product_oprice = (TextView) itemView
						.findViewById(R.id.tv_index_product_oprice);
				tv_index_product_source = (TextView) itemView
						.findViewById(R.id.tv_index_product_source);
				iv_index_product_pic = (SimpleDraweeView) itemView
						.findViewById(R.id.iv_index_product_pic);
				iv_product_flag = (ImageView) itemView
						.findViewById(R.id.iv_product_flag);
				iv_product_sellout = (ImageView) itemView
						.findViewById(R.id.iv_product_sellout);
				rl_index_price = (RelativeLayout) itemView
						.findViewById(R.id.rl_index_price);

				ll_product_info = (LinearLayout) itemView
						.findViewById(R.id.ll_product_info);
				if (isHeightVersion) {
					rootView = (CardView) itemView.findViewById(R.id.rl_root);
					rootView.setOnClickListener(this);
				} else {
					rl_root = (RelativeLayout) itemView
							.findViewById(R.id.rl_root);
					rl_root.setOnClickListener(this);
				}
			}
		}

		@Override
		public void onClick(View v) {
			// 下架商品不可点击
			if (goodsList.get(position).isSelloutFlag()) {
				return;
			}
			// 保存点击数
			HygApplication.getInstance().getClickDB()
					.addORupdate(goodsList.get(position).getId());
			MobclickAgent.onEvent(activity, "page index product info");
			Intent intent = new Intent();
				// Label 903 items open their Android detail URL in WebActivity when one is
				// present. Otherwise they open PPTActivity, with the item id as the brand group
				// id.
				if(goodsList.get(position).getLabel_id().equals("903")&&goodsList.get(position).getLabel_id().equals("903")){
					if(!StringUtil.isEmpty(goodsList.get(position).getDetailUrlandroid())) {
						intent.setClass(activity, WebActivity.class);
						intent.putExtra("title", goodsList.get(position).getName());
						intent.putExtra("url", goodsList.get(position).getDetailUrlandroid());
					}else{
						intent.setClass(activity, PPTActivity.class);
						intent.putExtra("brandgroupid", goodsList.get(position).getId());
					}
				}
			else if (goodsList.get(position).getSource().equals("99")) {
				intent.setClass(activity, ProductDetailActivity.class);
				intent.putExtra("pid", goodsList.get(position).getId());
				intent.putExtra("title", goodsList.get(position).getName());
			} else {
				intent.setClass(activity, WebActivity.class);
				intent.putExtra("title", goodsList.get(position).getName());
				intent.putExtra("url",
						goodsList.get(position).getDetailUrlandroid());
				intent.putExtra("shareurl", goodsList.get(position).getShareurl());
				intent.putExtra("imgurl", goodsList.get(position).getPicUrl());
			}
			activity.startActivity(intent);
		}
	}
}
