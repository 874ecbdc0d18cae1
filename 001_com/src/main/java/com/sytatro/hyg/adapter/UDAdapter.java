/*
 * Binds a list of NewProduct entries to list rows. Each row shows a banner image scaled to the
 * screen width, followed by a strip of up to five nested product tiles and a trailing "see all"
 * tile. The row is rebuilt from scratch on every getView call. All taps go through
 * ALiBaiChuanUtil.toUIByEventType with the host activity: nested tiles pass the child product with
 * true, while the banner and "see all" pass the row's NewProduct with false.
 */
package com.sytatro.hyg.adapter;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.StringUtil;

import java.util.List;

public class UDAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * The caller's list is kept by reference, and getCount and getItem read it directly, so
	 * changes show up once the caller notifies the adapter.
	 */
	private List<NewProduct> goodsList;

	private ParallaxSwipeBackActivity activity;

	public UDAdapter(ParallaxSwipeBackActivity activity,
			List<NewProduct> list) {
		this.activity = activity;
		this.goodsList = list;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list is reordered or
		// changed.
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			// A fresh row is inflated on every call instead of reusing convertView, so the
			// container below starts empty and the tiles added in the loop never pile up from an
			// earlier binding.
			convertView = inflater.inflate(R.layout.adapter_ud_item, null);
			SimpleDraweeView iv_ud_img = (SimpleDraweeView) convertView.findViewById(R.id.iv_ud_img);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_ud_img.getLayoutParams();
			// The height keeps a 340:750 ratio to the application's width value; for example, a
			// width of 1080 gives 1080*340/750 = 489 after integer division.
			params.height = HygApplication.getInstance().width*340/750;
			iv_ud_img.setLayoutParams(params);
			// When StringUtil reports the URL as empty, no image URI is set and the view keeps
			// whatever its layout defines.
			if(!StringUtil.isEmpty(goodsList.get(position).getPic_url()))
				iv_ud_img.setImageURI(Uri.parse(goodsList.get(position).getPic_url()));
			LinearLayout ll_ud_item_container = (LinearLayout) convertView.findViewById(R.id.ll_ud_item_container);
			if(goodsList.get(position).getProducts() != null) {
				// at most 5 products, followed by a "see all" entry
				final int count = goodsList.get(position).getProducts().size() > 5 ? 5 : goodsList.get(position).getProducts().size();
				// The loop runs count+1 times: indexes below count build product tiles, and the
				// last index adds the "see all" tile. With 7 products, count is 5, giving 5 tiles
				// plus one more; with an empty product list, only the "see all" tile appears.
				for(int i = 0; i < count+1; i++) {
					if(i < count) {
						View view = inflater.inflate(R.layout.layout_ud_container_item, null);
						SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.iv_ud_item_pic);
						TextView tv_name = (TextView) view.findViewById(R.id.tv_ud_item_name);
						TextView tv_cprice = (TextView) view.findViewById(R.id.tv_ud_item_cprice);
						TextView tv_oprice = (TextView) view.findViewById(R.id.tv_ud_item_oprice);
						if(!StringUtil.isEmpty(goodsList.get(position).getProducts().get(i).getPic_url()))
							img.setImageURI(Uri.parse(goodsList.get(position).getProducts().get(i).getPic_url()));
						tv_name.setText(goodsList.get(position).getProducts().get(i).getTitle());
						tv_cprice.setText("¥"+ StringUtil.formatPrice(goodsList.get(position).getProducts().get(i).getC_price()));
						tv_oprice.getPaint().setAntiAlias(true);
						// setFlags replaces all paint flags with strike-through plus anti-alias,
						// which is why the anti-alias flag has to be included here again.
						tv_oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
						tv_oprice.setText("¥"+StringUtil.formatPrice(goodsList.get(position).getProducts().get(i).getO_price()));
						// The anonymous listener needs an effectively final copy of the loop
						// index, and it looks the tapped child product up in goodsList at tap
						// time.
						final int index = i;
						view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ALiBaiChuanUtil.toUIByEventType(activity, goodsList.get(position).getProducts().get(index), true);
							}
						});
						ll_ud_item_container.addView(view);
					} else {
						View view = inflater.inflate(R.layout.layout_ud_container_more, null);
						LinearLayout ll_more = (LinearLayout) view.findViewById(R.id.ll_ud_see_all);
						ll_more.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ALiBaiChuanUtil.toUIByEventType(activity, goodsList.get(position), false);
							}
						});
						ll_ud_item_container.addView(view);
					}
				}
			}
			iv_ud_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ALiBaiChuanUtil.toUIByEventType(activity, goodsList.get(position), false);
				}
			});
		} catch (Exception e) {
			// Any failure while binding is only logged. The view built so far is returned, or the
			// passed convertView if inflation itself failed.
			e.printStackTrace();
		}
		return convertView;
	}
}
