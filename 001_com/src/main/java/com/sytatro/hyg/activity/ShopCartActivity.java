/*
 * Shows the signed-in user's shopping cart and lets them pick products for checkout. initData
 * sends one signed, encrypted POST, and the handler parses the reply into the cart list and the
 * recommended-products grid, or shows the failure state. The cart adapter reports each product's
 * checked subtotal through GoodsCheckedListener. caculateTotalprice sums the positive subtotals
 * into totalPrice and a comma-joined shopids string, which the confirm button passes to the order
 * screen. Pull-to-refresh repeats the same request, and when opened with "from_product" the screen
 * returns result code 20 with clear_cart and deletenum on leaving.
 */
package com.sytatro.hyg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.RecommendProductAdapter;
import com.sytatro.hyg.adapter.ShoppingCartAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.callback.GoodsCheckedListener;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.ShopCartBean;
import com.sytatro.hyg.jbean.ShopCartData;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.NetUtils;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.GridViewInScrollView;
import com.sytatro.hyg.view.MyListView;
import com.sytatro.hyg.view.MyXRefreshViewHeader;
import com.sytatro.hyg.view.xrefreshview.XRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @des 购物车
 */
public class ShopCartActivity extends BaseActivity implements View.OnClickListener {
	/** 返回 */
	private ImageView topbar_left_iv;
	/** 购物车按钮 */
	private RelativeLayout rl_tb_shopcart;
	/** 购物车列表 */
	private MyListView shopcart_list;
	/** 无数据地方 */
	private LinearLayout ll_shorcart_nodata;
	/** 精人推荐 */
	private TextView tv_recommend;
	/** 历史记录 */
	private TextView tv_history;
	/** 推荐商品列表 */
	private GridViewInScrollView recommend_list;
	/** 合计价格 */
	private TextView tv_total_price;
	/** 全选按钮 */
	private ImageView cb_chooseall;
	/** 结算按钮 */
	private TextView tv_confirm;
	/** 全选按钮区域 */
	private LinearLayout ll_chooseall;
	/** 底部栏 */
	private RelativeLayout rl_shopcart_bottom;
	private XRefreshView shopcart_pulltotefresh;
	private MyXRefreshViewHeader xRefreshViewHeader;

	/**
	 * Mirrors the select-all icon; flipped by the ll_chooseall click and set by the adapter's
	 * chooseAll callback.
	 */
	private boolean isChooseAll;
	// 用于保存一个商品是否选中的标志
	private Map<String, Float> choosedGoodsMap = new HashMap<String, Float>();

	/**
	 * Comma-joined keys of choosedGoodsMap whose subtotal is above zero, rebuilt on each
	 * caculateTotalprice; an empty value blocks checkout.
	 */
	private String shopids = "";

	private ShoppingCartAdapter shoppingCartAdapter;
	/**
	 * Sum of the chosen subtotals, sent to the order screen as the float extra "totalprice".
	 */
	private float totalPrice = 0;

	/**
	 * Cleared and refilled on each successful reply; the adapter is handed the bean's own list,
	 * not this one.
	 */
	private List<ShopCartData> dataList = new ArrayList<ShopCartData>();

	/** 是否从详情页面前来，如果是，返回时需要传递购物车里是否有商品的数量 **/
	private boolean from_product;
	/**
	 * Built in initData before the first request, since caculateTotalprice formats every total
	 * with it.
	 */
	private DecimalFormat decimalFormat;
	/** 是否清空商品，用于返回刷新商品页面的购物车数量 **/
	private boolean clear_cart;
	/** 删除了多少个商品 **/
	private int deleteNum;

	/**
	 * Counts up by one per call; the running total goes back to the caller as "deletenum".
	 */
	public void addDelNum() {
		deleteNum++;
	}

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Stopped before the switch so the pull header closes for every outcome, including
			// unknown codes.
			shopcart_pulltotefresh.stopRefresh();
			switch (msg.what) {
			case -1:
				loadFail();
				break;
			case 0:
				loadComple();
				try {

					// Any exception from parsing or from the view updates below is only printed,
					// leaving the screen as it was.
					ShopCartBean bean = JSON.parseObject(msg.obj.toString(), ShopCartBean.class);
					// Only errno 1 counts as success; any other value changes nothing on screen.
					if (bean.getErrno() == 1) {
						if (bean.getData() != null) {
							dataList.clear();
							if (bean.getData().getCart_products() != null && bean.getData().getCart_products().size() > 0) {
								dataList.addAll(bean.getData().getCart_products());
								// The adapter is created on the first non-empty reply; later
								// replies reuse it through setDataList and reset the select-all
								// icon to unchecked.
								if (shoppingCartAdapter == null) {
									shoppingCartAdapter = new ShoppingCartAdapter(ShopCartActivity.this, bean.getData().getCart_products(), shopcart_list, new GoodsCheckedListener() {

										@Override
										public void onChecked(String shopid, float singleTotalPrice) {
											// Keyed by shopid, so checking again replaces that
											// item's earlier subtotal; a zero subtotal keeps the
											// key but is skipped when summing. Example: {a: 10.5,
											// b: 0, c: 4} gives "¥14.50" and shopids "a,c", in
											// HashMap order.
											choosedGoodsMap.put(shopid, singleTotalPrice);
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
											// Remembered so the calling screen learns the cart was
											// emptied.
											clear_cart = true;
											ll_shorcart_nodata.setVisibility(View.VISIBLE);
											rl_shopcart_bottom.setVisibility(View.GONE);
										}
									});
									shopcart_list.setAdapter(shoppingCartAdapter);
									// Moves focus to the first row once the adapter is attached,
									// as initUI does for the empty view.
									shopcart_list.getChildAt(0).setFocusable(true);
									shopcart_list.getChildAt(0).setFocusableInTouchMode(true);
									shopcart_list.getChildAt(0).requestFocus();
								} else {
									shoppingCartAdapter.setDataList(bean.getData().getCart_products());
									cb_chooseall.setImageResource(R.mipmap.cb_normal);
								}
								ll_shorcart_nodata.setVisibility(View.GONE);
								rl_shopcart_bottom.setVisibility(View.VISIBLE);
							} else {
								// Empty cart: rows are removed and the empty view replaces the
								// bottom bar; the existing adapter is kept.
								shopcart_list.removeAllViews();
								ll_shorcart_nodata.setVisibility(View.VISIBLE);
								rl_shopcart_bottom.setVisibility(View.GONE);
							}
							// A new recommendation adapter is set on each reply that carries
							// products; without them the previous grid stays.
							if (bean.getData().getRandom_products() != null && bean.getData().getRandom_products().length > 0) {
								RecommendProductAdapter recommendProductAdapter = new RecommendProductAdapter(ShopCartActivity.this, bean.getData().getRandom_products());
								recommend_list.setAdapter(recommendProductAdapter);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	private void caculateTotalprice() {
		StringBuilder sbf = new StringBuilder();
		// Reset first so the result reflects only the current map, not earlier sums.
		totalPrice = 0;
		shopids = "";
		for (String key : choosedGoodsMap.keySet()) {
			if (choosedGoodsMap.get(key) > 0) {
				sbf.append(key + ",");
				totalPrice += choosedGoodsMap.get(key);
			}
		}
		tv_total_price.setText("¥" + decimalFormat.format(totalPrice));
		String temp = sbf.toString();
		// Drops the trailing comma; with nothing chosen shopids stays empty.
		if (temp.length() > 0) {
			shopids = temp.substring(0, temp.length() - 1);
		}
	}

	@Override
	public int getLayout() {
		return R.layout.adapter_shopping_cart;
	}

	@Override
	public void initUI() {
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		((TextView) findViewById(R.id.topbar_name_tv)).setText("购物车");
		rl_tb_shopcart = (RelativeLayout) findViewById(R.id.rl_tb_shopcart);
		shopcart_list = (MyListView) findViewById(R.id.shopcart_list);
		ll_shorcart_nodata = (LinearLayout) findViewById(R.id.ll_shorcart_nodata);
		tv_recommend = (TextView) findViewById(R.id.tv_recommend);
		tv_history = (TextView) findViewById(R.id.tv_history);
		recommend_list = (GridViewInScrollView) findViewById(R.id.recommend_list);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		cb_chooseall = (ImageView) findViewById(R.id.cb_chooseall);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		ll_chooseall = (LinearLayout) findViewById(R.id.ll_chooseall);
		LinearLayout ll_inscrollview = (LinearLayout) findViewById(R.id.ll_inscrollview);
		rl_shopcart_bottom = (RelativeLayout) findViewById(R.id.rl_shopcart_bottom);
		shopcart_pulltotefresh = (XRefreshView) findViewById(R.id.shopcart_pulltotefresh);
		xRefreshViewHeader = new MyXRefreshViewHeader(this);
		shopcart_pulltotefresh.setCustomHeaderView(xRefreshViewHeader);
		// The empty-data view takes focus at start.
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
		// Only pull-down refresh is on; there is no load-more.
		shopcart_pulltotefresh.setPullLoadEnable(false);
		shopcart_pulltotefresh.setPullRefreshEnable(true);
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
	public void getRequest() {
		// uid plus tcode (seconds since the epoch) are signed, the signature is appended as "k",
		// and the whole string is encrypted; what 0 routes the reply to the handler's success
		// case.
		String params = "uid=" + spUtil.getUserId() + "&tcode=" + System.currentTimeMillis() / 1000;
		String kcode = SecurityUtil.sign(this, params, "UTF-8");
		new AsyncPost().postRequest(this, URLConfig.getTransPath("SHOPPING_CART"), SecurityUtil.encrypt(this, params + "&k=" + kcode, "UTF-8"), handler, 0, false, false);
	}

	@Override
	public void initData() {
		HygApplication.getInstance().addProductActivity(this);
		if (getIntent().hasExtra("from_product")) {
			from_product = getIntent().getBooleanExtra("from_product", false);
		}
		decimalFormat = new DecimalFormat("#0.00");
		// Offline, no request is sent and the failure view shows at once.
		if (NetUtils.isConnected(this)) {
			getRequest();
		} else {
			loadFail();
		}
	}

	@Override
	public void onClick(View v) {
		HashMap<String, String> map;
		switch (v.getId()) {
		case R.id.topbar_left_iv:
			// Same result code 20 and extras as onBackPressed, so both ways out report the cart
			// state.
			if (from_product) {
				Intent data = new Intent();
				data.putExtra("clear_cart", clear_cart);
				data.putExtra("deletenum", deleteNum);
				setResult(20, data);
			}
			finish();
			break;
		case R.id.tv_confirm:
			// Nothing chosen: a toast is shown and no order screen opens.
			if (shopids.equals("")) {
				ToastUtil.showCostumToast(this, "请选择要结算的商品");
				break;
			}
			Intent intent1 = new Intent(this, ConfirmOrdersActivity.class);
			intent1.putExtra("shopids", shopids);
			intent1.putExtra("totalprice", totalPrice);
			startParallaxSwipeBackActivty(this, intent1);
			break;
		case R.id.rl_tb_shopcart:
			map = new HashMap<String, String>();
			// Analytics event sent before opening the external cart page.
			map.put("person center", "7");// 埋点
			MobclickAgent.onEvent(this, "person center", map);// 埋点
			ALiBaiChuanUtil.showMyCartsPage(this);
			break;
		case R.id.tv_recommend:// 精人推荐
			Intent intent2 = new Intent(this, JrtjActivity.class);
			startParallaxSwipeBackActivty(this, intent2);
			break;
		case R.id.tv_history:// 历史记录
			Intent intent3 = new Intent(this, BrowsingRecordActivity.class);
			startParallaxSwipeBackActivty(this, intent3);
			break;
		case R.id.ll_chooseall:// 全选
			// 如果全选按钮状态是已选，则改成未选，并将所有的子条目都改成未选择状态
			if (isChooseAll) {
				// Flag and icon change here first; the adapter is then told the new state.
				isChooseAll = false;
				cb_chooseall.setImageResource(R.mipmap.cb_normal);
			} else {// 如果全选按钮状态是未选择，则改成已选，并将所有的子条目都改成已选择状态
				isChooseAll = true;
				cb_chooseall.setImageResource(R.mipmap.cb_checked);
			}
			shoppingCartAdapter.chooseAll(isChooseAll);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 20 from a child screen carries an edited cart item. Each missing extra falls back
		// to "" or 0; "num" is 0 when absent, because its default of 1 is read only when the extra
		// exists.
		if (resultCode == 20) {
			if (data != null && shoppingCartAdapter != null) {
				String attrinfo = "";
				if (data.hasExtra("attrinfo")) {
					attrinfo = data.getStringExtra("attrinfo");
				}
				String attrinfo_name = "";
				if (data.hasExtra("attrinfo_name")) {
					attrinfo_name = data.getStringExtra("attrinfo_name");
				}
				String img = "";
				if (data.hasExtra("img")) {
					img = data.getStringExtra("img");
				}
				int num = 0;
				if (data.hasExtra("num")) {
					num = data.getIntExtra("num", 1);
				}
				String cprice = "";
				if (data.hasExtra("cprice")) {
					cprice = data.getStringExtra("cprice");
				}
				int quantity = 0;
				if (data.hasExtra("quantity")) {
					quantity = data.getIntExtra("quantity", 0);
				}
				String attr_id = "";
				if (data.hasExtra("attr_id")) {
					attr_id = data.getStringExtra("attr_id");
				}
				shoppingCartAdapter.updateData(attrinfo, attrinfo_name, img, num, cprice, quantity, attr_id);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Sets the result before super.onBackPressed finishes the activity, so the caller receives
		// it.
		if (from_product) {
			Intent data = new Intent();
			data.putExtra("clear_cart", clear_cart);
			data.putExtra("deletenum", deleteNum);
			setResult(20, data);
		}
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the refresh-header theme on every resume.
		changeXListViewTheme(xRefreshViewHeader);
	}
}
