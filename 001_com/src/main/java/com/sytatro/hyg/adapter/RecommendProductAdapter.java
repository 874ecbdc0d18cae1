/*
 * Shows recommended products from a fixed array of ItemDetailRandom records, each as a square
 * image with a red price. getView binds a recycled row through a ViewHolder and sets a click
 * listener. The listener logs an analytics event, copies the item into a NewProduct, and opens it
 * in ProductDetailActivity or through ALiBaiChuanUtil depending on its source. It then stores the
 * item in the history and click-count databases.
 */
package com.sytatro.hyg.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.activity.ProductDetailActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.ItemDetailRandom;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 类似他们也想买的adapter
 */
public class RecommendProductAdapter extends BaseAdapter {

	private ParallaxSwipeBackActivity context;

	/**
	 * Kept by reference and indexed directly by position; its length is the row count.
	 */
	private ItemDetailRandom[] randomList;

	public RecommendProductAdapter(ParallaxSwipeBackActivity context,
			ItemDetailRandom[] randomList) {
		this.context = context;
		this.randomList = randomList;
	}

	@Override
	public int getCount() {
		return randomList.length;
	}

	@Override
	public Object getItem(int position) {
		return randomList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up and styled only when a row is first inflated. A recycled row reuses
		// the ViewHolder in its tag, so the square aspect and red text carry over.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.categoryitem_layout, null);
			holder.categoryitem_iv = (SimpleDraweeView) convertView
					.findViewById(R.id.categoryitem_iv);
			holder.categoryitem_iv.setAspectRatio(1f);
			holder.categoryitem_tv = (TextView) convertView
					.findViewById(R.id.categoryitem_tv);
			holder.categoryitem_tv.setTextColor(context.getResources()
					.getColor(R.color.txtColor_Red));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			String picUrl = randomList[position].getPicUrl();
			// A null URL passes null instead of parsing, which clears any image left from a
			// recycled row.
			holder.categoryitem_iv.setImageURI(picUrl == null ? null : Uri
					.parse(picUrl));
			holder.categoryitem_tv.setText("¥"
					+ StringUtil
							.formatPrice(randomList[position].getcPrice()));
			// A new listener replaces the old one on every bind, so a recycled row always opens
			// the item now at this position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 友盟自定义事件（统计商品点击次数）－－－－－
					Map<String, String> map = new HashMap<String, String>();
					map.put("shop_cart", "2");
					MobclickAgent.onEvent(context, "shop_cart", map);
					NewProduct newProduct = new NewProduct();
					// The pid fills both id and item_id of the history record.
					newProduct.setId(randomList[position].getPid());
					newProduct.setItem_id(randomList[position].getPid());
					newProduct.setShare_url(randomList[position].getShareurl());
					newProduct.setC_price(randomList[position]
							.getcPrice());
					newProduct.setO_price(randomList[position]
							.getoPrice());
					newProduct.setFrom_source(randomList[position].getSource());
					newProduct.setPic_url(randomList[position].getPicUrl());
					newProduct.setTitle(randomList[position].getName());
					newProduct.setDetail_url_android(randomList[position]
							.getDetailUrlandroid());
					// Source 99 opens the in-app detail screen with pid and title extras and event
					// type 14. Any other source passes the Android detail URL to
					// ALiBaiChuanUtil.showPage with event type 18. Both set the type before the
					// history write below.
					if (randomList[position].getSource() == 99) {
						Intent intent = new Intent(context,
								ProductDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("pid", randomList[position].getPid());
						intent.putExtra("title", randomList[position].getName());
						context.startParallaxSwipeBackActivty(context, intent);
						newProduct.setEvent_type(14);
					} else {
						//  跳转阿里百川
						newProduct
								.setEvent_type(18);
						ALiBaiChuanUtil.showPage(randomList[position].getDetailUrlandroid(), context);
					}
					// 加入到历史
					HygApplication
							.getInstance()
							.getCollectionDB()
							.addHistoryGoods(newProduct,
									System.currentTimeMillis() + "");
					// 存点击次数
					HygApplication.getInstance().getClickDB()
							.addORupdate(randomList[position].getPid());
				}

			});
		} catch (Exception e) {
			// A failure while binding is only logged, and the row is still returned, possibly
			// without its text or listener.
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolder {

		SimpleDraweeView categoryitem_iv;
		TextView categoryitem_tv;
	}
}
