/*
 * Shows a score or coin centre screen built from one request to the score-centre endpoint.
 * initData reads an optional type from the intent and calls getRequest; the parsed ScoreBean then
 * fills the header totals and sign state, a row of event links, a banner carousel, a three-image
 * task row and an exchange-product grid, hiding any section the response leaves out or disables.
 * Pull-to-refresh runs the same request with isRefresh set, so the product list is replaced
 * instead of appended to. Tapping the sign button calls a second endpoint and redraws the header
 * from its sign_info. Taps on banners, events, tasks and products pass the matching item to
 * ALiBaiChuanUtil.toUIByEventType, and onResume/onPause start and stop banner autoscroll once
 * banners have been loaded.
 */
package com.sytatro.hyg.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.ExchangeProductAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.Account_Info;
import com.sytatro.hyg.jbean.Index_Item;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.jbean.ScoreBean;
import com.sytatro.hyg.jbean.SignInfo;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.AlignTextView;
import com.sytatro.hyg.view.AutoScrollViewPager;
import com.sytatro.hyg.view.CircleIndicator;
import com.sytatro.hyg.view.GridViewInScrollView;
import com.sytatro.hyg.view.MyXRefreshViewHeader;
import com.sytatro.hyg.view.xrefreshview.XRefreshView;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyScoreActivity extends BaseActivity implements View.OnClickListener {

	/** 标题栏左边图片 */
	private ImageView topbar_left_iv;

	/** 标题栏中间文字 */
	private TextView topbar_name_tv;

	/** 刷新控件 */
	private XRefreshView xrefresh_view;

	/** 积分规则点击 */
	private TextView tv_score_rule;

	/** 我的积分或是夯币 */
	private TextView tv_score_num;

	/** 明日积分 */
	private TextView tv_score_tomorrow;

	/** 签到状态提示 */
	private TextView tv_sign_status;

	/** 下拉刷新的头部 */
	private MyXRefreshViewHeader xRefreshViewHeader;
	/** 类型  1 积分  其他 夯币*/
	private int type = 1;

	/** banner的图片地址 */
	private List<String> bannerimgs = new ArrayList<String>();

	/**
	 * Banner items from the last response whose banner section was enabled; null until then, which
	 * onResume and onPause check, and indexed by pager position in onPageClick because initBanner
	 * builds the image URLs in the same order.
	 */
	private List<NewProduct> banners;

	/** 积分活动 */
	private LinearLayout ll_score_container;

	/** 商品容器 */
	private LinearLayout ll_product_container;

	/** 活动区域的容器 */
	private RelativeLayout rl_score_task;

	/** 任务装载容器 */
	private LinearLayout ll_score_task;

	/** Banner的容器 */
	private RelativeLayout rl_index_banner;

	/** 循环播放条幅 */
	private AutoScrollViewPager autoScrollViewPager;

	/** 指示器 */
	private CircleIndicator viewpager_indicator;
	/** banner是否为空 */
	private boolean isEmptyBanner;
	/** 任务是否为空 */
	private boolean isEmptyTask;

	/** 活动区域的分割线 */
	private View view_divider10;

	/** 规则描述信息 */
	private String ruleMsg;
	/** 是否已经签到了 true 表示已经签到 false 表示 未签到 */
	private boolean isSigned;
	/** 指示器是否已经绑定到banner */
	private boolean isSetParent;
	/** 是否为下拉刷新 */
	private boolean isRefresh;
	/** 兑换商品的网格 */
	private GridViewInScrollView grid_sroce_product;
	/** 兑换商品的新列表 */
	private List<NewProduct> products = new ArrayList<NewProduct>();
	/**
	 * Created lazily on the first product response and bound to the products list itself, so later
	 * clear/addAll on that list appear through notifyDataSetChanged.
	 */
	private ExchangeProductAdapter adapter;
	private Button btn_get_more_products;

	@Override
	public int getLayout() {
		return R.layout.activity_my_score;
	}

	@Override
	public void initUI() {
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
		xrefresh_view = (XRefreshView) findViewById(R.id.xrefresh_view);
		tv_score_rule = (TextView) findViewById(R.id.tv_score_rule);
		tv_score_num = (TextView) findViewById(R.id.tv_score_num);
		tv_score_tomorrow = (TextView) findViewById(R.id.tv_score_tomorrow);
		tv_sign_status = (TextView) findViewById(R.id.tv_sign_status);
		ll_score_container = (LinearLayout) findViewById(R.id.ll_score_container);
		ll_product_container = (LinearLayout) findViewById(R.id.ll_product_container);
		rl_score_task = (RelativeLayout) findViewById(R.id.rl_score_task);
		rl_index_banner = (RelativeLayout) findViewById(R.id.rl_index_banner);
		autoScrollViewPager = (AutoScrollViewPager) findViewById(R.id.autoScrollViewPager);
		// 修改banner的高度
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) autoScrollViewPager.getLayoutParams();
		// Keeps a 750:340 aspect ratio; multiplying before dividing avoids integer 340/750
		// becoming 0, e.g. a 1080 px width gives 1080*340/750 = 489 px.
		params.height = HygApplication.getInstance().width * 340 / 750;
		autoScrollViewPager.setLayoutParams(params);

		viewpager_indicator = (CircleIndicator) findViewById(R.id.viewpager_indicator);

		ll_score_task = (LinearLayout) findViewById(R.id.ll_score_task);
		grid_sroce_product = (GridViewInScrollView) findViewById(R.id.grid_sroce_product);
		btn_get_more_products = (Button) findViewById(R.id.btn_get_more_products);
		xRefreshViewHeader = new MyXRefreshViewHeader(this);
		xrefresh_view.setCustomHeaderView(xRefreshViewHeader);
		view_divider10 = findViewById(R.id.view_divider10);

	}

	@Override
	public void initAction() {
		topbar_left_iv.setOnClickListener(this);
		tv_score_rule.setOnClickListener(this);
		rl_score_task.setOnClickListener(this);
		btn_get_more_products.setOnClickListener(this);
		tv_sign_status.setOnClickListener(this);
		xrefresh_view.setPullLoadEnable(false);
		xrefresh_view.setPullRefreshEnable(true);
		xrefresh_view.setPinnedTime(1000);
		xrefresh_view.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

			@Override
			public void onRefresh() {
				super.onRefresh();
				// Set before the request so the response handler clears the product list before
				// adding the new page of products.
				isRefresh = true;
				getRequest();
			}
		});

		// 首页banner的点击事件
		autoScrollViewPager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {

			@Override
			public void onPageClick(int position) {
				ALiBaiChuanUtil.toUIByEventType(MyScoreActivity.this, banners.get(position), false);
			}
		});

		/**
		 * 点击兑换 好物单品
		 */
		grid_sroce_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ALiBaiChuanUtil.toUIByEventType(MyScoreActivity.this, products.get(position), false);
			}
		});

	}

	@Override
	public void getRequest() {
		// Builds a plain query string such as "type=1&" plus the shared suffix, then sends it
		// encrypted as the single "data" parameter.
		String params = "type=" + type + "&" + StringUtil.getParamsSuffix();
		OKHttpUtil.get().url(URLConfig.GET_SCORE_CENTER).addParams("data", SecurityUtil.getEncryptData(params)).build().execute(new StringCallback() {

			@Override
			public void onError(Request request, Exception e) {
				loadFail();
			}

			@Override
			public void onResponse(String response) {
				// Stops the refresh header before parsing so it closes even when parsing fails and
				// loadFail is called.
				xrefresh_view.stopRefresh();
				ScoreBean bean;
				try {
					// A response that fastjson cannot map to ScoreBean goes to loadFail and
					// returns, skipping loadComple.
					bean = JSON.parseObject(response, ScoreBean.class);
				} catch (Exception e) {
					loadFail();
					return;
				}

				// For any errno other than 1 every section keeps its previous content, but
				// loadComple below still runs.
				if (bean.getErrno() == 1) {
					/**
					 * 设置用户的总分 以及提示消息
					 */
					if (bean.getData().getAccount_info() != null) {
						Account_Info account_info = bean.getData().getAccount_info();
						tv_score_num.setText(account_info.getTitle());
						tv_score_tomorrow.setText(account_info.getSubtitle());
						ruleMsg = account_info.getRule_content();
						// 设置是否已经签到
						if (account_info.getIs_sign() == 1) {
							isSigned = true;
							tv_sign_status.setText("已签到");
							tv_sign_status.setBackgroundResource(R.drawable.shape_round_bg_ee);
							tv_sign_status.setTextColor(getResources().getColor(R.color.textcolor_desc));
						} else {
							isSigned = false;
							tv_sign_status.setText("签到");
							tv_sign_status.setBackgroundResource(R.drawable.shape_round_bg_red);
							tv_sign_status.setTextColor(getResources().getColor(R.color.white));
						}
					}

					/**
					 * 设置赚积分列表的内容
					 */
					if (bean.getData().getEvent_info() != null && bean.getData().getEvent_info().getIs_enable() == 1 && bean.getData().getEvent_info().getItems() != null) {
						final List<NewProduct> items = bean.getData().getEvent_info().getItems();
						ll_score_container.setVisibility(View.VISIBLE);
						// Cleared first so a refresh does not duplicate the links; each TextView
						// has width 0 and weight 1, so n items share the row equally, e.g. four
						// items each take a quarter.
						ll_score_container.removeAllViews();
						for (int i = 0; i < items.size(); i++) {
							// Final copy of the loop index for the click listener, which looks the
							// item up in the captured items list when tapped.
							final int index = i;
							TextView textView = new TextView(MyScoreActivity.this);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
							textView.setGravity(Gravity.CENTER);
							textView.setTextColor(getResources().getColor(R.color.accountTxtcolor));
							textView.setLayoutParams(params);
							textView.setText(items.get(i).getTitle());
							textView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									ALiBaiChuanUtil.toUIByEventType(MyScoreActivity.this, items.get(index), false);
								}
							});
							ll_score_container.addView(textView);
						}
					} else {
						// 隐藏赚积分的布局
						ll_score_container.setVisibility(View.GONE);
					}

					/**
					 * 设置banner的内容
					 */
					if (bean.getData().getBanner_info() != null && bean.getData().getBanner_info().getIs_enable() == 1 && bean.getData().getBanner_info().getItems() != null) {
						isEmptyBanner = false;
						rl_index_banner.setVisibility(View.VISIBLE);
						banners = bean.getData().getBanner_info().getItems();
						initBanner();
					} else {
						isEmptyBanner = true;
						// 隐藏Banner
						rl_index_banner.setVisibility(View.GONE);
					}

					/**
					 * 设置赚任务
					 */
					if (bean.getData().getTask_info() != null && bean.getData().getTask_info().getIs_enable() == 1 && bean.getData().getTask_info().getItems() != null && bean.getData().getTask_info().getItems().size() == 3) {
						// The task row is shown only when exactly three items arrive; its
						// emptiness flag combines with isEmptyBanner below.
						isEmptyTask = false;
						ll_score_task.setVisibility(View.VISIBLE);
						ll_score_task.removeAllViews();
						final List<NewProduct> items = bean.getData().getTask_info().getItems();
						// Each image is a third of the screen width minus 40 dp; with the 10 dp
						// left margin on each, three margins use 30 dp and 10 dp is left on the
						// right, e.g. at 1080 px with 40 dp = 120 px, each image is (1080-120)/3 =
						// 320 px.
						int width = (HygApplication.getInstance().width - DisplayUtil.dip2px(MyScoreActivity.this, 40)) / items.size();
						for (int i = 0; i < items.size(); i++) {
							final int index = i;
							SimpleDraweeView img = new SimpleDraweeView(MyScoreActivity.this);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
							params.leftMargin = DisplayUtil.dip2px(MyScoreActivity.this, 10);
							img.getHierarchy().setPlaceholderImage(HygApplication.getInstance().getPlaceHolderDrawable(), ScalingUtils.ScaleType.FOCUS_CROP);
							img.setImageURI(Uri.parse(items.get(i).getPic_url()));
							img.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
							img.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ALiBaiChuanUtil.toUIByEventType(MyScoreActivity.this, items.get(index), false);
								}
							});
							ll_score_task.addView(img, params);
						}
					} else {
						isEmptyTask = true;
						ll_score_task.setVisibility(View.GONE);
					}
					/**
					 * 判断活动是否全部为空
					 */
					if (isEmptyBanner && isEmptyTask) {
						// The activity area and its divider are hidden only when both banner and
						// task sections are empty; the event row does not count here.
						rl_score_task.setVisibility(View.GONE);
						view_divider10.setVisibility(View.GONE);
					} else {
						rl_score_task.setVisibility(View.VISIBLE);
						view_divider10.setVisibility(View.VISIBLE);
					}

					/**
					 * 设置商品兑换的商品
					 */
					if (bean.getData().getProduct_info() != null && bean.getData().getProduct_info().getIs_enable() == 1 && bean.getData().getProduct_info().getProducts() != null) {
						ll_product_container.setVisibility(View.VISIBLE);
						// Without a refresh the new products are appended to the list already
						// shown.
						if (isRefresh) {
							products.clear();
						}
						products.addAll(bean.getData().getProduct_info().getProducts());
						if (adapter == null) {
							adapter = new ExchangeProductAdapter(MyScoreActivity.this, products);
							grid_sroce_product.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						// 隐藏商品兑换
						ll_product_container.setVisibility(View.GONE);
					}
				}
				// Runs for every parsed response, whether or not errno was 1.
				loadComple();

			}
		});
	}

	/**
	 * Rebuilds the URL list from banners on every call; the indicator is bound to the pager and
	 * the 3500 ms interval set only once, guarded by isSetParent.
	 */
	private void initBanner() {
		// 置空集合
		bannerimgs.clear();
		if (!isSetParent) {
			// 显示滚动
			autoScrollViewPager.setInterval(3500);
			viewpager_indicator.setViewPager(autoScrollViewPager);
			isSetParent = true;
		}
		// 添加图片
		for (Index_Item item : banners) {
			bannerimgs.add(item.getPic_url());
		}
		autoScrollViewPager.setImgUrls(bannerimgs);
		// More than one image starts autoscroll and shows the indicator; one or zero images stop
		// scrolling and hide it.
		if (bannerimgs.size() > 1) {
			viewpager_indicator.setVisibility(View.VISIBLE);
			autoScrollViewPager.startAutoScroll();
		} else {
			autoScrollViewPager.stopAutoScroll();
			viewpager_indicator.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
		tv_score_rule.setFocusable(true);
		tv_score_rule.setFocusableInTouchMode(true);
		tv_score_rule.requestFocus();
		Intent intent = getIntent();
		if (intent.hasExtra("type")) {
			// Without a "type" extra the field keeps its default of 1.
			type = intent.getIntExtra("type", 1);
		}
		// The title is the same text whichever type is in use.
		topbar_name_tv.setText("我的惠币");
		getRequest();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_iv:
			finish();
			break;
		case R.id.tv_score_rule:
			// The dialog is shown first, then its window is sized to the screen width minus an
			// integer resource and its content replaced by the inflated rule layout.
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();
			dialog.getWindow().setLayout(HygApplication.getInstance().width - getResources().getInteger(R.integer.exist_margin_warp), ViewGroup.LayoutParams.WRAP_CONTENT);
			View ruleView = getLayoutInflater().inflate(R.layout.dialog_sign_rule, null);
			AlignTextView tv_sign_rule = (AlignTextView) ruleView.findViewById(R.id.tv_sign_rule);
			// A null or empty rule message leaves the rule view with its layout text.
			if (ruleMsg != null && !ruleMsg.equals("")) {
				tv_sign_rule.setText(ruleMsg);
			}
			dialog.setContentView(ruleView);
			break;
		case R.id.tv_sign_status:
			// 点击签到按钮
			if (!isSigned) {
				signIn();
			}
			break;
		case R.id.btn_get_more_products:
			Intent intent = new Intent(this, VIPMallActivity.class);
			startParallaxSwipeBackActivty(this, intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 签到的操作
	 */
	private void signIn() {
		// The app-wide flag also blocks the request: if it is already set, tapping does nothing
		// and shows no toast.
		if (!HygApplication.getInstance().getHasSign()) {
			// Always sends type 1 here, whatever this screen's type field holds.
			String params = "type=1&" + StringUtil.getParamsSuffix();
			OKHttpUtil.get().url(URLConfig.GET_SIGN_INFO).addParams("data", SecurityUtil.getEncryptData(params)).build().execute(new StringCallback() {

				@Override
				public void onError(Request request, Exception e) {
					ToastUtil.showCostumToast(MyScoreActivity.this, "签到失败", 3000);
				}

				@Override
				public void onResponse(String response) {
					// Any exception while reading or parsing the response ends the handler without
					// a toast or UI change.
					try {
						JSONObject obj = new JSONObject(response);
						// Missing fields fall back to errno 0 and the text "签到失败", so a bare
						// response shows a failure toast.
						int errno = obj.optInt("errno", 0);
						String msg = obj.optString("msg", "签到失败");
						if (errno == 1) {
							JSONObject jsonObject = obj.getJSONObject("data");
							if (jsonObject != null) {
								// Maps the nested "sign_info" object with fastjson; its totals
								// drive the header and the app-wide values below.
								SignInfo info = JSON.parseObject(jsonObject.getJSONObject("sign_info").toString(), SignInfo.class);
								// 吐司
								ToastUtil.showCostumToast(MyScoreActivity.this, msg, 3000);
								// 刷新个人中心界面的数据
								Intent intent = new Intent();
								intent.setAction("com.sytatro.action.update_user_info");
								sendBroadcast(intent);
								// Only a confirmed sign marks both this screen and the app as
								// signed; otherwise the app flag is cleared so another tap sends
								// the request again.
								if (info.is_sign()) {
									HygApplication.getInstance().setHasSign(true);
									isSigned = true;
									tv_sign_status.setText("已签到");
									tv_sign_status.setBackgroundResource(R.drawable.shape_round_bg_ee);
									tv_sign_status.setTextColor(getResources().getColor(R.color.textcolor_desc));
								} else {
									HygApplication.getInstance().setHasSign(false);
								}
								// The header follows the screen type, e.g. type 1 shows
								// total_scores and tom_scores, any other type total_coin and
								// tom_coin.
								if (type == 1) {
									tv_score_num.setText("" + info.getTotal_scores());
									tv_score_tomorrow.setText("明日签到 +" + info.getTom_scores());
								} else {
									tv_score_num.setText("" + info.getTotal_coin());
									tv_score_tomorrow.setText("明日签到 +" + info.getTom_coin());
								}
								// The app-wide coin and coupon totals are updated whichever type
								// this screen shows.
								HygApplication.getInstance().setTotalcoin(info.getTotal_coin() + "");
								HygApplication.getInstance().setTotalCoupons(info.getTotal_coupon() + "");
							}
						} else {
							ToastUtil.showCostumToast(MyScoreActivity.this, msg, 3000);
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Exceptions from the theme change or autoscroll are caught so resuming the activity
		// continues.
		try {
			// 修改刷新头部的主题
			changeXListViewTheme(xRefreshViewHeader);

			// Autoscroll restarts only once a banner list has been received.
			if (banners != null) {
				autoScrollViewPager.startAutoScroll();
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume so the banner does not scroll while the activity is paused.
		if (banners != null) {
			autoScrollViewPager.stopAutoScroll();
		}
	}
}
