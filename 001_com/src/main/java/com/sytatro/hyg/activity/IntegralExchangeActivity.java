/*
 * Downloads the goods the current user can exchange, sorts them into lists by type, and shows one
 * list at a time in a grid. initData starts the request only when a network connection exists. The
 * success callback rebuilds all five list fields and shows the full list. onClick then swaps the
 * grid adapter to the list picked in the option panel. The lists stay null until a response has
 * been handled, so tapping a category before then leaves the grid as it was.
 */
package com.sytatro.hyg.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.IntegralExGridAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.ExchangeGoods;
import com.sytatro.hyg.jbean.ExchangeGoodsBean;
import com.sytatro.hyg.jbean.ExchangeGoodsList;
import com.sytatro.hyg.util.NetUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class IntegralExchangeActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Set in the constructor from the runtime class's simple name.
	 */
	private String TAG;
	private TextView textView1;
	private RelativeLayout nodata_relative;

	@Override
	public int getLayout() {
		return R.layout.hyg_integral_exchange;
	}

	ExchangeGoods exchangeGoods;
	ExchangeGoodsList[] exchangeGoodsList;
	IntegralExGridAdapter adapter;
	/**
	 * Null until onSuccess runs; onClick checks for null and skips switching the grid in that
	 * case.
	 */
	private List<ExchangeGoodsList> exchange_all_List;// 全部兑换List
	private List<ExchangeGoodsList> exchange_integral_List;// 积分兑换list
	/**
	 * Items of type 3 are added both here and to the integral list, so one item can appear in both
	 * tabs.
	 */
	private List<ExchangeGoodsList> exchange_huibi_List;// 惠币兑换list

	private List<ExchangeGoodsList> exchange_virtual_List;// 虚拟
	private List<ExchangeGoodsList> exchange_entity_List;// 实物

	private ImageView topbar_left_iv;
	private ImageView topbar_right_iv;
	private TextView topbar_name_tv;
	private LinearLayout exchange_all_ll;
	private LinearLayout exchange_integral_ll;
	private LinearLayout exchange_huibi_ll;
	private LinearLayout exchange_entity_ll;
	private LinearLayout exchange_virtual_ll;

	private GridView gridview;
	private RelativeLayout exchange_option_rl;

	public IntegralExchangeActivity() {
		TAG = getClass().getSimpleName();
	}

	@Override
	public void initUI() {
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		topbar_right_iv = (ImageView) findViewById(R.id.topbar_right_iv);
		// The right-hand icon is hidden by default and shown only on this screen, where it opens
		// and closes the category panel.
		topbar_right_iv.setVisibility(View.VISIBLE);
		topbar_right_iv.setImageResource(R.drawable.exchange_option_iv);

		topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
		gridview = (GridView) findViewById(R.id.gridView_goods);
		exchange_option_rl = (RelativeLayout) findViewById(R.id.exchange_option_rl);
		exchange_all_ll = (LinearLayout) findViewById(R.id.exchange_all_ll);
		exchange_integral_ll = (LinearLayout) findViewById(R.id.exchange_integral_ll);
		exchange_huibi_ll = (LinearLayout) findViewById(R.id.exchange_huibi_ll);

		textView1 = (TextView) findViewById(R.id.textView1);
		nodata_relative = (RelativeLayout) findViewById(R.id.nodata_relative);
	}

	@Override
	public void initAction() {
		topbar_left_iv.setOnClickListener(this);
		topbar_right_iv.setOnClickListener(this);
		exchange_all_ll.setOnClickListener(this);
		exchange_integral_ll.setOnClickListener(this);
		exchange_huibi_ll.setOnClickListener(this);
	}

	@Override
	public void initData() {
		PushAgent.getInstance(this).onAppStart();
		topbar_name_tv.setText("全部兑换");
		// With no connection no request is sent and loadFail runs, so every list field stays null.
		if (NetUtils.isConnected(this)) {
			getRequest();
		} else {
			loadFail();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.exchange_all_ll:
			// Each category tap logs the same analytics event, with value 1, 2 or 3 telling the
			// tabs apart.
			Map<String, String> value1 = new HashMap<String, String>();
			value1.put("exchange center", "1");
			MobclickAgent.onEvent(this, "exchange center", value1);
			topbar_name_tv.setText("全部兑换");
			exchange_option_rl.setVisibility(View.GONE);
			if (exchange_all_List != null) {
				// A fresh ArrayList of the bean type is built around the list's elements so it
				// fits the adapter's parameter type; the list field itself is not handed over.
				adapter = new IntegralExGridAdapter(this, new ArrayList<ExchangeGoodsBean>(exchange_all_List), 0);
				gridview.setAdapter(adapter);
				// An empty list shows the no-data panel with a tab-specific message, and a
				// non-empty one hides it again, so the panel always matches the tab last chosen.
				if (exchange_all_List.size() == 0) {
					nodata_relative.setVisibility(View.VISIBLE);
					textView1.setText("暂无可兑换的商品哦，亲！");
				} else {
					nodata_relative.setVisibility(View.GONE);
				}
			}

			break;
		case R.id.exchange_integral_ll:
			Map<String, String> value2 = new HashMap<String, String>();
			value2.put("exchange center", "2");
			MobclickAgent.onEvent(this, "exchange center", value2);
			topbar_name_tv.setText("积分兑换");
			exchange_option_rl.setVisibility(View.GONE);
			if (exchange_integral_List != null) {
				adapter = new IntegralExGridAdapter(this, new ArrayList<ExchangeGoodsBean>(exchange_integral_List), 0);
				gridview.setAdapter(adapter);
				if (exchange_integral_List.size() == 0) {
					nodata_relative.setVisibility(View.VISIBLE);
					textView1.setText("暂无可用积分兑换的商品哦，亲！");
				} else {
					nodata_relative.setVisibility(View.GONE);
				}
			}

			break;
		case R.id.exchange_huibi_ll:
			Map<String, String> value3 = new HashMap<String, String>();
			value3.put("exchange center", "3");
			MobclickAgent.onEvent(this, "exchange center", value3);
			topbar_name_tv.setText("惠币兑换");
			exchange_option_rl.setVisibility(View.GONE);
			if (exchange_huibi_List != null) {
				adapter = new IntegralExGridAdapter(this, new ArrayList<ExchangeGoodsBean>(exchange_huibi_List), 0);
				gridview.setAdapter(adapter);
				if (exchange_huibi_List.size() == 0) {
					nodata_relative.setVisibility(View.VISIBLE);
					textView1.setText("暂无可用惠币兑换的商品哦，亲！");
				} else {
					nodata_relative.setVisibility(View.GONE);
				}
			}

			break;
		case R.id.topbar_left_iv:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.topbar_right_iv:
			// The panel opens from GONE and closes from any other state; picking a category also
			// closes it.
			if ((exchange_option_rl.getVisibility() == View.GONE)) {
				exchange_option_rl.setVisibility(View.VISIBLE);
			} else {
				exchange_option_rl.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void getRequest() {

		AsyncHttpClient client;
		client = new AsyncHttpClient();
		// setMaxRetriesAndTimeout with zero retries means a timed-out or failed request goes
		// straight to onFailure instead of being retried.
		client.setTimeout(5000);
		client.setMaxRetriesAndTimeout(0, 5000);
		String uid = HygApplication.getInstance().getSpUtil().getUserId();
		// The user id is wrapped in a small JSON object and URL-encoded; for uid 42, {"uid":"42"}
		// becomes %7B%22uid%22%3A%2242%22%7D, which then replaces every "@data" in the configured
		// path.
		String str = URLEncoder.encode("{\"uid\":\"" + uid + "\"}");
		String url = URLConfig.getTransPath("INTERGRAL_EXCHANGE").replaceAll(
				"@data", str);
		client.get(this, url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				loadFail();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				try {
					// The body is wrapped as {"goodsArray":...} so that Jackson can read it as one
					// ExchangeGoods object.
					String jsonstr = "{\"goodsArray\":"
							+ new String(responseBody) + "}";
					// New lists are made on every success, so a repeated response replaces the old
					// entries instead of appending to them; they exist before parsing, so a later
					// exception leaves them empty or partly filled rather than null.
					exchange_all_List = new ArrayList<ExchangeGoodsList>();
					exchange_integral_List = new ArrayList<ExchangeGoodsList>();
					exchange_huibi_List = new ArrayList<ExchangeGoodsList>();
					exchange_virtual_List = new ArrayList<ExchangeGoodsList>();
					exchange_entity_List = new ArrayList<ExchangeGoodsList>();
					ObjectMapper mapper = new ObjectMapper();
					JsonFactory factory = new JsonFactory();
					JsonParser jp = factory.createParser(jsonstr);
					MappingIterator<ExchangeGoods> mIter = mapper.readValues(jp,
							ExchangeGoods.class);
					// Only the first value from the parser is read; the wrapped text holds exactly
					// one object.
					exchangeGoods = mIter.next();

					exchangeGoodsList = exchangeGoods.getExchangeGoodsList();

					// type 3 can be exchanged with either integral or huibi
					for (int i = 0; i < exchangeGoodsList.length; i++) {
						if (exchangeGoodsList[i].getType() == 1) {
							exchange_integral_List.add(exchangeGoodsList[i]);
						} else if (exchangeGoodsList[i].getType() == 2) {
							exchange_huibi_List.add(exchangeGoodsList[i]);
						} else if (exchangeGoodsList[i].getType() == 3) {
							exchange_integral_List.add(exchangeGoodsList[i]);
							exchange_huibi_List.add(exchangeGoodsList[i]);
						} else if (exchangeGoodsList[i].getType() == 4) {
							exchange_entity_List.add(exchangeGoodsList[i]);
						} else if (exchangeGoodsList[i].getType() == 5) {
							exchange_virtual_List.add(exchangeGoodsList[i]);
						}
						exchange_all_List.add(exchangeGoodsList[i]);
					}
					// The full list is shown after sorting, matching the title set in initData.
					adapter = new IntegralExGridAdapter(
							IntegralExchangeActivity.this, new ArrayList<ExchangeGoodsBean>(exchange_all_List), 0);
					gridview.setAdapter(adapter);
					loadComple();

				} catch (Exception e) {
					e.printStackTrace();
					loadFail();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name here matches the one passed to onPageEnd in onPause, so the two calls pair
		// up for the same screen.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

}
