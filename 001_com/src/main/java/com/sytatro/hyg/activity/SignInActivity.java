/*
 * Drives a daily sign-in screen that combines a weather card, a month calendar grid, a list of
 * monthly activities and a strip of recommended products. Lifecycle hooks from the base activity
 * set up views and listeners, then initData shows cached weather, builds the calendar cells and
 * asks the server for sign-in state, which handSignInfo applies to the button, calendar and lists.
 * Weather is refreshed through a location callback that starts a worker thread running request,
 * which stores the parsed result in the shared bean field and posts a message to the handler for
 * the UI update. Tapping the button calls signIn, which updates the app-wide signed flag and coin
 * totals.
 */
package com.sytatro.hyg.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.CalendarAdapter;
import com.sytatro.hyg.adapter.MonthActivityAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.CalendarSignBean;
import com.sytatro.hyg.jbean.ItemDetailRandom;
import com.sytatro.hyg.jbean.MonthActivities;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.jbean.SignInfo;
import com.sytatro.hyg.jbean.Weather;
import com.sytatro.hyg.jbean.WeatherBean;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.FileUtil;
import com.sytatro.hyg.util.ScreenUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.TimeUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.util.WeatherImgUtil;
import com.sytatro.hyg.view.AlignTextView;
import com.sytatro.hyg.view.GridViewInScrollView;
import com.sytatro.hyg.view.ListViewInScrollView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import hpz.okhttp_utils.callback.StringCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 签到
 * 
 */
public class SignInActivity extends BaseActivity implements OnClickListener {

	private ImageView topbar_left_iv;
	private TextView topbar_right_tv;
	private ImageView iv_weather;
	private TextView tv_weather;
	private TextView tv_temperature_now;
	private TextView tv_quality;
	private TextView tv_temperature;
	private TextView tv_city;
	private TextView tv_calendar;

	private Button iv_sign;
	private GridViewInScrollView gridview_calendar;
	/**
	 * Holds the calendar grid cells: seven weekday headers, then trailing days of last month, this
	 * month's days and leading days of next month; setData replaces it with a 42- or 49-cell
	 * array.
	 */
	private String[] dayNums = new String[49];
	/**
	 * Sunday comes first so that index DAY_OF_WEEK - 1 lines up with Calendar's Sunday = 1
	 * numbering used in setData.
	 */
	private final String weeks[] = { "日", "一", "二", "三", "四", "五", "六", };
	/**
	 * Captured in initData before setData moves the calendar to the first of the month, so it
	 * stays the real day of month.
	 */
	private int today;
	/**
	 * One-based month (January = 1), handed to the activity list adapter.
	 */
	private int month;
	private Calendar calendar;
	/**
	 * Start as empty arrays so the calendar adapter built in initData gets non-null data before
	 * the server reply arrives.
	 */
	private String[] signdays = new String[] {};
	private String[] actdays = new String[] {};
	/**
	 * Written by the location callback and then read by the worker thread that queries the
	 * weather; stays empty until a location of the accepted type arrives.
	 */
	private String city = "";
	/**
	 * Shared between the worker thread, which assigns it in request, and the handler, which reads
	 * it only after message 2 is posted.
	 */
	private WeatherBean bean;
	private CheckBox cb_remind_sign;

	private CalendarAdapter adapter;

	private ListViewInScrollView list_activity;

	private LinearLayout ll_activities;
	/**
	 * Sign rule text from the server; when null or empty the rule dialog keeps its layout's
	 * default text.
	 */
	private String ruleMsg;

	private LinearLayout ll_recommend_list;

	private LocationClient mLocationClient;

	/**
	 * Weather endpoint; request appends the URL-encoded city name as the cityname query value.
	 */
	private final String httpUrl = URLConfig.WEB_ROOT + "/apistore/weatherservice/cityname";

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {

		// Runs on the main thread: message 2 means bean holds valid weather data, message 3 means
		// the service returned an error or no data.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				tv_weather.setText(bean.getRetData().getWeather());
				tv_temperature_now.setText(bean.getRetData().getTemp() + "℃");
				if (bean.getRetData().getWD() != null) {
					tv_quality.setText(bean.getRetData().getWD());
				}
				tv_temperature.setText(bean.getRetData().getL_tmp() + "℃ ~ "
						+ bean.getRetData().getH_tmp() + "℃");
				iv_weather.setImageResource(WeatherImgUtil
						.getWeatherImgs(bean.getRetData().getWeather()));

				// Records the fetch time and caches the data so initData can show it at once next
				// time and skip the lookup for an hour.
				spUtil.setLastWeatherDate(System.currentTimeMillis());
				FileUtil.writeObj(SignInActivity.this, bean.getRetData());
				break;
			case 3:
				ToastUtil.showCostumToast(SignInActivity.this,
						"获取天气失败了，稍后再来试试吧");
				break;

			}
		}

	};

	@Override
	public int getLayout() {
		return R.layout.activity_sigin;
	}

	@Override
	public void initUI() {
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		iv_weather = (ImageView) findViewById(R.id.iv_weather);
		TextView topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);

		topbar_right_tv = (TextView) findViewById(R.id.topbar_right_tv);

		tv_weather = (TextView) findViewById(R.id.tv_weather);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_temperature_now = (TextView) findViewById(R.id.tv_temperature_now);
		tv_quality = (TextView) findViewById(R.id.tv_quality);
		tv_temperature = (TextView) findViewById(R.id.tv_temperature);

		tv_calendar = (TextView) findViewById(R.id.tv_calendar);

		iv_sign = (Button) findViewById(R.id.iv_sign);
		gridview_calendar = (GridViewInScrollView) findViewById(R.id.gridview_calendar);
		cb_remind_sign = (CheckBox) findViewById(R.id.cb_remind_sign);
		list_activity = (ListViewInScrollView) findViewById(R.id.list_activity);
		ll_recommend_list = (LinearLayout) findViewById(R.id.ll_recommend_list);
		topbar_name_tv.setText("每日签到");

		topbar_right_tv.setVisibility(View.VISIBLE);
		topbar_right_tv.setText("签到规则");
		LayoutParams params = (LayoutParams) topbar_right_tv.getLayoutParams();
		params.width = LayoutParams.WRAP_CONTENT;
		topbar_right_tv.setLayoutParams(params);
		topbar_right_tv.setPadding(0, 0,
				DisplayUtil.dip2px(SignInActivity.this, 10), 0);
		topbar_right_tv.setTextSize(12);
		ll_activities = (LinearLayout) findViewById(R.id.ll_activities);
		// When the app already knows today is signed, the button is shown as done and gets no
		// click listener; handSignInfo can attach one later if the server says otherwise.
		if (HygApplication.getInstance().getHasSign()) {
			iv_sign.setText("已签到");
			iv_sign.setTextColor(getResources().getColor(R.color.textcolor_desc));
			iv_sign.setBackgroundResource(R.drawable.shape_round_bg_ee);
		} else {
			iv_sign.setOnClickListener(this);
		}
	}

	@Override
	public void initAction() {
		topbar_left_iv.setOnClickListener(this);
		topbar_right_tv.setOnClickListener(this);
		// Persists the reminder choice immediately, so the preference always mirrors the checkbox.
		cb_remind_sign.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				spUtil.setSignAlert(isChecked);
			}
		});
	}

	@Override
	public void getRequest() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("uid", spUtil.getUserId());
			OKHttpUtil.post().url(URLConfig.getTransPath("SIGN_LIST"))
					.addParams("data", obj.toString()).build()
					.execute(new StringCallback() {

						@Override
						public void onError(Request request, Exception e) {
							ToastUtil.showCostumToast(SignInActivity.this, "获取签到信息失败，稍后再来试试吧");
						}

						@Override
						public void onResponse(String response) {
							handSignInfo(response);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void initData() {
		// A cached result shows weather without waiting for location; a lookup runs only when no
		// cache exists or it is older than one hour (1000 * 60 * 60 = 3,600,000 ms).
		Weather weather = FileUtil.readObj(SignInActivity.this);
		if (weather == null) {
			initLocation();

		} else {

			tv_city.setText(weather.getCity());
			tv_temperature_now.setText(weather.getTemp() + "℃");
			tv_temperature.setText(weather.getL_tmp() + "℃ ~ "
					+ weather.getH_tmp() + "℃");
			tv_weather.setText(weather.getWeather());
			tv_quality.setText(weather.getWD());
			iv_weather.setImageResource(WeatherImgUtil.getWeatherImgs(weather
					.getWeather()));
			if (System.currentTimeMillis() - spUtil.getLastWeatherDate() > 1000 * 60 * 60) {
				initLocation();
			}

		}
		if (spUtil.getSignAlert()) {
			cb_remind_sign.setChecked(true);
		} else {
			cb_remind_sign.setChecked(false);
		}
		// today and month must be read before setData, because setData leaves the calendar set to
		// the first day of the month.
		calendar = Calendar.getInstance();
		today = calendar.get(Calendar.DAY_OF_MONTH);
		month = calendar.get(Calendar.MONTH) + 1;
		tv_calendar.setText(TimeUtil.getCurrentTimeFormat("yyyy-MM-dd"));
		setData();
		// Built with the empty sign and activity arrays; the reply from getRequest later fills
		// them through updateData.
		adapter = new CalendarAdapter(SignInActivity.this, dayNums, today,
				signdays, actdays);
		gridview_calendar.setAdapter(adapter);

		getRequest();

	}

	/**
	 * Starts a location client with a 5000 ms scan span; the listener stops the client after its
	 * first callback, so only one weather request is made per start.
	 */
	private void initLocation() {
		mLocationClient = new LocationClient(SignInActivity.this);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Battery_Saving);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {

				if (location != null) {
					try {
						// Only this location type updates city; for any other non-null result the
						// client is still stopped and the weather query still runs with the
						// previous city value.
						if (location.getLocType() == 161) {// 更新定位数据
							city = location.getCity();
							// Trims everything from the first 市, 县 or 区 suffix, checked in that
							// order, e.g. "杭州市" becomes "杭州".
							if (city.contains("市")) {
								city = city.split("市")[0];
							} else if (city.contains("县")) {
								city = city.split("县")[0];
							} else if (city.contains("区")) {
								city = city.split("区")[0];
							}
							tv_city.setText(city);

						}
						mLocationClient.stop();
						// The HTTP call blocks, so it runs off the main thread; the result reaches
						// the UI through the handler.
						new Thread() {

							public void run() {
								try {
									request(httpUrl, "cityname="
											+ URLEncoder.encode(city, "UTF-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						}.start();

					} catch (final Exception e) {
						// Any exception here, including a null city name from the location result,
						// ends with a toast and no weather request.
						e.printStackTrace();
						ToastUtil.showCostumToast(SignInActivity.this,
								"定位失败了~");
					}
				}
			}
		});
		mLocationClient.start();
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else
			System.out.println("locClient is null or not started");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出界面
		case R.id.topbar_left_iv:
			finish();
			break;
		// Logs an analytics event with value 1 for the sign button; the recommended-product click
		// logs value 3 under the same event name.
		case R.id.iv_sign:
			Map<String, String> map = new HashMap<String, String>();
			map.put("checkin", "1");
			MobclickAgent.onEvent(SignInActivity.this, "checkin", map);
			signIn();
			break;
		case R.id.topbar_right_tv:
			AlertDialog dialog = new Builder(SignInActivity.this).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			// The window is sized after show(); width is the app-wide screen width minus the
			// integer margin resource, and the content view is swapped in last.
			dialog.show();
			dialog.getWindow().setLayout(
					HygApplication.getInstance().width
							- getResources().getInteger(
									R.integer.exist_margin_warp),
					LayoutParams.WRAP_CONTENT);
			View ruleView = getLayoutInflater().inflate(
					R.layout.dialog_sign_rule, null);

			AlignTextView tv_sign_rule = (AlignTextView) ruleView
					.findViewById(R.id.tv_sign_rule);
			if (ruleMsg != null && !ruleMsg.equals("")) {
				tv_sign_rule.setText(ruleMsg);
			}

			dialog.setContentView(ruleView);
			break;
		default:
			break;
		}
	}

	/**
	 * 每月的具体天数
	 */
	private void setData() {
		// 上个月
		calendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) - 1, 1);
		int lastMonthMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		// 当前月的时间
		calendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1, 1);
		int nowMonthMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		// 当月第一天是星期几
		final int dayOfweek = calendar.get(Calendar.DAY_OF_WEEK);

		// Number of blank weekday slots before day 1, from 0 for Sunday to 6 for Saturday; len
		// keeps the count while temp is counted down.
		int temp = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		int len = temp;

		// Seven header cells plus leading and month days; if they exceed 42, a seventh row is
		// needed, giving 49 cells.
		if (temp + 7 + nowMonthMaxDay <= 42) {
			dayNums = new String[42];
		} else {
			dayNums = new String[49];
		}

		int f1 = 1;
		int f2 = 1;
		for (int i = 0; i < dayNums.length; i++) {
			// 周周上的星期数
			if (i < 7) {
				dayNums[i] = weeks[i];
			}
			// 上个月末尾及当前月的天数
			else if (i >= 7 && i < 7 + nowMonthMaxDay + len) {
				// When the month starts on Sunday there are no leading days and numbering starts
				// at 1 directly.
				if (dayOfweek > 1) {
					if (temp > 0) {
						temp--;
						// Counting temp down yields ascending dates, e.g. with 30 days last month
						// and temp 3: 28, 29, 30.
						dayNums[i] = String.valueOf((lastMonthMaxDay - temp));
					} else {

						dayNums[i] = String.valueOf(f1++);
					}

				} else {
					dayNums[i] = String.valueOf(f1++);
				}
			} else {
				// Cells after the month's last day are numbered from 1 as next month's opening
				// days.
				dayNums[i] = String.valueOf(f2++);
			}
		}

	}

	private void signIn() {
		// Guards against a second sign-in when the app already holds the signed flag; the request
		// carries type=1 plus a shared suffix, encrypted into the data parameter.
		if (!HygApplication.getInstance().getHasSign()) {
			String params = "type=1&" + StringUtil.getParamsSuffix();
			OKHttpUtil
					.get()
					.url(URLConfig.GET_SIGN_INFO)
					.addParams("data",
							SecurityUtil.getEncryptData(params))
					.build().execute(new StringCallback() {

						@Override
						public void onError(Request request, Exception e) {
							ToastUtil.showCostumToast(SignInActivity.this, "签到失败");
						}

						@Override
						public void onResponse(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								// A missing errno reads as 0 and takes the failure branch, which
								// shows the server message or the default failure text.
								int errno = obj.optInt("errno", 0);
								String msg = obj.optString("msg", "签到失败");
								if (errno == 1) {
									JSONObject jsonObject = obj
											.getJSONObject("data");
									if (jsonObject != null) {
										SignInfo info = JSON.parseObject(
												jsonObject.getJSONObject(
														"sign_info").toString(),
												SignInfo.class);
										ToastUtil.showCostumToast(
												SignInActivity.this, msg, 3000L);

										// 更新个人信息
										Intent intent = new Intent();
										// Broadcast so other screens reload the user's profile
										// after signing.
										intent.setAction("com.sytatro.action.update_user_info");
										SignInActivity.this
												.sendBroadcast(intent);
										// The server's is_sign decides the app-wide flag; the
										// button is shown as done only when it is true.
										if (info.is_sign()) {
											HygApplication.getInstance()
													.setHasSign(true);
											iv_sign.setText("已签到");
											iv_sign.setTextColor(getResources()
													.getColor(
															R.color.textcolor_desc));
											iv_sign.setBackgroundResource(R.drawable.shape_round_bg_ee);

										} else {
											HygApplication.getInstance()
													.setHasSign(false);
										}
										// Coin and coupon totals are stored as strings in the
										// application object after every successful reply.
										HygApplication.getInstance()
												.setTotalcoin(
														"" + info.getTotal_coin());
										HygApplication.getInstance()
												.setTotalCoupons(
														"" + info.getTotal_coupon());
									}

								} else {
									ToastUtil.showCostumToast(SignInActivity.this, msg);
								}

							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil.showCostumToast(SignInActivity.this, "签到失败");
							}
						}
					});
		}

	}

	@Override
	protected void onStop() {
		// Stops any running location client when the screen leaves the foreground; the client
		// exists only if initLocation ran.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onStop();
	}

	/**
	 * Applies the sign-list reply only when errno is 1; the calendar adapter is still created or
	 * refreshed afterwards, with whatever sign and activity days are held.
	 */
	private void handSignInfo(String response) {
		try {
			CalendarSignBean bean = JSON.parseObject(response,
					CalendarSignBean.class);
			if (bean.getErrno() == 1) {
				if (bean.getData().getSign_rule() != null
						&& !bean.getData().getSign_rule().equals("")) {
					ruleMsg = bean.getData().getSign_rule();
				}
				// Signed equal to 1 shows the done state; any other value resets the flag and
				// makes the button tappable again with the red style.
				if (bean.getData().getSigned() == 1) {
					HygApplication.getInstance().setHasSign(true);
					iv_sign.setText("已签到");
					iv_sign.setTextColor(getResources().getColor(R.color.textcolor_desc));
					iv_sign.setBackgroundResource(R.drawable.shape_round_bg_ee);
				} else {
					HygApplication.getInstance().setHasSign(false);
					iv_sign.setText("签到");
					iv_sign.setTextColor(getResources().getColor(R.color.white));
					iv_sign.setBackgroundResource(R.drawable.shape_round_bg_red);
					iv_sign.setOnClickListener(this);
				}
				if (bean.getData().getSignlist() != null
						&& !bean.getData().getSignlist().equals("")) {
					// The sign list is a comma-separated string of days, e.g. "1,3,5" becomes
					// {"1","3","5"}, matched against the calendar cells by the adapter.
					signdays = bean.getData().getSignlist().split(",");
				}

				List<MonthActivities> activities = bean.getData()
						.getActivities();
				if (activities != null) {
					ll_activities.setVisibility(View.VISIBLE);
					// Reverses the server order in place before reading dates, so actdays and the
					// activity list share one order.
					Collections.reverse(activities);
					actdays = new String[activities.size()];
					for (int i = 0; i < activities.size(); i++) {
						actdays[i] = String
								.valueOf(activities.get(i).getDate());
					}
					MonthActivityAdapter monthAdapter = new MonthActivityAdapter(
							SignInActivity.this, activities, month);
					list_activity.setAdapter(monthAdapter);
				} else {
					ll_activities.setVisibility(View.GONE);
				}

				if (bean.getData().getRandom_products() != null
						&& bean.getData().getRandom_products().length > 0) {
					setRecommendLayout(bean.getData().getRandom_products());

				}

			}
			// In the normal flow initData has already created the adapter, so only its data is
			// replaced here.
			if (adapter == null) {
				adapter = new CalendarAdapter(SignInActivity.this, dayNums,
						today, signdays, actdays);
				gridview_calendar.setAdapter(adapter);
			} else {
				adapter.updateData(signdays, actdays);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds one vertical cell per product to the horizontal recommendation row, each 40% of the
	 * screen wide with a 10 dp left margin.
	 */
	private void setRecommendLayout(final ItemDetailRandom[] recommends) {
		LinearLayout.LayoutParams paramIv = new LinearLayout.LayoutParams(
				(int) (ScreenUtil.getScreenWidth(SignInActivity.this) * 0.4),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramIv.leftMargin = DisplayUtil.dpToPx(getResources(), 10);
		for (int i = 0; i < recommends.length; i++) {
			final int position = i;
			LinearLayout item = new LinearLayout(SignInActivity.this);
			item.setOrientation(LinearLayout.VERTICAL);
			// Non-last items all share one LayoutParams object with no right margin; the last item
			// gets its own object so its extra 10 dp right margin does not spread to the others.
			if (i == recommends.length - 1) {
				paramIv = new LinearLayout.LayoutParams(
						(int) (ScreenUtil.getScreenWidth(SignInActivity.this) * 0.4),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				paramIv.leftMargin = DisplayUtil.dpToPx(getResources(), 10);
				paramIv.rightMargin = DisplayUtil.dpToPx(getResources(), 10);
				item.setLayoutParams(paramIv);
			} else {
				paramIv.rightMargin = 0;
				item.setLayoutParams(paramIv);
			}

			item.setGravity(Gravity.CENTER_HORIZONTAL);
			SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater
					.from(SignInActivity.this).inflate(
							R.layout.simpledraweeview, null);
			// Image height is width divided by 1.48, e.g. a 1080 px screen gives 432 px wide and
			// 291 px tall.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (ScreenUtil.getScreenWidth(SignInActivity.this) * 0.4),
					(int) (ScreenUtil.getScreenWidth(SignInActivity.this) * 0.4 / 1.48)));
			imageView
					.setPadding(1, 1, 1, 1);
			imageView.setImageURI(Uri.parse(recommends[i].getPicUrl()));
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("checkin", "3");
					MobclickAgent.onEvent(SignInActivity.this, "checkin", map);
					NewProduct newProduct = new NewProduct();
					newProduct.setId(recommends[position].getPid());
					newProduct.setItem_id(recommends[position].getPid());
					newProduct.setShare_url(recommends[position].getShareurl());
					newProduct.setC_price(recommends[position].getcPrice());
					newProduct.setO_price(recommends[position].getoPrice());
					newProduct.setFrom_source(recommends[position].getSource());
					newProduct.setPic_url(recommends[position].getPicUrl());
					newProduct.setTitle(recommends[position].getName());
					newProduct.setDetail_url_android(recommends[position]
							.getDetailUrlandroid());
					// Source 99 opens the in-app product detail screen with event type 14; any
					// other source opens the Android detail URL through the helper with event type
					// 18.
					if (recommends[position].getSource()==99) {
						Intent intent = new Intent(SignInActivity.this,
								ProductDetailActivity.class);
						intent.putExtra("title", recommends[position].getName());
						intent.putExtra("pid", recommends[position].getId());
						newProduct.setEvent_type(14);
						startParallaxSwipeBackActivty(SignInActivity.this,
								intent);
					} else {
						newProduct.setEvent_type(18);
						ALiBaiChuanUtil.showPage(
								recommends[position].getDetailUrlandroid(),
								SignInActivity.this);
					}
					// Every click is saved to browsing history with the current time in
					// milliseconds and counted in the click database.
					HygApplication.getInstance().getCollectionDB()
							.addHistoryGoods(newProduct, "" +System.currentTimeMillis());
					HygApplication.getInstance().getClickDB()
							.addORupdate(recommends[position].getPid());
				}
			});
		
				LinearLayout priceLl = new LinearLayout(SignInActivity.this);
				priceLl.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				TextView realPrice = new TextView(SignInActivity.this);
				realPrice
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
				realPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				realPrice.setText("¥"
						+ StringUtil.formatPrice(recommends[i].getcPrice()));
				realPrice.setTextColor(getResources().getColor(
						R.color.txtColor_Red));
				TextView taobaoPrice = new TextView(SignInActivity.this);
				LinearLayout.LayoutParams paramtaobaoPrice = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				paramtaobaoPrice.leftMargin = DisplayUtil
						.dpToPx(getResources(), 9);
				taobaoPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				taobaoPrice
						.getPaint()
						.setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG
										| Paint.ANTI_ALIAS_FLAG);
				taobaoPrice.setLayoutParams(paramtaobaoPrice);
				taobaoPrice.setText("¥"
						+ StringUtil.formatPrice(recommends[i].getoPrice()));
				taobaoPrice.setTextColor(getResources().getColor(
						R.color.txtColor_Gray));
				priceLl.addView(realPrice);
				priceLl.addView(taobaoPrice);
		

			item.addView(imageView);
			item.addView(priceLl);

			ll_recommend_list.addView(item);
		}
	}

	/**
	 * Runs on the worker thread: performs a blocking GET with the apikey header and reads the
	 * whole body line by line, joined with CRLF.
	 */
	private void request(String httpUrl, String httpArg) {
		BufferedReader reader = null;
		HttpURLConnection conn = null;

		StringBuilder sbf = new StringBuilder();

		String httpUrls = httpUrl + "?" + httpArg;
		try {
			URL url = new URL(httpUrls);

			conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("GET");

			conn.setRequestProperty("apikey", "YOUR_API_KEY");
			conn.connect();

			InputStream is = conn.getInputStream();

			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			String strRead = reader.readLine();

			while (strRead != null) {
				sbf.append(strRead);
				sbf.append("\r\n");
				strRead = reader.readLine();

			}
			reader.close();

			String result = sbf.toString();

			// The body is parsed twice: once into WeatherBean and once as a plain JSON object for
			// the WD fallback below.
			bean = JSON.parseObject(result, WeatherBean.class);
			JSONObject obj = new JSONObject(result);
			// A nonzero errNum or a missing retData sends message 3; any exception is only
			// printed, so no message is sent and the card keeps its earlier values.
			if (bean == null || bean.getErrNum() != 0 || bean.getRetData() == null) {
				handler.sendEmptyMessage(3);
			} else {
				// If the bean mapping left WD empty, it is read directly from retData; optString
				// returns null when the key is absent.
				if (bean.getRetData().getWD() == null) {
					bean.getRetData().setWD(
							obj.getJSONObject("retData").optString("WD", null));
				}
				// Posted only after bean is fully filled, so the handler reads complete data.
				handler.sendEmptyMessage(2);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
