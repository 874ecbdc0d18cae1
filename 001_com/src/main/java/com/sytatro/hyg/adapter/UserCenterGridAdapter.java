/*
 * Feeds a grid with one of two data sets, selected by the isDefault flag: a fixed menu of eleven
 * icon and title pairs, or a list of NewProduct entries supplied later. In menu mode, each cell's
 * click opens a screen chosen by its position. Most of these screens open only when
 * SharePreferenceUtil reports a logged-in user; otherwise the login screen opens instead. In
 * product mode, cells show a network image and hand the product to
 * ALiBaiChuanUtil.toUIByEventType. Callers switch modes with setDefault and supply products with
 * setItems, which triggers the redraw.
 */
package com.sytatro.hyg.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.BrowsingRecordActivity;
import com.sytatro.hyg.activity.ChooseAddressActivity;
import com.sytatro.hyg.activity.IntergralTreasureActivity;
import com.sytatro.hyg.activity.LoginActivity;
import com.sytatro.hyg.activity.MyCollectionsActivity;
import com.sytatro.hyg.activity.MyPublishActivity;
import com.sytatro.hyg.activity.OtherWebActivity;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.activity.SignInActivity;
import com.sytatro.hyg.activity.SuggestActivity;
import com.sytatro.hyg.activity.VIPMallActivity;
import com.sytatro.hyg.activity.pop.PrivateIdentityActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.SharePreferenceUtil;

import java.util.List;

/**
 * @Description: TODO(个人中心适配器)
 */

public class UserCenterGridAdapter extends BaseAdapter {
	
	private ParallaxSwipeBackActivity activity;
	
	private List<NewProduct> items;
	
	/**
	 * The adapter defaults to menu mode. While this is false, getCount, getItem and getView all
	 * read items, so items must be set before the grid is drawn in that mode.
	 */
	private boolean isDefault = true;
	
	/**
	 * imageRes and menuTitle are parallel arrays of equal length, indexed by grid position, and
	 * the switch in getView relies on the same order. Adding or moving an entry means changing all
	 * three together.
	 */
	private int[] imageRes;
	
	private String[] menuTitle;
	
	private SharePreferenceUtil spUtil;
	
	public UserCenterGridAdapter(ParallaxSwipeBackActivity activity) {
		this.activity = activity;
		// This shared preference helper from the application is read on each click, so login state
		// is checked at tap time rather than at bind time.
		spUtil = HygApplication.getInstance().getSpUtil();
		imageRes = new int[]{R.mipmap.icon_sign,R.mipmap.icon_collection,R.mipmap.icon_sacn_record,R.mipmap.icon_take_pic,
				R.mipmap.icon_role,R.mipmap.icon_vip_center,R.mipmap.icon_address_gray,R.mipmap.icon_invite_friends,
				R.mipmap.icon_waiter,R.mipmap.icon_bussiness_join,R.mipmap.icon_suggestion};
		menuTitle = new String[]{"签到送币", "我的收藏","我的足迹", "我要晒单",
				"身份","会员商城", "收货地址", "邀请好友","在线客服","商家入驻", "意见反馈"};
	}

	@Override
	public int getCount() {
		return isDefault ? imageRes.length : items.size();
	}

	@Override
	public Object getItem(int position) {
		// In menu mode, the item is the icon resource id boxed as an Integer, not the title
		// string.
		return isDefault ? imageRes[position] : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call, ignoring convertView, so the visibility and
		// listener set below never carry over from a cell bound in the other mode.
		convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_usercenter_menus, null);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_menu_title);
		ImageView img = (ImageView) convertView.findViewById(R.id.iv_menu_pic);
		SimpleDraweeView simg = (SimpleDraweeView) convertView.findViewById(R.id.iv_menu_pic_net);
		// Menu mode shows the local ImageView and hides the network image view; product mode below
		// does the opposite.
		if(isDefault) {
			tv.setText(menuTitle[position]);
			img.setVisibility(View.VISIBLE);
			simg.setVisibility(View.GONE);
			img.setImageResource(imageRes[position]);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Positions 2, 8, 9 and 10 open without a login check. Every other case falls
					// back to LoginActivity when no user is logged in.
					switch(position){
						case 0:
							if(spUtil.getUserLogined()){
								Intent intent = new Intent(activity, SignInActivity.class);
								activity.startParallaxSwipeBackActivty(activity,intent);
							}else{
								Intent intent = new Intent(activity, LoginActivity.class);
								activity.startParallaxSwipeBackActivty(activity,intent);
							}
							break;
						case 1:
							if(spUtil.getUserLogined()){
								Intent intent = new Intent(activity, MyCollectionsActivity.class);
								activity.startParallaxSwipeBackActivty(activity,intent);
							}else{
								Intent intent = new Intent(activity, LoginActivity.class);
								activity.startParallaxSwipeBackActivty(activity,intent);
							}
							break;
						case 2: {
							Intent intent = new Intent(activity, BrowsingRecordActivity.class);
							activity.startParallaxSwipeBackActivty(activity,intent);
							break;
						}
						case 3:
							if(spUtil.getUserLogined()){
								Intent intent = new Intent(activity, MyPublishActivity.class);
								activity.startParallaxSwipeBackActivty(activity,intent);
							}else{
								Intent intent = new Intent(activity, LoginActivity.class);
								activity.startParallaxSwipeBackActivty(activity,intent);
							}
							break;
						case 4:
							if(spUtil.getUserLogined()){
								Intent intent = new Intent(activity, PrivateIdentityActivity.class);
								// Unlike the other branches, this screen starts with plain
								// startActivity instead of the parallax swipe-back transition.
								activity.startActivity(intent);
							}else{
								Intent intent = new Intent(activity, LoginActivity.class);
								activity.startParallaxSwipeBackActivty(activity,intent);
							}
							break;
						case 5:
							if(spUtil.getUserLogined()){
								Intent intent = new Intent(activity, VIPMallActivity.class);
								activity.startParallaxSwipeBackActivty(activity,intent);
							}else{
								Intent intent = new Intent(activity, LoginActivity.class);
								activity.startParallaxSwipeBackActivty(activity,intent);
							}
							break;
						case 6:
							if(spUtil.getUserLogined()){
								Intent intent = new Intent(activity, ChooseAddressActivity.class);
								activity.startParallaxSwipeBackActivty(activity,intent);
							}else{
								Intent intent = new Intent(activity, LoginActivity.class);
								activity.startParallaxSwipeBackActivty(activity,intent);
							}
							break;
						case 7:
							if(spUtil.getUserLogined()){
								Intent intent = new Intent(activity, IntergralTreasureActivity.class);
								activity.startParallaxSwipeBackActivty(activity,intent);
							}else{
								Intent intent = new Intent(activity, LoginActivity.class);
								activity.startParallaxSwipeBackActivty(activity,intent);
							}
							break;
						case 8:
							// The web screen receives its page title and address through the
							// "title" and "url" extras.
							Intent webIntent = new Intent(activity, OtherWebActivity.class);
				    		webIntent.putExtra("title", "在线客服");
				    		webIntent.putExtra("url", "http://www.shop.example/?r=mobapi/passport/faq");
							activity.startParallaxSwipeBackActivty(activity,webIntent);
							break;
						case 9:
							Intent intent2 = new Intent(activity, OtherWebActivity.class);
							intent2.putExtra("url", "http://m.shop.example/html/h5_1/index.html");
							intent2.putExtra("title", "商家入驻");
							activity.startParallaxSwipeBackActivty(activity,intent2);
							break;
						case 10:
							activity.startParallaxSwipeBackActivty(activity,new Intent(activity, SuggestActivity.class));
							break;
					}
				}

			});
		} else {
			tv.setText(items.get(position).getTitle());
			img.setVisibility(View.GONE);
			simg.setVisibility(View.VISIBLE);
			// FOCUS_CROP fills the cell and crops around the image's focus point instead of
			// letterboxing it.
			simg.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
			simg.setImageURI(Uri.parse(items.get(position).getPic_url()));
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The product is read from items at tap time, so it reflects the list as it
					// stands when the cell is clicked.
					ALiBaiChuanUtil.toUIByEventType(activity, items.get(position), false);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * This only stores the flag and does not notify the adapter. The grid picks up the change on
	 * its next redraw, such as the one setItems triggers, so call this before setItems when
	 * switching to products.
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	
	/**
	 * The caller's list is kept by reference, and observers are notified so the grid rebuilds its
	 * cells from it.
	 */
	public void setItems(List<NewProduct> items) {
		this.items = items;
		UserCenterGridAdapter.this.notifyDataSetChanged();
	}
	
}
