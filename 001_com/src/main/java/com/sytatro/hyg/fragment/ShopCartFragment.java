/*
 * Shows the logged-in user's shopping cart with pull-to-refresh, lets the user select items, and
 * sends the chosen ids and their total to order confirmation. getRequest resets the selection,
 * posts a signed and encrypted request, and then fills dataList, the cart adapter and the
 * recommendation grid from the reply. The adapter reports selection changes through a
 * GoodsCheckedListener. Those reports update choosedGoodsMap, which caculateTotalprice turns into
 * totalPrice and the comma-joined shopids string that the confirm button sends on. The bottom-tab
 * badge shows a dot when the cart has products and no dot otherwise. Clicks go through the one
 * onClick switch.
 */
package com.sytatro.hyg.fragment;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.BrowsingRecordActivity;
import com.sytatro.hyg.activity.ConfirmOrdersActivity;
import com.sytatro.hyg.activity.JrtjActivity;
import com.sytatro.hyg.activity.NewMainActivity;
import com.sytatro.hyg.adapter.RecommendProductAdapter;
import com.sytatro.hyg.adapter.ShoppingCartAdapter;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.callback.GoodsCheckedListener;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.ShopCartBean;
import com.sytatro.hyg.jbean.ShopCartData;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.BadgeRadioButton;
import com.sytatro.hyg.view.GridViewInScrollView;
import com.sytatro.hyg.view.MyListView;
import com.sytatro.hyg.view.MyXRefreshViewHeader;
import com.sytatro.hyg.view.xrefreshview.XRefreshView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import hpz.okhttp_utils.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车
 */
public class ShopCartFragment extends BaseFragment implements View.OnClickListener {

	private NewMainActivity activity;
	private ImageView topbar_left_iv;//图标
	private RelativeLayout rl_tb_shopcart;//购物车详情
	private MyListView shopcart_list;//购物车ListView
	private LinearLayout ll_shorcart_nodata;//无购物车
	private TextView tv_recommend, tv_history;//掌柜推荐，历史浏览商品
	private GridViewInScrollView recommend_list;//掌柜推荐
	private TextView tv_total_price;//总价格
	private ImageView cb_chooseall;//选择框
	private TextView tv_confirm;//提交
	private LinearLayout ll_chooseall;//全选布局
	private RecommendProductAdapter recommendProductAdapter;
	private XRefreshView shopcart_pulltotefresh;//刷新
	private ShoppingCartAdapter shoppingCartAdapter;
	private DecimalFormat decimalFormat;//浮点类型
	private RelativeLayout rl_shopcart_bottom;//购物车底部信息
	private boolean isAddDot;//底部标记是否显示
	private boolean isChooseAll;//判断是否全选
	private BadgeRadioButton radioButton;//底部样式
	private MyXRefreshViewHeader xRefreshViewHeader;
	/**
	 * Maps each shop id reported by the adapter to its price; entries reported as 0 stay in the
	 * map but are left out of the total.
	 */
	private Map<String, Float> choosedGoodsMap = new HashMap<>();
	/**
	 * Comma-joined ids of the selected entries, rebuilt by caculateTotalprice; an empty string
	 * means nothing is selected, and the confirm button refuses.
	 */
	private String shopids = "";
	private float totalPrice = 0;
	/**
	 * The cart rows from the latest response; it is cleared and refilled in place on each usable
	 * reply.
	 */
	private List<ShopCartData> dataList = new ArrayList<>();

	@Override
	public int getMianLayout() {
		return R.layout.adapter_shopping_cart;
	}

	@Override
	public void initView() {
		activity = (NewMainActivity) getActivity();
		topbar_left_iv = (ImageView) this.mianView.findViewById(R.id.topbar_left_iv);
		topbar_left_iv.setVisibility(View.GONE);
		((TextView) mianView.findViewById(R.id.topbar_name_tv)).setText("购物车");
		rl_tb_shopcart = (RelativeLayout) this.mianView.findViewById(R.id.rl_tb_shopcart);
		shopcart_list = (MyListView) this.mianView.findViewById(R.id.shopcart_list);
		ll_shorcart_nodata = (LinearLayout) this.mianView.findViewById(R.id.ll_shorcart_nodata);
		tv_recommend = (TextView) this.mianView.findViewById(R.id.tv_recommend);
		tv_history = (TextView) this.mianView.findViewById(R.id.tv_history);
		recommend_list = (GridViewInScrollView) this.mianView.findViewById(R.id.recommend_list);
		tv_total_price = (TextView) this.mianView.findViewById(R.id.tv_total_price);
		cb_chooseall = (ImageView) this.mianView.findViewById(R.id.cb_chooseall);
		tv_confirm = (TextView) this.mianView.findViewById(R.id.tv_confirm);
		ll_chooseall = (LinearLayout) this.mianView.findViewById(R.id.ll_chooseall);
		shopcart_pulltotefresh = (XRefreshView) this.mianView.findViewById(R.id.shopcart_pulltotefresh);
		rl_shopcart_bottom = (RelativeLayout) this.mianView.findViewById(R.id.rl_shopcart_bottom);
		RelativeLayout topbar_rl = (RelativeLayout) this.mianView.findViewById(R.id.topbar_rl);
		// On API 19 and later the top bar is pushed down by the status bar height. The cast
		// assumes the bar sits inside a LinearLayout.
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topbar_rl.getLayoutParams();
			params.setMargins(0, DisplayUtil.getStatusBarHeight(getActivity()), 0, 0);
			topbar_rl.setLayoutParams(params);
		}
		LinearLayout ll_shopcart = (LinearLayout) mianView.findViewById(R.id.ll_shopcart);
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			ll_shopcart.setFitsSystemWindows(false);
		}
		xRefreshViewHeader = new MyXRefreshViewHeader(activity);
		shopcart_pulltotefresh.setCustomHeaderView(xRefreshViewHeader);
		ll_shorcart_nodata.setFocusable(true);
		ll_shorcart_nodata.setFocusableInTouchMode(true);
		ll_shorcart_nodata.requestFocus();
	}

	@Override
	public void initAction() {
		topbar_left_iv.setOnClickListener(this);
		rl_tb_shopcart.setOnClickListener(this);
		tv_recommend.setOnClickListener(this);
		tv_history.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		ll_chooseall.setOnClickListener(this);
		shopcart_pulltotefresh.setPullLoadEnable(false);
		shopcart_pulltotefresh.setPullRefreshEnable(true);
		// Pull-to-load is off because the whole cart comes in one response; only pulling down
		// re-runs getRequest.
		shopcart_pulltotefresh.setPinnedTime(1000);
		shopcart_pulltotefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				super.onRefresh();
				getRequest();
			}
		});
	}

	@Override
	public void initData() {
		// Formats with two decimals and at least one integer digit, so 0 shows as "0.00" and
		// 1234.5 as "1234.50".
		decimalFormat = new DecimalFormat("#0.00");
		radioButton = activity.getBottomRadio(3);
	}

	@Override
	public void getRequest() {
		choosedGoodsMap.clear();
		totalPrice = 0;
		shopids = "";
		// The null checks let this reset run even before initView and initData have set the price
		// view and format.
		if (tv_total_price != null && decimalFormat != null) {
			tv_total_price.setText("¥" + decimalFormat.format(totalPrice));
		}
		// Without a user id the request is skipped, but the selection and the total shown have
		// already been reset.
		if (spUtil == null || spUtil.getUserId() == null) {
			return;
		}
		
		// tcode is the current time in whole seconds, e.g. 1234567 ms gives 1234. The signature
		// over these params is added as k, and the whole string is encrypted into the single
		// "data" field.
		String params = "uid=" + spUtil.getUserId() + "&tcode=" + System.currentTimeMillis() / 1000;
		String kcode = SecurityUtil.sign(getActivity(), params, "UTF-8");
		OKHttpUtil.post().url(URLConfig.getTransPath("SHOPPING_CART"))
				.addParams("data", SecurityUtil.encrypt(getActivity(), params + "&k=" + kcode, "UTF-8")).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				shopcart_pulltotefresh.stopRefresh();
				loadFail();
			}

			@Override
			public void onResponse(String response) {
				try {
					shopcart_pulltotefresh.stopRefresh();
					// The overlay is hidden only once the body parses, so a first load that
					// cannot be read shows the failure view from the catch below.
					ShopCartBean scb = JSON.parseObject(response, ShopCartBean.class);
					loadComple();
					// Only errno 1 with a data object changes the list; any other parsed reply
					// leaves the current rows and views as they were.
					if (scb.getErrno() == 1 && scb.getData() != null) {
						dataList.clear();
						if (scb.getData().getCart_products() != null && scb.getData().getCart_products().size() > 0) {
							dataList.addAll(scb.getData().getCart_products());
							//购物车数量
							setShopCartNum(dataList.size());
							// The adapter is built once with dataList; later loads pass it the
							// server list through setDataList and reset the select-all icon to
							// unchecked.
							if (shoppingCartAdapter == null) {
								shoppingCartAdapter = new ShoppingCartAdapter(getActivity(), dataList, shopcart_list, new GoodsCheckedListener() {

									@Override
									public void onChecked(String shopid, float totalprice) {
										// The adapter reports one shop id and its price at a time;
										// the total is recomputed from the whole map after each
										// report.
										choosedGoodsMap.put(shopid, totalprice);
										caculateTotalprice();
									}

									@Override
									public void chooseAll(boolean ischooseAll) {
										isChooseAll = ischooseAll;
										if (isChooseAll) {
											cb_chooseall.setImageResource(R.mipmap.cb_checked);
										} else {
											cb_chooseall.setImageResource(R.mipmap.cb_normal);
										}
									}

									@Override
									public void clear() {
										// The adapter reports the cart as emptied: the badge is
										// cleared, the rows removed, and the empty view shown in
										// place of the bottom bar.
										radioButton.clearBadge();
										shopcart_list.removeAllViews();
										ll_shorcart_nodata.setVisibility(View.VISIBLE);
										rl_shopcart_bottom.setVisibility(View.GONE);
									}
								});
								shopcart_list.setAdapter(shoppingCartAdapter);
								shopcart_list.getChildAt(0).setFocusable(true);
								shopcart_list.getChildAt(0).setFocusableInTouchMode(true);
								shopcart_list.getChildAt(0).requestFocus();
							} else {
								shoppingCartAdapter.setDataList(scb.getData().getCart_products());
								cb_chooseall.setImageResource(R.mipmap.cb_normal);
							}
							ll_shorcart_nodata.setVisibility(View.GONE);
							rl_shopcart_bottom.setVisibility(View.VISIBLE);
						} else {
							// An empty product list clears the badge and shows the empty view
							// instead of the rows and the bottom bar.
							setShopCartNum(0);
							shopcart_list.removeAllViews();
							ll_shorcart_nodata.setVisibility(View.VISIBLE);
							rl_shopcart_bottom.setVisibility(View.GONE);
						}

						// A new recommendation adapter is set on each reply that has random
						// products; with none, the previous grid stays.
						if (scb.getData().getRandom_products() != null && scb.getData().getRandom_products().length > 0) {
							recommendProductAdapter=new RecommendProductAdapter(activity, scb.getData().getRandom_products());
							recommend_list.setAdapter(recommendProductAdapter);
						}
					}
				} catch (Exception e) {
					// Logged, and the failure state is shown.
					e.printStackTrace();
					loadFail();
				}
			}

		});
	}

	/**
	 * 计算总价格
	 */
	private void caculateTotalprice() {
		StringBuilder sbf = new StringBuilder();
		totalPrice = 0;
		shopids = "";
		// With {"a": 12.5, "b": 0, "c": 3}, this gives a total of 15.5, shown as "¥15.50", and
		// shopids "a,c". The order of the ids follows HashMap iteration, not the cart order.
		for (String key : choosedGoodsMap.keySet()) {
			if (choosedGoodsMap.get(key) > 0) {
				sbf.append(key).append(",");
				totalPrice += choosedGoodsMap.get(key);
			}
		}
		tv_total_price.setText("¥" + decimalFormat.format(totalPrice));
		String temp = sbf.toString();
		if (temp.length() > 0) {
			// Removes the trailing comma left by the loop; when no entry is positive, shopids
			// stays empty.
			shopids = temp.substring(0, temp.length() - 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_confirm://提交
				if (shopids.equals("")) {
					ToastUtil.showCostumToast(getActivity(), "请选择要结算的商品");
					return;
				}
				Intent confirmIntent = new Intent(getActivity(), ConfirmOrdersActivity.class);
				confirmIntent.putExtra("shopids", shopids);
				// The total is passed as a float, the same value shown on screen before
				// formatting.
				confirmIntent.putExtra("totalprice", totalPrice);
				activity.startParallaxSwipeBackActivty(activity,confirmIntent);
				break;
			case R.id.tv_recommend://精选推荐
				Intent recommendIntent = new Intent(getActivity(), JrtjActivity.class);
				
				activity.startParallaxSwipeBackActivty(activity,recommendIntent);
				break;
			case R.id.tv_history://历史浏览
				Intent historyIntent = new Intent(getActivity(), BrowsingRecordActivity.class);
				activity.startParallaxSwipeBackActivty(activity,historyIntent);
				break;

			case R.id.topbar_left_iv://返回icon
			case R.id.rl_tb_shopcart://购物车详情
				//友盟统计
				HashMap<String, String> map = new HashMap<>();
				// Both the top-bar icon and the cart-details row log the same analytics event and
				// then open the external cart page.
				map.put("person center", "7");
				MobclickAgent.onEvent(getActivity(), "person center", map);
				//跳转到百川购物车页面
				ALiBaiChuanUtil.showMyCartsPage(activity);
				break;

			case R.id.ll_chooseall://选择框
				// Flips the stored flag and the icon, then pushes the new state to the adapter.
				// The adapter exists only after a reply that had at least one cart product.
				if (isChooseAll) {
					isChooseAll = false;
					cb_chooseall.setImageResource(R.mipmap.cb_normal);
				} else {
					isChooseAll = true;
					cb_chooseall.setImageResource(R.mipmap.cb_checked);
				}
				shoppingCartAdapter.chooseAll(isChooseAll);
				break;
		}

	}

	private void setShopCartNum(int num) {
		// The badge is a plain dot with no count, shown only for a positive number of products and
		// cleared otherwise.
		if (num > 0 && !isAddDot) {
			radioButton.setBadge(BadgeRadioButton.Badge.DOT_ONLY);
			isAddDot = false;
		} else {
			radioButton.clearBadge();
			isAddDot = false;
		}
	}

	public void updateData(String attrinfo, String attrinfo_name, String img, int num, String cprice, int quantity, String attr_id) {
		// Calls made before the first non-empty cart load are dropped, because no adapter exists
		// yet.
		if (shoppingCartAdapter != null) {
			shoppingCartAdapter.updateData(attrinfo, attrinfo_name, img, num, cprice, quantity, attr_id);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		changeXListViewTheme(xRefreshViewHeader);
	}
}
