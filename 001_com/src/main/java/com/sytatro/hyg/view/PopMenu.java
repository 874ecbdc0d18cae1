/*
 * Builds a drop-down account menu from an inflated layout and shows it in a PopupWindow whose
 * width comes from a dimension resource. The constructor looks up the rows, shows either the
 * login/register row or the logged-in rows from the stored login flag, and creates the window
 * once. showAsDropDown and dismiss reuse that window, and one click listener serves every
 * clickable row.
 */
package com.sytatro.hyg.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.util.DisplayUtil;

public class PopMenu {

	private String TAG = getClass().getSimpleName();
	private Activity activity;

	private RelativeLayout l_identity_name,get_intergral_treasure_rl,bind_alipay_rl;
	private MarqueeTextView my_nickname;
	private TextView identity_name,get_intergral_treasuretv;
	
	private TextView receive_points_num;
	private TextView points_num;
	
	private PopupWindow popupWindow;
	
	private LinearLayout l_login_regi;
	private LinearLayout l_logged_in;
	private RelativeLayout l_receive_points;
	private LinearLayout l_order, l_logistics, l_shopping_cart;
	private LinearLayout l_exit_login;
	private ImageView user_picture;
	private View receive_points_line;
	
	private boolean signInfoFlag;
	private String name;

	/**
	 * The layout must contain every id looked up here, because the later visibility changes and
	 * listener calls use these references directly.
	 */
	public PopMenu(Activity context, int layoutID) {

		activity = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		// With no parent, the root's own layout params are dropped, so the PopupWindow's width and
		// height apply.
		View view = inflater.inflate(layoutID, null);
		
		user_picture = (ImageView) view.findViewById(R.id.user_picture);
		receive_points_line=view.findViewById(R.id.receive_points_line);
		
		
		l_login_regi = (LinearLayout) view.findViewById(R.id.l_login_regi);
		l_logged_in = (LinearLayout) view.findViewById(R.id.l_logged_in);
		l_receive_points = (RelativeLayout) view.findViewById(R.id.l_receive_points);
		l_identity_name = (RelativeLayout) view.findViewById(R.id.l_identity_name);
		l_order = (LinearLayout) view.findViewById(R.id.l_order);
		l_logistics = (LinearLayout) view.findViewById(R.id.l_logistics);
		l_shopping_cart = (LinearLayout) view.findViewById(R.id.l_shopping_cart);
		l_exit_login = (LinearLayout) view.findViewById(R.id.l_exit_login);
		
		receive_points_num = (TextView) view.findViewById(R.id.tv_receive_points_num);
		
		points_num = (TextView) view.findViewById(R.id.tv_points_num);
		identity_name=(TextView) view.findViewById(R.id.tv_identity_name);
		my_nickname=(MarqueeTextView) view.findViewById(R.id.tv_my_nickname);
		
		get_intergral_treasure_rl=(RelativeLayout) view.findViewById(R.id.get_intergral_treasure_rl);
		get_intergral_treasuretv=(TextView) view.findViewById(R.id.get_intergral_treasuretv);
		
		bind_alipay_rl=(RelativeLayout) view.findViewById(R.id.bind_alipay_rl);


		// Only makes views visible, so rows for the other state keep their layout visibility. The
		// menu does not follow login changes made after construction.
		if (!HygApplication.getInstance().getSpUtil().getUserLogined()) {
			l_login_regi.setVisibility(View.VISIBLE);
		}

		if (HygApplication.getInstance().getSpUtil().getUserLogined()) {
			l_logged_in.setVisibility(View.VISIBLE);
			l_exit_login.setVisibility(View.VISIBLE);
			receive_points_line.setVisibility(View.VISIBLE);
		}

		popupWindow = new PopupWindow(view,
				context.getResources().getDimensionPixelSize(R.dimen.popmenu_width), LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 不要拦截返回键
	}

	/**
	 * The same listener goes to eleven views, so its onClick must branch on the clicked view's id.
	 */
	public void setOnClickListener(OnClickListener l) {
		user_picture.setOnClickListener(l);
		l_login_regi.setOnClickListener(l);
		l_logged_in.setOnClickListener(l);
		l_receive_points.setOnClickListener(l);
		l_identity_name.setOnClickListener(l);
		l_order.setOnClickListener(l);
		l_logistics.setOnClickListener(l);
		l_shopping_cart.setOnClickListener(l);
		l_exit_login.setOnClickListener(l);
		get_intergral_treasure_rl.setOnClickListener(l);
		bind_alipay_rl.setOnClickListener(l);
	}

	public void showAsDropDown(View v) {
		// The x offset lines the popup's right edge up with the anchor's right edge, then shifts
		// it by the action button minimum width minus 18dp and 20 px. For example, anchor 96,
		// popup 400, minimum 96 and dpToPx giving 36 yield 96-400+96-56 = -264.
		popupWindow.showAsDropDown(
				v,
				v.getWidth() - popupWindow.getWidth()
						+ activity.getResources().getDimensionPixelOffset(R.dimen.abs__action_button_min_width)
						- (DisplayUtil.dpToPx(activity.getResources(), 18) + 20), 0);
		// These flags are set after showing, so update() is needed to apply them to the visible
		// window.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

}
