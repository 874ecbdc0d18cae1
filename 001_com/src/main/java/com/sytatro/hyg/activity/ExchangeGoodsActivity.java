/*
 * Shows one item that can be exchanged or drawn in a lottery. initData reads pid and type from the
 * launching Intent, arranges the views for the mode and calls getRequest, which fetches the item's
 * details for the current user. handResult parses the JSON into exchangeGoodsDetails, fills the
 * views and attaches the button listeners. The server's restate value sets each button's label and
 * background and stores that label in showMsg; a press opens OrderDetailsActivity only when
 * restate is 1 and otherwise shows showMsg as a toast. onActivityResult locks btn_exchange after
 * the order screen reports EXCHANGE_ORDER_RETURN, and onClick handles going back, the rule dialog
 * built from ruleMsg, and opening the item's Android link in WebActivity.
 */
package com.sytatro.hyg.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.ContentConfig;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.ExchangeGoodsDetailsNew;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.TimeUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.AlignTextView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import hpz.okhttp_utils.callback.StringCallback;

/**
 * 商品详情界面
 */
public class ExchangeGoodsActivity extends BaseActivity implements OnClickListener
{
	private ImageView topbar_left_iv;// 退回
	private TextView topbar_name_tv;
	private Button btn_exchange, tv_lottery;
	private SimpleDraweeView goods_pic;// 商品图片
	private TextView goods_name;// 商品名称
	private TextView goods_price, tv_old_price, exchange_num_huibi_tv,
			exchange_type_huibi_tv;// 商品价格
	private TextView goods_stock;// 商品库存
	private LinearLayout ll_exchange_num;
	private TextView integral_rule_tv;// 查看规则
	private TextView tv_want_num; // 多少人参与
	private RelativeLayout rl_bottom_layout;
	private LinearLayout ll_exchange_content;
	
	private WebView hyg_exchange_wv;// 详情
	
	private Button tv_go_taobao;//跳去淘宝
	
	
	/**
	 * Null until handResult parses a response; the click listeners and onClick read it when a
	 * button is pressed, so they always see the latest parsed details.
	 */
	private ExchangeGoodsDetailsNew exchangeGoodsDetails;

	private String pid;
	/**
	 * Taken from the "type" string extra in initData and stays 0 when that extra is missing or not
	 * a number; 3 selects the lottery layout, any other value the exchange layout.
	 */
	private int type;

	/**
	 * ruleMsg is the text shown in the rule dialog; showMsg holds the label last set on the
	 * buttons and is reused as the toast text when a button is pressed while restate is not 1.
	 */
	private String ruleMsg = "", showMsg = "";

	/**
	 * 解析数据
	 */
	private void handResult(String result)
	{
		// Any exception, such as a missing data object or malformed JSON, stops the work here,
		// leaving only the views already set and possibly no button listeners.
		try
		{
			exchangeGoodsDetails = JSON.parseObject(result,
					ExchangeGoodsDetailsNew.class);

			// Each restate value maps to one label and background. The -3, -5, -12 and -11
			// branches, and the fallback in lottery mode, also update tv_lottery; the other
			// branches change only btn_exchange. With restate 1 the background from the layout is
			// kept.
			if (exchangeGoodsDetails.getData().getRestate() == 1)
			{
				if (type == 3)
				{
					showMsg = "我要抽奖";
					tv_lottery.setText(showMsg);
				} else
				{
					showMsg = "马上兑换";
					btn_exchange.setText(showMsg);
				}
			} else if (exchangeGoodsDetails.getData().getRestate() == -1)
			{
				btn_exchange
						.setBackgroundResource(R.drawable.exchange_btn_orange_selector);
				showMsg = "已兑换";
				btn_exchange.setText(showMsg);
			} else if (exchangeGoodsDetails.getData().getRestate() == -2)
			{
				btn_exchange
						.setBackgroundResource(R.drawable.hyg_item_tobuy_sel_pressed);
				showMsg = "已兑完";
				btn_exchange.setText(showMsg);
			} else if (exchangeGoodsDetails.getData().getRestate() == -3)
			{
				btn_exchange
						.setBackgroundResource(R.drawable.hyg_item_tobuy_sel_pressed);
				showMsg = "惠币不足";
				btn_exchange.setText(showMsg);
				tv_lottery.setText(showMsg);
				tv_lottery
						.setBackgroundResource(R.drawable.hyg_item_tobuy_sel_pressed);
			} else if (exchangeGoodsDetails.getData().getRestate() == -4)
			{
				btn_exchange
						.setBackgroundResource(R.drawable.hyg_item_tobuy_sel_pressed);
				showMsg = "无法兑换";
				btn_exchange.setText(showMsg);
			} else if (exchangeGoodsDetails.getData().getRestate() == -5 || exchangeGoodsDetails.getData().getRestate() == -12)
			{
				btn_exchange
						.setBackgroundResource(R.drawable.hyg_item_tobuy_sel_pressed);
				showMsg = "已结束";
				btn_exchange.setText(showMsg);
				tv_lottery.setText(showMsg);
				tv_lottery
						.setBackgroundResource(R.drawable.hyg_item_tobuy_sel_pressed);
			} else if (exchangeGoodsDetails.getData().getRestate() == -6)
			{
				btn_exchange
						.setBackgroundResource(R.drawable.hyg_item_green_selector);
				showMsg = "即将开始";
				btn_exchange.setText(showMsg);
			} else if (exchangeGoodsDetails.getData().getRestate() == -10)
			{
				btn_exchange
						.setBackgroundResource(R.drawable.hyg_item_tobuy_sel_pressed);
				showMsg = "惠币不足";
				btn_exchange.setText(showMsg);
			} else if (exchangeGoodsDetails.getData().getRestate() == -11)
			{
				btn_exchange
						.setBackgroundResource(R.drawable.hyg_item_tobuy_sel_pressed);
				showMsg = "已开奖";
				btn_exchange.setText(showMsg);
				tv_lottery.setText(showMsg);
				tv_lottery
						.setBackgroundResource(R.drawable.hyg_item_tobuy_sel_pressed);
			} else
			{
				// Any restate not matched above lands here, for example 0 or -7, and the label
				// depends on whether the page is in lottery mode.
				if (type == 3)
				{
					btn_exchange
							.setBackgroundResource(R.drawable.hyg_item_tobuy_sel_pressed);
					showMsg = "无法抽奖";
					btn_exchange.setText(showMsg);
					tv_lottery.setText(showMsg);
					tv_lottery
							.setBackgroundResource(R.drawable.hyg_item_tobuy_sel_pressed);
				} else
				{
					btn_exchange
							.setBackgroundResource(R.drawable.hyg_item_tobuy_sel_pressed);
					showMsg = "无法兑换";
					btn_exchange.setText(showMsg);
				}
			}

			// A non-empty Android link shows tv_go_taobao. Without one, exchange mode hides the
			// whole bottom bar, while lottery mode hides only tv_go_taobao and keeps the bar.
			if (exchangeGoodsDetails.getData().getAndroid_url() != null
					&& !exchangeGoodsDetails.getData().getAndroid_url()
							.equals(""))
			{
				tv_go_taobao.setVisibility(View.VISIBLE);
			}else {
				if (type != 3) {
					rl_bottom_layout.setVisibility(View.GONE);
				}else {
					tv_go_taobao.setVisibility(View.GONE);
				}
			}

			// The buttons get listeners only here, after a response parses, so they do nothing
			// before that. restate is read again at click time rather than captured here.
			btn_exchange.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 如果能抽奖
					if (exchangeGoodsDetails.getData().getRestate() == 1)
					{
						// Only btn_exchange sends the update_user_info broadcast before opening
						// the order screen; the tv_lottery listener below skips it.
						Intent intent = new Intent();
						intent.setAction("com.sytatro.action.update_user_info");
						sendBroadcast(intent);
						Intent intent2 = new Intent(ExchangeGoodsActivity.this,
								OrderDetailsActivity.class);
						intent2.putExtra("exchangeDetail", exchangeGoodsDetails);
						intent2.putExtra("type", type);
						// Started with EXCHANGE_ORDER; onActivityResult reacts to the result code
						// that the order screen sets.
						startActivityForResult(intent2,
								ContentConfig.EXCHANGE_ORDER);
					} else
					{
						ToastUtil.showCostumToast(ExchangeGoodsActivity.this,
								showMsg);
					}
				}
			});
			tv_lottery.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					// 如果能抽奖
					if (exchangeGoodsDetails.getData().getRestate() == 1)
					{
						Intent intent2 = new Intent(ExchangeGoodsActivity.this,
								OrderDetailsActivity.class);
						intent2.putExtra("exchangeDetail", exchangeGoodsDetails);
						intent2.putExtra("type", type);
						startActivityForResult(intent2,
								ContentConfig.EXCHANGE_ORDER);
					} else
					{
						ToastUtil.showCostumToast(ExchangeGoodsActivity.this,
								showMsg);
					}
				}
			});

			goods_name.setText(exchangeGoodsDetails.getData().getName());
			exchange_num_huibi_tv.setVisibility(View.VISIBLE);
			exchange_type_huibi_tv.setVisibility(View.VISIBLE);
			// Concatenating with "" yields a String, so a numeric coin value is shown as text
			// instead of going to the setText overload that takes a resource id.
			exchange_num_huibi_tv.setText(""
					+ exchangeGoodsDetails.getData().getCoin());
			if (type == 3)// 抽取页面
			{
				// In lottery mode goods_price becomes a fixed label and goods_stock shows the draw
				// time in red.
				goods_price.setText("开奖时间:");
				goods_stock.setTextColor(getResources().getColor(
						R.color.txtColor_Red));
				// The server value is scaled by 1000 before formatting, so 90 becomes 90000. The L
				// suffix keeps the product in long arithmetic, so large values do not wrap.
				goods_stock.setText(TimeUtil.long2Date("MM月dd日 HH点",
						exchangeGoodsDetails.getData().getLottery_time() * 1000L));
				tv_old_price.setText("¥"
						+ StringUtil.formatPrice(exchangeGoodsDetails.getData()
								.getoPrice()));
				// setFlags replaces the paint's existing flags, so anti-aliasing has to be set
				// again alongside strike-through.
				tv_old_price.getPaint().setFlags(
						Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
				tv_want_num.setText(exchangeGoodsDetails.getData()
						.getRaffletotal() + "人参与");
			} else
			{
				goods_price.setText("¥"
						+ StringUtil.formatPrice(exchangeGoodsDetails.getData()
								.getoPrice()));
				goods_stock.setText("库存:"
						+ exchangeGoodsDetails.getData().getInventory() + "件");
			}

			// 图片
			goods_pic
					.setImageURI(Uri.parse(exchangeGoodsDetails.getData().getPicUrl()));
			// The detail field is an HTML string that is rendered directly, with no base URL.
			hyg_exchange_wv.loadDataWithBaseURL(null, exchangeGoodsDetails
					.getData().getDetail(), "text/html", "utf-8", null);

			// The item's own rule is used first, and the top-level rule is the fallback when it is
			// empty. Either way, the resource text set in initData is replaced once parsing
			// reaches this line.
			ruleMsg = exchangeGoodsDetails.getData().getRule();

			if (StringUtil.isEmpty(ruleMsg))
			{
				ruleMsg = exchangeGoodsDetails.getRule();
			}

			// 加工字符串里包含的换行标签
			try
			{
				String temp = ruleMsg;
				// Turns each literal backslash-n pair from the server into a real line break: a,
				// backslash, n, b becomes a, line break, b. If ruleMsg is null, contains throws,
				// the inner catch absorbs it, and ruleMsg stays null.
				while (temp.contains("\\n"))
				{
					temp = temp.replace("\\n", "\n");
				}
				ruleMsg = temp;
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName()); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode. When the order screen reports
		// EXCHANGE_ORDER_RETURN, btn_exchange is set to the exchanged look and its listener is
		// replaced by one that only shows a toast; tv_lottery is left unchanged.
		switch (resultCode)
		{
		case ContentConfig.EXCHANGE_ORDER_RETURN:
			btn_exchange.setText("已兑换");
			btn_exchange
					.setBackgroundResource(R.drawable.hyg_item_tobuy_sel_pressed);
			btn_exchange.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					ToastUtil.showCostumToast(ExchangeGoodsActivity.this,
							"已兑换");
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.topbar_left_iv:// 返回
			finish();
			break;
		case R.id.integral_rule_tv:// 兑换规则
			// The dialog is shown first, then its window is sized and its content set. The width
			// is HygApplication's width minus the exist_margin_warp integer resource.
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();
			dialog.getWindow().setLayout(
					HygApplication.getInstance().width
							- getResources().getInteger(
									R.integer.exist_margin_warp),
							LinearLayout.LayoutParams.WRAP_CONTENT);
			View ruleView = this.getLayoutInflater().inflate(
					R.layout.dialog_sign_rule, null);
			TextView tv_rule_title = (TextView) ruleView
					.findViewById(R.id.tv_rulr_title);// 标题
			if (type == 3)
			{
				tv_rule_title.setText("抽奖规则");
			} else
			{
				tv_rule_title.setText("兑换规则");
			}

			ImageView iv_cancel = (ImageView) ruleView
					.findViewById(R.id.iv_cancel);// 叉号
			iv_cancel.setVisibility(View.VISIBLE);
			iv_cancel.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dialog.cancel();
				}
			});

			AlignTextView tv_sign_rule = (AlignTextView) ruleView
					.findViewById(R.id.tv_sign_rule);// 规则内容
			// When ruleMsg is null or empty, tv_sign_rule keeps the text from its layout.
			if (ruleMsg != null && !ruleMsg.equals(""))
			{
				tv_sign_rule.setText(ruleMsg);
			}
			dialog.setContentView(ruleView);

			break;
		case R.id.tv_go_taobao:// 跳去淘宝
			// If tapped before the details arrive, exchangeGoodsDetails is null; the catch absorbs
			// the resulting exception, so nothing opens.
			try
			{
				Intent intent =new Intent(this, WebActivity.class);
				intent.putExtra("url",exchangeGoodsDetails.getData().getAndroid_url());
				intent.putExtra("title", exchangeGoodsDetails.getData().getName());
				startParallaxSwipeBackActivty(this,intent);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayout()
	{
		return R.layout.hyg_exchange_goods;
	}

	@Override
	public void initUI()
	{
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
		btn_exchange = (Button) findViewById(R.id.btn_exchange);
		tv_lottery = (Button) findViewById(R.id.tv_lottery);
		goods_pic = (SimpleDraweeView) findViewById(R.id.img_goods);
		goods_name = (TextView) findViewById(R.id.tv_goods_name);
		exchange_num_huibi_tv = (TextView) findViewById(R.id.exchange_num_huibi_tv);
		exchange_type_huibi_tv = (TextView) findViewById(R.id.exchange_type_huibi_tv);
		goods_price = (TextView) findViewById(R.id.tv_goods_price);
		goods_stock = (TextView) findViewById(R.id.tv_goods_stock);
		ll_exchange_num = (LinearLayout) findViewById(R.id.ll_exchange_num);
		integral_rule_tv = (TextView) findViewById(R.id.integral_rule_tv);
		rl_bottom_layout = (RelativeLayout) findViewById(R.id.rl_bottom_layout);
		ll_exchange_content = (LinearLayout) findViewById(R.id.ll_exchange_content);
		tv_old_price = (TextView) findViewById(R.id.tv_old_price);
		tv_want_num = (TextView) findViewById(R.id.tv_want_num);
		hyg_exchange_wv = (WebView) findViewById(R.id.hyg_exchange_wv);
		tv_go_taobao = (Button) findViewById(R.id.tv_go_taobao);
	}

	@Override
	public void initAction()
	{
		// btn_exchange and tv_lottery are not registered here; handResult gives them their own
		// listeners.
		topbar_left_iv.setOnClickListener(this);
		tv_go_taobao.setOnClickListener(this);
		integral_rule_tv.setOnClickListener(this);
	}

	@Override
	public void getRequest()
	{
		// The query is built by concatenation after the INTERGRAL_EXCHANGE base path, so user id 7
		// and pid 12 give ?mod=list&uid=7&pid=12.
		String url = URLConfig.getTransPath("INTERGRAL_EXCHANGE")
				+ "?mod=list&uid="
				+ HygApplication.getInstance().getSpUtil().getUserId() + "&pid="
				+ pid;

		OKHttpUtil.get().url(url).build().execute(new StringCallback()
		{
			// Failures are ignored, so the page keeps its initial state and the buttons get no
			// listeners.
			@Override
			public void onError(Request request, Exception e)
			{

			}

			@Override
			public void onResponse(String response)
			{
				handResult(response);
			}
		});
	}

	@SuppressLint("RtlHardcoded")
	@Override
	public void initData()
	{

		Intent intent = getIntent();
		pid = intent.getStringExtra("pid");
		try
		{
			// parseInt on a missing or non-numeric value throws, and the empty catch swallows it,
			// leaving type at 0.
			if (intent.hasExtra("type"))
			{
				type = Integer.parseInt(intent.getStringExtra("type"));
			}
		} catch (Exception e)
		{
		}

		if (type == 3)
		{
			tv_lottery.setVisibility(View.VISIBLE);
			ll_exchange_content.setVisibility(View.VISIBLE);
			btn_exchange.setVisibility(View.GONE);
			integral_rule_tv.setText("查看抽奖规则>");
			ll_exchange_num.setGravity(Gravity.LEFT);
			// Default rule text for lottery mode, used until handResult replaces it with the
			// server's rule.
			ruleMsg = this.getResources().getString(R.string.lottery_rule1);
		} else
		{
			tv_lottery.setVisibility(View.GONE);
			ll_exchange_content.setVisibility(View.GONE);
			btn_exchange.setVisibility(View.VISIBLE);
			integral_rule_tv.setText("查看兑换规则>");
			ruleMsg = this.getResources().getString(R.string.integral_rule1);
		}

		// Types 0 to 2 share the exchange title, and any value other than 0 to 3 leaves the title
		// from the layout.
		if (type == 0)
		{
			topbar_name_tv.setText("兑换详情");
		} else if (type == 1)
		{
			topbar_name_tv.setText("兑换详情");
		} else if (type == 2)
		{
			topbar_name_tv.setText("兑换详情");
		} else if (type == 3)
		{
			topbar_name_tv.setText("抽奖详情");
		}

		// 详情页面自适应屏幕宽度
		WebSettings settings = hyg_exchange_wv.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		// The fetch starts only after pid and type are set, because the request URL uses pid and
		// handResult branches on type.
		getRequest();

	}

}
