/*
 * Binds an array of order line items to rows that show a thumbnail, name, price, SKU text,
 * quantity and a state word. Rows reuse their views through a ViewHolder stored in the view tag.
 * Tapping the thumbnail opens the product detail screen for that line's storage id.
 */
package com.sytatro.hyg.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ProductDetailActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.OrderListItem;
import com.sytatro.hyg.util.StringUtil;

import java.text.DecimalFormat;

public class ProductAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Indexed directly by list position; getCount returns its length.
	 */
	private OrderListItem[] products;
	private DecimalFormat decimalFormat;

	public ProductAdapter(Context context, OrderListItem[] products) {
		this.context = context;
		this.products = products;
		decimalFormat = new DecimalFormat("#0.00");
	}

	@Override
	public int getCount() {
		return this.products.length;
	}

	@Override
	public Object getItem(int position) {
		return this.products[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// Child views are looked up only when a row is first inflated, and recycled rows fetch
		// them from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
			viewHolder.iv_product_thum = (SimpleDraweeView) convertView.findViewById(R.id.iv_product_thum);
			// The placeholder is set once per inflated row and is kept when the row is recycled.
			viewHolder.iv_product_thum.getHierarchy().setPlaceholderImage(HygApplication.getInstance().getPlaceHolderDrawable(), ScalingUtils.ScaleType.FOCUS_CROP);
			viewHolder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
			viewHolder.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
			viewHolder.tv_product_num = (TextView) convertView.findViewById(R.id.tv_product_num);
			viewHolder.tv_product_sku = (TextView) convertView.findViewById(R.id.tv_product_sku);
			viewHolder.tv_product_total_price = (TextView) convertView.findViewById(R.id.tv_product_total_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null image URL clears the thumbnail to the placeholder. If loading the image throws,
		// the click listener is skipped, but the text below is still bound.
		try {
			
			// The listener reads products at click time with this captured index; because it is
			// replaced on each bind, a recycled row never opens a previous item.
			final int index = position;
			
			String img = products[position].getImg();
			viewHolder.iv_product_thum.setImageURI(img == null ? null : Uri.parse(img));
			viewHolder.iv_product_thum.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(context,ProductDetailActivity.class);
					// The detail screen receives the storage id as item_id and the product name as
					// title.
					intent.putExtra("item_id", products[index].getStorage_id());
					intent.putExtra("title", products[index].getName());
					context.startActivity(intent);
					
				}
			});
		} catch (Exception e) {
		}
		
		viewHolder.tv_product_name.setText(products[position].getName());
		// The price string is parsed as a float before formatting; a non-numeric price throws
		// here, outside the try above.
		viewHolder.tv_product_price.setText("¥"+StringUtil.formatPrice(Float.parseFloat(products[position].getPrice())));
		viewHolder.tv_product_sku.setText(products[position].getSkus());
		// Quantity is shown with an "x" prefix, for example x2.
		viewHolder.tv_product_num.setText("x" + products[position].getNum());
		// The view named for total price actually shows the product state word, always coloured
		// red.
		viewHolder.tv_product_total_price.setText(products[position].getProductstateword());
		viewHolder.tv_product_total_price.setTextColor(context.getResources().getColor(R.color.txtColor_Red));

		return convertView;
	}

	class ViewHolder {
		SimpleDraweeView iv_product_thum;
		TextView tv_product_name;
		TextView tv_product_price;
		TextView tv_product_sku;
		TextView tv_product_num;
		TextView tv_product_total_price;
	}

}
