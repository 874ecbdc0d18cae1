/*
 * Shows an order confirmation screen for the goods item passed in the launching intent as
 * exchangeDetail. A GET loads the user's saved delivery contact and the item's SKU options, and a
 * POST submits the order. Both responses arrive in mHandler: message 0 carries the GET result,
 * which fills the contact fields and builds one radio button per SKU, and message 1 carries the
 * POST result, whose restate code picks a toast. The type intent extra switches between an
 * exchange flow and a draw flow (type 3), which skips SKU choice. The fields name, pnum and
 * address are shared by the GET response, the validation step and the POST body.
 */
package com.sytatro.hyg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.pop.BasePopActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncGet;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.callback.AnimateFirstDisplayListener;
import com.sytatro.hyg.config.ContentConfig;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.AddressBean;
import com.sytatro.hyg.jbean.ExchangeGoodsDetailsNew;
import com.sytatro.hyg.jbean.OrderDetailsNew;
import com.sytatro.hyg.util.CheckMobileAndEmail;
import com.sytatro.hyg.util.ImageUtil;
import com.sytatro.hyg.util.Logs;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.SkuRadioButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONObject;

public class OrderDetailsActivity extends BasePopActivity implements OnClickListener {
	private final String TAG = this.getClass().getSimpleName();
	private ImageView img_goodsimg;
	private TextView tv_goods_name;
	private TextView order_num_huibi_tv;
	private TextView order_type_huibi_tv;
	private TextView et_username;
	private TextView et_usernum;
	private TextView et_address;
	private RadioGroup radio_attribute;
	/**
	 * Number of SKU entries in the last GET response; it stays 0 when the product's type array is
	 * null, so no radio buttons are added.
	 */
	private int sku_len;
	private ExchangeGoodsDetailsNew exchangeDetail;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;
	private LinearLayout address_pop_ll;
	private Button order_sub_btn;
	private LinearLayout exchange_user_info_ll;
	private LinearLayout exchange_userinfo_ll;
	/**
	 * Flow label set in initUI from type and put in front of the failure toasts in the POST
	 * branch.
	 */
	private String temp = "";
	/**
	 * Value of the type intent extra; 3 selects the draw flow and any other value the exchange
	 * flow.
	 */
	private int type;
	// 收货人姓名、电话、地址
	private String name;
	private String pnum;
	private String address;
	/**
	 * Tag of the checked SKU radio button, set by the group's listener; it is forced to "0" in the
	 * draw flow before posting.
	 */
	private String sku_id;

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// GET response from getRequest; any parse or null failure is caught and only printed,
			// leaving the screen unfilled.
			case 0:
				try {
					Logs.e(TAG, msg.obj.toString());
					OrderDetailsNew orderDetails = JSON.parseObject(msg.obj.toString(), OrderDetailsNew.class);
					if (orderDetails.getErrno() == 1) {
						if (orderDetails.getData().getUserinfo() != null) {
							name = orderDetails.getData().getUserinfo().getName();
							et_username.setText(name);
							pnum = orderDetails.getData().getUserinfo().getMobile();
							et_usernum.setText(pnum);
							address = orderDetails.getData().getUserinfo().getProvince() + orderDetails.getData().getUserinfo().getCity()	+ orderDetails.getData().getUserinfo().getAddress();
							et_address.setText(address);
							// In the exchange flow the submit button gets its active background
							// only once an SKU is already checked; the draw flow has no SKU, so it
							// becomes active at once.
							if(type != 3){
								if(radio_attribute.getCheckedRadioButtonId() != -1) {
									order_sub_btn.setBackgroundResource(R.drawable.hyg_item_tobuy_selector);
								}
							} else {
								order_sub_btn.setBackgroundResource(R.drawable.hyg_item_tobuy_selector);
							}
						} else {
							// No saved contact: the address prompt row is shown, the contact block
							// hidden and the button given the pressed-state background.
							address_pop_ll.setVisibility(View.VISIBLE);
							exchange_userinfo_ll.setVisibility(View.GONE);
							order_sub_btn.setBackgroundResource(R.drawable.hyg_item_tobuy_sel_pressed);
						}
						
						if (orderDetails.getData().getProduct().getType() != null) {
							sku_len = orderDetails.getData().getProduct().getType().length;
						}
						// In the draw flow these buttons are still added, but the attribute row
						// holding them was hidden in initUI.
						if (sku_len != 0) {
							for (int i = 0; i < sku_len; i++) {
								String sku_id = orderDetails.getData().getProduct().getType()[i].getSku_id();
								String sku = orderDetails.getData().getProduct().getType()[i].getSku();
								SkuRadioButton radio = (SkuRadioButton) LayoutInflater.from(OrderDetailsActivity.this).inflate(R.layout.radiobutton, null);
								// Child i gets id 10000 + i, and the listener in initAction
								// reverses this to find the tag; for example, checked id 10002
								// maps to child 2 and its SKU id.
								radio.setId(10000 + i);
								radio.setText(sku);
								radio.setTag(sku_id);
								radio_attribute.addView(radio);// 将radioButton
								// 添加到radioGroup中
							}
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			case 1:
				try {
					
					JSONObject jsObject = new JSONObject(msg.obj.toString());
					// Only errno 1 goes on to read data.restate. If the data object is missing,
					// the exception is caught and the failure toast is shown.
					if(jsObject.optInt("errno", 0) == 1){
						// restate carries the order outcome, 1 being success and the negative
						// codes below each mapping to their own toast.
						int restate = jsObject.optJSONObject("data").optInt("restate", 0);
						if(restate == 1){
							// The new coin balance is read from the top level of the response, not
							// from data, and defaults to "0".
							HygApplication.getInstance().setTotalcoin(jsObject.optString("totalcoin", "0"));
							if(type != 3){
								ToastUtil.showCostumToast(OrderDetailsActivity.this, "兑换成功，请等待收货!");
							} else {
								ToastUtil.showCostumToast(OrderDetailsActivity.this, "抽奖成功，请等待开奖!");
							}
							// Returns the launching intent with EXCHANGE_ORDER_RETURN so the
							// caller can react to a completed order.
							setResult(ContentConfig.EXCHANGE_ORDER_RETURN, getIntent());
							finish();
						} else if(restate == -1){
							ToastUtil.showCostumToast(OrderDetailsActivity.this, temp+"失败,惠币不足!");
						} else if(restate == -2){
							ToastUtil.showCostumToast(OrderDetailsActivity.this, temp+"失败,库存不足!");
						} else if(restate == -3){
							if(type == 3){
								ToastUtil.showCostumToast(OrderDetailsActivity.this, "抽奖失败,您已抽过此商品!");
							} else {
								ToastUtil.showCostumToast(OrderDetailsActivity.this, "兑换失败,您已兑换过此商品!");
							}
						} else if(restate == -20){
							ToastUtil.showCostumToast(OrderDetailsActivity.this, "机会已用完,请明天再来!");
						} else if(restate == -22){
							ToastUtil.showCostumToast(OrderDetailsActivity.this, temp+"失败,请稍后再试!");
						} else {
							ToastUtil.showCostumToast(OrderDetailsActivity.this, temp+"失败,请稍后再试!");
						}
					} else {
						ToastUtil.showCostumToast(OrderDetailsActivity.this, temp+"失败,请稍后再试!");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showCostumToast(OrderDetailsActivity.this, temp+"失败,请稍后再试!");
				}
			}
		}
	};

	@Override
	public int getLayout() {
		// On API 23 and above the layout draws under the status bar and uses dark status bar
		// icons.
		if (Build.VERSION.SDK_INT >= 23) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		return R.layout.orderdetail;
	}

	@Override
	public void initUI() {
		img_goodsimg = (ImageView) findViewById(R.id.img_goodsimg);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		order_num_huibi_tv = (TextView) findViewById(R.id.order_num_huibi_tv);
		order_type_huibi_tv = (TextView) findViewById(R.id.order_type_huibi_tv);
		et_username = (TextView) findViewById(R.id.et_username);
		et_usernum = (TextView) findViewById(R.id.et_usernum);
		et_address = (TextView) findViewById(R.id.et_address);
		radio_attribute = (RadioGroup) findViewById(R.id.radio_attribute);
		exchange_user_info_ll = (LinearLayout) findViewById(R.id.exchange_user_info_ll);
		exchange_userinfo_ll = (LinearLayout) findViewById(R.id.exchange_userinfo_ll);
		address_pop_ll = (LinearLayout) findViewById(R.id.address_pop_ll);
		order_sub_btn = (Button) findViewById(R.id.order_sub_btn);
		LinearLayout ll_attribute = (LinearLayout) findViewById(R.id.ll_attribute);
		// type is stored here because the handler and the submit listener branch on it later.
		type = getIntent().getIntExtra("type", 0);
		if (type == 3) {
			temp = "抽奖";
			order_sub_btn.setText("立即抽奖");
			ll_attribute.setVisibility(View.GONE);
		} else {
			temp = "兑换";
			order_sub_btn.setText("立即兑换");
		}
	}

	@Override
	public void initAction() {
		radio_attribute.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Matches checkedId against i + 10000 over the children; this only works while the
				// children keep the order and ids given when they were added.
				for (int i = 0; i < radio_attribute.getChildCount(); i++) {
					if (checkedId == i + 10000) {
						sku_id = radio_attribute.getChildAt(i).getTag().toString();
					}
				}
				order_sub_btn.setBackgroundResource(R.drawable.hyg_item_tobuy_selector);
			}
		});
		exchange_user_info_ll.setOnClickListener(this);

		order_sub_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// isAddressVarify also copies the trimmed field text into name, pnum and
					// address, so the POST uses what is shown, including an address picked in
					// ChooseAddressActivity.
					if (isAddressVarify()) {
						if (type != 3) {
							if (sku_id == null || sku_id.equals("")) {
								ToastUtil.showCostumToast(OrderDetailsActivity.this, "请选择商品属性！");
								return;
							}
						} else {
							sku_id = "0";
						}
						JSONObject obj = new JSONObject();
						obj.put("mod", "order");
						obj.put("sku_id", sku_id);
						obj.put("uid", HygApplication.getInstance().getSpUtil().getUserId());
						// exchangeDetail comes from getRequest; if it is null this throws and the
						// catch below only prints it, so nothing is sent.
						obj.put("pid", exchangeDetail.getData().getPid());
						obj.put("name", name);
						obj.put("mobile", pnum);
						obj.put("address", address);
						// Message code 1 routes the POST response to the handler's second branch.
						new AsyncPost().postRequest(OrderDetailsActivity.this, URLConfig.getTransPath("INTERGRAL_EXCHANGE"), obj.toString(), mHandler, 1, false, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		findViewById(R.id.ibtn_close).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Checks name, mobile number and address in that order, stopping at the first failure with a
	 * toast; each value that passes is trimmed and stored in its field.
	 */
	private boolean isAddressVarify() {
		name = et_username.getText().toString().trim();
		if ("".equals(name)) {
			ToastUtil.showCostumToast(this, "收货人不能为空！");
			return false;
		}

		pnum = et_usernum.getText().toString().trim();
		if (!CheckMobileAndEmail.isMobileNO(pnum)) {
			ToastUtil.showCostumToast(this, "请输入正确的手机号码！");
			return false;
		}

		address = et_address.getText().toString().trim();
		if ("".equals(address)) {
			ToastUtil.showCostumToast(this, "收货地址不能为空！");
			return false;
		}
		return true;
	}

	@Override
	public void getRequest() {
		try {
			// If the extra is missing, the next line throws and the catch skips both the request
			// and the item display.
			exchangeDetail = (ExchangeGoodsDetailsNew) getIntent().getSerializableExtra("exchangeDetail");

			// The GET sends the same mod, uid and pid as the POST body, but as a query string.
			String url = URLConfig.getTransPath("INTERGRAL_EXCHANGE") + "?mod=order&uid=" + HygApplication.getInstance().getSpUtil().getUserId() + "&pid=" + exchangeDetail.getData().getPid();

			new AsyncGet().getRequest(this, mHandler, 0, url);

			String imgurl = exchangeDetail.getData().getPicUrl();
			// imageLoader, options and animateFirstListener must already be set, which initData
			// does before calling this method.
			imageLoader.displayImage(imgurl, img_goodsimg, options, animateFirstListener);
			tv_goods_name.setText(exchangeDetail.getData().getName());
			order_num_huibi_tv.setText(exchangeDetail.getData().getCoin() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initData() {
		imageLoader = ImageLoader.getInstance();
		// The remaining steps must stay in this order, because getRequest uses the image loader,
		// options and listener set just before it.
		PushAgent.getInstance(this).onAppStart();
		options = ImageUtil.getImageOptions(R.mipmap.hyg_loading_square, false);
		animateFirstListener = new AnimateFirstDisplayListener();
		getRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_user_info_ll:
			Intent intent = new Intent(this, ChooseAddressActivity.class);
			intent.putExtra("itemclick", true);
			// Request code 13; the result is handled in onActivityResult.
			startActivityForResult(intent, 13);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported in onResume and onPause so the analytics time on this
		// screen pairs up.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so ChooseAddressActivity must return 13 as its result
		// code for the address to be applied.
		if ((data != null) && (resultCode == 13)) {
			if (data.hasExtra("addressbean")) {
				AddressBean address = (AddressBean) data.getSerializableExtra("addressbean");
				et_username.setText(address.getName());
				// Province, city and street are joined without separators, matching how the GET
				// branch builds the address.
				et_address.setText(address.getProvince() + address.getCity() + address.getAddress());
				et_usernum.setText(address.getMobile());
				address_pop_ll.setVisibility(View.GONE);
				exchange_userinfo_ll.setVisibility(View.VISIBLE);
			}
		}
	}
}
