/*
 * Runs the search tab: a category grid, hot-topic banners and a limited-time discount strip, all
 * built from two server requests. Focusing the search box opens an overlay with search history
 * from SearchDB and the hot keywords. Each response comes back through the handler as message 8 or
 * 9. Each handler sets its flag and posts 99, and 99 calls loadComple only once both flags are
 * true. Category, history and hot-key taps open CatalogueWithPagerActivity. When the discount
 * clock ends, it re-requests message 9, which rebuilds the strip.
 */
package com.sytatro.hyg.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.db.SearchDB;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.CatalogueWithPagerActivity;
import com.sytatro.hyg.activity.WebActivity;
import com.sytatro.hyg.activity.ZsqgActivity;
import com.sytatro.hyg.adapter.CatalogueAdapter;
import com.sytatro.hyg.adapter.SearchClauseAdapter;
import com.sytatro.hyg.adapter.Topic_ListAdapter;
import com.sytatro.hyg.async.AsyncGet;
import com.sytatro.hyg.callback.AnimateFirstDisplayListener;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.Category;
import com.sytatro.hyg.jbean.SearchBean;
import com.sytatro.hyg.jbean.Searchmhtm;
import com.sytatro.hyg.jbean.Topic_Item;
import com.sytatro.hyg.jbean.ZSMSPPTProducts;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.ImageUtil;
import com.sytatro.hyg.util.Logs;
import com.sytatro.hyg.util.ScreenUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.CustomDigitalClock;
import com.sytatro.hyg.view.GridViewInScrollView;
import com.sytatro.hyg.view.ListViewInScrollView;
import com.sytatro.hyg.view.XScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*** 搜索 **/
public class SearchFragment extends BaseFragment implements View.OnClickListener {
	private String TAG = getClass().getSimpleName();
	private ImageView topbar_left_iv;
	private TextView topbar_name_tv;
	private GridViewInScrollView catalogue_gv;
	private LinearLayout topiclist_content_ll;

	private EditText search_edt;
	private TextView search_tv;
	// 清除搜索记录按钮
	private ImageView record_delete_iv;
	private ListViewInScrollView record_lv, hotkeys_lv;
	/**
	 * Overlay whose visibility marks search mode; the grid tap, shouldHideSv and hideSearchSv all
	 * test or reset it.
	 */
	private ScrollView search_sv;
	private RelativeLayout records_rl;

	private ObjectMapper mapper = new ObjectMapper();
	/**
	 * Kept as a field because each banner's click listener reads the topic list by index long
	 * after message 8 is handled.
	 */
	private Searchmhtm searchmhtm;
	/**
	 * Filled from message 8 and indexed by grid position in the item click listener.
	 */
	private List<Category> categorys;
	private List<Topic_Item> topic_list;
	private CatalogueAdapter catalogueAdapter;
	private Topic_ListAdapter topic_ListAdapter;

	/**
	 * records is reloaded from SearchDB on every focus gain; hotkeys is only appended to by
	 * message 8. onClick checks both lists before saving a term.
	 */
	private List<String> records, hotkeys;
	private SearchClauseAdapter recordAdapter, hotkeyAdapter;

	private SearchDB searchDB;

	private DisplayImageOptions options;

	/**
	 * Set after message 8 or 9 is handled, even when errno is not 1. getRequest skips any request
	 * whose flag is set, and message 99 needs both.
	 */
	private boolean getSearch, getMS;

	// 最上方折扣
	private LinearLayout search_zsms_ll, search_zsms_content_ll;
	private CustomDigitalClock search_digital_clock;
	// 折扣scrollview
	private XScrollView xScrollView;
	/**
	 * Shown and hidden together with the discount strip.
	 */
	private View view_divider_15;

	@Override
	public int getMianLayout() {
		return R.layout.search_layout;
	}

	@Override
	public void initView() {
		topbar_left_iv = (ImageView) mianView.findViewById(R.id.topbar_left_iv);
		topbar_left_iv.setVisibility(View.GONE);
		topbar_name_tv = (TextView) mianView.findViewById(R.id.topbar_name_tv);
		topbar_name_tv.setText("分类搜索");

		catalogue_gv = (GridViewInScrollView) mianView.findViewById(R.id.catalogue_gv);
		topiclist_content_ll = (LinearLayout) mianView.findViewById(R.id.topiclist_content_ll);

		search_edt = (EditText) mianView.findViewById(R.id.search_edt);
		search_tv = (TextView) mianView.findViewById(R.id.search_tv);
		record_delete_iv = (ImageView) mianView.findViewById(R.id.record_delete_iv);
		record_lv = (ListViewInScrollView) mianView.findViewById(R.id.record_lv);
		hotkeys_lv = (ListViewInScrollView) mianView.findViewById(R.id.hotkeys_lv);
		search_sv = (ScrollView) mianView.findViewById(R.id.search_sv);
		records_rl = (RelativeLayout) mianView.findViewById(R.id.records_rl);

		// 最上方折扣s
		search_zsms_ll = (LinearLayout) mianView.findViewById(R.id.search_zsms_ll);
		search_zsms_content_ll = (LinearLayout) mianView.findViewById(R.id.search_zsms_content_ll);
		search_digital_clock = (CustomDigitalClock) mianView.findViewById(R.id.search_digital_clock);
		xScrollView = (XScrollView) mianView.findViewById(R.id.xScrollView);
		view_divider_15 = mianView.findViewById(R.id.view_divider_15);
	}

	@Override
	public void initAction() {
		search_zsms_ll.setOnClickListener(this);
		topbar_left_iv.setOnClickListener(this);
		search_tv.setOnClickListener(this);
		record_delete_iv.setOnClickListener(this);

		// catalogue的点击实现
		catalogue_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While the overlay is up, a grid tap only closes it.
				if (search_sv.getVisibility() == View.VISIBLE) {
					hideSearchSv();
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					// The analytics sn comes from getSn(), while the "sn" extra passed to the
					// catalogue screen is getItem_id().
					map.put("sn", categorys.get(position).getSn() + "(search)");
					MobclickAgent.onEvent(getActivity(), "recommend catalogue", map);

					Intent intent = new Intent(getActivity(), CatalogueWithPagerActivity.class);
					intent.putExtra("title", categorys.get(position).getTitle());
					intent.putExtra("sn", categorys.get(position).getItem_id());
					startActivity(intent);
					// Dropping focus lets the next tap on the box gain focus again, which reopens
					// the overlay.
					search_edt.clearFocus();
				}
			}
		});

		// 点击edittext唤起search_sv
		search_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Acts only on gaining focus. History is re-queried each time so it reflects
				// inserts and deletes made since.
				if (hasFocus) {
					topbar_left_iv.setVisibility(View.VISIBLE);
					search_sv.setVisibility(View.VISIBLE);
					// 查找记录
					records = searchDB.queryRecords();
					// An empty history hides the whole record section, delete button included.
					if (records.size() == 0) {
						records_rl.setVisibility(View.GONE);
					} else {
						records_rl.setVisibility(View.VISIBLE);
						recordAdapter = new SearchClauseAdapter(getActivity(), records);
						record_lv.setAdapter(recordAdapter);
					}
					// Built over the same hotkeys list that message 8 fills; focusing before that
					// response gives an empty list.
					hotkeyAdapter = new SearchClauseAdapter(getActivity(), hotkeys);
					hotkeys_lv.setAdapter(hotkeyAdapter);
				}
			}
		});

		// record_lv的记录点击事件
		record_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), CatalogueWithPagerActivity.class);
				// records backs recordAdapter, so the tapped position indexes the same term. The
				// term goes as keyword extra "s" and is refreshed in SearchDB.
				intent.putExtra("s", records.get(position));
				startActivity(intent);
				hideSearchSv();
				searchDB.updateRecord(records.get(position));
			}
		});

		// hotkeys_lv的热搜点击事件
		hotkeys_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), CatalogueWithPagerActivity.class);
				intent.putExtra("s", hotkeys.get(position));
				startActivity(intent);
				hideSearchSv();
			}
		});

		search_sv.setOnTouchListener(mOnTouchListener);
		record_lv.setOnTouchListener(mOnTouchListener);
		hotkeys_lv.setOnTouchListener(mOnTouchListener);
	}

	@Override
	public void initData() {
		searchDB = new SearchDB(getActivity());
		categorys = new ArrayList<Category>();
		topic_list = new ArrayList<Topic_Item>();
		records = new ArrayList<String>();
		hotkeys = new ArrayList<String>();

		zsmsList = new ArrayList<List<ZSMSPPTProducts>>();
		startTime = new ArrayList<Long>();
		endTime = new ArrayList<Long>();

		options = ImageUtil.getWhiteOptions(R.drawable.hyg_loading, R.drawable.hyg_loading, 20);
	}

	@Override
	public void getRequest() {
		// A flag is set only after its response is handled, so a response that failed to parse
		// leaves its request to be sent again on the next call.
		if (getSearch == false) {
			new AsyncGet().getRequest(getActivity(), handler, 8, URLConfig.getTransPath("PRODUCTS_HTML") + "search");
		}

		if (getMS == false) {
			// 获取折扣数据
			new AsyncGet().getRequest(getActivity(), handler, 9,
					URLConfig.getTransPath("INDEX_PRODUCTS").replaceAll("@mod", "zsms"));

		}

		// Posted on every call regardless of the flags; message 100 then calls loadFail(0) five
		// seconds later.
		handler.sendEmptyMessageDelayed(100, 5 * 1000);
	}

	// 控制手势。隐藏软键盘
	private float downY = 0, moveY = 0;
	private boolean firstMove = true;
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// The first MOVE of a gesture resets downY to its own y, so distance is measured
				// from there, not from DOWN. Example: the first move at y=100 sets downY=100; a
				// next move at y=108 gives 8 > 5 and hides the keyboard.
				if (firstMove) {
					downY = event.getY();
					firstMove = false;
				} else {
					moveY = event.getY();
				}
				Logs.e(TAG, "moveY-->" + moveY + "\ndownY-->" + downY + "\nabs-->" + Math.abs(moveY - downY));

				if (Math.abs(moveY - downY) > 5) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(search_sv.getWindowToken(), 0);
				}
				break;
			case MotionEvent.ACTION_UP:
				firstMove = true;
				break;
			}
			// Returning false leaves scrolling and list clicks to the views themselves.
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_iv:
			hideSearchSv();
			break;
		case R.id.search_tv:
			// Trimmed; blank input does nothing.
			String s = search_edt.getText().toString().trim();
			if (!StringUtil.isEmpty(s)) {
				// 如果记录和热搜中都没有该搜索项，则插入记录
				if (!records.contains(s) && !hotkeys.contains(s)) {
					searchDB.insertRecord(s);
					records.add(s);
				}
				// 如果已有搜索项，则更新记录
				if (records.contains(s)) {
					searchDB.updateRecord(s);
				}
				Intent intent = new Intent(getActivity(), CatalogueWithPagerActivity.class);
				intent.putExtra("s", s);
				startActivity(intent);
				hideSearchSv();
				// Text is cleared after leaving for the results screen.
				search_edt.setText("");
			}

			break;

		case R.id.search_zsms_ll:
			startActivity(new Intent(getActivity(), ZsqgActivity.class));
			break;
		case R.id.record_delete_iv:
			// Clears both the stored rows and the in-memory list, then hides the section.
			searchDB.deleteRecords();
			records.clear();
			recordAdapter.notifyDataSetChanged();
			records_rl.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Reverses what the focus listener shows. The null check covers calls made before initView,
	 * such as from setUserVisibleHint. Any exception, such as getActivity() returning null after
	 * detachment, is only printed.
	 */
	private void hideSearchSv() {
		try {
			if (topbar_left_iv != null) {
				topbar_left_iv.setVisibility(View.GONE);
				search_sv.setVisibility(View.GONE);
				search_edt.clearFocus();
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search_edt.getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Pairs analytics page start and end with tab visibility; leaving the tab also closes the
		// overlay.
		if (isVisibleToUser) {
			MobclickAgent.onPageStart(getClass().getSimpleName());
		} else {
			hideSearchSv();
			MobclickAgent.onPageEnd(getClass().getSimpleName());
		}
	}

	/**
	 * 主页收到事件，判断search_sv是否“显示”
	 */
	public boolean shouldHideSv() {
		// Returns true only when it actually closed the overlay.
		if (search_sv != null && search_sv.getVisibility() == View.VISIBLE) {
			hideSearchSv();
			return true;
		}
		return false;
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment. Any exception in a case skips that case's remaining steps, including setting
	 * its flag and posting 99.
	 */
	Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case -3:
					loadFail(1);
					break;
				case 100:
					loadFail(0);
					break;
				case 8:
					// All banners share one params object: 60% of screen width, with height
					// width/2.05. Example: 1080 px gives 648 × 316.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(int) (ScreenUtil.getScreenWidth(getActivity()) * 0.6),
							(int) (ScreenUtil.getScreenWidth(getActivity()) * 0.6 / 2.05));
					params.leftMargin = DisplayUtil.dpToPx(getResources(), 10);
					JsonFactory f = new JsonFactory();
					JsonParser jp = f.createParser(msg.obj.toString());
					// Only the first SearchBean read from the response text is used.
					SearchBean bean = mapper.readValues(jp, SearchBean.class).next();
					// errno 1 marks success; any other value adds nothing, but the flag is still
					// set below.
					if (bean.getErrno() == 1) {
						searchmhtm = bean.getData();
						if (searchmhtm.getTopic_list() != null && searchmhtm.getTopic_list().length > 0) {
							for (int i = 0; i < searchmhtm.getTopic_list().length; i++) {
								// A final copy of the index for the click listener to capture.
								final int flag = i;
								ImageView imageView = new ImageView(getActivity());
								imageView.setLayoutParams(params);
								ImageLoader.getInstance().displayImage(searchmhtm.getTopic_list()[i].getPic(),
										imageView, options, new AnimateFirstDisplayListener());

								imageView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("sn", searchmhtm.getTopic_list()[flag].getSn());
										MobclickAgent.onEvent(getActivity(), "hot topics", map);

										Intent intent = new Intent(getActivity(), WebActivity.class);
										intent.putExtra("title", searchmhtm.getTopic_list()[flag].getTitle());
										intent.putExtra("url", searchmhtm.getTopic_list()[flag].getAndroidurl());
										startActivity(intent);
									}
								});
								topiclist_content_ll.addView(imageView);
							}
						}

						if (searchmhtm.getCategorys() != null && searchmhtm.getCategorys().length > 0) {
							for (int i = 0; i < searchmhtm.getCategorys().length; i++) {
								categorys.add(searchmhtm.getCategorys()[i]);
							}
							catalogueAdapter = new CatalogueAdapter(getActivity(), categorys);
							catalogue_gv.setAdapter(catalogueAdapter);
						}

						if (searchmhtm.getHot_keys() != null && searchmhtm.getHot_keys().length > 0) {
							for (int i = 0; i < searchmhtm.getHot_keys().length; i++) {
								hotkeys.add(searchmhtm.getHot_keys()[i]);
							}
						}
					}
					getSearch = true;
					handler.sendEmptyMessage(99);
					break;

				case 9:
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					int errno = jsonObject.getInt("errno");
					String simsg = jsonObject.optString("msg", "数据获取失败~");
					if (errno == 1) {
						// 倒计时结束后会重新请求，先清空旧的分组数据
						zsmsList.clear();
						startTime.clear();
						endTime.clear();
						JSONObject object = jsonObject.optJSONObject("data");
						// Groups come from keys "range1", "range2" and so on. The loop stops at
						// the first missing key, missing "list" or empty list, and object.length()
						// caps how many keys are tried. Example: data with range1, range2 and one
						// other key has length 3, so i=2 finds no range3 and stops with two
						// groups.
						for (int i = 0; i < object.length(); i++) {
							List<ZSMSPPTProducts> pptProductsList = new ArrayList<ZSMSPPTProducts>();
							JSONObject obj = object.optJSONObject("range" + (i + 1));
							if (obj == null) {
								break;
							}
							JSONArray list;
							try {
								list = obj.getJSONArray("list");
							} catch (JSONException e) {
								break;
							}

							if (list == null || (list != null && list.length() == 0)) {
								break;
							}
							for (int j = 0; j < list.length(); j++) {
								JSONObject info = list.getJSONObject(j);
								pptProductsList.add(new ZSMSPPTProducts(info.optString("id", ""), info.optString(
										"item_id", ""), info.optString("item_name", ""), info.optString(
										"item_shortname", ""), info.optString("brand_id", ""),
										info.optString("nick", ""), info.optString("price", ""), info.optString(
												"taobao_price", ""), info.optString("imgurl", ""), info.optString(
												"img2", ""), info.optString("img3", ""), info.optString("img4", ""),
										info.optString("img5", ""), info.optString("sold", ""), info.optString(
												"express_fee", ""), info.optString("detail_url", ""), info.optString(
												"android_url", ""), info.optString("qzone_url", ""), info.optString(
												"viewtotal", ""), info.optString("savetotal", ""), info.optString(
												"coupon", ""), info.optString("discount", ""), info.optString(
												"brand_name", ""), info.optString("source", ""), info.optString(
												"is_hot", ""), info.optString("starttime", ""), info.optString(
												"sellout", ""), info.optString("endtime", ""), info.optString(
												"Mstarttime", ""), info.optString("Mendtime", ""), info.optString(
												"Mcurrenttime", ""), info.optString("cPrice", "0.0"), info.optString(
												"oPrice", "0.0"), info.optString("picUrl", ""), info.optString("name",
												""), info.optString("detailUrlandroid", "")));

							}
							zsmsList.add(pptProductsList);
							// A group's window comes from its first product's Mstarttime and
							// Mendtime, read as seconds and times 1000 to get milliseconds.
							// Example: "1500" becomes 1500000. Non-numeric text throws and ends
							// this case in the outer catch.
							startTime.add(Long.parseLong(zsmsList.get(i).get(0).getMstarttime()) * 1000);
							endTime.add(Long.parseLong(zsmsList.get(i).get(0).getMendtime()) * 1000);
						}

						if (startTime.size() > 0) {
							// Picks the group whose start times bracket the current time;
							// startTime and endTime are filled in step, so the index fits both.
							currentGroup = getCurrentGroup();
						}
						// 当限时折扣时间有数据
						if (endTime.size() > 0) {
							search_zsms_ll.setVisibility(View.VISIBLE);
							xScrollView.setVisibility(View.VISIBLE);
							view_divider_15.setVisibility(View.VISIBLE);
							// The clock counts to the chosen group's end; its timeEnd sends
							// message 9 directly, since getRequest would skip it once getMS is
							// set.
							search_digital_clock.setEndTime(endTime.get(currentGroup));
							search_digital_clock.setClockListener(new CustomDigitalClock.ClockListener() {

								@Override
								public void timeEnd() {
									Logs.e(TAG, "timeEnd()");
									new AsyncGet().getRequest(
											getActivity(),
											handler,
											9,
											URLConfig.getTransPath("INDEX_PRODUCTS").replaceAll("@mod",
													"zsms"));
								}
							});

							// Old cards are removed so a repeat message 9 replaces the strip
							// instead of adding to it.
							search_zsms_content_ll.removeAllViews();
							// Cards are 40% of screen width; the image height below is that
							// width/1.48. Example: 1080 px gives 432 × 291.
							LinearLayout.LayoutParams paramIv = new LinearLayout.LayoutParams(
									(int) (ScreenUtil.getScreenWidth(getActivity()) * 0.4),
									LinearLayout.LayoutParams.WRAP_CONTENT);
							paramIv.leftMargin = DisplayUtil.dpToPx(getResources(), 10);
							for (int i = 0; i < zsmsList.get(currentGroup).size(); i++) {
								LinearLayout item = new LinearLayout(getActivity());
								item.setOrientation(LinearLayout.VERTICAL);
								item.setLayoutParams(paramIv);
								item.setGravity(Gravity.CENTER_HORIZONTAL);

								SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(activity).inflate(
										R.layout.simpledraweeview, null);
								imageView.setLayoutParams(new LinearLayout.LayoutParams(
										(int) (ScreenUtil.getScreenWidth(getActivity()) * 0.4),
										(int) (ScreenUtil.getScreenWidth(getActivity()) * 0.4 / 1.48)));
								imageView.setPadding(1, 1, 1, 1);
								imageView.setImageURI(Uri.parse(zsmsList.get(currentGroup).get(i).getPicUrl()));
								imageView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(new Intent(getActivity(), ZsqgActivity.class));
									}
								});

								LinearLayout priceLl = new LinearLayout(getActivity());
								priceLl.setLayoutParams(new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

								TextView realPrice = new TextView(getActivity());
								realPrice.setLayoutParams(new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
								realPrice.setText("¥" + zsmsList.get(currentGroup).get(i).getcPrice());
								realPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
								realPrice.setTextColor(getActivity().getResources().getColor(R.color.txtColor_Red));

								TextView taobaoPrice = new TextView(getActivity());
								LinearLayout.LayoutParams paramtaobaoPrice = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								paramtaobaoPrice.leftMargin = DisplayUtil.dpToPx(getResources(), 9);
								taobaoPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
								// Strikes through the original price next to the discounted one.
								taobaoPrice.getPaint().setFlags(taobaoPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
								taobaoPrice.setLayoutParams(paramtaobaoPrice);
								taobaoPrice.setText("¥" + zsmsList.get(currentGroup).get(i).getoPrice());
								taobaoPrice.setTextColor(getActivity().getResources().getColor(R.color.txtColor_Gray));

								priceLl.addView(realPrice);
								priceLl.addView(taobaoPrice);

								item.addView(imageView);
								item.addView(priceLl);
								search_zsms_content_ll.addView(item);
							}
						} else {
							search_zsms_ll.setVisibility(View.GONE);
							xScrollView.setVisibility(View.GONE);
							view_divider_15.setVisibility(View.GONE);
						}

					} else {
						ToastUtil.showCostumToast(getActivity(), simsg);
					}

					getMS = true;
					handler.sendEmptyMessage(99);
					break;
				case 99:
					// Only the second response to arrive triggers loadComple.
					if (getMS == true && getSearch == true) {
						loadComple();
					}
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * One product list per range group; startTime and endTime run parallel to it, and currentGroup
	 * indexes all three.
	 */
	private List<List<ZSMSPPTProducts>> zsmsList = null;
	private List<Long> startTime, endTime;
	private int currentGroup = 0;

	/**
	 * 获取当前时间在哪个组(确保时间是从小到大的 )
	 */
	private int getCurrentGroup() {
		for (int i = 0; i < startTime.size() - 1; i++) {
			if ((new Date().getTime() > startTime.get(i)) && (new Date().getTime() < startTime.get(i + 1))) {
				return i;
			}
		}
		return startTime.size() - 1;
	}

}
