/*
 * Shows one product order fetched from the server and lets the user act on it through
 * server-chosen buttons such as pay, cancel, delete, confirm receipt, extend receipt, remind and
 * contact. Each request is a query string with a user id and a seconds timestamp, signed and
 * encrypted by SecurityUtil, then posted to the PRODUCT_ORDER path with a numeric code that the
 * handler switches on. A successful detail reply fills orderData, which setData renders, and it
 * starts a background loop that asks for the payment result every two seconds until one reply
 * arrives. Most actions end by fetching the detail again, and onResume fetches it on every return
 * to the screen. Flags gathered along the way go back to the caller as result extras.
 */
package com.sytatro.hyg.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.pop.PopupEditActivity;
import com.sytatro.hyg.adapter.DiscountListAdapter;
import com.sytatro.hyg.adapter.OrderProductMsgAdapter;
import com.sytatro.hyg.adapter.RecommendProductAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.ConfirmOrderData;
import com.sytatro.hyg.jbean.OrderButton;
import com.sytatro.hyg.jbean.OrderControlBean;
import com.sytatro.hyg.jbean.OrderDetailBean;
import com.sytatro.hyg.jbean.OrderDetailDataNew;
import com.sytatro.hyg.jbean.ProductData;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.TimeUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.GridViewInScrollView;
import com.sytatro.hyg.view.ListViewInScrollView;
import com.sytatro.hyg.view.MyXRefreshViewHeader;
import com.sytatro.hyg.view.OrderDialog;
import com.sytatro.hyg.view.xrefreshview.XRefreshView;

import org.json.JSONObject;

/**
 * Finishes with result code 30, carrying productData and the two refresh flags, on the top-bar
 * back icon or the back key, and with code 11 plus isdelete after a successful delete.
 */
public class ProductOrderDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView topbar_left_iv;
	private RelativeLayout rl_order_type, ll_bottom, rl_express;
	private LinearLayout ll_deal_time, ll_deliver_time, ll_pay_time, ll_pay_num, ll_scrollview_content;
	private TextView tv_order_type, tv_dscription1, tv_express, tv_express_time, tv_user_name, tv_user_phone, tv_user_address, tv_seller, tv_control_order, tv_total_price, tv_order_num, tv_pay_num,
			tv_create_time, tv_pay_time, tv_deliver_time, tv_deal_time, tv_control_btn1, tv_control_btn2, tv_control_btn3, tv_refund_content;
	private ListViewInScrollView order_product_list, order_infos_list;
	private GridViewInScrollView recommend_list;
	private OrderDetailDataNew orderData;
	private SimpleDraweeView iv_seller_avatar;
	private XRefreshView itemdetail_refresh_view_new;
	private MyXRefreshViewHeader xRefreshViewHeader;
	/**
	 * isHeaderRefresh marks a load started by pull-to-refresh; isNeedRefresh and isNeedUpdate are
	 * only ever set to true here and are returned to the caller.
	 */
	private boolean isHeaderRefresh, isNeedRefresh, isNeedUpdate;
	/**
	 * Volatile because the UI thread sets it while the polling thread reads it as its loop
	 * condition.
	 */
	private volatile boolean getResult;
	/**
	 * Kept so getResultThread can see whether a polling thread is still alive and avoid starting a
	 * second one.
	 */
	private Thread resultThread;

	/**
	 * Countdown for orders whose state word has type 1; it is cancelled before each new request
	 * and each render, so only one runs at a time.
	 */
	private CountDownTimer timer;
	/**
	 * tempState holds the state title from the last render, so setData can tell whether a
	 * pull-to-refresh changed the state.
	 */
	private String orderid = "", tempState = "";
	private View view_divider10;
	/**
	 * Set only from the data of a successful cancel or confirm reply, so it stays null if neither
	 * happened.
	 */
	private ProductData productData;

	@Override
	public int getLayout() {

		return R.layout.activity_product_order_detail;
	}

	@Override
	public void initUI() {
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		((TextView) findViewById(R.id.topbar_name_tv)).setText("订单详情");
		rl_order_type = (RelativeLayout) findViewById(R.id.rl_order_type);
		rl_express = (RelativeLayout) findViewById(R.id.rl_express);
		tv_order_type = (TextView) findViewById(R.id.tv_order_type);
		tv_dscription1 = (TextView) findViewById(R.id.tv_dscription1);
		tv_express = (TextView) findViewById(R.id.tv_express);
		tv_express_time = (TextView) findViewById(R.id.tv_express_time);

		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
		tv_user_address = (TextView) findViewById(R.id.tv_user_address);
		tv_seller = (TextView) findViewById(R.id.tv_seller);
		tv_control_order = (TextView) findViewById(R.id.tv_control_order);
		order_product_list = (ListViewInScrollView) findViewById(R.id.order_product_list);
		order_infos_list = (ListViewInScrollView) findViewById(R.id.order_infos_list);

		tv_total_price = (TextView) findViewById(R.id.tv_total_price);

		view_divider10 = findViewById(R.id.view_divider10);
		ll_pay_num = (LinearLayout) findViewById(R.id.ll_pay_num);
		ll_pay_time = (LinearLayout) findViewById(R.id.ll_pay_time);
		ll_deliver_time = (LinearLayout) findViewById(R.id.ll_deliver_time);
		ll_deal_time = (LinearLayout) findViewById(R.id.ll_deal_time);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_pay_num = (TextView) findViewById(R.id.tv_pay_num);
		tv_create_time = (TextView) findViewById(R.id.tv_create_time);
		tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
		tv_deliver_time = (TextView) findViewById(R.id.tv_deliver_time);
		tv_deal_time = (TextView) findViewById(R.id.tv_deal_time);
		tv_control_btn1 = (TextView) findViewById(R.id.tv_control_btn1);
		tv_control_btn2 = (TextView) findViewById(R.id.tv_control_btn2);
		tv_control_btn3 = (TextView) findViewById(R.id.tv_control_btn3);
		tv_refund_content = (TextView) findViewById(R.id.tv_refund_content);

		itemdetail_refresh_view_new = (XRefreshView) findViewById(R.id.itemdetail_refresh_view_new);
		xRefreshViewHeader = new MyXRefreshViewHeader(this);
		itemdetail_refresh_view_new.setCustomHeaderView(xRefreshViewHeader);
		iv_seller_avatar = (SimpleDraweeView) findViewById(R.id.iv_seller_avatar);
		ll_bottom = (RelativeLayout) findViewById(R.id.ll_bottom);
		ll_scrollview_content = (LinearLayout) findViewById(R.id.ll_scrollview_content);

		recommend_list = (GridViewInScrollView) findViewById(R.id.recommend_list);
	}

	@Override
	public void initAction() {
		topbar_left_iv.setOnClickListener(this);
		rl_express.setOnClickListener(this);

		// Only pull-down refresh is enabled; its listener marks the load as user-started before
		// fetching again.
		itemdetail_refresh_view_new.setPullLoadEnable(false);
		itemdetail_refresh_view_new.setPullRefreshEnable(true);
		itemdetail_refresh_view_new.setPinnedTime(1000);

		itemdetail_refresh_view_new.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				super.onRefresh();
				isHeaderRefresh = true;
				getRequest();
			}
		});

	}

	@Override
	public void getRequest() {
		// Stops the running countdown first, so its onFinish cannot fire another fetch while this
		// one is in flight.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		// tcode is Unix time in seconds, for example 1700000000123 ms becomes 1700000000; k is a
		// signature over this exact string and is appended before the whole string is encrypted.
		String data = "mod=detail&orderid=" + orderid + "&uid="
				+ spUtil.getUserId() + "&tcode="
				+ (System.currentTimeMillis() / 1000);

		String k = SecurityUtil.sign(this, data, "UTF-8");

		// The reply comes back to the handler with code 0.
		new AsyncPost().postRequest(
				ProductOrderDetailActivity.this,
				URLConfig.getTransPath("PRODUCT_ORDER"),
				SecurityUtil.encrypt(this, data + "&k=" + k,
						"UTF-8"), handler, 0, false, false);
	}

	@Override
	public void initData() {
		try {
			HygApplication.getInstance().addProductActivity(this);
			if (getIntent().hasExtra("orderid")) {
				orderid = getIntent().getStringExtra("orderid");
			}
			// With no order id the activity finishes, but the receiver below is still registered,
			// which keeps the unregister call in onDestroy balanced.
			if (StringUtil.isEmpty(orderid)) {
				finish();
			}

			// Any broadcast with this action only marks the caller for refresh; it does not reload
			// this screen.
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.sytatro.action.updateorder");
			registerReceiver(receiver, filter);
		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_iv:
			try {
				Intent intent = new Intent();
				// Sends productData even when it is null, meaning no cancel or confirm succeeded
				// on this screen.
				intent.putExtra("orderdata", productData);
				intent.putExtra("isneedrefresh", isNeedRefresh);
				intent.putExtra("isneedupdate", isNeedUpdate);
				setResult(30, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

			finish();
			break;
		case R.id.rl_express:
			showExpress();
			break;
		}
	}

	/**
	 * Every server reply arrives here on the main thread, keyed by the code passed to postRequest:
	 * 0 detail, 1 delete, 2 cancel, 3 extend, 4 remind, 5 payment result, 6 confirm receipt, 7
	 * handled below, and 99 is the poll tick.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 请求订单详情

				try {
					// Stops the refresh header before parsing, so the spinner ends even when
					// parsing or rendering throws.
					itemdetail_refresh_view_new.stopRefresh();
					OrderDetailBean bean = JSON.parseObject(
							msg.obj.toString(), OrderDetailBean.class);
					
					
					// errno 1 means success; any exception from parsing or from setData (for
					// example a non-numeric price or an empty product array) lands in the catch
					// and calls loadFail.
					if (bean.getErrno() == 1) {
						loadComple();
						ll_scrollview_content.setFocusable(true);
						ll_scrollview_content.setFocusableInTouchMode(true);
						ll_scrollview_content.requestFocus();
						if (bean.getErrno() == 1) {
							orderData = bean.getData();
							setData();
							// The recommendation adapter is set only when the list is non-empty,
							// so an empty list leaves whatever grid was shown before.
							if(orderData.getRecomment_list()!=null&&orderData.getRecomment_list().length>0){
							   RecommendProductAdapter recommendProductAdapter = new	RecommendProductAdapter(ProductOrderDetailActivity.this, bean.getData().getRecomment_list());
							   recommend_list.setAdapter(recommendProductAdapter);
							}
							// Runs after every successful load, but getResultThread returns at
							// once while a poller is alive, and a new thread exits immediately
							// once getResult is true.
							getResultThread();
						}
					} else {
						loadFail();
						ToastUtil.showCostumToast(
								ProductOrderDetailActivity.this,
								bean.getMsg());
					}

				} catch (Exception e) {
					loadFail();
					e.printStackTrace();
				}
				break;
			case 1: // 删除订单
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					int errno = obj.getInt("errno");
					String message = obj.getString("msg");
					ToastUtil.showCostumToast(ProductOrderDetailActivity.this,
							message);
					if (errno == 1) {

						// A successful delete leaves the screen with code 11 rather than 30, so
						// the caller can drop the order.
						Intent data = new Intent();
						data.putExtra("isdelete", true);
						setResult(11, data);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2: // 取消订单
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					int errno = obj.getInt("errno");
					String message = obj.getString("msg");
					ToastUtil.showCostumToast(ProductOrderDetailActivity.this,
							message);
					if (errno == 1) {
						// The same reply is parsed a second time as OrderControlBean so its data
						// can be sent back to the caller as orderdata.
						OrderControlBean orderControlBean = JSON.parseObject(msg.obj.toString(), OrderControlBean.class);
						productData = orderControlBean.getData();
						getRequest();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3: // 延长收货
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					int errno = obj.getInt("errno");
					String message = obj.getString("msg");

					ToastUtil.showCostumToast(ProductOrderDetailActivity.this,
							message);

					if (errno == 1) {
						// Marks the single-use extension as spent locally before refetching, so
						// the extend button cannot open its dialog again even if the refetch
						// fails.
						orderData.getProducts()[0].getP()[0]
								.setExtended_receipt("-1");
						getRequest();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4: // 催单
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					String message = obj.getString("msg");

					ToastUtil.showCostumToast(ProductOrderDetailActivity.this,
							message);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5: // 查询支付回调结果
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					int errno = obj.getInt("errno");
					// Any parsable reply stops polling, whatever its errno; only errno 1 reloads
					// the detail.
					getResult = true;
					// Drops a tick already queued by the poller, so no extra payment query goes
					// out after the answer.
					handler.removeMessages(99);
					if (errno == 1) {
						getRequest();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:// 确认收货
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					int errno = obj.getInt("errno");
					String message = obj.getString("msg");

					ToastUtil.showCostumToast(ProductOrderDetailActivity.this,
							message);

					if (errno == 1) {
						
						OrderControlBean orderControlBean = JSON.parseObject(msg.obj.toString(), OrderControlBean.class);
						productData = orderControlBean.getData();
						getRequest();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 7:
				try {
					JSONObject obj = new JSONObject(msg
							.obj.toString());
					int errno = obj.getInt("errno");
					String message = obj.getString("msg");

					ToastUtil.showCostumToast(
							ProductOrderDetailActivity.this, message);

					if (errno == 1) {
						orderData.setState(-3);
						getRequest();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Posted every two seconds by the polling thread; getPayResult needs orderData, which
			// is already set because polling starts only after a successful load.
			case 99:
				getPayResult();
				break;
			}
		};

	};

	private void setData() {
		// Also cancelled here because setData can run without going through getRequest.
		if (timer != null) {
			timer.cancel();
		}
		// Float parsing plus formatPrice means a total such as "12.5" is shown in the price
		// format, while a non-numeric total throws into the caller's catch.
		tv_refund_content.setText("合计:¥"
				+ StringUtil.formatPrice(Float.parseFloat(orderData
						.getTotal_price())));
		tv_order_num.setText(orderData.getOrdernum());
		if (!StringUtil.isEmpty(orderData.getPaynum())) {
			tv_pay_num.setText(orderData.getPaynum());
			ll_pay_num.setVisibility(View.VISIBLE);
		} else {
			ll_pay_num.setVisibility(View.GONE);
		}
		// Server times are Unix seconds and are multiplied by 1000 for the millisecond formatter;
		// "1700000000" becomes 1700000000000 ms.
		tv_create_time.setText(TimeUtil.long2Date(
				"yyyy-MM-dd HH:mm:ss",
				Long.parseLong(orderData.getCreatetime()) * 1000));

		// A pay, send or deal time that is empty or "0" hides its row, so each row appears only
		// once that step has happened.
		if (!StringUtil.isEmpty(orderData.getPaytime())
				&& !orderData.getPaytime().equals("0")) {
			tv_pay_time.setText(TimeUtil.long2Date(
					"yyyy-MM-dd HH:mm:ss",
					Long.parseLong(orderData.getPaytime()) * 1000));
			ll_pay_time.setVisibility(View.VISIBLE);
		} else {
			ll_pay_time.setVisibility(View.GONE);
		}

		if (!StringUtil.isEmpty(orderData.getSendtime())
				&& !orderData.getSendtime().equals("0")) {
			tv_deliver_time.setText(TimeUtil.long2Date(
					"yyyy-MM-dd HH:mm:ss",
					Long.parseLong(orderData.getSendtime()) * 1000));
			ll_deliver_time.setVisibility(View.VISIBLE);
		} else {
			ll_deliver_time.setVisibility(View.GONE);
		}

		if (!StringUtil.isEmpty(orderData.getDealtime())
				&& !orderData.getDealtime().equals("0")) {
			tv_deal_time.setText(TimeUtil.long2Date(
					"yyyy-MM-dd HH:mm:ss",
					Long.parseLong(orderData.getDealtime()) * 1000));
			ll_deal_time.setVisibility(View.VISIBLE);
		} else {
			ll_deal_time.setVisibility(View.GONE);
		}

		// Province, city, district and street are joined with no separator.
		tv_user_name.setText("收货人:" + orderData.getUserinfo().getName());
		tv_user_phone.setText(orderData.getUserinfo().getMobile());
		tv_user_address
				.setText("收货地址:"
						+ orderData.getUserinfo().getProvince()
						+ orderData.getUserinfo().getCity()
						+ orderData.getUserinfo().getDistrict()
						+ orderData.getUserinfo().getAddress());

		try {
			iv_seller_avatar.setImageURI(Uri.parse(orderData
					.getSeller_headerimg()));
		} catch (Exception e) {
		}

		/**
		 * 订单状态
		 */

		if (orderData.getStateword() != null) {
			tv_order_type.setText(orderData.getStateword().getTitle());
			setTitleBgColor(orderData.getStateword().getColor()); // 设置状态和背景色

			// Type 1 state words show a live countdown after the detail text; other types show the
			// detail text alone.
			if (orderData.getStateword().getType() == 1) {
				try {
					// abs makes a negative time count down the same length, and the long literal
					// stops the seconds-to-ms product from overflowing int; time 90 gives 90000 ms
					// with a tick roughly each second.
					timer = new CountDownTimer(Math.abs(orderData.getStateword()
							.getTime() * 1000L), 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							tv_dscription1.setText(orderData.getStateword()
									.getDetail()
									+ ":"
									+ TimeUtil.parsecountDownTimer(
											millisUntilFinished, 4));
						}

						@Override
						public void onFinish() {
							// When the countdown ends the order is fetched again, so the server
							// can report the next state.
							getRequest();
						}
					};
					timer.start();
				} catch (Exception e) {
					e.printStackTrace();
					tv_dscription1.setText(orderData.getStateword()
							.getDetail());
					if (timer != null) {
						timer.cancel();
					}
				}
			} else {
				tv_dscription1.setText(orderData.getStateword().getDetail());
			}
			
			try {
				// Flags the caller for refresh only when a pull-to-refresh shows a different state
				// title; the first load comes from onResume, so the initial empty tempState never
				// triggers it.
				if(tempState!=null&&!tempState.equals(orderData.getStateword().getTitle())&&isHeaderRefresh){
					isNeedRefresh = true ;
				}
				isHeaderRefresh = false ;
				tempState = orderData.getStateword().getTitle();
				tv_control_order.setText("");
			} catch (Exception e) {
				
			}
		}

		setExpress();
		ll_bottom.setVisibility(View.VISIBLE);

		// Buttons fill from the right: one uses btn3, two use btn2 and btn3, three use all three;
		// any other non-null size hides the bar, while a null list leaves the bar visible as it
		// was.
		if (orderData.getButton() != null) {
			if (orderData.getButton().size() == 1) {
				tv_control_btn1.setVisibility(View.GONE);
				tv_control_btn2.setVisibility(View.GONE);
				tv_control_btn3.setVisibility(View.VISIBLE);
				setBtnColor(orderData.getButton().get(0).getColor(),
						tv_control_btn3);
				tv_control_btn3.setText(orderData.getButton().get(0).getTitle());
				tv_control_btn3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String content = "";
						// Only event 3 (confirm receipt) passes the button's word, which becomes
						// the dialog text; other events get an empty string.
						if (orderData.getButton().get(0).getEvent() == 3) {
							content = orderData.getButton().get(0).getWord();
						}

						toUI(orderData.getButton().get(0).getEvent(), content);
					}
				});
			} else if (orderData.getButton().size() == 2) {
				tv_control_btn1.setVisibility(View.GONE);
				tv_control_btn2.setVisibility(View.VISIBLE);
				tv_control_btn3.setVisibility(View.VISIBLE);
				setBtnColor(orderData.getButton().get(0).getColor(),
						tv_control_btn2);

				setBtnColor(orderData.getButton().get(1).getColor(),
						tv_control_btn3);

				tv_control_btn2.setText(orderData.getButton().get(0).getTitle());
				tv_control_btn3.setText(orderData.getButton().get(1).getTitle());

				tv_control_btn2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String content = "";
						if (orderData.getButton().get(0).getEvent() == 3) {
							content = orderData.getButton().get(0).getWord();
						}

						toUI(orderData.getButton().get(0).getEvent(), content);
					}
				});

				tv_control_btn3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String content = "";
						if (orderData.getButton().get(1).getEvent() == 3) {
							content = orderData.getButton().get(1).getWord();
						}

						toUI(orderData.getButton().get(1).getEvent(), content);
					}
				});
			} else if (orderData.getButton().size() == 3) {
				tv_control_btn1.setVisibility(View.VISIBLE);
				tv_control_btn2.setVisibility(View.VISIBLE);
				tv_control_btn3.setVisibility(View.VISIBLE);

				setBtnColor(orderData.getButton().get(0).getColor(),
						tv_control_btn1);
				setBtnColor(orderData.getButton().get(1).getColor(),
						tv_control_btn2);
				setBtnColor(orderData.getButton().get(2).getColor(),
						tv_control_btn3);

				tv_control_btn1
						.setText(orderData.getButton().get(0).getTitle());
				tv_control_btn2
						.setText(orderData.getButton().get(1).getTitle());
				tv_control_btn3
						.setText(orderData.getButton().get(2).getTitle());

				tv_control_btn1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String content = "";
						if (orderData.getButton().get(0).getEvent() == 3) {
							content = orderData.getButton().get(0).getWord();
						}
						toUI(orderData.getButton().get(0).getEvent(), content);
					}
				});

				tv_control_btn2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String content = "";
						if (orderData.getButton().get(1).getEvent() == 3) {
							content = orderData.getButton().get(1).getWord();
						}
						toUI(orderData.getButton().get(1).getEvent(), content);
					}
				});

				tv_control_btn3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String content = "";
						if (orderData.getButton().get(2).getEvent() == 3) {
							content = orderData.getButton().get(2).getWord();
						}
						toUI(orderData.getButton().get(2).getEvent(), content);
					}
				});
			} else {
				ll_bottom.setVisibility(View.GONE);
			}
		}

		// Assumes at least one product group with at least one item; the first item's send state
		// applies to the whole list.
		int send_state = orderData.getProducts()[0].getP()[0].getSend_state();
		tv_seller.setText(orderData.getSeller());
		OrderProductMsgAdapter orderProductAdapter = new OrderProductMsgAdapter(
				ProductOrderDetailActivity.this, orderData.getProducts(), send_state);
		order_product_list.setAdapter(orderProductAdapter);
		orderProductAdapter.setConfigInfo(orderData.getConfigs_info());
		// The discount list adapter is set only when there are infos, so an empty list leaves the
		// previous adapter in place.
		if (orderData.getInfos() != null && orderData.getInfos().size() > 0) {
			DiscountListAdapter discountListAdapter = new DiscountListAdapter(
					ProductOrderDetailActivity.this, orderData.getInfos(), true);
			order_infos_list.setAdapter(discountListAdapter);
		}
		
		tv_total_price.setText("¥"
				+ StringUtil.formatPrice(Float.parseFloat(orderData
						.getTotal_price())));
	}

	/**
	 * Maps a button's event number from the server to an action; numbers not listed here,
	 * including 7, do nothing.
	 */
	private void toUI(int event, String content) {
		switch (event) {
		case 1: // 物流
			showExpress();
			break;
		case 2: // 延长收货
			// Extension is offered only while the first item's flag is "0"; after a successful
			// extension the handler sets it to "-1".
			if (orderData.getProducts()[0].getP()[0].getExtended_receipt()
					.equals("0")) {
				final OrderDialog dialog = new OrderDialog(this);
				dialog.setTextContent("亲~~",
						"延长收货仅限使用一次，延长收货时间为7天!", "取消", "确定");
				dialog.getNevigationText().setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						});

				dialog.getPositationText().setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
								extendReceipt();
							}
						});
			} else {
				ToastUtil.showCostumToast(this,
						"亲，你已经使用过延长收货了~~");
			}
			break;
		case 3: // 收货
			showReceiveDialog(content);
			break;
		case 4: // 催单
			orderControl("remind", 4);
			break;
		case 5: { // 取消
			// Set as soon as the confirm dialog is built, so it stays true even if the user backs
			// out of the cancel.
			isNeedUpdate = true ;
			final OrderDialog dialog = new OrderDialog(this);
			dialog.setTextContent("亲~~", "亲，你确定要取消该订单么？",
					"手滑了", "确认");
			dialog.getNevigationText().setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});

			dialog.getPositationText().setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							orderControl("remove", 2);
						}
					});

			break;
		}
		case 6: { // 删除
			final OrderDialog dialog = new OrderDialog(this);
			dialog.setTextContent("亲~~", "亲，你确定要删除该订单么？",
					"不删了", "删除吧");
			dialog.getNevigationText().setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});

			dialog.getPositationText().setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							orderControl("del", 1);
						}
					});
			break;
		}
		case 8: { // 联系客服
			final Dialog dialog = new Dialog(ProductOrderDetailActivity.this,
					R.style.orderDialogTheme);
			dialog.setCancelable(true);
			View view = LayoutInflater.from(ProductOrderDetailActivity.this)
					.inflate(R.layout.dialog_order_contact, null);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		}
		case 9: { // 立即付款
			// The cashier result is not read here; isNeedRefresh tells the caller to reload, and
			// onResume fetches this order again on return.
			isNeedRefresh = true ;
			ConfirmOrderData data = new ConfirmOrderData();
			data.setOrderid(orderData.getOrderid());
			data.setOrder_sn(orderData.getOrdernum());
			data.setAmount_order(orderData.getTotal_price());
			data.setTitle(orderData.getProducts()[0].getP()[0].getName());
			data.setInfo(orderData.getInfos());
			// The payment data is handed over through the application object rather than the
			// intent.
			HygApplication.getInstance().setOrderData(data);
			Intent intent = new Intent(this, CrashierActivity.class);
			intent.putExtra("from_order_list", true);
			// Started with request code 11 through a base-class helper.
			startForResultParallaxSwipeBackActivty(this, intent,11);
			
			break;
		}
		case 10: {
			isNeedRefresh = true ;
			Intent intent = new Intent(ProductOrderDetailActivity.this,
					PopupEditActivity.class);
			intent.putExtra("type", 1);
			// Passes the first item's sub-order id with type 1 to the edit popup.
			intent.putExtra("orderid2", orderData.getProducts()[0].getP()[0]
					.getOrderid2());
			startActivity(intent);
		}
			break;
		}
	}

	/**
	 * Server colour codes 1 to 4 pick the state banner background; any other code keeps the
	 * current one.
	 */
	private void setTitleBgColor(int color) {
		switch (color) {
		case 1:
			rl_order_type.setBackgroundColor(getResources().getColor(
					R.color.txtColor_Gray));
			break;
		case 2:
			rl_order_type.setBackgroundColor(getResources().getColor(
					R.color.txtColor_Red));
			break;
		case 3:
			rl_order_type.setBackgroundColor(getResources().getColor(
					R.color.order_wait));
			break;
		case 4:
			rl_order_type.setBackgroundColor(getResources().getColor(
					R.color.exchange_btn_green));
			break;

		}
	}

	/**
	 * Code 2 gives the filled confirm style with white text; every other code gives the outlined
	 * style.
	 */
	private void setBtnColor(int color, TextView textView) {
		if (color == 2) {
			textView.setTextColor(getResources().getColor(R.color.white));
			textView.setBackgroundResource(R.drawable.exist_alart_comfirm);
		} else {
			textView.setTextColor(getResources().getColor(
					R.color.accountTxtcolor));
			textView.setBackgroundResource(R.drawable.exist_alart_cancle);
		}
	}

	private void extendReceipt() {
		// Reply arrives as code 3, where success marks the extension as used and reloads the
		// order.
		String data = "mod=extend&orderid=" + orderData.getOrderid()
				+ "&uid=" + spUtil.getUserId() + "&tcode="
				+ (System.currentTimeMillis() / 1000);

		String k = SecurityUtil.sign(this, data, "UTF-8");

		new AsyncPost().postRequest(
				ProductOrderDetailActivity.this,
				URLConfig.getTransPath("PRODUCT_ORDER"),
				SecurityUtil.encrypt(this, data + "&k=" + k,
						"UTF-8"), handler, 3, false, false);
	}

	private void showExpress() {
		try {
			if (orderData != null) {
				Intent intent = new Intent(ProductOrderDetailActivity.this,
						ExpressListActivity.class);
				intent.putExtra("orderid", orderData.getOrderid());
				startParallaxSwipeBackActivty(ProductOrderDetailActivity.this,
						intent);
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * 设置物流信息
	 */
	private void setExpress() {
		try {
			// Without express info both the express row and its divider are hidden; with it, only
			// the row is made visible again, so the divider stays hidden once it has been hidden.
			if (orderData.getExpressinfo() == null) {
				rl_express.setVisibility(View.GONE);
				view_divider10.setVisibility(View.GONE);
			} else {
				rl_express.setVisibility(View.VISIBLE);
				tv_express.setText(orderData.getExpressinfo().getLocation());
				tv_express_time.setText(orderData.getExpressinfo()
						.getUpdatetime());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showReceiveDialog(String content) {

		// An empty word from the server falls back to the default confirm question.
		if (StringUtil.isEmpty(content)) {
			content = "亲，你确定要收货了吗？";
		}
		final OrderDialog dialog = new OrderDialog(this);
		dialog.setTextContent("亲~~", content,
				"手滑了", "确认");
		dialog.getNevigationText().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.getPositationText().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Set only when the user confirms, unlike cancel, which sets its flag when the
				// dialog opens.
				isNeedUpdate = true ;
				orderControl("confirm", 6);
			}
		});

	}

	/**
	 * handcode picks the handler case that reads the reply, for example "remove" with 2, "del"
	 * with 1, "remind" with 4 and "confirm" with 6.
	 */
	private void orderControl(String mod, final int handcode) {
		// mod: remove 取消；del 删除；remind 催单；confirm 确认收货

		String code = "mod=" + mod + "&orderid=" + orderData.getOrderid()
				+ "&uid=" + spUtil.getUserId() + "&tcode="
				+ (System.currentTimeMillis() / 1000);

		String k = SecurityUtil.sign(this, code, "UTF-8");

		new AsyncPost().postRequest(
				ProductOrderDetailActivity.this,
				URLConfig.getTransPath("PRODUCT_ORDER"),
				SecurityUtil.encrypt(this, code + "&k=" + k,
						"UTF-8"), handler, handcode, false, false);
	}

	/**
	 * Registered in initData and unregistered in onDestroy.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent != null
						&& intent.getAction().equals(
								"com.sytatro.action.updateorder")) {
					isNeedRefresh = true ;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches on every resume, including the first, which is how the screen gets its initial
		// data and refreshes after the cashier or popup closes.
		getRequest();
		changeXListViewTheme(xRefreshViewHeader);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			// Only swaps the order id; the fetch happens in the onResume that follows.
			orderid = intent.getStringExtra("orderid");
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * 多线程查询支付回调结果
	 */
	private void getResultThread() {
		try {
			// Returns early while a poller is alive, so repeated successful loads do not stack
			// threads.
			if (resultThread != null && resultThread.isAlive()) {
				return;
			}
			Thread thread = new Thread(new Runnable() {
				public void run() {
					// Posts a tick, then sleeps two seconds; the loop ends only when getResult
					// becomes true, which happens in handler case 5, in onDestroy, or if starting
					// the thread fails.
					while (!getResult) {
						handler.sendEmptyMessage(99);
						try {
							Thread.sleep(2000L);
						} catch (Exception e) {
						}
					}
				}
			});
			thread.start();
			resultThread = thread;
		} catch (Exception e) {
			// If the thread cannot start, polling is marked done so later calls do not retry.
			getResult = true;
			e.printStackTrace();
		}
	}

	/**
	 * 查询支付回调结果
	 */
	private void getPayResult() {

		// Queries by order number rather than order id; the reply comes back as code 5.
		String code = "mod=result&order_sn="
				+ orderData.getOrdernum()
				+ "&uid="
				+ spUtil.getUserId() ;

		code += "&tcode=" +( System.currentTimeMillis() / 1000);

		String k = SecurityUtil.sign(this, code, "UTF-8");
		new AsyncPost().postRequest(
				ProductOrderDetailActivity.this,
				URLConfig.getTransPath("PRODUCT_ORDER"),
				SecurityUtil.encrypt(this, code + "&k=" + k,
						"UTF-8"), handler, 5, false, false);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the polling loop and drops a queued tick, so no query runs after the activity is
		// gone.
		getResult = true;
		handler.removeMessages(99);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result is set only once the order has loaded; before that, back falls through to
			// the default behaviour with no result data.
			if (orderData != null) {
				Intent intent = new Intent();
				intent.putExtra("orderdata", productData);
				intent.putExtra("isneedrefresh", isNeedRefresh);
				intent.putExtra("isneedupdate", isNeedUpdate);
				setResult(30, intent);
				finish();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
