/*
 * Shows a list of coupons in one of two modes chosen by flag. With flag 0 each row gets a
 * checkbox, and coupons whose full price exceeds totalPrice are greyed out and lose their
 * checkbox. With any other flag each row gets a claim label: tapping it posts a signed, encrypted
 * request, and on success the shared list entry is marked as claimed and the registered callback
 * gets the list. When addone is set, one extra row with the "不使用" label follows the coupons.
 */
package com.sytatro.hyg.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.Coupons;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatFormCouponsAdapter extends BaseAdapter {

	/**
	 * Any value other than 0 takes the claim branch in getView.
	 */
	private int flag;//flag 0为结算   1为领券
	
	private LayoutInflater inflater;
	private Activity context;

	private List<Coupons> couponses;

	/**
	 * Read only when a claim response arrives, so it may be set at any time before then; when it
	 * is null the notification is skipped.
	 */
	private ShoppingCartAdapter.UpdateCouponsCallBack updateCouponsCallBack;

	/**
	 * When true, getCount adds one row at index couponses.size() that has no coupon behind it.
	 */
	private boolean addone;

	/**
	 * Checked against each coupon's full price, and only when flag is 0.
	 */
	private float totalPrice;

	/**
	 * The row at this index starts checked; a value matching no position leaves every checkbox
	 * unchecked.
	 */
	private int pos;
	
	public PlatFormCouponsAdapter(Activity context, List<Coupons> couponses,
			int flag, int pos,float totalPrice,boolean addone) {
		
		this.context = context;
		this.flag = flag;
		this.couponses = couponses;
		this.pos = pos;
		this.totalPrice = totalPrice;
		this.addone = addone;
		
		inflater = LayoutInflater.from(context);
		
	}

	@Override
	public int getCount() {
		
		// With 3 coupons and addone true this returns 4, and the extra row is index 3, equal to
		// couponses.size().
		return addone ? couponses.size()+ 1 : couponses.size();
	}

	@Override
	public Object getItem(int position) {
		
		return couponses.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		// convertView is ignored and a fresh row is inflated on every call, so no listener,
		// checked state or colour is carried over from a recycled row.
		convertView = inflater.inflate(R.layout.adapter_platform_coupons, null);

		TextView tv_coupons_price = (TextView) convertView.findViewById(R.id.tv_coupons_price);
		TextView tv_coupons_condition = (TextView) convertView.findViewById(R.id.tv_coupons_condition);
		TextView tv_coupons_date = (TextView) convertView.findViewById(R.id.tv_coupons_date);
		final TextView tv_coupons = (TextView) convertView.findViewById(R.id.tv_coupons);
		CheckBox cb_coupons = (CheckBox) convertView.findViewById(R.id.cb_coupons);
		if(flag == 0){
			
			tv_coupons.setVisibility(View.GONE);
			cb_coupons.setVisibility(View.VISIBLE);
			
		}else{
			
			tv_coupons.setVisibility(View.VISIBLE);
			cb_coupons.setVisibility(View.GONE);
			
			// A value of 1 means already claimed; any other value shows the clickable claim label.
			if(couponses.get(position).getIsGetCounpon() == 1){

				tv_coupons.setText("已领取");
				tv_coupons.setTextColor(context.getResources().getColor(R.color.textcolor_desc));
				
			}else{
				
				tv_coupons.setText("领取");
				tv_coupons.setTextColor(context.getResources().getColor(R.color.accountTxtcolor));
				tv_coupons.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The signature is computed over exactly this string, then appended as k,
						// and the whole string is encrypted before posting; tcode is the current
						// time in whole seconds.
						String params = "mod=get&couponId="
								+ couponses.get(position).getCouponId() 
								+ "&uid="+HygApplication.getInstance().getSpUtil().getUserId() 
								+ "&tcode=" + System.currentTimeMillis() / 1000L;

						String kcode = SecurityUtil.sign(context, params, "UTF-8");
						
						AsyncPost post = new AsyncPost();
						// The Handler is created inside the click listener, so the response lands
						// on the UI thread; what 0 carries the response body in obj, and what -1
						// means the request failed.
						post.postRequest(context,URLConfig.getTransPath("GET_COUPONS"), SecurityUtil.encrypt(context, params+ "&k=" + kcode, "UTF-8"), new Handler(){
							
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								
								switch (msg.what) {
								case 0:
									
									try {
										
										JSONObject object = new JSONObject(msg.obj.toString());
										// A missing errno defaults to 0, which is not success; the
										// message, or the default failure text, is shown either
										// way.
										int errno = object.optInt("errno", 0);
										String message = object.optString("msg", "领取失败");
										
										ToastUtil.showCostumToast(context, message);
										
										if(errno == 1){
											
											// Mutates the list shared with the caller, so a later
											// redraw also shows the coupon as claimed, and the
											// callback receives that same list.
											couponses.get(position).setIsGetCounpon(1);
											if(updateCouponsCallBack != null){
												
												updateCouponsCallBack.resetCoupons(couponses);
												
											}
											
											// Updates the label captured from this row directly,
											// because no redraw is requested here.
											tv_coupons.setText("已领取");
											tv_coupons.setTextColor(context.getResources().getColor(R.color.textcolor_desc));
										}
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
									break;
								case -1:
								
									
									ToastUtil.showCostumToast(context, "领取失败");
									
									break;

								default:
									break;
								}
								
							}
							
						}, 0, false, false);
					}
				});
			}
		}
		
		
		// No matching uncheck branch is needed because every row is newly inflated.
		if(position == pos){
			
			cb_coupons.setChecked(true);

		}
		
		// For the extra row, position equals the list size, so it must be handled before any
		// couponses.get(position) call.
		if(addone && position == couponses.size()){
			
			tv_coupons_price.setVisibility(View.GONE);
			tv_coupons_date.setVisibility(View.GONE);
			tv_coupons_condition.setText("不使用");
			tv_coupons_condition.setTextSize(14);
		}else{
			
			// cutPrice is a string parsed as a float; a value that is not numeric throws
			// NumberFormatException and fails the whole row.
			tv_coupons_price.setText("¥"+StringUtil.formatPrice(Float.parseFloat(couponses.get(position).getCutPrice())));
			tv_coupons_condition.setText(couponses.get(position).getTitleWord());
			tv_coupons_date.setText(couponses.get(position).getSubtitleWord());
			
			if(flag == 0){
				
				Float fullPrice = Float.parseFloat(couponses.get(position).getFullPrice());
				
				// Example: fullPrice 100 and totalPrice 80 gives compareTo > 0, so the coupon
				// cannot be chosen; at a totalPrice of 100 it stays selectable.
				if(fullPrice.compareTo(totalPrice) > 0){
					
					cb_coupons.setVisibility(View.GONE);
					tv_coupons_price.setTextColor(context.getResources().getColor(R.color.textcolor_desc));
					tv_coupons_condition.setTextColor(context.getResources().getColor(R.color.textcolor_desc));
					tv_coupons_date.setTextColor(context.getResources().getColor(R.color.txtColor_Gray));
					
				}
				
			}
		}
		return convertView;
	}
	
	
	/**
	 * UpdateCouponsCallBack
	 * 
	 * @param updateCouponsCallBack
	 */
	public void setUpdateCouponsCallBack(
			ShoppingCartAdapter.UpdateCouponsCallBack updateCouponsCallBack) {
		this.updateCouponsCallBack = updateCouponsCallBack;
	}

}
