/*
 * Lets the user type a coupon code, have the server verify it, collect verified coupons in a list,
 * and hand a chosen coupon, or the choice to use none, back to the calling screen. A tv_check
 * click builds a signed and encrypted request. Its callback turns a successful reply into a
 * Coupons object via getCoupons, appends it unless a coupon with the same couponsn is already
 * listed, and refreshes the list. Tapping a row returns that coupon only when its fullPrice is
 * below totalPrice. initData must run before any click, since it creates dialog and imm, which
 * onClick uses.
 */
package com.sytatro.hyg.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.PlatFormCouponsAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.Coupons;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.WaitDialog;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCouponsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView topbar_left_iv;
	private TextView topbar_name_tv;
	private TextView topbar_right_tv;
	private EditText et_coupons_num;
	private TextView tv_check;
	private ListView list_checked_coupons;
	/**
	 * Order total read from the "totalPrice" extra. While it stays 0, the row check passes only
	 * for a negative fullPrice.
	 */
	private float totalPrice;

	private PlatFormCouponsAdapter adapter;

	/**
	 * Verified coupons in the order they were confirmed. The adapter is built on this same list,
	 * so notifyDataSetChanged shows new additions.
	 */
	private List<Coupons> couponses = new ArrayList<Coupons>();
	private WaitDialog dialog;
	private InputMethodManager imm;

	@Override
	public int getLayout() {
		return R.layout.activity_check_coupons_num;
	}

	@Override
	public void initUI() {
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
		topbar_right_tv = (TextView) findViewById(R.id.topbar_right_tv);
		et_coupons_num = (EditText) findViewById(R.id.et_coupons_num);
		tv_check = (TextView) findViewById(R.id.tv_check);
		list_checked_coupons = (ListView) findViewById(R.id.list_checked_coupons);
		topbar_right_tv.setVisibility(View.VISIBLE);
	}

	@Override
	public void initAction() {
		topbar_left_iv.setOnClickListener(this);
		tv_check.setOnClickListener(this);
		topbar_right_tv.setOnClickListener(this);
		list_checked_coupons
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Example: fullPrice "100" with totalPrice 120.5 gives 100 < 120.5, so the
						// coupon is returned. An equal or higher fullPrice leaves the screen open
						// and shows nothing.
						Float f1 = Float.parseFloat(couponses.get(position)
								.getFullPrice());
						if (f1.compareTo(totalPrice) < 0) {
							Intent data = new Intent();
							data.putExtra("useCoupons", true);
							data.putExtra("checkedCoupons",
									(Serializable) couponses.get(position));
							// Result code 14 is used both here and by the "不使用" button; the caller
							// tells them apart by the useCoupons extra.
							setResult(14, data);
							finish();
						}
					}
				});
	}

	@Override
	public void getRequest() {

	}

	@Override
	public void initData() {
		topbar_name_tv.setText("抵用券/优惠码");
		topbar_right_tv.setText("不使用");
		if (getIntent().hasExtra("totalPrice"))
			totalPrice = getIntent().getFloatExtra("totalPrice", 0f);
		dialog = new WaitDialog(this);
		dialog.setMessage("");
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_iv:
			finish();
			break;
		case R.id.tv_check:
			if (!et_coupons_num.getText().toString().equals("")) {
				dialog.show();
				// Stays unclickable until onResponse or onError re-enables it, so only one
				// verification request is in flight at a time.
				tv_check.setClickable(false);
				if (imm.isActive())
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// tcode is the Unix time in seconds, e.g. 1234567 ms becomes 1234. The signature
				// from sign is appended as k, and the whole string is encrypted into the single
				// "data" field.
				String params = "uid=" + spUtil.getUserId() + "&couponcode="
						+ et_coupons_num.getText().toString() + "&tcode="
						+ System.currentTimeMillis() / 1000;
				String kcode = SecurityUtil.sign(this, params,"UTF-8");

				OKHttpUtil
						.post()
						.url(URLConfig.CHECK_COUPONS_NO)
						.addParams(
								"data",
								SecurityUtil.encrypt(this, params + "&k=" + kcode,
										"UTF-8")).build()
						.execute(new StringCallback() {

							@Override
							public void onResponse(String response) {
								// Re-enabled before parsing, so a JSONException still leaves the
								// button usable.
								tv_check.setClickable(true);
								try {
									if (dialog != null && dialog.isShowing())
										dialog.cancel();
									JSONObject object = new JSONObject(response);
									int errno = object.optInt("errno");
									String state = object
											.optString("state", "error");
									String message = object.optString("msg",
											"此优惠码不可用");
									// Success needs both errno 1 and state "ok". Otherwise the
									// server's msg is toasted, or a default text if msg is
									// missing.
									if (errno == 1 && state.equals("ok")) {
										Coupons coupons = getCoupons(object);
										if (couponses.size() == 0)
											couponses.add(coupons);
										else if (couponses.size() > 0) {
											// Set to true when any listed coupon has the same
											// couponsn, so verifying a code twice does not add it
											// a second time.
											boolean add = false;
											for (int i = 0; i < couponses.size(); i++) {
												if (couponses
														.get(i)
														.getCouponsn()
														.equals(coupons
																.getCouponsn()))
													add = true;
											}
											if (!add)
												couponses.add(coupons);
										}
										// The adapter is created on the first success with the
										// shared list; later successes only notify it.
										if (adapter == null) {
											adapter = new PlatFormCouponsAdapter(
													CheckCouponsActivity.this,
													couponses, 0, -1,
													totalPrice, false);
											list_checked_coupons
													.setAdapter(adapter);
										} else
											adapter.notifyDataSetChanged();
									} else
										// 错误提示
										ToastUtil.showCostumToast(
												CheckCouponsActivity.this, message);
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.showCostumToast(
											HygApplication.getInstance(), "验证失败,请重试");
								}
							}

							@Override
							public void onError(Request request, Exception e) {
								tv_check.setClickable(true);
								if (dialog != null && dialog.isShowing())
									dialog.cancel();
								ToastUtil.showCostumToast(
										HygApplication.getInstance(), "验证失败,请重试");
							}
						});
			} else
				ToastUtil.showCostumToast(HygApplication.getInstance(),
						"请输入优惠码！");
			break;
		case R.id.topbar_right_tv:

			Intent data = new Intent();
			data.putExtra("useCoupons", false);
			setResult(14, data);
			finish();

			break;
		}
	}

	/**
	 * Copies each field from the reply's "data" object, using the given default for any missing
	 * key.
	 */
	private Coupons getCoupons(JSONObject object) {
		JSONObject obj = object.optJSONObject("data");
		Coupons coupons = new Coupons();
		coupons.setCouponColor(obj.optInt("couponColor", 0));
		coupons.setCouponId(obj.optInt("couponId", 0));
		coupons.setCouponType(obj.optInt("couponType", 0));
		coupons.setCutPrice(obj.optString("cutPrice", "0.0"));
		coupons.setCutPriceWord(obj.optString("cutPriceWord", ""));
		coupons.setStarttime(obj.optLong("starttime", 0));
		coupons.setEndtime(obj.optLong("endtime", 0));
		coupons.setFullPrice(obj.optString("fullPrice", ""));
		coupons.setFullPriceWord(obj.optString("fullPriceWord", ""));
		coupons.setFromSourceId(obj.optString("fromSourceId", "0"));
		coupons.setFromSourceWord(obj.optString("fromSourceWord", ""));
		coupons.setIsExpire(obj.optInt("isExpire", 0));
		coupons.setIsUseRightNow(obj.optInt("isUseRightNow", 0));
		coupons.setTitleWord(obj.optString("titleWord", ""));
		coupons.setSubtitleWord(obj.optString("subtitleWord", ""));
		coupons.setCouponsn(obj.optString("couponsn", ""));
		return coupons;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the soft keyboard so it does not stay up after the screen is gone.
		if (imm.isActive())
			imm.hideSoftInputFromWindow(et_coupons_num.getWindowToken(), 0);
	}
}
