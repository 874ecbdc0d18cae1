/*
 * Binds a list of Coupons to list rows, reusing row views through a ViewHolder kept in each view's
 * tag. getView picks a background image from the coupon's color code, fills the price, condition,
 * source, state and end date, and shows the arrow only for coupons that have not expired. When the
 * adapter type is 1 and the coupon has not expired, the state text opens a web page or a
 * PPTActivity screen through the host activity's swipe-back launch; otherwise any earlier listener
 * is removed. getCount and getItem read the caller's list directly, so they follow its current
 * contents.
 */
package com.sytatro.hyg.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.PPTActivity;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.activity.WebActivity;
import com.sytatro.hyg.jbean.Coupons;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.TimeUtil;

import java.util.List;

/**
 * 优惠券adapter
 */
public class CouponsAdapter extends BaseAdapter {

	private ParallaxSwipeBackActivity context;
	private List<Coupons> couponsList;
	/**
	 * Only the value 1 lets non-expired coupons open a target screen; any other value leaves every
	 * row without a click action and with its arrow hidden.
	 */
	private int type;

	public CouponsAdapter(ParallaxSwipeBackActivity context, List<Coupons> couponsList, int type) {
		this.context = context;
		this.couponsList = couponsList;
		this.type = type;
	}
	
	@Override
	public int getCount() {
		return couponsList.size();
	}

	@Override
	public Object getItem(int position) {
		return couponsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
    public View getView(final int position,View convertView,ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
        	holder = new ViewHolder();
        	convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_coupons, null);
        	holder.img_coupon_bg = (ImageView) convertView.findViewById(R.id.img_coupon_bg);
        	holder.tv_coupon_price = (TextView) convertView.findViewById(R.id.tv_coupon_price);
        	holder.tv_coupon_info = (TextView) convertView.findViewById(R.id.tv_coupon_info);
        	holder.tv_use_coupon = (TextView) convertView.findViewById(R.id.tv_use_coupon);
        	holder.tv_coupon_from = (TextView) convertView.findViewById(R.id.tv_coupon_from);
        	holder.tv_coupon_date = (TextView) convertView.findViewById(R.id.tv_coupon_date);
        	holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
        	convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        }
        
        // Codes 1 to 4 map to green, blue, red and orange, and any other code falls back to gray,
        // so every branch sets an image and a recycled row never keeps the last one.
        if (couponsList.get(position).getCouponColor() == 1) {
        	holder.img_coupon_bg.setImageResource(R.mipmap.img_coupons_green);
		} else if (couponsList.get(position).getCouponColor() == 2) {
			holder.img_coupon_bg.setImageResource(R.mipmap.img_coupons_blue);
		} else if (couponsList.get(position).getCouponColor() == 3) {
			holder.img_coupon_bg.setImageResource(R.mipmap.img_coupons_red);
		} else if (couponsList.get(position).getCouponColor() == 4) {
			holder.img_coupon_bg.setImageResource(R.mipmap.img_coupons_orange);
		}else {
			holder.img_coupon_bg.setImageResource(R.mipmap.img_coupons_gray);
		}
        
        holder.tv_coupon_price.setText(couponsList.get(position).getCutPriceWord());
        holder.tv_coupon_info.setText(couponsList.get(position).getFullPriceWord());
        holder.tv_coupon_from.setText(couponsList.get(position).getFromSourceWord());
    	// The end time is in seconds; the long literal keeps the multiplication in long
    	// arithmetic, so 1,700,000,000 becomes 1,700,000,000,000 ms without int overflow.
    	holder.tv_coupon_date.setText("有效期至：" + TimeUtil.long2Date("yyyy.MM.dd", couponsList.get(position).getEndtime() * 1000L));
    	holder.tv_use_coupon.setText(couponsList.get(position).getStateworde());
    	if (couponsList.get(position).getIsExpire() == 0) {
    		holder.iv_arrow.setVisibility(View.VISIBLE);
		}else {
			holder.iv_arrow.setVisibility(View.INVISIBLE);
		}
    	if (type == 1 && couponsList.get(position).getIsExpire() == 0) {
    		// The listener captures the position and reads the list only when tapped, so it sees
    		// the list's contents at click time.
    		holder.tv_use_coupon.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				Intent intent = new Intent();
    				// A non-empty products URL takes precedence and opens the web screen, titled
    				// with the source text.
    				if (!StringUtil.isEmpty(couponsList.get(position).getProductsUrl())) {
    					intent.setClass(context, WebActivity.class);
						intent.putExtra("url", couponsList.get(position).getProductsUrl());
						intent.putExtra("title", couponsList.get(position).getFromSourceWord());
					}else {
						// Without a URL a source id is required; when it is empty the tap does
						// nothing.
						if (StringUtil.isEmpty(couponsList.get(position).getFromSourceId())) {
							return;
						}
						intent.setClass(context, PPTActivity.class);
						intent.putExtra("brandgroupid", couponsList.get(position).getFromSourceId());
						intent.putExtra("title", couponsList.get(position).getFromSourceWord());
						intent.putExtra("request_type", 11);
					}
    				context.startParallaxSwipeBackActivty(context, intent);
    			}
    		});
		}else {
			// Rows are recycled, so the listener must be cleared here or a row last bound to a
			// usable coupon would stay clickable. The arrow is hidden too, which overrides the
			// visibility set above when the type is not 1.
			holder.tv_use_coupon.setOnClickListener(null);
			holder.iv_arrow.setVisibility(View.INVISIBLE);
		}
        return convertView;
    }
	
	class ViewHolder{
		TextView tv_coupon_price;
		TextView tv_coupon_info;
		TextView tv_use_coupon;
		TextView tv_coupon_from;
		TextView tv_coupon_date;
		ImageView img_coupon_bg;
		ImageView iv_arrow;
	}
	
}
