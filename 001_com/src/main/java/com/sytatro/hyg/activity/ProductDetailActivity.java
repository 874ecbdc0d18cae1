/*
 * Shows one product fetched from the server and lets the user pick attribute options, collect the
 * product, share it and add it to the cart or buy it. initData reads pid or item_id from the
 * launching intent and calls getRequest, whose response fills productNewBean and the section
 * fields; setProductData then fills the header, sale state, prices, shipping text and the three
 * tab fragments, and getKeys, addViewToContainer and onCheckChange turn the SKU JSON into option
 * groups whose picks are kept in attr_group. onClick routes taps to other screens, and
 * onActivityResult handles the replies for request codes 19 (add to cart), 20 (cart edits) and 13
 * (address). The scroll callback keeps topBarAlpha, mStartY and the pinned tab strip in step with
 * the scroll position, and onResume reapplies the toolbar alpha.
 */
package com.sytatro.hyg.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.pop.ImagePreviewActivity;
import com.sytatro.hyg.activity.pop.SocialActivityNew;
import com.sytatro.hyg.adapter.PlatFormCouponsAdapter;
import com.sytatro.hyg.adapter.ProductCommentAdapter;
import com.sytatro.hyg.adapter.ProductImgsPageAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.fragment.ProductCommentFragment;
import com.sytatro.hyg.fragment.ProductDetailFragment;
import com.sytatro.hyg.fragment.ProductSkuFragment;
import com.sytatro.hyg.jbean.AddressBean;
import com.sytatro.hyg.jbean.Comment_Info;
import com.sytatro.hyg.jbean.Coupon_Info;
import com.sytatro.hyg.jbean.Coupons;
import com.sytatro.hyg.jbean.Index_Info;
import com.sytatro.hyg.jbean.Index_Item;
import com.sytatro.hyg.jbean.ProductDetailBean;
import com.sytatro.hyg.jbean.ProductNewBean;
import com.sytatro.hyg.jbean.Property_Info;
import com.sytatro.hyg.jbean.Reference_Product;
import com.sytatro.hyg.jbean.Service_Info;
import com.sytatro.hyg.jbean.Size_Info;
import com.sytatro.hyg.jbean.SkuInfo;
import com.sytatro.hyg.jbean.SkuItem;
import com.sytatro.hyg.jbean.Sku_Info_New;
import com.sytatro.hyg.util.AddShopCartAnimUtil;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.TimeUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.BadgeView;
import com.sytatro.hyg.view.FlowRadioGroup;
import com.sytatro.hyg.view.ListViewInScrollView;
import com.sytatro.hyg.view.RoundRectTextView;
import com.sytatro.hyg.view.SkuRadioButton;
import com.sytatro.hyg.view.pulltozoomview.PullToZoomScrollViewEx;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity implements OnClickListener {
	/**
	 * The SkuItem that getKeys is filling at the moment; each nested attribute object replaces it
	 * before getKeys recurses into that object's fields.
	 */
	private SkuItem skuItem;
	private Property_Info propertyInfo;
	private Sku_Info_New skuInfo;
	/**
	 * Help section parsed from the response and handed out through getHelp_info; stays null until
	 * the response arrives or when the section is absent.
	 */
	private Index_Info help_info;
	/**
	 * Size chart section; addViewToContainer adds a size table link only to the attribute group
	 * whose name equals its attribute_name.
	 */
	private Size_Info size_info;
	private ImageView iv_topbar_back;
	private ImageView iv_topbar_share;
	private ImageView iv_topbar_more;
	private TextView tv_add_cart;
	private TextView tv_topbar_title;
	private TextView tv_pic_num;
	private TextView tv_endtime;
	private TextView tv_pro_name;
	private TextView tv_cprice;
	private TextView tv_oprice;
	private RoundRectTextView tv_hb_discount;
	private TextView tv_express;
	private TextView tv_to_source;
	private TextView tv_from_source;
	private ImageView iv_like_icon;
	private ImageView iv_like_state;
	private TextView tv_like_num;
	private TextView tv_more_comment;
	private TextView tv_coupons;
	private TextView tv_sellnum;
	private TextView tv_to_msg;
	private TextView tv_to_main;
	private TextView tv_to_help;
	private TextView tv_to_correction;
	private ImageView buyImg;
	private FloatingActionButton fab_back_to_top;
	private RadioGroup product_radiogroup;
	/**
	 * Coupon section kept after the response so the coupon dialog in onClick can list the same
	 * coupons that were joined into tv_coupons.
	 */
	private Coupon_Info couponInfo;
	private ListViewInScrollView product_comment_list;
	private LinearLayout imagesLayout;
	private LinearLayout ll_add_like;
	private LinearLayout ll_comment_container;
	private LinearLayout ll_service_container;
	private LinearLayout ll_service_content;
	private LinearLayout ll_shopcart;
	private LinearLayout ll_sku_container;
	private LinearLayout ll_group_container;
	private LinearLayout ll_group_content;
	private LinearLayout ll_group_container_hint;
	private ProductCommentAdapter productCommentAdapter;
	private PullToZoomScrollViewEx pull_to_zoomview;
	private ViewPager viewpager_imgs;
	private List<SimpleDraweeView> imgs;
	private RoundRectTextView tv_product_flag;
	private TextView tv_product_hint_state;
	private View coupons_divider;
	private RelativeLayout rl_coupons;
	private RelativeLayout rl_source;
	private View view_line;
	/**
	 * Scroll offset at which the content tabs begin, measured once by the pre-draw listener in the
	 * scroll callback; 0 means it has not been measured yet, and the tab listener skips
	 * repositioning while it is 0.
	 */
	private int mStartY;
	/**
	 * Last toolbar alpha from the scroll view, 0 to 255; onResume applies it to the toolbar
	 * background, the title and the icon set.
	 */
	private int topBarAlpha;
	private Reference_Product referenceProduct;
	private ImageView iv_shopcart;
	/**
	 * True while ll_group_content sits in the pinned ll_group_container_hint instead of its own
	 * container; it makes sure the view is moved only once in each direction.
	 */
	private boolean isAdd;
	/**
	 * Cart count shown on buyNumView; it starts from the product's cart_num, grows by one per
	 * successful add and shrinks by the count the cart screen reports as deleted.
	 */
	private int buyNum;
	private BadgeView buyNumView;
	private AddShopCartAnimUtil addShopCartAnimUtil;

	/**
	 * Product parsed by getRequest; null until the response arrives, so handlers that read it
	 * before then throw, and most of them catch that.
	 */
	private ProductNewBean productNewBean;
	/**
	 * Product id; the value from the intent is replaced by the id in the response, so the share,
	 * collect, buy and comment calls use the server's id even when the screen was opened with
	 * item_id.
	 */
	private String pid = "";
	private String item_id = "";
	private Toolbar product_toolbar;
	private TextView tv_buy;
	/**
	 * Toolbar height in pixels: 48dp plus the status bar height, for example 144 + 72 = 216 px;
	 * the tab strip is pinned once its top rises above this line.
	 */
	private int height;
	/**
	 * Every option button of every attribute group in creation order; onCheckChange and
	 * resetRadioGroups scan this list to find checked ids and to enable or disable options.
	 */
	private List<SkuRadioButton> radioButtons = new ArrayList<SkuRadioButton>();
	/**
	 * Attribute groups keyed by the JSON key of each group; after sortMapByKey it is a TreeMap, so
	 * groups appear in ascending string order of their keys.
	 */
	private Map<String, SkuItem> skuItems = new HashMap<>();
	private ProductDetailFragment detailFragment;
	private ProductSkuFragment skuFragment;
	private ProductCommentFragment commentFragment;
	private FragmentManager fm;
	/**
	 * Fragment transaction reused by the tab listener and setProductData; a new one is begun
	 * before each change because a committed transaction cannot be reused.
	 */
	private FragmentTransaction ft;
	private View popupView;
	private PopupWindow popupWindow;
	/**
	 * Current sale countdown; onFinish of the start countdown swaps in the end countdown, so the
	 * field always holds the timer that onDestroy must cancel.
	 */
	private CountDownTimer timer;
	private RelativeLayout nodata_relative;

	private List<FlowRadioGroup> radioGroups = new ArrayList<>();
	/**
	 * Checked option per attribute group: group key to button id; it is serialized into the
	 * attrinfo extra for ChooseSkuActivity.
	 */
	private Map<String, Integer> attr_group = new HashMap<>();
	/**
	 * Set by an option's touch handler when the user taps the option that is already checked, so
	 * the next onCheckChange treats the group as having no selection; onCheckChange resets it at
	 * the end.
	 */
	private boolean clearCheckId;
	/**
	 * URL of the first main picture; used for the add-to-cart fly image and as the share image.
	 */
	private String pic_url;

	@Override
	public int getLayout() {
		return R.layout.activity_product_detail1;
	}

	@SuppressLint("InflateParams")
	@Override
	public void initUI() {
		iv_topbar_back = (ImageView) findViewById(R.id.iv_topbar_back);
		iv_topbar_share = (ImageView) findViewById(R.id.iv_topbar_share);
		tv_topbar_title = (TextView) findViewById(R.id.tv_topbar_title);
		product_toolbar = (Toolbar) findViewById(R.id.product_toolbar);
		iv_topbar_more = (ImageView) findViewById(R.id.iv_topbar_more);
		tv_add_cart = (TextView) findViewById(R.id.tv_add_cart);

		// The toolbar title is left empty because tv_topbar_title shows the title; zero content
		// insets let that custom view span the whole toolbar width.
		if (product_toolbar != null) {
			product_toolbar.setTitle("");
			// 把标题这个角标居中
			product_toolbar.setContentInsetsRelative(0, 0);
			setSupportActionBar(product_toolbar);
		}
		ll_group_container_hint = (LinearLayout) findViewById(R.id.ll_group_container_hint);

		pull_to_zoomview = (PullToZoomScrollViewEx) findViewById(R.id.pull_to_zoomview);
		// The zoom view receives the toolbar widgets so it can change them as it scrolls; the
		// alpha it computes comes back through setAlpha in the scroll callback.
		pull_to_zoomview.setToobarViews(product_toolbar, iv_topbar_back, iv_topbar_share, tv_topbar_title, iv_topbar_more);
		ll_add_like = (LinearLayout) findViewById(R.id.ll_add_like);
		ll_shopcart = (LinearLayout) findViewById(R.id.ll_shopcart);
		iv_shopcart = (ImageView) findViewById(R.id.iv_shopcart);
		tv_product_hint_state = (TextView) findViewById(R.id.tv_product_hint_state);
		fab_back_to_top = (FloatingActionButton) findViewById(R.id.fab_back_to_top);
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		height = DisplayUtil.dip2px(this, 48) + DisplayUtil.getStatusBarHeight(this);

		// From KitKat on the toolbar is padded by the status bar height and made that much taller,
		// so its 48dp of content sits below the status bar; older versions keep a plain 48dp
		// toolbar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			product_toolbar.setPadding(0, DisplayUtil.getStatusBarHeight(this), 0, 0);
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) product_toolbar.getLayoutParams();
			params1.height = height;
			product_toolbar.setLayoutParams(params1);
		} else {
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) product_toolbar.getLayoutParams();
			params1.height = DisplayUtil.dip2px(this, 48);
			product_toolbar.setLayoutParams(params1);
		}

		// Empty state view shown in place of the product when the response cannot be parsed.
		nodata_relative = (RelativeLayout) findViewById(R.id.nodata_relative);
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		TextView textView2 = (TextView) findViewById(R.id.textView2);
		textView1.setText("商品被外星人偷走了~~");
		textView2.setText("");

		// Three inflated layouts feed the zoom scroll view: a header with the picture counter and
		// countdown, a zoom area with the picture pager, and the scrolling content with all
		// product sections.
		View headView = LayoutInflater.from(this).inflate(R.layout.layout_product_detail_header, null, false);
		tv_pic_num = (TextView) headView.findViewById(R.id.tv_pic_num);
		tv_endtime = (TextView) headView.findViewById(R.id.tv_endtime);

		View zoomView = LayoutInflater.from(this).inflate(R.layout.layout_product_zoom, null, false);
		viewpager_imgs = (ViewPager) zoomView.findViewById(R.id.viewpager_imgs);
		viewpager_imgs.setFocusable(true);
		viewpager_imgs.setFocusableInTouchMode(true);
		viewpager_imgs.requestFocus();

		View contentView = LayoutInflater.from(this).inflate(R.layout.layout_product_content1, null, false);
		tv_pro_name = (TextView) contentView.findViewById(R.id.tv_pro_name);
		tv_cprice = (TextView) contentView.findViewById(R.id.tv_cprice);
		tv_oprice = (TextView) contentView.findViewById(R.id.tv_oprice);
		tv_hb_discount = (RoundRectTextView) contentView.findViewById(R.id.tv_hb_discount);
		tv_express = (TextView) contentView.findViewById(R.id.tv_express);
		tv_to_source = (TextView) contentView.findViewById(R.id.tv_to_source);
		tv_from_source = (TextView) contentView.findViewById(R.id.tv_from_source);
		iv_like_icon = (ImageView) contentView.findViewById(R.id.iv_like_icon);
		// Looked up in the activity layout, not in contentView, so it is a second like icon
		// outside the scrolling content that is updated together with iv_like_icon.
		iv_like_state = (ImageView) findViewById(R.id.iv_like_state);
		tv_like_num = (TextView) contentView.findViewById(R.id.tv_like_num);
		ll_sku_container = (LinearLayout) contentView.findViewById(R.id.ll_sku_container);

		tv_more_comment = (TextView) contentView.findViewById(R.id.tv_more_comment);
		ll_comment_container = (LinearLayout) contentView.findViewById(R.id.ll_comment_container);
		ll_service_container = (LinearLayout) contentView.findViewById(R.id.ll_service_container);
		ll_service_content = (LinearLayout) contentView.findViewById(R.id.ll_service_content);
		product_comment_list = (ListViewInScrollView) contentView.findViewById(R.id.product_comment_list);
		tv_product_flag = (RoundRectTextView) contentView.findViewById(R.id.tv_product_flag);
		coupons_divider = contentView.findViewById(R.id.coupons_divider);
		rl_coupons = (RelativeLayout) contentView.findViewById(R.id.rl_coupons);
		tv_coupons = (TextView) contentView.findViewById(R.id.tv_coupons);
		tv_sellnum = (TextView) contentView.findViewById(R.id.tv_sellnum);
		rl_source = (RelativeLayout) contentView.findViewById(R.id.rl_source);
		imagesLayout = (LinearLayout) contentView.findViewById(R.id.imagesLayout);
		product_radiogroup = (RadioGroup) contentView.findViewById(R.id.product_radiogroup);
		view_line = contentView.findViewById(R.id.view_line);
		ll_group_container = (LinearLayout) contentView.findViewById(R.id.ll_group_container);
		ll_group_content = (LinearLayout) contentView.findViewById(R.id.ll_group_content);

		pull_to_zoomview.setHeaderView(headView);
		pull_to_zoomview.setZoomView(zoomView);

		pull_to_zoomview.setScrollContentView(contentView);
		// Makes the picture header a square as wide as the screen width held by HygApplication,
		// for example 1080 by 1080 px.
		LayoutParams params = new LayoutParams(HygApplication.getInstance().width, HygApplication.getInstance().width);
		pull_to_zoomview.setHeaderLayoutParams(params);

		// The overflow menu layout is inflated once here; onClick wraps this same view in a new
		// PopupWindow each time the more icon is tapped.
		popupView = LayoutInflater.from(this).inflate(R.layout.popup_product_detail, null);
		tv_to_msg = (TextView) popupView.findViewById(R.id.tv_to_msg);
		tv_to_main = (TextView) popupView.findViewById(R.id.tv_to_main);
		tv_to_help = (TextView) popupView.findViewById(R.id.tv_to_help);
		tv_to_correction = (TextView) popupView.findViewById(R.id.tv_to_correction);

		// Round-rect badge attached to the cart button; it stays hidden until buyNum is above 0.
		buyNumView = new BadgeView(this, BadgeView.BadgeType.ROUNDRECT, DisplayUtil.dip2px(this, 5));
		buyNumView.setBackground(10, getResources().getColor(R.color.txtColor_Red));
		buyNumView.setBadgeMargin(3);
		buyNumView.setHideOnNull(false);
		buyNumView.setTargetView(ll_shopcart);
		buyNumView.hide();
	}

	@Override
	public void initAction() {
		iv_topbar_back.setOnClickListener(this);
		iv_topbar_share.setOnClickListener(this);
		ll_add_like.setOnClickListener(this);
		ll_shopcart.setOnClickListener(this);
		tv_buy.setOnClickListener(this);
		iv_topbar_more.setOnClickListener(this);
		tv_add_cart.setOnClickListener(this);
		tv_to_msg.setOnClickListener(this);
		tv_to_main.setOnClickListener(this);
		tv_to_help.setOnClickListener(this);
		tv_to_correction.setOnClickListener(this);
		tv_more_comment.setOnClickListener(this);
		rl_coupons.setOnClickListener(this);
		rl_source.setOnClickListener(this);
		fab_back_to_top.setOnClickListener(this);
		iv_like_icon.setOnClickListener(this);

		// Updates the picture counter as pages change; position is 0-based, so page index 2 of 5
		// pictures reads "3/5", and a missing productNewBean throws inside the try and is caught.
		viewpager_imgs.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				try {
					tv_pic_num.setText(position + 1 + "/" + productNewBean.getMain_pics().getItems().size());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		//联动
		product_radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				try {
					ft = fm.beginTransaction();
					LayoutParams params = (LayoutParams) view_line.getLayoutParams();
					// Once the tab offset is known, passes mStartY to setPosition so the content
					// starts at the tab strip when the shown fragment changes.
					if (mStartY != 0) {
						pull_to_zoomview.setPosition(true, mStartY);
					}
					switch (checkedId) {
						case R.id.rb_detail:
							params.setMargins(0, 0, 0, 0);
							ft.hide(skuFragment);
							ft.hide(commentFragment);
							ft.show(detailFragment);
							break;
						case R.id.rb_sku:
							ft.hide(detailFragment);
							ft.hide(commentFragment);
							ft.show(skuFragment);
							params.setMargins(HygApplication.getInstance().width / 3, 0, 0, 0);
							break;
						case R.id.rb_comment:
							ft.hide(skuFragment);
							ft.hide(detailFragment);
							ft.show(commentFragment);
							params.setMargins(HygApplication.getInstance().width / 3 * 2, 0, 0, 0);
							break;
					}
					view_line.setLayoutParams(params);
					ft.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		pull_to_zoomview.setOnScrollChangeCallBack(new PullToZoomScrollViewEx.OnScrollChangeCallBack() {
			@Override
			public void onScrollChange(int l, final int t, int oldl, int oldt) {
				// mStartY is measured on the first pre-draw after scrolling starts, when
				// imagesLayout has its height: screen width (picture header) plus that height plus
				// 10dp, minus the toolbar height. For example 1080 + 300 + 30 - 216 = 1194 px.
				// Each listener removes itself after running once.
				if (mStartY == 0) {
					ViewTreeObserver observer = imagesLayout.getViewTreeObserver();
					observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							int h = imagesLayout.getMeasuredHeight();
							if (Build.VERSION.SDK_INT < 19)
								mStartY = HygApplication.getInstance().width + h + DisplayUtil.dip2px(ProductDetailActivity.this, 10) - DisplayUtil.dip2px(ProductDetailActivity.this, 48);
							else
								mStartY = HygApplication.getInstance().width + h + DisplayUtil.dip2px(ProductDetailActivity.this, 10) - height;
							imagesLayout.getViewTreeObserver().removeOnPreDrawListener(this);
							return true;
						}
					});
				}
				// When the top of ll_group_container rises above the toolbar bottom, the tab
				// content moves into the pinned hint container and the back-to-top button appears;
				// scrolling back down moves it home. A view can have only one parent, so it is
				// removed before each addView and isAdd guards against moving it twice.
				if (getLocation(ll_group_container) < height) {
					fab_back_to_top.setVisibility(View.VISIBLE);
					if (!isAdd) {
						ll_group_container.removeView(ll_group_content);
						ll_group_container_hint.setVisibility(View.VISIBLE);
						ll_group_container_hint.addView(ll_group_content);
						isAdd = true;
					}

				} else {
					fab_back_to_top.setVisibility(View.GONE);
					if (isAdd) {
						ll_group_container_hint.removeView(ll_group_content);
						ll_group_container_hint.setVisibility(View.GONE);
						ll_group_container.addView(ll_group_content);
						isAdd = false;
					}
				}
			}

			// The zoom view reports the toolbar alpha here; it is only stored, and onResume
			// applies it.
			@Override
			public void setAlpha(int alpha) {
				topBarAlpha = alpha;
			}
		});
	}

	//获取控件距离屏幕顶部的距离
	private int getLocation(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[1];
	}

	@Override
	public void getRequest() {
		String params;
		// item_id takes precedence over pid when both are present; the query is encrypted into one
		// "data" parameter together with the shared suffix from StringUtil.
		if (StringUtil.isEmpty(item_id))
			params = "pid=" + pid + "&" + StringUtil.getParamsSuffix();
		else
			params = "item_id=" + item_id + "&" + StringUtil.getParamsSuffix();
		OKHttpUtil.get().url(URLConfig.PRODUCT_DATAIL_NEW).addParams("data", SecurityUtil.getEncryptData(params)).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				loadFail();
			}

			@Override
			public void onResponse(String response) {
				// Any failure in parsing or in the data path from bean down to the product
				// replaces the page with the empty state and shows the title fully opaque; nothing
				// else is filled in that case.
				ProductDetailBean bean;
				try {
					loadComple();
					bean = JSON.parseObject(response, ProductDetailBean.class);
					productNewBean = bean.getData().getProduct_info().getProduct();
					pid = productNewBean.getId();
				} catch (Exception e) {
					try {
						pull_to_zoomview.setVisibility(View.GONE);
						nodata_relative.setVisibility(View.VISIBLE);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							tv_topbar_title.setAlpha(1);
						return;
					} catch (Exception e1) {
						e1.printStackTrace();
						return;
					}
				}
				try {
					// setProductData must run before the SKU section is built because
					// addViewToContainer reads size_info and skuInfo, which are assigned just
					// below but before addViewToContainer is called; each section after it has its
					// own try so a bad section leaves the others intact.
					setProductData();

					referenceProduct = bean.getData().getReference_product();
					propertyInfo = bean.getData().getProperty_info();
					skuInfo = bean.getData().getSku_info();
					size_info = bean.getData().getSize_info();
					help_info = bean.getData().getHelp_info();

					try {
						//商品规格
						if (skuInfo != null && skuInfo.getIs_enable() == 1 && skuInfo.getSku() != null) {
							getKeys(new JSONObject(skuInfo.getSku().getSkulist()));
							skuItems = sortMapByKey(skuItems);
							if (skuItems != null)
								addViewToContainer();
							else {
								skuItems = new HashMap<>();
								ll_sku_container.setVisibility(View.GONE);
							}
						} else
							ll_sku_container.setVisibility(View.GONE);
					} catch (Exception e) {
					}

					try {
						//评价
						Comment_Info commentInfo = bean.getData().getComment_info();
						// The adapter receives the comments that came with the product; the more
						// link is shown with the total only when there are more than 3 comments in
						// all.
						if (commentInfo != null && commentInfo.getIs_enable() == 1 && commentInfo.getItems() != null) {
							productCommentAdapter = new ProductCommentAdapter(ProductDetailActivity.this, commentInfo.getItems(), true);
							product_comment_list.setAdapter(productCommentAdapter);
							if (commentInfo.getTotal_count() > 3)
								tv_more_comment.setText("查看更多评价(" + commentInfo.getTotal_count() + ")");
							else
								tv_more_comment.setVisibility(View.GONE);
						} else
							ll_comment_container.setVisibility(View.GONE);
					} catch (Exception e) {
					}

					//服务
					try {
						Service_Info serviceInfo = bean.getData().getService_info();
						// Builds one row per service item: a 12dp icon loaded from an app resource
						// URI and the item title in 12sp gray text, each row 20dp from the
						// previous one.
						if (serviceInfo != null && serviceInfo.getIs_enable() == 1 && serviceInfo.getItems() != null) {
							for (int i = 0; i < serviceInfo.getItems().size(); i++) {
								LinearLayout linearLayout = new LinearLayout(ProductDetailActivity.this);
								linearLayout.setOrientation(LinearLayout.HORIZONTAL);
								linearLayout.setGravity(Gravity.CENTER_VERTICAL);
								LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								params.leftMargin = DisplayUtil.dip2px(HygApplication.getInstance(), 20);
								params.gravity = Gravity.CENTER_VERTICAL;
								linearLayout.setLayoutParams(params);

								SimpleDraweeView imageView = new SimpleDraweeView(ProductDetailActivity.this);
								LayoutParams imgParams = new LayoutParams(DisplayUtil.dip2px(HygApplication.getInstance(), 12),
										DisplayUtil.dip2px(HygApplication.getInstance(), 12));
								imgParams.rightMargin = DisplayUtil.dip2px(HygApplication.getInstance(), 3);
								imgParams.gravity = Gravity.CENTER_VERTICAL;
								imageView.setLayoutParams(imgParams);
								imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
								imageView.setImageURI(Uri.parse("res://com.sytatro.hyg/2130903170"));
								linearLayout.addView(imageView);

								TextView textView = new TextView(ProductDetailActivity.this);
								LayoutParams txtParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								txtParams.gravity = Gravity.CENTER_VERTICAL;
								textView.setLayoutParams(txtParams);
								textView.setTextColor(getResources().getColor(R.color.light_gray));
								textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
								textView.setText(serviceInfo.getItems().get(i).getTitle());
								linearLayout.addView(textView);
								ll_service_content.addView(linearLayout);
							}
						} else
							ll_service_container.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						//优惠券
						couponInfo = bean.getData().getCoupon_info();
						// Coupon titles are joined with "; " and no trailing separator, for
						// example titles A, B and C give "A; B; C"; when the section is disabled,
						// both the row and its divider are hidden.
						if (couponInfo != null && couponInfo.getIs_enable() == 1 && couponInfo.getCoupons() != null) {
							StringBuilder sbf = new StringBuilder();
							for (int i = 0; i < couponInfo.getCoupons().size(); i++) {
								sbf.append(couponInfo.getCoupons().get(i).getTitleWord());
								if (i != couponInfo.getCoupons().size() - 1)
									sbf.append("; ");
							}
							tv_coupons.setText(sbf.toString());
						} else {
							coupons_divider.setVisibility(View.GONE);
							rl_coupons.setVisibility(View.GONE);
						}
					} catch (Exception e) {
					}

					// The badge shows the number of items already in the cart when the server
					// reports more than 0.
					buyNum = productNewBean.getCart_num();
					if (buyNum > 0) {
						buyNumView.setText(String.valueOf(buyNum));
						buyNumView.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void initData() {
		// Registers this screen with the application so the go-home menu entry can close all open
		// product screens through clearProductActivity.
		HygApplication.getInstance().addProductActivity(this);
		imgs = new ArrayList<>();

		if (getIntent().hasExtra("pid"))
			pid = getIntent().getStringExtra("pid");
		if (getIntent().hasExtra("item_id"))
			item_id = getIntent().getStringExtra("item_id");
		if (getIntent().hasExtra("title")) {
			String title = getIntent().getStringExtra("title");
			tv_topbar_title.setText(title);
		}
		// At least one of pid and item_id is needed to build the request; with neither, the screen
		// closes.
		if (StringUtil.isEmpty(pid) && StringUtil.isEmpty(item_id))
			finish();

		getRequest();
	}

	/**
	 * Fills the views that depend only on productNewBean, sets up the sale countdowns, and creates
	 * and adds the three tab fragments. It must run once per loaded product, since each call adds
	 * another set of fragments to the container.
	 */
	private void setProductData() {
		//控件赋值
		if (productNewBean.getIs_liked() == 1) {
			iv_like_icon.setImageResource(R.mipmap.icon_collectioned);
			iv_like_state.setImageResource(R.mipmap.icon_collectioned);
		}
		//设置图片
		try {
			// Collects the picture URLs in order; the first becomes pic_url, which is loaded into
			// the off-screen buyImg used by the add-to-cart animation and reused as the share
			// image.
			final ArrayList<String> imgursl = new ArrayList<>();
			for (int i = 0; i < productNewBean.getMain_pics().getItems().size(); i++) {
				if (i == 0)
					pic_url = productNewBean.getMain_pics().getItems().get(i).getPic_url();
				imgursl.add(productNewBean.getMain_pics().getItems().get(i).getPic_url());
			}
			buyImg = new ImageView(this);
			if (!StringUtil.isEmpty(pic_url))
				ImageLoader.getInstance().displayImage(pic_url, buyImg);
			for (int i = 0; i < imgursl.size(); i++) {
				// Each page opens ImagePreviewActivity at its own index with the full URL list;
				// index is copied into a final local so each listener keeps the value of its own
				// iteration.
				SimpleDraweeView simpleDraweeView = (SimpleDraweeView) LayoutInflater.from(this).inflate(R.layout.simpledraweeview_product_imgs, null);
				try {
					simpleDraweeView.setImageURI(Uri.parse(imgursl.get(i)));
					final int index = i;
					simpleDraweeView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ProductDetailActivity.this, ImagePreviewActivity.class);
							intent.putExtra("position", index);
							intent.putStringArrayListExtra("imgurls", imgursl);
							startActivity(intent);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				imgs.add(simpleDraweeView);
			}
			tv_pic_num.setText("1/" + productNewBean.getMain_pics().getItems().size());
			ProductImgsPageAdapter pageAdapter = new ProductImgsPageAdapter(imgs);
			viewpager_imgs.setAdapter(pageAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//根据商品状态加入之前做判断
		try {
			// Sale state has four outcomes: sold out (no stock or marked sold out), not started,
			// running, or ended. Times come in seconds and are multiplied by 1000L, which makes
			// the product a long so large second counts cannot overflow an int.
			if (productNewBean.getInventory() > 0 && productNewBean.getIs_sellout() == 0) {
				//库存大于0,is_sellout = 0
				if (productNewBean.getStart_time() * 1000L - System.currentTimeMillis() > 0) {
					tv_product_hint_state.setVisibility(View.VISIBLE);
					tv_product_hint_state.setBackgroundColor(getResources().getColor(R.color.green_transparent_90));
					tv_product_hint_state.setText(TimeUtil.long2Date("d日H点", productNewBean.getStart_time() * 1000L) + "准时开抢");
					tv_buy.setText("即将开始");
					tv_buy.setBackgroundColor(getResources().getColor(R.color.exchange_btn_green));
					tv_buy.setTextColor(getResources().getColor(R.color.white));
					tv_buy.setClickable(false);
					tv_add_cart.setClickable(false);
					tv_add_cart.setTextColor(getResources().getColor(R.color.white));

					timer = new CountDownTimer(productNewBean.getStart_time() * 1000L - productNewBean.getCurrent_time() * 1000L, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							tv_endtime.setText("距开抢：" + TimeUtil.parsecountDownTimer(millisUntilFinished, 4));
						}

						@Override
						public void onFinish() {
							// At the start time the end is checked against the device clock; if
							// the sale is still open the buttons are enabled and this field is
							// replaced by a countdown to the end, otherwise the ended state is
							// shown at once.
							timer.cancel();
							if (productNewBean.getEnd_time() * 1000L - System.currentTimeMillis() > 0) {
								//未结束
								tv_product_hint_state.setVisibility(View.GONE);
								tv_buy.setBackgroundColor(getResources().getColor(R.color.txtColor_Red));
								tv_buy.setTextColor(getResources().getColor(R.color.white));
								tv_buy.setText("立即购买");
								tv_buy.setClickable(true);
								tv_add_cart.setTextColor(getResources().getColor(R.color.white));
								tv_add_cart.setClickable(true);
								timer = new CountDownTimer(productNewBean.getEnd_time() * 1000L - System.currentTimeMillis(), 1000) {
									@Override
									public void onTick(long millisUntilFinished) {
										tv_endtime.setText("距结束：" + TimeUtil.parsecountDownTimer(millisUntilFinished, 4));
									}

									@Override
									public void onFinish() {
										timer.cancel();
										tv_product_hint_state.setVisibility(View.VISIBLE);
										tv_product_hint_state.setBackgroundColor(getResources().getColor(R.color.black_transparent_90));
										tv_product_hint_state.setText("商品已经下架啦~");
										tv_endtime.setText("商品已下架");
										tv_buy.setBackgroundColor(getResources().getColor(R.color.txtColor_Red));
										tv_buy.setTextColor(getResources().getColor(R.color.ltgray));
										tv_buy.setText("立即购买");
										tv_buy.setClickable(false);
										tv_add_cart.setTextColor(getResources().getColor(R.color.ltgray));
										tv_add_cart.setClickable(false);
									}
								};
								timer.start();
							} else {
								tv_product_hint_state.setVisibility(View.VISIBLE);
								tv_product_hint_state.setBackgroundColor(getResources().getColor(R.color.black_transparent_90));
								tv_product_hint_state.setText("商品已经下架啦~");
								tv_endtime.setText("商品已下架");
								tv_buy.setBackgroundColor(getResources().getColor(R.color.txtColor_Red));
								tv_buy.setTextColor(getResources().getColor(R.color.ltgray));
								tv_buy.setText("立即购买");
								tv_buy.setClickable(false);
								tv_add_cart.setTextColor(getResources().getColor(R.color.ltgray));
								tv_add_cart.setClickable(false);
							}
						}
					};
					timer.start();
				} else {
					// Already started: a running sale gets a countdown to the end whose onFinish
					// switches to the ended state; a sale past its end shows that state directly.
					if (productNewBean.getEnd_time() * 1000L - System.currentTimeMillis() > 0) {
						//未结束
						tv_product_hint_state.setVisibility(View.GONE);
						tv_buy.setBackgroundColor(getResources().getColor(R.color.txtColor_Red));
						tv_buy.setTextColor(getResources().getColor(R.color.white));
						tv_add_cart.setTextColor(getResources().getColor(R.color.white));
						tv_buy.setText("立即购买");
						tv_buy.setClickable(true);
						tv_add_cart.setClickable(true);
						timer = new CountDownTimer(productNewBean.getEnd_time() * 1000L - System.currentTimeMillis(), 1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								tv_endtime.setText("距结束：" + TimeUtil.parsecountDownTimer(millisUntilFinished, 4));
							}

							@Override
							public void onFinish() {
								timer.cancel();
								tv_product_hint_state.setVisibility(View.VISIBLE);
								tv_product_hint_state.setBackgroundColor(getResources().getColor(R.color.black_transparent_90));
								tv_product_hint_state.setText("商品已经下架啦~");
								tv_endtime.setText("商品已下架");
								tv_buy.setBackgroundColor(getResources().getColor(R.color.txtColor_Red));
								tv_buy.setTextColor(getResources().getColor(R.color.ltgray));
								tv_buy.setText("立即购买");
								tv_buy.setClickable(false);
								tv_add_cart.setTextColor(getResources().getColor(R.color.ltgray));
								tv_add_cart.setClickable(false);
							}
						};
						timer.start();
					} else {
						//已结束
						tv_product_hint_state.setVisibility(View.VISIBLE);
						tv_product_hint_state.setBackgroundColor(getResources().getColor(R.color.black_transparent_90));
						tv_product_hint_state.setText("商品已经下架啦~");
						tv_endtime.setText("商品已下架");
						tv_buy.setBackgroundColor(getResources().getColor(R.color.txtColor_Red));
						tv_buy.setTextColor(getResources().getColor(R.color.ltgray));
						tv_add_cart.setTextColor(getResources().getColor(R.color.ltgray));
						tv_buy.setText("立即购买");
						tv_buy.setClickable(false);
						tv_add_cart.setClickable(false);
					}
				}
			} else {
				//库存小于等于0或is_sellout != 0
				tv_product_hint_state.setVisibility(View.VISIBLE);
				tv_product_hint_state.setBackgroundColor(getResources().getColor(R.color.black_transparent_90));
				tv_product_hint_state.setText("商品已经售完啦~");
				tv_endtime.setText("商品已售完");
				tv_buy.setBackgroundColor(getResources().getColor(R.color.txtColor_Red));
				tv_buy.setTextColor(getResources().getColor(R.color.ltgray));
				tv_buy.setText("已售罄");
				tv_add_cart.setTextColor(getResources().getColor(R.color.ltgray));
				tv_buy.setClickable(false);
				tv_add_cart.setClickable(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			tv_pro_name.setText(productNewBean.getTitle());
			tv_like_num.setText(productNewBean.getLiked_count() + "");
			tv_sellnum.setText(productNewBean.getSales_word());
			tv_cprice.setText("¥" + productNewBean.getC_price());
			// Adds a strike-through to the original price while keeping anti-aliasing, since
			// setFlags replaces all paint flags.
			tv_oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			tv_oprice.setText("¥" + productNewBean.getO_price());
			tv_from_source.setText(productNewBean.getProducer());
			try {
				//商品标签
				if (productNewBean.getProduct_mark() != null && productNewBean.getProduct_mark().getIs_enable() == 1) {
					tv_product_flag.setText(productNewBean.getProduct_mark().getWord());
					if (!productNewBean.getProduct_mark().getBg_color().equals(productNewBean.getProduct_mark().getWord_color()))
						tv_product_flag.setFillMode(Color.parseColor(productNewBean.getProduct_mark().getBg_color()), Color.parseColor(productNewBean.getProduct_mark().getWord_color()), 5);
					else
						tv_product_flag.setPaintColor(Color.parseColor(productNewBean.getProduct_mark().getBg_color()));
					tv_product_flag.setVisibility(View.VISIBLE);
				}
				//价格标签
				if (productNewBean.getPrice_mark() != null && productNewBean.getPrice_mark().getIs_enable() == 1) {
					tv_hb_discount.setText(productNewBean.getPrice_mark().getWord());
					if (!productNewBean.getPrice_mark().getBg_color().equals(productNewBean.getPrice_mark().getWord_color()))
						tv_hb_discount.setFillMode(Color.parseColor(productNewBean.getPrice_mark().getBg_color()), Color.parseColor(productNewBean.getPrice_mark().getWord_color()), 5);
					else
						tv_hb_discount.setPaintColor(Color.parseColor(productNewBean.getPrice_mark().getBg_color()));
					tv_hb_discount.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


		/*快递
		 * 收货地址未设置或没有收费城市列表时，显示商品默认的运费说明;
		 * 收货地址的省或市包含在收费城市中时，显示其price（带小数点的只取整数部分）;
		 * 否则显示快递：免运费。*/
			boolean isProEmpty = true;
			boolean isCityEmpty = true;
			if (productNewBean.getExpress_info() == null || productNewBean.getAddress_info() == null) {
				if (productNewBean.getExpress_info() != null)
					tv_express.setText(productNewBean.getExpress_info().getWord());
			} else {
				isProEmpty = StringUtil.isEmpty(productNewBean.getAddress_info().getProvince());
				isCityEmpty = StringUtil.isEmpty(productNewBean.getAddress_info().getCity());
				if (productNewBean.getExpress_info().getCities() != null) {
					if ((!isProEmpty && productNewBean.getExpress_info().getCities().contains(productNewBean.getAddress_info().getProvince())) || (!isCityEmpty && productNewBean.getExpress_info().getCities().contains(productNewBean.getAddress_info().getCity()))) {
						if (productNewBean.getExpress_info().getPrice().contains("."))
							tv_express.setText("快递：" + productNewBean.getExpress_info().getPrice().split("\\.")[0] + "元");
						else
							tv_express.setText("快递：" + productNewBean.getExpress_info().getPrice() + "元");
					} else {
						//不在收费城市中,判断是否设置了地址
						if (isProEmpty && isCityEmpty)
							tv_express.setText(productNewBean.getExpress_info().getWord());
						else
							tv_express.setText("快递：免运费");
					}
				} else
					tv_express.setText(productNewBean.getExpress_info().getWord());
			}

			// Writes the destination with whichever of province and city are present, for example
			// only a province gives " 至 " followed by the province.
			if (productNewBean.getAddress_info() != null && (!isProEmpty || !isCityEmpty))
				tv_to_source.setText(" 至 " + (!isProEmpty ? productNewBean.getAddress_info().getProvince() : "") + (!isCityEmpty ? productNewBean.getAddress_info().getCity() : ""));
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure in the block above, the shipping line falls back to the product's
			// default shipping text.
			if (productNewBean.getExpress_info() != null)
				tv_express.setText(productNewBean.getExpress_info().getWord());
		}

		//商品详情
		fm = getSupportFragmentManager();
		// The detail fragment receives two page URLs, the comment fragment receives storage_id,
		// and the SKU fragment gets no arguments.
		detailFragment = new ProductDetailFragment();
		Bundle dBundle = new Bundle();
		dBundle.putString("durl", productNewBean.getH5_mobile_html());
		dBundle.putString("url", productNewBean.getMobile_html());
		detailFragment.setArguments(dBundle);
		skuFragment = new ProductSkuFragment();
		commentFragment = new ProductCommentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("storage_id", productNewBean.getStorage_id());
		commentFragment.setArguments(bundle);

		// The tab underline is a third of the screen width, which matches the three margins used
		// by the tab listener.
		LayoutParams params = (LayoutParams) view_line.getLayoutParams();
		params.width = HygApplication.getInstance().width / 3;
		view_line.setLayoutParams(params);
		// All three fragments are added to the same container and only the detail fragment is
		// shown; the tab listener then swaps visibility instead of replacing fragments.
		ft = fm.beginTransaction();
		ft.add(R.id.product_content, detailFragment);
		ft.add(R.id.product_content, skuFragment);
		ft.add(R.id.product_content, commentFragment);
		ft.hide(skuFragment).hide(commentFragment).show(detailFragment);
		ft.commit();
	}


	//-------------------------------------------解析商品属性尺码等--------------------------------------------
	//json存key
	private void getKeys(JSONObject jsonObject) {
		try {
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// optString returns the text of a nested object or array, which isArrayObj and the
				// constructors below parse again.
				String value = jsonObject.optString(key);
				int i = isArrayObj(value);
				if (i == 0) {
					try {
						Integer.parseInt(key);
					} catch (Exception e) {
						skuItem.setName(StringUtil.isEmpty(value) ? "属性" : value);
					}
				} else if (i == 1) {
					if (key.equals("list")) {
						Map<String, String> skumaps = toMap(new JSONObject(value));
						skuItem.setSkulist(skumaps);
					} else {
						skuItem = new SkuItem();
						skuItems.put(key, skuItem);
						getKeys(new JSONObject(value));
					}
				} else if (i == 2) {
					JSONArray arrays = new JSONArray(value);
					for (int k = 0; k < arrays.length(); k++) {
						JSONObject array = new JSONObject(arrays.get(k).toString());
						getKeys(array);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//判断是json数组还是json对象（0,String；1,JSONObject；2,JSONArray）
	private int isArrayObj(String json) {
		try {
			new JSONArray(json);
			return 2;
		} catch (JSONException e) {
			try {
				new JSONObject(json);
				return 1;
			} catch (JSONException e1) {
			}
		}
		return 0;
	}

	//JSONObject转为按key排序的Map
	private Map<String, String> toMap(JSONObject jsonObject) {
		Map<String, String> result = new HashMap<String, String>();
		try {
			Iterator<String> iterator = jsonObject.keys();
			String key = null;
			String value = null;
			while (iterator.hasNext()) {
				key = iterator.next();
				try {
					value = jsonObject.getString(key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value))
					result.put(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sortMapByKey(result);
	}

	/**
	 * Copies the map into a TreeMap ordered by String.compareTo, so keys sort as text: "10" comes
	 * before "9". Returns null for null or empty input, and callers check for that.
	 */
	private Map sortMapByKey(Map map) {
		if (map == null || map.isEmpty()) {
			return null;
		}
		Map sortMap = new TreeMap<String, String>(new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return lhs.compareTo(rhs);
			}
		});
		sortMap.putAll(map);
		return sortMap;
	}

	//将属性控件放到页面中显示
	private void addViewToContainer() {
		int padding = DisplayUtil.dpToPx(getResources(), 15);
		skuItems = sortMapByKey(skuItems);
		ll_sku_container.removeAllViews();
		radioGroups.clear();
		for (String key : skuItems.keySet()) {
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.rightMargin = padding;
			final TextView tv_skuName = new TextView(this);
			tv_skuName.setPadding(padding, DisplayUtil.dpToPx(getResources(), 12), padding, 0);
			tv_skuName.setTextColor(getResources().getColor(R.color.accountTxtcolor));
			tv_skuName.setText(skuItems.get(key).getName());
			//如果是尺码，显示查看尺码表入口
			if (size_info != null && size_info.getIs_enable() == 1 && size_info.getAttribute_name().equals(skuItems.get(key).getName())) {
				RelativeLayout relativeLayout = new RelativeLayout(this);
				relativeLayout.setLayoutParams(params);
				relativeLayout.addView(tv_skuName);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_skuName.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layoutParams.width = LayoutParams.WRAP_CONTENT;
				layoutParams.height = LayoutParams.WRAP_CONTENT;
				tv_skuName.setLayoutParams(layoutParams);
				TextView sizeTable = new TextView(this);
				sizeTable.setPadding(padding / 3, DisplayUtil.dpToPx(getResources(), 12), 0, 0);
				sizeTable.setTextColor(getResources().getColor(R.color.accountTxtcolor));
				sizeTable.setText("查看尺码 ");
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					sizeTable.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_right_black, 0);
				}
				sizeTable.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ProductDetailActivity.this, SizeTableActivity.class);
						intent.putExtra("sizedata", size_info.getItems());
						intent.putExtra("hint_word", size_info.getHint_word());
						startParallaxSwipeBackActivty(ProductDetailActivity.this, intent);
					}
				});
				relativeLayout.addView(sizeTable);
				RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) sizeTable.getLayoutParams();
				layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams1.width = LayoutParams.WRAP_CONTENT;
				layoutParams1.height = LayoutParams.WRAP_CONTENT;
				sizeTable.setLayoutParams(layoutParams1);

				ll_sku_container.addView(relativeLayout, params);
			} else
				ll_sku_container.addView(tv_skuName, params);

			final FlowRadioGroup radios = new FlowRadioGroup(this);
			radioGroups.add(radios);
			Map<String, String> map = skuItems.get(key).getSkulist();
			for (String key1 : map.keySet()) {
				final SkuRadioButton radio = (SkuRadioButton) LayoutInflater.from(this).inflate(R.layout.radiobutton, null);
				// The option key becomes the button id, so option keys must be numeric;
				// onCheckChange and resetRadioGroups match these ids against the attr strings of
				// the SKU records.
				radio.setId(Integer.parseInt(key1));
				radio.setText(map.get(key1));
				radio.setTag(map.get(key1));
				// With a single attribute group an SKU's attr is just the option id, so any option
				// whose SKU amount is "0" is greyed and made unclickable here; with more groups,
				// availability depends on the other picks and is handled by resetRadioGroups.
				if (skuItems.size() == 1)
					for (int i = 0; i < skuInfo.getSku().getSkuinfo().size(); i++)
						if (skuInfo.getSku().getSkuinfo().get(i).getAttr().equals(key1) && skuInfo.getSku().getSkuinfo().get(i).getAmount().equals("0")) {
							radio.setClickAble(false);
							radio.setTextColor(getResources().getColor(R.color.sku_txt_unable));
							break;
						}
				// Tapping an option that is already checked clears its group: the pick is removed
				// from attr_group, clearCheckId tells onCheckChange to treat the change as no
				// selection, and returning true consumes the event so the button is not checked
				// again.
				radio.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						//再次点击已选中的项时取消选中
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (radio.isChecked()) {
								if (attr_group.get(radios.getItemId()) != null)
									attr_group.remove(radios.getItemId());
								clearCheckId = true;
								radios.setChecked(false);
								radios.check(-1);
								return true;
							}
						}
						return false;
					}
				});
				radios.addView(radio);
				radioButtons.add(radio);
			}
			radios.setName(skuItems.get(key).getName());
			radios.setItemId(key);
			radios.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					onCheckChange(checkedId, radios);
				}
			});
			ll_sku_container.addView(radios, params);
			View view = new View(this);
			LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
			params1.leftMargin = padding;
			params1.rightMargin = padding;
			params1.topMargin = padding;
			view.setBackgroundResource(R.drawable.horizontal_line_ee);
			view.setLayoutParams(params1);
			ll_sku_container.addView(view);
		}
	}

	/**
	 * Records the group's pick, updates the availability of other options when there are several
	 * groups, then looks up the price of the chosen combination. Checked ids are joined in
	 * radioButtons order, for example 101 and 205 give "101:205:", which is trimmed and tried in
	 * both orders, "101:205" and "205:101", against each SKU attr; a single pick "101:" gives just
	 * "101". Only the first two picks form the key. The first matching SKU sets the price; on any
	 * exception the first SKU's price is shown.
	 */
	private void onCheckChange(int checkedId, FlowRadioGroup radios) {
		if (clearCheckId)
			checkedId = -1;
		for (int k = 0; k < radios.getChildCount(); k++) {
			// Finds the checked button among this group's children; with clearCheckId set,
			// checkedId is -1 and matches no button, so nothing is recorded.
			if (checkedId == radios.getChildAt(k).getId()) {
				attr_group.put(radios.getItemId(), checkedId);
				radios.setChecked(true);
			}
		}

		if (skuItems.size() > 1)
			resetRadioGroups(radios);

		StringBuilder sbf = new StringBuilder();
		for (int j = 0; j < radioButtons.size(); j++) {
			if (radioButtons.get(j).isChecked())
				sbf.append(radioButtons.get(j).getId() + ":");
		}
		String attrs = sbf.toString();
		try {
			String attr1;
			String attr2 = "";
			if (attrs.contains(":")) {
				if (attrs.split(":").length > 1) {
					attrs = attrs.substring(0, attrs.length() - 1);
					attr1 = attrs.split(":")[0] + ":" + attrs.split(":")[1];
					attr2 = attrs.split(":")[1] + ":" + attrs.split(":")[0];
				} else
					attr1 = attrs.split(":")[0];

				List<SkuInfo> skuInfos = skuInfo.getSku().getSkuinfo();
				for (int i = 0; i < skuInfos.size(); i++) {
					try {
						String attr = skuInfos.get(i).getAttr();
						if (attr.equals(attr1) || attr.equals(attr2)) {
							tv_cprice.setText("¥" + skuInfo.getSku().getSkuinfo().get(i).getPrice());

							tv_cprice.setText("¥" + skuInfos.get(i).getPrice());
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
			} else if (!attrs.equals("")) {
				tv_cprice.setText("¥" + skuInfo.getSku().getSkuinfo().get(0).getPrice());
			}
		} catch (Exception e) {
			e.printStackTrace();
			tv_cprice.setText("¥" + skuInfo.getSku().getSkuinfo().get(0).getPrice());
		}
		clearCheckId = false;
	}

	//联动处理
	private void resetRadioGroups(RadioGroup radioGroup) {
		List<String> ids = new ArrayList<>();
		for (int j = 0; j < radioGroup.getChildCount(); j++)
			ids.add(radioGroup.getChildAt(j).getId() + "");

		List<SkuInfo> skuInfos = skuInfo.getSku().getSkuinfo();
		Set<String> checkIds = new HashSet<>();
		for (RadioButton radioButton : radioButtons)
			checkIds.add(String.valueOf(radioButton.getId()));

		for (int i = 0; i < skuInfos.size(); i++) {
			String attr = skuInfos.get(i).getAttr();
			String amount = skuInfos.get(i).getAmount();
			List<String> skuids = Arrays.asList(attr.split(":"));
			//获取当前选中
			List<String> checkedId = new ArrayList<>();
			for (int j = 0; j < radioButtons.size(); j++) {
				if (radioButtons.get(j).isChecked())
					checkedId.add(String.valueOf(radioButtons.get(j).getId()));
			}
			for (String id : checkedId) {
				if (skuids.size() > 1 && skuids.contains(String.valueOf(id))) {
					for (int j = 0; j < skuids.size(); j++)
						if (amount.equals("0") && !skuids.get(j).equals(String.valueOf(id)))
							checkIds.remove(skuids.get(j));
				}
			}
		}
		for (int j = 0; j < radioButtons.size(); j++) {
			if (checkIds.contains(radioButtons.get(j).getId() + "")) {
				if (radioButtons.get(j).isChecked())
					radioButtons.get(j).setTextColor(getResources().getColor(R.color.txtColor_Red));
				else
					radioButtons.get(j).setTextColor(getResources().getColor(R.color.accountTxtcolor));
				radioButtons.get(j).setClickAble(true);
			} else {
				radioButtons.get(j).setTextColor(getResources().getColor(R.color.txtColor_Gray));
				radioButtons.get(j).setChecked(false);
				radioButtons.get(j).setClickAble(false);
			}
		}
	}

	//--------------------------------End--------------------------------
	public Reference_Product getReferenceProduct() {
		return referenceProduct;
	}

	public Property_Info getPropertyInfo() {
		return propertyInfo;
	}

	public Index_Info getHelp_info() {
		return help_info;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_topbar_back:
				finish();
				break;
			//更多菜单
			case R.id.iv_topbar_more:
				try {
					// A new focusable popup is built on each tap, 100dp wide and shifted 60dp left
					// and 6dp up from the icon; on dismiss the field is cleared, which is why the
					// menu entries check it for null before dismissing.
					popupWindow = new PopupWindow(popupView, DisplayUtil.dip2px(this, 100), LayoutParams.WRAP_CONTENT, true);
					popupWindow.setAnimationStyle(R.style.popup_right);
					popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg));
					popupWindow.showAsDropDown(v, -DisplayUtil.dip2px(this, 60), -DisplayUtil.dip2px(this, 6));
					popupWindow.setFocusable(true);
					popupWindow.setOutsideTouchable(true);
					popupWindow.update();
					popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							popupWindow = null;
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.iv_topbar_share:
				try {
					// Sharing needs a logged-in user; the share screen gets the share URL, title,
					// pid and, when present, the first picture.
					if (spUtil.getUserLogined()) {
						Intent intent = new Intent(this, SocialActivityNew.class);
						intent.putExtra("detail_url", productNewBean.getShare_url());
						intent.putExtra("item_name", productNewBean.getTitle());
						if (!StringUtil.isEmpty(pic_url))
							intent.putExtra("imgurl", pic_url);
						intent.putExtra("pid", pid);
						startActivity(intent);
					} else {
						Intent intent = new Intent(this, LoginActivity.class);
						startParallaxSwipeBackActivty(this, intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			//添加收藏
			case R.id.ll_add_like:
			case R.id.iv_like_icon:
				if (spUtil.getUserLogined()) {
					try {
						// Sends pid with type 5 to the collection endpoint; the message from the
						// reply is always shown, and only errno 1 updates both like icons and the
						// count from the reply's data.
						String params = "pid=" + pid + "&type=5&" + StringUtil.getParamsSuffix();
						OKHttpUtil.post().url(URLConfig.ADD_COLLECTION).addParams("data", SecurityUtil.getEncryptData(params)).build().execute(new StringCallback() {
							@Override
							public void onError(Request request, Exception e) {
								ToastUtil.showCostumToast(ProductDetailActivity.this, "失败，请稍后重试");
							}

							@Override
							public void onResponse(String response) {
								try {
									JSONObject obj = new JSONObject(response);
									ToastUtil.showCostumToast(ProductDetailActivity.this, obj.optString("msg", "失败"));
									int r = obj.optInt("errno", 0);
									if (r == 1) {
										JSONObject jsonObject = obj.getJSONObject("data");
										if (jsonObject.optInt("is_liked") == 1) {
											iv_like_icon.setImageResource(R.mipmap.icon_collectioned);
											iv_like_state.setImageResource(R.mipmap.icon_collectioned);
											tv_like_num.setText(jsonObject.optString("liked_count", "0"));
										} else {
											iv_like_icon.setImageResource(R.mipmap.icon_no_collection);
											iv_like_state.setImageResource(R.mipmap.icon_no_collection);
											tv_like_num.setText(jsonObject.optString("liked_count", "0"));
										}
									}
								} catch (Exception e) {
								}
							}
						});
					} catch (Exception e) {
					}
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startParallaxSwipeBackActivty(this, intent);
				}
				break;
			case R.id.ll_shopcart:
				// Logs an analytics event, then opens the cart with request code 20 so
				// onActivityResult can adjust the badge after items are removed.
				Map<String, String> map = new HashMap<>();
				map.put("shop_cart", "1");
				MobclickAgent.onEvent(this, "shop_cart", map);
				if (spUtil.getUserLogined()) {
					Intent intent = new Intent(this, ShopCartActivity.class);
					intent.putExtra("from_product", true);
					startForResultParallaxSwipeBackActivty(this, intent, 20);
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startParallaxSwipeBackActivty(this, intent);
				}
				break;
			//加入购物车
			case R.id.tv_add_cart:
				if (spUtil.getUserLogined()) {
					Intent intent = new Intent(this, ChooseSkuActivity.class);
					intent.putExtra("addshopcart", true);
					intent.putExtra("product_name", productNewBean.getTitle());
					intent.putExtra("max_buy", productNewBean.getLimit_num());
					intent.putExtra("storage_id", productNewBean.getStorage_id());
					// Picks are passed as "group:option" pairs joined by ";", for example {12:
					// 101, 13: 205} gives "12:101;13:205" after the trailing semicolon is cut;
					// pair order follows HashMap iteration. The result comes back under request
					// code 19.
					if (attr_group.size() > 0) {
						StringBuilder sbf = new StringBuilder();
						for (String key : attr_group.keySet()) {
							sbf.append(key);
							sbf.append(":");
							sbf.append(attr_group.get(key));
							sbf.append(";");
						}
						String attrgroup = sbf.toString();
						if (attrgroup.length() > 1) {
							String attrinfo = attrgroup.substring(0, attrgroup.length() - 1);
							intent.putExtra("issetsku", true);
							intent.putExtra("attrinfo", attrinfo);
						}
					}
					startActivityForResult(intent, 19);
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startParallaxSwipeBackActivty(this, intent);
				}
				break;
			case R.id.tv_buy:
				if (spUtil.getUserLogined()) {
					try {
						Intent intent = new Intent(this, ChooseSkuActivity.class);
						intent.putExtra("pid", pid);
						intent.putExtra("product_name", productNewBean.getTitle());
						intent.putExtra("max_buy", productNewBean.getLimit_num());
						intent.putExtra("storage_id", productNewBean.getStorage_id());
						// Same attribute string as for adding to the cart, but the SKU screen is
						// started without a result and also receives pid.
						if (attr_group.size() > 0) {
							StringBuilder sbf = new StringBuilder();
							for (String key : attr_group.keySet()) {
								sbf.append(key);
								sbf.append(":");
								sbf.append(attr_group.get(key));
								sbf.append(";");
							}
							String attrgroup = sbf.toString();
							if (attrgroup.length() > 1) {
								String attrinfo = attrgroup.substring(0, attrgroup.length() - 1);
								intent.putExtra("issetsku", true);
								intent.putExtra("attrinfo", attrinfo);
							}
						}
						startActivity(intent);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startParallaxSwipeBackActivty(this, intent);
				}
				break;
			//到顶
			case R.id.fab_back_to_top:
				// Scrolls the inner scroll view of the zoom view to the top and hides the button
				// until the scroll callback shows it again.
				pull_to_zoomview.getPullRootView().fullScroll(ScrollView.FOCUS_UP);
				fab_back_to_top.setVisibility(View.GONE);
				break;
			case R.id.rl_source:
				if (spUtil.getUserLogined()) {
					Intent intent = new Intent(this, ChooseAddressActivity.class);
					intent.putExtra("itemclick", true);
					// Opens the address picker; the reply is matched in onActivityResult by result
					// code 13 and updates the destination and shipping text.
					startForResultParallaxSwipeBackActivty(this, intent, 13);
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startParallaxSwipeBackActivty(this, intent);
				}
				break;
			case R.id.rl_coupons:
				if (spUtil.getUserLogined()) {
					// The coupon dialog sits at the bottom of the screen; with more than 3 coupons
					// its height is fixed at two thirds of the screen height so the list scrolls,
					// otherwise it wraps its content. The layout is set after show because the
					// dialog window is used only once shown.
					if (couponInfo != null && couponInfo.getIs_enable() == 1 && couponInfo.getCoupons() != null) {
						final AlertDialog dialog = new AlertDialog.Builder(this, R.style.bdp_update_dialog_style_fullscreen).create();
						View view = LayoutInflater.from(this).inflate(R.layout.dialog_platform_coupons, null);
						ImageView iv_close = (ImageView) view.findViewById(R.id.iv_dialog_close);
						TextView tv_coupons_platform = (TextView) view.findViewById(R.id.tv_coupons_platform);
						tv_coupons_platform.setText("优惠券");
						iv_close.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						});
						ListView listView = (ListView) view.findViewById(R.id.list_coupons);
						PlatFormCouponsAdapter adapter = new PlatFormCouponsAdapter(this, couponInfo.getCoupons(), 1, 0, 0.0F, false);
						listView.setAdapter(adapter);

						dialog.show();
						Window window = dialog.getWindow();
						window.setGravity(Gravity.BOTTOM);
						window.setWindowAnimations(R.style.AnimBottom);
						if (couponInfo.getCoupons().size() > 3)
							window.setLayout(LayoutParams.MATCH_PARENT, HygApplication.getInstance().height * 2 / 3);
						else
							window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						window.setContentView(view);
					}
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startParallaxSwipeBackActivty(this, intent);
				}
				break;
			//查看更多评价
			case R.id.tv_more_comment:
				Intent commentIntent = new Intent(this, ProductCommentsActivity.class);
				commentIntent.putExtra("pid", pid);
				startParallaxSwipeBackActivty(this, commentIntent);
				break;
			case R.id.tv_to_msg:
				if (popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();
				startParallaxSwipeBackActivty(this, new Intent(this, MsgTypeListActivity.class));
				break;
			case R.id.tv_to_main:
				if (popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();
				// Closes all registered product screens before opening the main screen on its
				// first tab.
				HygApplication.getInstance().clearProductActivity();
				Intent intentMain = new Intent(this, NewMainActivity.class);
				intentMain.putExtra("position", "0");
				startParallaxSwipeBackActivty(this, intentMain);
				break;
			case R.id.tv_to_help:
				if (popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();
				Intent intentHelp = new Intent(this, OtherWebActivity.class);
				intentHelp.putExtra("title", "在线客服");
				intentHelp.putExtra("url", "http://www.shop.example/?r=mobapi/passport/faq");
				startParallaxSwipeBackActivty(this, intentHelp);
				break;
			case R.id.tv_to_correction:
				startParallaxSwipeBackActivty(this, new Intent(this, SuggestActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// The SKU screen returns attrinfo, num and sku; a missing num is sent as 0. The query
			// includes a timestamp in seconds, is signed, and the signature is appended as k
			// before the whole string is encrypted into "data".
			if (requestCode == 19 && resultCode == 19) {
				String attrinfo = "";
				if (data.hasExtra("attrinfo"))
					attrinfo = data.getStringExtra("attrinfo");
				int num = 0;
				if (data.hasExtra("num"))
					num = data.getIntExtra("num", 1);
				String sku = "";
				if (data.hasExtra("sku"))
					sku = data.getStringExtra("sku");
				String params = "mod=save&uid=" + HygApplication.getInstance().getSpUtil().getUserId()
									   + "&storage_id=" + productNewBean.getStorage_id()
									   + "&attrinfo=" + attrinfo
									   + "&num=" + num
									   + "&sku=" + sku
									   + "&tcode=" + System.currentTimeMillis() / 1000;

				String kcode = SecurityUtil.sign(this, params, "UTF-8");
				OKHttpUtil.post().url(URLConfig.getTransPath("SHOPPING_CART")).addParams("data", SecurityUtil.encrypt(this, params + "&k=" + kcode, "UTF-8")).build().execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						ToastUtil.showCostumToast(ProductDetailActivity.this, "加入购物车失败");
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int errno = jsonObject.optInt("errno", 0);
							String message = jsonObject.optString("msg", "加入购物车失败");
							ToastUtil.showCostumToast(ProductDetailActivity.this, message);
							// On errno 1 the product image flies to the cart button; when the
							// animation ends the badge grows by one whatever num was, a cart
							// update broadcast goes out and the cart icon shakes. The animation
							// helper is created once and reused.
							if (errno == 1) {
								if (addShopCartAnimUtil == null)
									addShopCartAnimUtil = new AddShopCartAnimUtil(ProductDetailActivity.this, ll_shopcart, buyImg);
								addShopCartAnimUtil.addShopCart(new AddShopCartAnimUtil.IAddShopListener() {
									@Override
									public void addSucess() {
										buyNum++;
										buyNumView.setText(String.valueOf(buyNum));
										buyNumView.show();
										Intent intent = new Intent();
										intent.setAction("com.sytatro.action.update_shopcart");
										sendBroadcast(intent);
										Animation anim = AnimationUtils.loadAnimation(ProductDetailActivity.this, R.anim.shop_cart_shake);
										iv_shopcart.startAnimation(anim);
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
			// A cleared cart hides the badge; otherwise the deleted count is subtracted, and a
			// result at or below 0 is clamped to 0 and hides the badge, while a positive count is
			// shown and broadcast.
			if (requestCode == 20 && resultCode == 20) {
				if (data.hasExtra("clear_cart") && data.getBooleanExtra("clear_cart", false)) {
					buyNum = 0;
					buyNumView.hide();
					return;
				}
				if (data.hasExtra("deletenum")) {
					buyNum -= data.getIntExtra("deletenum", 0);
					if (buyNum > 0) {
						buyNumView.setText(String.valueOf(buyNum));
						Intent intent = new Intent();
						intent.setAction("com.sytatro.action.update_shopcart");
						sendBroadcast(intent);
						buyNumView.show();
					} else {
						buyNum = 0;
						buyNumView.hide();
					}
				}
			}
			// Only the result code is checked here. The chosen address replaces the destination
			// line and the shipping text is recomputed with the same city rules as in
			// setProductData, but using the new province and city directly; an address object
			// without an address line falls back to the default shipping text.
			if (resultCode == 13 && data.hasExtra("addressbean")) {
				AddressBean address = (AddressBean) data.getSerializableExtra("addressbean");
				if (address != null && address.getAddress() != null) {
					tv_to_source.setText(" 至 " + address.getProvince() + address.getCity());
					if (productNewBean.getExpress_info() == null) {
						// No shipping rule came with the product; as in setProductData the line
						// stays as it is.
					} else if (productNewBean.getExpress_info().getCities() == null)
						tv_express.setText(productNewBean.getExpress_info().getWord());
					else if (productNewBean.getExpress_info().getCities().contains(address.getProvince()) || productNewBean.getExpress_info().getCities().contains(address.getCity())) {
						if (productNewBean.getExpress_info().getPrice().contains("."))
							tv_express.setText("快递：" + productNewBean.getExpress_info().getPrice().split("\\.")[0] + "元");
						else
							tv_express.setText("快递：" + productNewBean.getExpress_info().getPrice() + "元");
					} else
						tv_express.setText("快递：免运费");
				} else if (productNewBean.getExpress_info() != null)
					tv_express.setText(productNewBean.getExpress_info().getWord());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the stored scroll alpha: the background takes 0 to 255, and the title takes
		// alpha/255, for example 128 gives about 0.5. Any visible toolbar switches to the dark
		// icons, a fully clear one to the white circle icons.
		Drawable drawable = product_toolbar.getBackground();
		drawable.setAlpha(topBarAlpha);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (topBarAlpha > 0)
				tv_topbar_title.setAlpha(topBarAlpha / 255f);
			else
				tv_topbar_title.setAlpha(0);
		}
		if (topBarAlpha > 0) {
			iv_topbar_back.setImageResource(R.mipmap.icon_back_black);
			iv_topbar_share.setImageResource(R.mipmap.icon_share_black);
			iv_topbar_more.setImageResource(R.mipmap.icon_more_black);
		} else {
			iv_topbar_back.setImageResource(R.mipmap.icon_back_white_circle);
			iv_topbar_share.setImageResource(R.mipmap.icon_share_white_circle);
			iv_topbar_more.setImageResource(R.mipmap.icon_more_white_circle);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the current countdown so its callbacks no longer update views of the destroyed
		// screen.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}
}
