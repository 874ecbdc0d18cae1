/*
 * Lists GoodsPreview items in one of two row layouts chosen by shape. Shape 1 gives a line row
 * with a struck-through original price, a discount and a buy button; any other value gives a
 * square half-width tile with a want-to-buy count. getView inflates or recycles a
 * GoodsLineViewHolder, setHolder fills it from the item at that position, and a tap on the row, or
 * on the buy button in line rows, goes to toBuy. toBuy shows a toast for items whose state is "2".
 * Otherwise it opens ProductDetailActivity for source "99" or WebActivity for any other source,
 * through the hosting ParallaxSwipeBackActivity. Exceptions during binding and navigation are
 * caught and printed.
 */
package com.sytatro.hyg.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.CollectionsDB;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.activity.ProductDetailActivity;
import com.sytatro.hyg.activity.WebActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.BannerInfo;
import com.sytatro.hyg.jbean.GoodsPreview;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.ImageUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.GoodsLineViewHolder;
import com.sytatro.hyg.view.ResizableImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GatherModListAdapter extends BaseAdapter {

	private ParallaxSwipeBackActivity activity;
	private BannerInfo[] bannerInfo;
	private List<GoodsPreview> goodsList;
	/**
	 * Set to 1 for the line layout; every other value selects the square layout, both when
	 * inflating and when binding.
	 */
	private int shape;
	/**
	 * A single field that is reassigned on every getView call to the holder of the row being
	 * bound.
	 */
	private GoodsLineViewHolder holder;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Both are built in the constructor from ImageUtil, each with its own loading placeholder.
	 */
	private DisplayImageOptions options, bannerOptions;
	/**
	 * Opened in the constructor with the hosting activity as context.
	 */
	private CollectionsDB db;
	private Intent intent;
	private ResizableImageView resizableImageView;
	
    public GatherModListAdapter(List<GoodsPreview> goodsList,ParallaxSwipeBackActivity activity,int shape) {
    	this.goodsList = goodsList;
		this.activity = activity;
		this.shape = shape;
		db = new CollectionsDB(activity);
		options = ImageUtil.getImageOptions(R.drawable.hyg_loading, false);
		bannerOptions = ImageUtil.getImageOptions(R.mipmap.banner_loading, false);
	}
	
	@Override
	public int getCount() {
		return goodsList.size();

	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		try {
			if (convertView == null) {
				 
				holder = new GoodsLineViewHolder();
				LayoutInflater mInflater = LayoutInflater.from(activity);
				// Only this layout has the price, discount and buy-button views, so those holder
				// fields stay null in square rows.
				if (shape == 1) {
					convertView = mInflater.inflate(
							R.layout.hyg_goods_list_line, null);
					holder.goods_img = (SimpleDraweeView) convertView
							.findViewById(R.id.goods_img);
					holder.cutprice = (TextView) convertView
							.findViewById(R.id.cutprice);
					holder.detailImg = (ImageView) convertView
							.findViewById(R.id.goods_detail_img);
					holder.by_txt = (TextView) convertView
							.findViewById(R.id.by_txt);
					holder.cut_txt = (TextView) convertView
							.findViewById(R.id.cut_txt);
					holder.toBuy = (Button) convertView.findViewById(R.id.tobuy);
					// Saves the button's inflated text and background under the tobuy id key.
					// setHolder restores them when a recycled row moves from a sold-out item to
					// one still on sale.
					holder.toBuy.setTag(R.id.tobuy, new Object[]{holder.toBuy.getText(), holder.toBuy.getBackground()});
				} else {
					convertView = mInflater.inflate(
							R.layout.hyg_goods_list_line_square, null);
					holder.index_want_buy_tv = (TextView) convertView
							.findViewById(R.id.index_want_buy_tv);
					holder.goods_img = (SimpleDraweeView) convertView
							.findViewById(R.id.goods_img);
					// Square side is half the screen width less 7dp. For example, 1080 px at 3x
					// density gives 540 - 21 = 519 px. The cast needs a RelativeLayout parent.
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.goods_img.getLayoutParams();
					params.width = HygApplication.getInstance().width / 2 - DisplayUtil.dip2px(activity, 7);
					params.height = HygApplication.getInstance().width / 2 - DisplayUtil.dip2px(activity, 7);
					holder.goods_img.setLayoutParams(params);
				}
				
				// These views are looked up in both layouts, so each layout must contain these
				// ids.
				holder.item_new_ico = (ImageView) convertView.findViewById(R.id.item_new_ico);
				
				holder.goods_source_iv = (ImageView) convertView
						.findViewById(R.id.goods_source_iv);
				
				holder.qgl_img = (ImageView) convertView
						.findViewById(R.id.qgl_img);
				holder.goods_name = (TextView) convertView
						.findViewById(R.id.goods_name);
				
				holder.realprice = (TextView) convertView.findViewById(R.id.realprice);
				convertView.setTag(holder);
				
			} else {
				holder = (GoodsLineViewHolder) convertView.getTag();
			}
			// setHolder fills the texts and icons before the picture is set. If getPicUrl returns
			// null, Uri.parse throws NullPointerException, and the catch below leaves the row with
			// its previous picture.
			setHolder(holder,position);
			holder.goods_img.setImageURI(Uri.parse(goodsList.get(position).getPicUrl()));
			// The listener captures the final position, so a tap always refers to the item last
			// bound to this row.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toBuy(position);
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	private void setHolder(GoodsLineViewHolder holder, final int position){
		
		GoodsPreview goodsPreview = goodsList.get(position);
		
		holder.goods_name.setText(goodsPreview.getName());
		// Both prices go through StringUtil.formatPrice with a yen sign prefix.
		holder.realprice.setText("¥ " + StringUtil.formatPrice(goodsPreview.getcPrice()));
		if (shape == 1){
			holder.cutprice.setText("¥ " + StringUtil.formatPrice(goodsPreview.getoPrice()));
			// setFlags replaces every paint flag with just strike-through and anti-alias. The two
			// flags are distinct bits, so adding them equals OR-ing them.
			holder.cutprice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG + Paint.ANTI_ALIAS_FLAG);
			holder.cut_txt.setText(goodsPreview.getDiscount() + "折");
			// The buy button goes to the same toBuy as a row tap.
			holder.toBuy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					toBuy(position);
				}
			});
			holder.detailImg.setVisibility(View.VISIBLE);
			holder.by_txt.setVisibility(View.VISIBLE);
		}else{
			// Square tiles show the view total followed by the want-to-buy suffix instead of
			// prices.
			holder.index_want_buy_tv.setText(goodsPreview.getViewtotal() + "人想买");
		}
		
		// is_hot "1" shows ico_new and "2" shows ico_hot as background. Anything else hides the
		// icon with INVISIBLE so a recycled row loses the old badge.
		if (goodsPreview.getIs_hot().equals("1")) {
			holder.item_new_ico.setVisibility(View.VISIBLE);
			holder.item_new_ico.setBackgroundResource(R.mipmap.ico_new);
		} else if (goodsPreview.getIs_hot().equals("2")) {
			holder.item_new_ico.setVisibility(View.VISIBLE);
			holder.item_new_ico.setBackgroundResource(R.mipmap.ico_hot);
		} else {
			holder.item_new_ico.setVisibility(View.INVISIBLE);
		}
		
		// The source icon is picked by source code: "2", "99" or anything else. For codes other
		// than "99", the icon also depends on shape, because line rows use different resources
		// from square tiles.
		if (goodsPreview.getSource().equals("2")){
			if (shape == 1){
				holder.goods_source_iv.setImageResource(R.mipmap.icon_tianmao);
			} else {
				holder.goods_source_iv.setImageResource(R.mipmap.icon_tmall);
			}
		} else if (goodsPreview.getSource().equals("99")){
			holder.goods_source_iv.setImageResource(R.mipmap.icon_temai);
		} else {
			if (shape == 1){
				holder.goods_source_iv.setImageResource(R.mipmap.icon_taobao);
			} else {
				holder.goods_source_iv.setImageResource(R.mipmap.icon_tb);
			}
			
		}
		
		try {
			// State "2" marks the item as sold out: the overlay shows and the buy button is
			// disabled with its pressed background.
			if (goodsPreview.getState().equals("2")){
				holder.qgl_img.setVisibility(View.VISIBLE);
				// only the list layout has a buy button
				if (holder.toBuy != null){
					holder.toBuy.setText("已抢完");
					holder.toBuy.setEnabled(false);
					holder.toBuy.setBackgroundResource(R.drawable.hyg_item_tobuy_sel_pressed);
				}
			}else{
				holder.qgl_img.setVisibility(View.INVISIBLE);
				if (holder.toBuy != null){
					// Puts back the text and background saved at inflation, undoing the sold-out
					// look a recycled row may still carry.
					Object[] defaults = (Object[]) holder.toBuy.getTag(R.id.tobuy);
					holder.toBuy.setText((CharSequence) defaults[0]);
					holder.toBuy.setEnabled(true);
					holder.toBuy.setBackgroundDrawable((Drawable) defaults[1]);
				}
			}
		} catch (Exception e) {
			// A null state makes equals throw, which lands here: the overlay is hidden and the buy
			// button is left as it was.
			holder.qgl_img.setVisibility(View.INVISIBLE);
			e.printStackTrace();
		}
	}

	private void toBuy(int position) {
		
		// Sold-out items only get a toast, with 2500 passed to ToastUtil, and no screen is opened.
		if (goodsList.get(position).getState().equals("2")){
			ToastUtil.showCostumToast(activity,
					"亲~\n你所查看的商品已抢完\n下手要赶早哦！", 2500);
		}else {
			try {
				// Copies fields into a new GoodsPreview under different names: picUrl becomes
				// previewUrl, detailUrlandroid becomes detailUrl, and mstarttime and mendtime
				// become the start and end times.
				final GoodsPreview prev = new GoodsPreview();
				prev.setName(goodsList.get(position).getName());
				prev.setcPrice(goodsList.get(position).getcPrice());
				prev.setoPrice(goodsList.get(position).getoPrice());
				prev.setExpress_fee(goodsList.get(position).getExpress_fee());
				prev.setId(goodsList.get(position).getId());
				prev.setPreviewUrl(goodsList.get(position).getPicUrl());
				prev.setSource(goodsList.get(position).getSource());
				prev.setIs_hot(goodsList.get(position).getIs_hot());
				prev.setDetailUrl(goodsList.get(position).getDetailUrlandroid());
				prev.setViewtotal(goodsList.get(position).getViewtotal());
				prev.setStarttime(goodsList.get(position).getMstarttime());
				prev.setEndtime(goodsList.get(position).getMendtime());
				// Stored in a field and replaced on every call.
				intent = new Intent();
				
				// Source "99" opens the in-app detail screen and passes only the title and the
				// product id as pid.
				if (goodsList.get(position).getSource().equals("99")){
					intent.setClass(activity, ProductDetailActivity.class);
					intent.putExtra("title", goodsList.get(position).getName());
					intent.putExtra("pid", goodsList.get(position).getId());
				}else {
					// 打开网页商品详情
					intent.setClass(activity, WebActivity.class); 
					intent.putExtra("title", goodsList.get(position).getName());
					// The web screen gets reductionType "1" and a notice built from the current
					// price, plus the detail, share and image URLs.
					intent.putExtra("reductionType", "1");
					intent.putExtra("reductionNotice", "拍下自动变成"
							+ goodsList.get(position).getcPrice() + "元哦，请放心购买");
					intent.putExtra("url",
							goodsList.get(position).getDetailUrlandroid());
					intent.putExtra("shareurl",
							goodsList.get(position).getShareurl());
					intent.putExtra("imgurl", goodsList.get(position).getPicUrl());
				}
				// The launch goes through the hosting activity's own starter method, not a plain
				// startActivity.
				activity.startParallaxSwipeBackActivty(activity, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
