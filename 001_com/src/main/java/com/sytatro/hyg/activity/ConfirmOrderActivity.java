/*
 * Shows the order confirmation screen for one product and submits the order. initData reads the
 * product, price, rebate rate and shipping rule from the launching intent, then getRequest loads
 * the address list and the coupon lists. Their replies arrive on handler, which picks the default
 * address, sets the shipping fee and fills the coupon rows. Each coupon choice, rebate-coin toggle
 * or address change first refreshes the coin discount (resetHBDiscount) and then the payable total
 * (resetTotalPrice). Submitting posts a signed, encrypted order request, then polls the order
 * state up to ten times under a ten-second timer, and on success opens either the order detail or
 * the cashier screen.
 */
package com.sytatro.hyg.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.PlatFormCouponsAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncGet;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.AddressBean;
import com.sytatro.hyg.jbean.AddressListBean;
import com.sytatro.hyg.jbean.ConfirmOrderBean;
import com.sytatro.hyg.jbean.Coupons;
import com.sytatro.hyg.jbean.Express;
import com.sytatro.hyg.jbean.PlatFormCouponsBean;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.WaitDialog;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 确认订单
 *
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

	private ImageView topbar_left_iv;
	private TextView topbar_name_tv;
	private TextView tv_confirm_order, tv_user_name, tv_user_phone, tv_user_address;
	private SimpleDraweeView iv_product_thum;
	private TextView tv_product_name, tv_product_price, tv_product_num, tv_containt_express, tv_product_sku, tv_product_total_price, tv_discount, tv_express_fee;
	private TextView tv_huibi_discount, tv_total_price, tv_text_num;
	private TextView tv_platform_coupons_num, tv_coupon_price, tv_coupon_discount;
	private SimpleDraweeView iv_seller_avatar;
	private TextView tv_seller_name, tv_add_address;
	private ToggleButton toggleButton;
	private EditText et_message;
	/**
	 * Money amounts in yuan: the coin discount, the product subtotal (unit price times num) and
	 * the shipping fee.
	 */
	private float huibi_discount, total_product_price, express_fee_price;
	/**
	 * hb_discount is the coin rate per yuan from the intent, where 0 hides the coin row;
	 * express_fee is a 0/1 flag for whether shipping is charged; num is the quantity, defaulting
	 * to 1.
	 */
	private int hb_discount, express_fee, num;
	/**
	 * Cut from the coupon chosen on the coupon-selection screen (request 14), kept apart from the
	 * seller and platform coupon cuts.
	 */
	private float pCouponNumCut;
	/**
	 * Values copied from the launching intent. data and sign are sent back unchanged when polling
	 * the order state.
	 */
	private String attr_id = "", attrinfo = "", attr = "", storage_id = "", data = "", sign = "", pid = "", imgurl = "", product_name = "", sj_uid = "";
	private WaitDialog waitDialog;
	private float totalPrice;
	/**
	 * retryCount counts the order-state polls, is raised in getOrderState and is reset when a
	 * submission ends.
	 */
	private int address_id, retryCount;
	/**
	 * getAddress and getCoupons record which of the two startup replies have been handled;
	 * loadComple runs once both are true. touchable gates the coin toggle, chooseAddress gates
	 * submission, and useHb is sent as is_coins.
	 */
	private boolean touchable, getAddress, getCoupons, chooseAddress, has_discount, useHb;
	private List<Coupons> platFormCouponses, sellerCoupons;
	private int discount_fee;
	/**
	 * Pattern that a pasted run must match as a whole to get past the emoji check in the message
	 * watcher.
	 */
	private final String reg = "^([a-z]|[A-Z]|[0-9]|[\u2e80-\u9fff]){2,}|[， ？！]|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$";
	private Pattern pattern = Pattern.compile(reg);
	private RelativeLayout rl_choose_address, rl_discount_layout, rl_coupons_platform, rl_discount_num, rl_hb_discount;
	/**
	 * resetText marks a setText made by the watcher itself, so the change it fires is not checked
	 * again and takes no new snapshot. tmp holds the text before the latest user edit, for
	 * rollback.
	 */
	private boolean resetText;
	private int cursorPos;
	private String tmp;
	private View view_divider1, view_divider10;
	private float sCouponCut, pCouponCut;//商家优惠券的立减,平台优惠券的立减
	private Express express_info;//额外的快递信息
	/**
	 * Position last chosen in each coupon dialog. -1 means none yet, and the list size means the
	 * "do not use" row.
	 */
	private int platCheckedPos = -1, sellerCheckedPos = -1;
	/**
	 * Coupon ids sent with the order; an empty string sends no coupon of that kind.
	 */
	private String platformCouponId = "", sellerCouponId = "", codeCouponSn = "";
	/**
	 * Not null only while a submission is in progress. The order replies in handler are dropped
	 * when it is null.
	 */
	private CountDownTimer countDownTimer;
	private DecimalFormat decimalFormat;

	/**
	 * Recomputes the payable total from the subtotal, the three coupon cuts, the coin discount
	 * (only when the toggle is on) and shipping. Example: subtotal 100, seller cut 10, platform
	 * cut 5, coins 3, code cut 0 and shipping 8 give 82 + 8 = 90. If the cuts reach or pass the
	 * subtotal, for example cuts of 25 on 20, only shipping is charged.
	 */
	private void resetTotalPrice() {
		if (toggleButton.isChecked()) {//使用惠币
			Float f = new Float(total_product_price - sCouponCut - pCouponCut - huibi_discount - pCouponNumCut);
			if (f.compareTo(0f) <= 0) {//相等或者小于
				totalPrice = express_fee_price;
			} else {
				totalPrice = total_product_price - sCouponCut - pCouponCut - huibi_discount - pCouponNumCut + express_fee_price;
			}
		} else {//不使用惠币
			Float f = new Float(total_product_price - sCouponCut - pCouponCut - pCouponNumCut);
			if (f.compareTo(0f) <= 0) {//相等或者小于
				totalPrice = express_fee_price;
			} else {
				totalPrice = total_product_price - sCouponCut - pCouponCut - pCouponNumCut + express_fee_price;
			}
		}
		// Final floor at zero. A total of exactly 0 later routes a successful order straight to
		// the order detail screen instead of the cashier.
		Float f = new Float(totalPrice);
		if (f.compareTo(0f) <= 0) {
			totalPrice = 0f;
		}
		tv_total_price.setText("¥" + decimalFormat.format(totalPrice));
	}

	/**
	 * Nulling the timer matters beyond stopping it: handler cases 1 and 2 treat a null timer as
	 * "no submission running".
	 */
	private void cancelTimer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * Clears the dialog only while it is showing. A dialog that is already hidden keeps its
	 * reference.
	 */
	private void cancelDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.cancel();
			waitDialog = null;
		}
	}

	/**
	 * Flags any surrogate half (characters outside the basic plane, such as most emoji) or any
	 * char of type OTHER_SYMBOL.
	 */
	private boolean containsEmoji(CharSequence input) {
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (Character.isHighSurrogate(c) || Character.isLowSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Receives the network replies by the what codes passed to AsyncGet and AsyncPost: 0 for the
	 * address list, 1 for order creation, 2 for the order-state poll and 3 for the coupon lists.
	 * -1 only re-enables the submit button.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				tv_confirm_order.setClickable(true);
				break;
			case 0://获取收货地址列表
				try {
					// An error state shows the server message and calls loadFail. Any other reply
					// marks the address step as done before parsing, so loadComple can run even if
					// parsing later fails.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if (jsonObject.optString("state", "").equals("error")) {
						ToastUtil.showCostumToast(ConfirmOrderActivity.this, jsonObject.optString("msg", ""), 5000L);
						loadFail();
					} else {
						getAddress = true;
						if (getAddress && getCoupons) {
							loadComple();
						}
						AddressListBean addressListBean = JSON.parseObject(msg.obj.toString(), AddressListBean.class);
						if (addressListBean.getAddress_list() != null && addressListBean.getAddress_list().length > 0) {
							if (addressListBean.getAddress_list()[0] != null && addressListBean.getAddress_list()[0].getAddress() != null) {
								// The "add address" hint shows unless an address was already
								// chosen. It is hidden again as soon as a default entry is found.
								tv_add_address.setVisibility(chooseAddress ? View.GONE : View.VISIBLE);
								//获取默认地址
								for (int i = 0; i < addressListBean.getAddress_list().length; i++) {
									if (addressListBean.getAddress_list()[i].is_default()) {
										address_id = addressListBean.getAddress_list()[i].getAddress_id();
										tv_add_address.setVisibility(View.GONE);
										chooseAddress = true;
										tv_user_name.setText("收货人:" + addressListBean.getAddress_list()[i].getName());
										tv_user_phone.setText(addressListBean.getAddress_list()[i].getMobile());
										tv_user_address.setText("收货地址:" + addressListBean.getAddress_list()[i].getProvince() + addressListBean.getAddress_list()[i].getCity() + addressListBean.getAddress_list()[i].getDistrict() + addressListBean.getAddress_list()[i].getAddress());
										// Shipping rule: type 1 charges the fixed price only when
										// the list of cities holds the address's province or city,
										// type 2 always charges it, and any other type is free.
										// Without express_info, express_fee and the price keep
										// their earlier values.
										if (express_info != null) {
											if (express_info.getType() == 1) {
												if ((express_info.getCities() != null && express_info.getCities().contains(addressListBean.getAddress_list()[i].getProvince())) || (express_info.getCities() != null && express_info.getCities().contains(addressListBean.getAddress_list()[i].getCity()))) {
													express_fee = 1;
													express_fee_price = Float.parseFloat(express_info.getPrice());
													tv_express_fee.setText("运费" + decimalFormat.format(express_fee_price) + "元");
												} else {
													express_fee = 0;
													express_fee_price = 0;
													tv_express_fee.setText("包邮");
												}
											} else if (express_info.getType() == 2) {
												express_fee = 1;
												express_fee_price = Float.parseFloat(express_info.getPrice());
												tv_express_fee.setText("运费" + decimalFormat.format(express_fee_price) + "元");
											} else {
												express_fee = 0;
												express_fee_price = 0;
												tv_express_fee.setText("包邮");
											}
										}
										// The "includes shipping" note under the total is shown
										// only when shipping is charged.
										if (express_fee == 0) {
											tv_containt_express.setVisibility(View.GONE);
										} else {
											tv_containt_express.setText("(含快递费" + decimalFormat.format(express_fee_price) + "元)");
											tv_containt_express.setVisibility(View.VISIBLE);
										}
										resetTotalPrice();
									}
								}
							} else {
								chooseAddress = false;
								tv_add_address.setVisibility(View.VISIBLE);
							}
						} else {
							chooseAddress = false;
							tv_add_address.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					chooseAddress = false;
					tv_add_address.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
				break;
			case 1://生成订单
				// A null timer means the ten-second timeout already fired or the screen was
				// destroyed, so a late reply is ignored.
				if (countDownTimer == null) {
					break;
				}
				String message1 = "";

				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					int errno = jsonObject.getInt("errno");
					String state = jsonObject.optString("state", "error");
					message1 = jsonObject.optString("msg", "提交订单失败了~");
					// Creation accepted: the order is confirmed by polling its state rather than
					// used directly.
					if (errno == 1 && state.equals("ok")) {
						getOrderState();
					} else {
						tv_confirm_order.setClickable(true);
						cancelDialog();
						cancelTimer();
						ToastUtil.showCostumToast(ConfirmOrderActivity.this, message1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A missing errno or bad JSON lands here. message1 may still be empty if
					// parsing failed before it was read.
					retryCount = 0;
					tv_confirm_order.setClickable(true);
					cancelDialog();
					cancelTimer();
					ToastUtil.showCostumToast(ConfirmOrderActivity.this, message1);
				}
				break;
			case 2://获取订单状态
				if (countDownTimer == null) {
					break;
				}
				String message2 = "";
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					int errno = jsonObject.getInt("errno");
					String state = jsonObject.optString("state", "error");
					message2 = jsonObject.optString("msg", "提交订单失败了~");
					if (errno == 1 && state.equals("ok")) {
						tv_confirm_order.setClickable(true);
						retryCount = 0;
						cancelDialog();
						cancelTimer();
						try {
							// The flag on the application object is cleared only when coins were
							// used.
							if(useHb){
								HygApplication.getInstance().setHasSign(false);
							}

							ConfirmOrderBean confirmOrderBean = JSON.parseObject(msg.obj.toString(), ConfirmOrderBean.class);
							Float f = new Float(totalPrice);
							// A zero total needs no payment: the order detail opens and the
							// stacked product screens are cleared. Otherwise the order data goes
							// to the application object and the cashier screen opens.
							if (f.compareTo(0f) == 0) {//支付金额为0
								String orderid = confirmOrderBean.getData().getOrderid();
								Intent intent = new Intent(ConfirmOrderActivity.this, ProductOrderDetailActivity.class);
								intent.putExtra("orderid", orderid);
								startParallaxSwipeBackActivty(ConfirmOrderActivity.this, intent);
								HygApplication.getInstance().clearProductActivity();
							} else {
								HygApplication.getInstance().setOrderData(confirmOrderBean.getData());
								Intent intent = new Intent(ConfirmOrderActivity.this, CrashierActivity.class);
								startParallaxSwipeBackActivty(ConfirmOrderActivity.this, intent);
							}
						} catch (Exception e) {
							retryCount = 0;
							tv_confirm_order.setClickable(true);
							cancelDialog();
							cancelTimer();
							e.printStackTrace();
						}
					} else {
						// Not ready yet: polls again until ten polls have been made, counted by
						// getOrderState, then gives up with the server message. The ten-second
						// timer can also end the loop first.
						if (retryCount >= 10) {
							retryCount = 0;
							tv_confirm_order.setClickable(true);
							ToastUtil.showCostumToast(ConfirmOrderActivity.this, message2);
							cancelDialog();
							cancelTimer();
						} else {
							getOrderState();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					retryCount = 0;
					tv_confirm_order.setClickable(true);
					cancelDialog();
					cancelTimer();
					ToastUtil.showCostumToast(ConfirmOrderActivity.this, message2);
				}
				break;
			case 3:
				try {
					PlatFormCouponsBean platFormCouponsBean = JSON.parseObject(msg.obj.toString(), PlatFormCouponsBean.class);
					// Only an ok reply with errno 1 marks coupons as loaded, so a failed reply
					// leaves getCoupons false.
					if (platFormCouponsBean.getState().equals("ok") && platFormCouponsBean.getErrno() == 1) {
						getCoupons = true;
						if (getCoupons && getAddress) {
							loadComple();
						}
						if (platFormCouponsBean.getData() != null) {
							platFormCouponses = platFormCouponsBean.getData().getPlatform_coupons();
							sellerCoupons = platFormCouponsBean.getData().getSeller_coupons();
							if (platFormCouponses != null && platFormCouponses.size() > 0) {
								tv_platform_coupons_num.setVisibility(View.VISIBLE);
								tv_platform_coupons_num.setText(platFormCouponses.size() + "张");
							} else {
								tv_platform_coupons_num.setVisibility(View.GONE);
								tv_coupon_price.setText("无可用优惠券");
							}

							// With no seller coupons, the seller coupon row and its divider are
							// hidden.
							if (sellerCoupons == null || sellerCoupons.size() <= 0) {
								view_divider1.setVisibility(View.GONE);
								rl_discount_layout.setVisibility(View.GONE);
							}
						} else {
							view_divider1.setVisibility(View.GONE);
							rl_discount_layout.setVisibility(View.GONE);
							tv_platform_coupons_num.setVisibility(View.GONE);
							tv_coupon_price.setText("无可用优惠券");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs the completion check again after a parse failure. loadComple can be reached
				// more than once per load.
				if (getAddress && getCoupons) {
					loadComple();
				}
				break;
			default:
				break;
			}
		}
	};

	private void getOrderState() {
		// Sends the same data and sign as the launching intent, plus a seconds timestamp. The
		// parameters are signed, the signature is appended as k, and the whole string is encrypted
		// before posting.
		String params = "mod=isbuild&uid=" + spUtil.getUserId() + "&data=" + data + "&sign=" + sign + "&tcode=" + System.currentTimeMillis() / 1000;
		String kcode = SecurityUtil.sign(ConfirmOrderActivity.this, params, "UTF-8");
		// Counted before the request goes out, so the reply handler sees the number of polls
		// already sent.
		retryCount++;
		new AsyncPost().postRequest(ConfirmOrderActivity.this, URLConfig.getTransPath("PRODUCT_ORDER"), SecurityUtil.encrypt(ConfirmOrderActivity.this, params + "&k=" + kcode, "UTF-8"), handler, 2, false, false);
	}

	@Override
	public int getLayout() {
		return R.layout.activity_confirm_order;
	}

	@Override
	public void initUI() {
		//获取相关的控件
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
		topbar_name_tv.setText("确认订单");
		tv_confirm_order = (TextView) findViewById(R.id.tv_confirm_order);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
		tv_user_address = (TextView) findViewById(R.id.tv_user_address);
		rl_choose_address = (RelativeLayout) findViewById(R.id.rl_choose_address);
		iv_product_thum = (SimpleDraweeView) findViewById(R.id.iv_product_thum);
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_product_price = (TextView) findViewById(R.id.tv_product_price);
		tv_product_num = (TextView) findViewById(R.id.tv_product_num);
		tv_product_sku = (TextView) findViewById(R.id.tv_product_sku);
		tv_product_total_price = (TextView) findViewById(R.id.tv_product_total_price);
		tv_discount = (TextView) findViewById(R.id.tv_discount);
		tv_express_fee = (TextView) findViewById(R.id.tv_express_fee);
		et_message = (EditText) findViewById(R.id.et_message);
		tv_huibi_discount = (TextView) findViewById(R.id.tv_huibi_discount);
		toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		tv_containt_express = (TextView) findViewById(R.id.tv_containt_express);
		iv_seller_avatar = (SimpleDraweeView) findViewById(R.id.iv_seller_avatar);
		tv_seller_name = (TextView) findViewById(R.id.tv_seller_name);
		rl_hb_discount = (RelativeLayout) findViewById(R.id.rl_hb_discount);
		view_divider10 = findViewById(R.id.view_divider10);
		tv_text_num = (TextView) findViewById(R.id.tv_text_num);
		tv_add_address = (TextView) findViewById(R.id.tv_add_address);
		rl_discount_layout = (RelativeLayout) findViewById(R.id.rl_discount_layout);
		view_divider1 = findViewById(R.id.view_divider1);
		rl_coupons_platform = (RelativeLayout) findViewById(R.id.rl_coupons_platform);
		rl_discount_num = (RelativeLayout) findViewById(R.id.rl_discount_num);
		tv_platform_coupons_num = (TextView) findViewById(R.id.tv_platform_coupons_num);
		tv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);
		tv_coupon_discount = (TextView) findViewById(R.id.tv_coupon_discount);
	}

	@Override
	public void initAction() {
		// Every click is routed to onClick by view id.
		topbar_left_iv.setOnClickListener(this);
		tv_confirm_order.setOnClickListener(this);
		rl_choose_address.setOnClickListener(this);
		rl_coupons_platform.setOnClickListener(this);
		rl_discount_num.setOnClickListener(this);
		rl_discount_layout.setOnClickListener(this);
		//惠币抵现开关按钮监听器
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The coin discount is recomputed before the check; the off branch then zeroes it,
				// so resetTotalPrice sees no coin deduction.
				resetHBDiscount();
				if (isChecked) {//使用惠币
					useHb = true;
				} else {//不使用惠币
					useHb = false;
					huibi_discount = 0;
				}
				resetTotalPrice();
			}
		});

		//监听键盘收起按钮点击事件
		et_message.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isEnter = false;
				// Hides the keyboard only for an Enter key event. Editor actions that come without
				// a KeyEvent are not consumed.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					isEnter = true;
				}
				return isEnter;
			}
		});
		//输入框监听事件
		et_message.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable editable = et_message.getText();
				int len = editable.length();

				// Caps the message at 150 characters. resetText is set before the setText below, so
				// the change event it fires neither re-checks nor takes a new snapshot; the inserted
				// run is still checked below, and a rollback restores the text from before this edit.
				if (len > 150) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					//截取新字符串
					String newStr = str.substring(0, 150);
					resetText = true;
					et_message.setText(newStr);
					editable = et_message.getText();

					//新字符串的长度
					int newLen = editable.length();
					//旧光标位置超过字符串长度
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					//设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
				}
				// A change made by the watcher's own setText is not checked, and the flag is
				// cleared once that change has passed through.
				if (!resetText) {
					// Only runs of two or more chars are checked, such as pastes or surrogate
					// pairs. A single typed char is not checked.
					if (count >= 2) {
						try {
							// The inserted run starts at the start of this change. A span past
							// the text end throws and is ignored.
							CharSequence input = s.subSequence(start, start + count);
							Matcher matcher = pattern.matcher(input.toString());
							// The run is rejected when it does not match the pattern as a whole
							// and has an emoji-like char. The text rolls back to the snapshot
							// taken in beforeTextChanged, with the cursor at its end.
							if (!matcher.matches() && containsEmoji(input)) {
								resetText = true;
								et_message.setText(tmp);
								et_message.setSelection(tmp.length());
								et_message.invalidate();
								ToastUtil.showCostumToast(ConfirmOrderActivity.this, "不支持表情输入");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					resetText = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Snapshots the text only for user edits, so a rollback restores what was there
				// before the rejected edit.
				if (!resetText) {
					cursorPos = et_message.getSelectionEnd();
					tmp = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter reads the field after every change, including the watcher's own
				// truncation and rollback.
				tv_text_num.setText(et_message.getText().length() + "/150");
			}
		});

		//开关触摸监听
		toggleButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, so the toggle cannot be flipped while
				// touchable is false.
				return !touchable;
			}
		});
	}

	/**
	 * Coins needed are the subtotal after the three coupon cuts, cut to a whole number and
	 * multiplied by hb_discount. Example: 100 - 10.5 = 89.5 becomes 89, and at rate 5 needs 445
	 * coins. A balance of 1000 then gives 445 / 100 = 4.45 yuan. A balance of 200 gives only 2.00
	 * yuan.
	 */
	private void resetHBDiscount() {
		int dicount_hb = ((int) ((total_product_price - sCouponCut - pCouponCut - pCouponNumCut) ) * hb_discount);
		// The balance is read as a string from the application object and parsed as an int, so it
		// must hold digits when not empty.
		if (!StringUtil.isEmpty(HygApplication.getInstance().getTotalcoin())) {//惠币不为空
			if (dicount_hb <= 0) {//小于等于零
				touchable = false;
				huibi_discount = 0;
				tv_huibi_discount.setText("金额太少，无法使用惠币抵价");
			} else {
				// The full discount applies when the balance covers the coins needed; otherwise
				// the whole balance is used.
				if (Integer.parseInt(HygApplication.getInstance().getTotalcoin()) >= dicount_hb) {//惠币数量够，执行惠币抵现
					touchable = true;
					huibi_discount = dicount_hb / 100f;
					tv_huibi_discount.setText("可用" + dicount_hb + "惠币抵用" + huibi_discount + "元");
				} else {//惠币不够，直接执行惠币数量的抵现金额
					huibi_discount = Integer.parseInt(HygApplication.getInstance().getTotalcoin()) / 100f;
					// A zero balance leaves nothing to use, so the toggle is locked.
					if (huibi_discount == 0f) {
						touchable = false;
						tv_huibi_discount.setText("金额太少，无法使用惠币抵价");
					} else {
						touchable = true;
						tv_huibi_discount.setText("可用" + HygApplication.getInstance().getTotalcoin() + "惠币抵用" + huibi_discount + "元");
					}
				}
			}
		} else {//惠币为空
			touchable = false;
			tv_huibi_discount.setText("无可用惠币");
		}
	}

	@Override
	public void getRequest() {
		// Each request is sent only until its reply has been handled, so a repeat call fetches
		// only what is still missing.
		if (!getAddress) {
			new AsyncGet().getRequest(ConfirmOrderActivity.this, handler, 0, URLConfig.getTransPath("UPADDRESS_LIST").replaceAll("@uid", spUtil.getUserId()));
		}
		if (!getCoupons) {
			// The coupon request carries the seller uid from the intent. It is signed and
			// encrypted like the order requests.
			String params = "uid=" + spUtil.getUserId() + "&sj_uid=" + sj_uid + "&tcode=" + System.currentTimeMillis() / 1000;
			String kcode = SecurityUtil.sign(ConfirmOrderActivity.this, params, "UTF-8");
			new AsyncPost().postRequest(ConfirmOrderActivity.this, URLConfig.getTransPath("COUPONS_SJ_PLATFORM"), SecurityUtil.encrypt(ConfirmOrderActivity.this, params + "&k=" + kcode, "UTF-8"), handler, 3, false, false);
		}
	}

	@Override
	public void initData() {
		// Registered so a zero-price order can close the stacked product screens.
		HygApplication.getInstance().addProductActivity(this);
		setPanelSlideable(true);
		// Two decimal places with at least one integer digit, for example 5 becomes "5.00" and 0.5
		// becomes "0.50".
		decimalFormat = new DecimalFormat("#0.00");

		Intent intent = getIntent();
		if (intent.hasExtra("attr_id")) {
			attr_id = intent.getStringExtra("attr_id");
		}
		if (intent.hasExtra("imgurl")) {
			imgurl = intent.getStringExtra("imgurl");
			if (!StringUtil.isEmpty(imgurl)) {
				iv_product_thum.setImageURI(Uri.parse(imgurl));
			}
		}

		if (intent.hasExtra("storage_id")) {
			storage_id = intent.getStringExtra("storage_id");
		}

		if (intent.hasExtra("attrinfo")) {
			attrinfo = intent.getStringExtra("attrinfo");
		}

		if (intent.hasExtra("attr")) {
			attr = intent.getStringExtra("attr");
		}

		if (intent.hasExtra("data")) {
			data = intent.getStringExtra("data");
		}

		if (intent.hasExtra("sign")) {
			sign = intent.getStringExtra("sign");
		}

		if (intent.hasExtra("sj_uid")) {
			sj_uid = intent.getStringExtra("sj_uid");
		}

		// pid, product_name and product_price are read without a hasExtra check. product_price
		// must parse as a float, or the next steps throw.
		pid = intent.getStringExtra("pid");
		num = intent.getIntExtra("num", 1);
		product_name = intent.getStringExtra("product_name");
		String price = intent.getStringExtra("product_price");

		tv_product_name.setText(product_name);
		tv_product_price.setText("¥" + price);
		tv_product_sku.setText(intent.getStringExtra("attr_name"));
		tv_product_num.setText("x" + num);
		// Example: quantity 2 at "19.90" gives a subtotal of 39.8, shown as "¥39.80".
		total_product_price = num * Float.parseFloat(price);//获取商品总价

		tv_product_total_price.setText("¥" + decimalFormat.format(total_product_price));
		hb_discount = intent.getIntExtra("hb_discount", 0);
		if (hb_discount == 0) {
			rl_hb_discount.setVisibility(View.GONE);
			view_divider10.setVisibility(View.GONE);
		}

		// The seller header extra is parsed directly into a Uri.
		iv_seller_avatar.setImageURI(Uri.parse(intent.getStringExtra("seller_header")));
		tv_seller_name.setText(intent.getStringExtra("seller_name"));

		// Runs before any coupon is chosen, so the first coin figure uses the full subtotal.
		resetHBDiscount();

		// Read before getRequest so the address reply can apply the shipping rule.
		express_info = (Express) intent.getSerializableExtra("express_info");

		getRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the address list with code 13. The chosen address is applied in onActivityResult.
		case R.id.rl_choose_address://选择收货地址
			Intent intent1 = new Intent(ConfirmOrderActivity.this, ChooseAddressActivity.class);
			intent1.putExtra("itemclick", true);
			startForResultParallaxSwipeBackActivty(ConfirmOrderActivity.this, intent1, 13);

			break;
		case R.id.rl_discount_layout://商家优惠券
			if (sellerCoupons != null && sellerCoupons.size() > 0) {
				final AlertDialog dialog = new AlertDialog.Builder(this).create();
				View view = LayoutInflater.from(this).inflate(R.layout.dialog_platform_coupons, null);
				ImageView iv_close = (ImageView) view.findViewById(R.id.iv_dialog_close);
				TextView tv_coupons_platform = (TextView) view.findViewById(R.id.tv_coupons_platform);
				tv_coupons_platform.setText("优惠券");

				iv_close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});

				ListView listView = (ListView) view.findViewById(R.id.list_coupons);
				// The adapter gets the current selection and the subtotal. The list appears to
				// show one extra last row, which maps to position == size and means "do not use".
				PlatFormCouponsAdapter platFormCouponsAdapter = new PlatFormCouponsAdapter(ConfirmOrderActivity.this, sellerCoupons, 0, sellerCheckedPos, total_product_price, true);
				listView.setAdapter(platFormCouponsAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (position == sellerCoupons.size()) {
							dialog.cancel();
							sellerCheckedPos = position;
							tv_discount.setText("不使用");
							sCouponCut = 0;
							sellerCouponId = "";
							resetHBDiscount();
							resetTotalPrice();
						} else {
							Float f = Float.parseFloat(sellerCoupons.get(position).getFullPrice());
							// A seller coupon is taken only when its threshold is strictly below
							// the subtotal. A tap on any other coupon leaves the dialog open and
							// nothing changes.
							if (f.compareTo(total_product_price) < 0) {
								dialog.cancel();
								sellerCheckedPos = position;
								sCouponCut = Float.parseFloat(sellerCoupons.get(position).getCutPrice());
								tv_discount.setText(sellerCoupons.get(position).getTitleWord());
								sellerCouponId = "" + sellerCoupons.get(position).getCouponId();
								resetHBDiscount();
								resetTotalPrice();
							}
						}
					}
				});
				// The window is set up only after show(), and the custom view replaces the dialog
				// content.
				dialog.show();

				Window window = dialog.getWindow();
				// 设置显示位置和动画
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.AnimBottom);
				// More than three coupons caps the dialog at two thirds of the screen height
				// stored on the application object.
				if (sellerCoupons.size() > 3) {
					window.setLayout(LayoutParams.MATCH_PARENT, HygApplication.getInstance().height * 2 / 3);
				} else {
					window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				}
				window.setContentView(view);
			}
			break;
		case R.id.rl_coupons_platform://平台相关优惠券
			if (platFormCouponses != null && platFormCouponses.size() > 0) {
				final AlertDialog dialog = new AlertDialog.Builder(this).create();
				View view = LayoutInflater.from(this).inflate(R.layout.dialog_platform_coupons, null);
				ImageView iv_close = (ImageView) view.findViewById(R.id.iv_dialog_close);

				iv_close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});

				ListView listView = (ListView) view.findViewById(R.id.list_coupons);
				PlatFormCouponsAdapter platFormCouponsAdapter = new PlatFormCouponsAdapter(ConfirmOrderActivity.this, platFormCouponses, 0, platCheckedPos, total_product_price, true);
				listView.setAdapter(platFormCouponsAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (position == platFormCouponses.size()) {
							dialog.cancel();
							platCheckedPos = position;
							pCouponCut = 0;
							tv_coupon_price.setText("不使用");
							platformCouponId = "";
							resetHBDiscount();
							resetTotalPrice();
						} else {
							Float f = Float.parseFloat(platFormCouponses.get(position).getFullPrice());
							// Platform coupons also accept a threshold equal to the subtotal,
							// unlike seller coupons.
							if (f.compareTo(total_product_price) <= 0) {
								dialog.cancel();
								platCheckedPos = position;
								pCouponCut = Float.parseFloat(platFormCouponses.get(position).getCutPrice());
								tv_coupon_price.setText(platFormCouponses.get(position).getTitleWord());
								platformCouponId = "" + platFormCouponses.get(position).getCouponId();
								resetHBDiscount();
								resetTotalPrice();
							}
						}
					}
				});
				dialog.show();

				Window window = dialog.getWindow();
				// 设置显示位置和动画
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.AnimBottom);
				if (platFormCouponses.size() > 3) {
					window.setLayout(LayoutParams.MATCH_PARENT, HygApplication.getInstance().height * 2 / 3);
				} else {
					window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				}
				window.setContentView(view);
			}
			break;
		// Opens the coupon-selection screen with code 14 and passes the subtotal for its checks.
		case R.id.rl_discount_num://优惠券选择页面
			Intent intent = new Intent(ConfirmOrderActivity.this, CheckCouponsActivity.class);
			intent.putExtra("totalPrice", total_product_price);
			startForResultParallaxSwipeBackActivty(ConfirmOrderActivity.this, intent, 14);
			break;
		case R.id.tv_confirm_order://确认订单
			// Submission needs an address. The button stays disabled until the reply, the timeout
			// or destroy re-enables it.
			if (chooseAddress) {//选择了收货地址
				tv_confirm_order.setClickable(false);
				waitDialog = new WaitDialog(ConfirmOrderActivity.this);
				waitDialog.setMessage("");
				waitDialog.setCancelable(false);
				waitDialog.setCanCancel(false);
				waitDialog.show();

				// Ten seconds in all covers creation plus every state poll. onFinish acts only
				// while the wait dialog is still showing, that is, if no reply has already ended
				// the submission.
				countDownTimer = new CountDownTimer(10000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						if (waitDialog != null && waitDialog.isShowing()) {
							ToastUtil.showCostumToast(ConfirmOrderActivity.this, "订单提交失败了~");
							tv_confirm_order.setClickable(true);
							retryCount = 0;
							waitDialog.cancel();
							waitDialog = null;
							countDownTimer.cancel();
							countDownTimer = null;
						}
					}
				};
				countDownTimer.start();

				// The message text and ids are joined into the query string as they are. Empty
				// coupon ids and codeCouponSn mean no coupon of that kind.
				String params = "mod=newto&attrinfo=" + attrinfo + "&sku=" + attr + "&storage_id=" + storage_id + "&sku_id=" + attr_id + "&num=" + num + "&message=" + et_message.getText().toString() + "&is_coins=" + (useHb?1:0) + "&uid=" + spUtil.getUserId() + "&address_id=" + address_id + "&sellerCouponId=" + sellerCouponId + "&platformCouponId=" + platformCouponId + "&codeCouponSn=" + codeCouponSn + "&tcode=" + System.currentTimeMillis() / 1000;
				String kcode = SecurityUtil.sign(ConfirmOrderActivity.this, params, "UTF-8");
				// Same sign-then-encrypt steps as getOrderState. The reply arrives as what 1.
				new AsyncPost().postRequest(ConfirmOrderActivity.this, URLConfig.getTransPath("PRODUCT_ORDER"), SecurityUtil.encrypt(ConfirmOrderActivity.this, params + "&k=" + kcode, "UTF-8"), handler, 1, false, false);
			} else {
				ToastUtil.showCostumToast(ConfirmOrderActivity.this, "亲，你还没有填写收货地址哦~");
			}

			break;
		case R.id.topbar_left_iv:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode 13 or 14 and ignores requestCode.
		if (data != null) {
			if (resultCode == 13) {
				if (data.hasExtra("addressbean")) {
					AddressBean addressBean = (AddressBean) data.getSerializableExtra("addressbean");
					if (addressBean != null && addressBean.getAddress() != null) {
						chooseAddress = true;
						tv_add_address.setVisibility(View.GONE);
						address_id = addressBean.getAddress_id();
						tv_user_name.setText("收货人:" + addressBean.getName());
						tv_user_address.setText("收货地址:" + addressBean.getProvince() + addressBean.getCity() + addressBean.getDistrict() + addressBean.getAddress());
						tv_user_phone.setText(addressBean.getMobile());
						if (express_info != null) {
							// The same rule as in the address list reply, applied to the picked
							// address.
							if ((express_info.getType() == 1 && express_info.getCities() != null && (express_info.getCities().contains(addressBean.getProvince()) || express_info.getCities().contains(addressBean.getCity()))) || express_info.getType() == 2) {
								express_fee = 1;
								express_fee_price = Float.parseFloat(express_info.getPrice());
								tv_express_fee.setText("运费 " + express_fee_price + "元");
							} else {
								express_fee_price = 0;
								tv_express_fee.setText("包邮");
								express_fee = 0;
							}
						}

						// Runs even when express_info is null, so the note follows whatever fee
						// state is left.
						if (express_fee == 0) {
							tv_containt_express.setVisibility(View.GONE);
						} else {
							tv_containt_express.setText("(含快递费" + decimalFormat.format(express_fee_price) + "元)");
							tv_containt_express.setVisibility(View.VISIBLE);
						}
						resetTotalPrice();
					} else {
						chooseAddress = false;
						tv_add_address.setVisibility(View.VISIBLE);
					}
				} else {
					chooseAddress = false;
					tv_add_address.setVisibility(View.VISIBLE);
				}
			} else if (resultCode == 14) {
				// Applies the cut and code from the selected coupon. Choosing "do not use" clears
				// both; a result without useCoupons changes nothing.
				if (data.hasExtra("useCoupons")) {
					boolean useCoupons = data.getBooleanExtra("useCoupons", false);
					if (useCoupons) {
						if (data.hasExtra("checkedCoupons")) {
							Coupons checkedCoupons = (Coupons) data.getSerializableExtra("checkedCoupons");
							if (checkedCoupons != null) {
								tv_coupon_discount.setText(checkedCoupons.getTitleWord());
								// The cut must parse as a float. Coin discount and total are
								// refreshed in that order, as elsewhere.
								pCouponNumCut = Float.parseFloat(checkedCoupons.getCutPrice());
								codeCouponSn = checkedCoupons.getCouponsn();
								resetHBDiscount();
								resetTotalPrice();
							}
						}
					} else {
						tv_coupon_discount.setText("不使用");
						pCouponNumCut = 0;
						codeCouponSn = "";
						resetHBDiscount();
						resetTotalPrice();
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer here also makes any late order reply be ignored, because handler
		// checks for a null timer.
		tv_confirm_order.setClickable(true);
		cancelDialog();
		cancelTimer();
	}
}
