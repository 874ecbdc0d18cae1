/*
 * Lets the user edit a delivery address and submit it. The form is pre-filled from Intent extras.
 * Three LoopView wheels, fed from the bundled city.json asset, pick province, city and district.
 * The mCurrent* name fields are the shared state. The wheel listeners and the district focus
 * listener write them, and addAddress sends them. A TextWatcher on the detail field undoes any
 * insertion of two or more characters that the pattern rejects. The save request runs through
 * AsyncPost, and mHandler receives the reply, which sets the result and closes the screen on
 * success.
 */
package com.sytatro.hyg.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.config.ContentConfig;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.util.CheckMobileAndEmail;
import com.sytatro.hyg.util.Logs;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.LoopView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressEditActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = getClass().getSimpleName();
	private ImageView topbar_left_iv;
	private TextView topbar_right_tv;

	private EditText addressedt_name_tv;
	private EditText addressedt_phone_tv;
	private TextView addressedt_district_tv;
	private EditText addressedt_address_tv;

	/**
	 * Stays 0 when the caller passes no address_id, and is sent as 0 in that case.
	 */
	private int address_id = 0;
	private String name = "";
	private String mobile = "";
	private String district = "";
	private String address = "";

	/**
	 * Indices into the lists currently shown on the wheels. The mCurrent* strings, not these
	 * indices, are what gets submitted.
	 */
	private int cityPosition;
	private int areaPosition;
	private JSONObject mJsonObj;
	private List<String> mProvinceDatas;
	/**
	 * Maps a province name to its city names; filled by initDatas.
	 */
	private Map<String, List<String>> mCitisDatasMap = new HashMap<String, List<String>>();
	/**
	 * Maps a city name alone to its district names. A city whose JSON entry has no "a" array gets
	 * no entry, so lookups here can return null.
	 */
	private Map<String, List<String>> mAreaDatasMap = new HashMap<String, List<String>>();
	private boolean is_default;
	private LoopView wheel_province;
	private LoopView wheel_city;
	private LoopView wheel_district;
	private LinearLayout wheel_ll;

	private String mCurrentProviceName = "";
	private String mCurrentCityName = "";
	private String mCurrentDistrictName = "";
	private Intent intent;

	private int provincePosition;

	private final String reg = "^([a-z]|[A-Z]|[0-9]|["
			+ "\u2E80-\u9fff"
			+ "]){2,}|[， ？！]|"
			+ "@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|"
			+ "[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|"
			+ "[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$";

	/**
	 * Checks text of two or more characters inserted into the address field. Because matches() is
	 * used, the whole insertion must fit one alternative: "ab12" and "a b" pass, an emoji does not.
	 */
	private final Pattern pattern = Pattern
			.compile("^([a-z]|[A-Z]|[0-9]|["
					+ "\u2E80-\u9fff"
					+ "]|[\\s\\p{P}\\p{L}\\p{N}\\p{Sm}\\p{Sc}\\p{Sk}]){2,}|[， ？！]|"
					+ "@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|"
					+ "[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|"
					+ "[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$");
	/**
	 * Set just before the field is restored programmatically. The onTextChanged call caused by
	 * that restore then clears the flag instead of re-checking, and beforeTextChanged skips it, so
	 * the snapshot in tmp is not overwritten.
	 */
	private boolean resetText;
	/**
	 * Full text of the address field just before the latest user change; the restore target when
	 * an insertion is rejected.
	 */
	private String tmp;
	private int cursorPos;

	@Override
	public int getLayout() {
		return R.layout.address_edt_layout;
	}

	@Override
	public void initUI() {
		addressedt_name_tv = (EditText) this
				.findViewById(R.id.addressedt_name_tv);
		addressedt_phone_tv = (EditText) this
				.findViewById(R.id.addressedt_phone_tv);
		addressedt_district_tv = (TextView) this
				.findViewById(R.id.addressedt_district_tv);
		addressedt_address_tv = (EditText) this
				.findViewById(R.id.addressedt_address_tv);
		topbar_left_iv = (ImageView) this.findViewById(R.id.topbar_left_iv);
		((TextView) this.findViewById(R.id.topbar_name_tv)).setText("编辑收货地址");
		topbar_right_tv = (TextView) this.findViewById(R.id.topbar_right_tv);
		topbar_right_tv.setVisibility(View.VISIBLE);
		topbar_right_tv.setText("完成");
		wheel_ll = (LinearLayout) this.findViewById(R.id.wheel_ll);
		wheel_province = (LoopView) this.findViewById(R.id.wheel_province);
		wheel_city = (LoopView) this.findViewById(R.id.wheel_city);
		wheel_district = (LoopView) this.findViewById(R.id.wheel_district);
	}

	@Override
	public void initAction() {
		topbar_left_iv.setOnClickListener(this);
		topbar_right_tv.setOnClickListener(this);
		// Lets a touch give the district view focus, which makes the focus listener below open the
		// wheels.
		addressedt_district_tv.setFocusableInTouchMode(true);
		addressedt_district_tv.setOnTouchListener(new View.OnTouchListener() {
		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				addressedt_district_tv.requestFocus();
				InputMethodManager imm = (InputMethodManager) AddressEditActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The district is chosen on the wheels, not typed, so the soft keyboard is
				// dismissed.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// Returning false leaves the touch to the view's normal handling.
				return false;
			}
		});
		addressedt_district_tv
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							wheel_ll.setVisibility(View.VISIBLE);
							// Refreshes the text from the current wheel names, which initData has
							// already filled, e.g. the first province, its first city and first
							// district for a new address.
							addressedt_district_tv.setText(mCurrentProviceName
									+ mCurrentCityName + mCurrentDistrictName);
						} else {
							wheel_ll.setVisibility(View.GONE);
						}
					}

				});
		addressedt_address_tv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!resetText) {
					// Single keystrokes (count 1) are never checked; only pastes or multi-char
					// input such as an emoji surrogate pair reach the pattern.
					if (count >= 2) {
						try {
							// Reads the inserted chars starting at the change start reported
							// here. An out-of-range index lands in the catch below,
							// and the text stays as typed.
							CharSequence input = s.subSequence(start,
									start + count);
							Matcher matcher = pattern
									.matcher(input.toString());
							if (!matcher.matches()) {
								resetText = true;
								// Restores the whole pre-change text and moves the cursor to its
								// end, so the entire rejected insertion disappears, not only its
								// bad characters.
								addressedt_address_tv.setText(tmp);
								addressedt_address_tv.setSelection(tmp.length());
								addressedt_address_tv.invalidate();
								ToastUtil.showCostumToast(HygApplication.getInstance(), "不支持表情输入");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// Consumes the callback caused by the restore above.
					resetText = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (!resetText) {
					// cursorPos is recorded here; the restore places the cursor at the end of tmp
					// instead.
					cursorPos = addressedt_address_tv.getSelectionEnd();
					tmp = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void getRequest() {
	}

	@Override
	public void initData() {
		// Each extra is read only when present, so absent ones keep their field defaults: empty
		// strings, 0 or false.
		intent = this.getIntent();
		if (intent.hasExtra("address_id")) {
			address_id = intent.getExtras().getInt("address_id", 0);
		}
		if (intent.hasExtra("name")) {
			name = intent.getExtras().getString("name");
		}
		if (intent.hasExtra("mobile")) {
			mobile = intent.getExtras().getString("mobile");
		}
		if (intent.hasExtra("district")) {
			district = intent.getExtras().getString("district");
		}
		if (intent.hasExtra("province")) {
			mCurrentProviceName = intent.getExtras().getString("province");
		}
		if (intent.hasExtra("city")) {
			mCurrentCityName = intent.getExtras().getString("city");
		}
		if (intent.hasExtra("districtname")) {
			mCurrentDistrictName = intent.getExtras().getString("districtname");
		}
		if (intent.hasExtra("address")) {
			address = intent.getExtras().getString("address");
		}

		if (intent.hasExtra("is_default")) {
			is_default = intent.getExtras().getBoolean("is_default");
		}

		addressedt_name_tv.setText(name);
		addressedt_phone_tv.setText(mobile);
		addressedt_district_tv.setText(district);
		addressedt_address_tv.setText(address);

		// Must run before the wheels are filled. initDatas also sets provincePosition by matching
		// the province name from the extras.
		initJsonData();
		initDatas();
		// Falls back to the first entry for a new address. provincePosition stays 0 in that case,
		// so the name and the wheel position agree.
		if (StringUtil.isEmpty(mCurrentProviceName)) {
			mCurrentProviceName = mProvinceDatas.get(0);
		}

		wheel_province.setDataList(mProvinceDatas);
		wheel_province.setInitPosition(provincePosition);

		wheel_city.setDataList(mCitisDatasMap.get(mProvinceDatas
				.get(provincePosition)));
		if (StringUtil.isEmpty(mCurrentCityName)) {
			mCurrentCityName = mCitisDatasMap.get(
					mProvinceDatas.get(provincePosition)).get(0);
		}
		// Finds the saved city's index by linear search. Example: with cities [A, B, C] and saved
		// "B", cityPosition becomes 1. With no match it keeps its previous value.
		for (int i = 0; i < mCitisDatasMap.get(
				mProvinceDatas.get(provincePosition)).size(); i++) {
			if (mCurrentCityName.equals(mCitisDatasMap.get(
					mProvinceDatas.get(provincePosition)).get(i))) {
				cityPosition = i;
				break;
			}
		}

		wheel_city.setInitPosition(cityPosition);
		// Cities without a district list show the shared empty list instead of failing on a null
		// lookup.
		if (mAreaDatasMap.get(mCitisDatasMap.get(
				mProvinceDatas.get(provincePosition)).get(cityPosition)) != null) {
			wheel_district.setDataList(mAreaDatasMap.get(mCitisDatasMap.get(
					mProvinceDatas.get(provincePosition)).get(cityPosition)));
			if (StringUtil.isEmpty(mCurrentDistrictName)) {
				mCurrentDistrictName = mAreaDatasMap.get(
						mCitisDatasMap.get(mProvinceDatas.get(provincePosition))
								.get(cityPosition)).get(0);
			}
			for (int i = 0; i < mAreaDatasMap.get(
					mCitisDatasMap.get(mProvinceDatas.get(provincePosition))
							.get(cityPosition)).size(); i++) {
				if (mCurrentDistrictName.equals(mAreaDatasMap.get(
						mCitisDatasMap.get(mProvinceDatas.get(provincePosition))
								.get(cityPosition)).get(i))) {
					areaPosition = i;
					break;
				}
			}
			wheel_district.setInitPosition(areaPosition);
		} else {
			wheel_district.setDataList(emptyList);
		}

		wheel_province
				.setLoopListener(new LoopView.LoopScrollListener() {
					@Override
					public void onItemSelect(int item) {
						// Changing the province resets the city and district to index 0 of the new
						// lists. This keeps the three names consistent with what the wheels show.
						provincePosition = item;
						mCurrentProviceName = mProvinceDatas
								.get(provincePosition);
						wheel_city
								.setDataList(mCitisDatasMap
										.get(mCurrentProviceName));
						wheel_city.setInitPosition(0);
						cityPosition = 0;
						mCurrentCityName = mCitisDatasMap
								.get(mCurrentProviceName).get(cityPosition);
						areaPosition = 0;
						if (mAreaDatasMap.get(mCurrentCityName) != null) {
							wheel_district
									.setDataList(mAreaDatasMap
											.get(mCurrentCityName));
							wheel_district.setInitPosition(0);
							mCurrentDistrictName = mAreaDatasMap.get(
									mCurrentCityName).get(areaPosition);
						}
						else{
							wheel_district
							.setDataList(emptyList);
							mCurrentDistrictName ="";
						}
						addressedt_district_tv.setText(mCurrentProviceName
								+ mCurrentCityName + mCurrentDistrictName);

					}
				});
		wheel_city
				.setLoopListener(new LoopView.LoopScrollListener() {

					@Override
					public void onItemSelect(int item) {
						// Looks the city up through provincePosition, which the province listener
						// keeps current.
						cityPosition = item;
						mCurrentCityName = mCitisDatasMap.get(
								mProvinceDatas.get(provincePosition)).get(
								cityPosition);
						areaPosition = 0;
						if (mAreaDatasMap.get(mCurrentCityName) != null ) {
							wheel_district
									.setDataList(mAreaDatasMap
											.get(mCurrentCityName));
							wheel_district.setInitPosition(0);
							mCurrentDistrictName = mAreaDatasMap.get(
									mCurrentCityName).get(areaPosition);
						}
						else{
							wheel_district
							.setDataList(emptyList);
							mCurrentDistrictName ="";
						}
						addressedt_district_tv.setText(mCurrentProviceName
								+ mCurrentCityName + mCurrentDistrictName);
					}
				});
		wheel_district
				.setLoopListener(new LoopView.LoopScrollListener() {

					@Override
					public void onItemSelect(int item) {
						areaPosition = item;
						// Checks for both a null and an empty list before indexing, so an empty
						// district wheel yields an empty name.
						if (mAreaDatasMap.get(mCitisDatasMap.get(
								mProvinceDatas.get(provincePosition)).get(
								cityPosition)) != null
								&& mAreaDatasMap.get(mCitisDatasMap.get(
										mProvinceDatas.get(provincePosition))
										.get(cityPosition)).size() > 0)
							mCurrentDistrictName = mAreaDatasMap.get(
									mCitisDatasMap.get(
											mProvinceDatas
													.get(provincePosition))
											.get(cityPosition)).get(
									areaPosition);
						else {
							mCurrentDistrictName="";
						}
						addressedt_district_tv.setText(mCurrentProviceName
								+ mCurrentCityName + mCurrentDistrictName);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_iv:
			showQuitAlart();
			break;
		case R.id.topbar_right_tv:
			// Reads all four fields at tap time. The district text is only checked for emptiness;
			// the separate province, city and district names come from wheel state.
			name = addressedt_name_tv.getText().toString();
			mobile = addressedt_phone_tv.getText().toString();
			district = addressedt_district_tv.getText().toString();
			address = addressedt_address_tv.getText().toString();
			addAddress();
			break;
		default:
			break;
		}

	}

	/**
	 * Validates in order (name, mobile, district, detail address). The first failure shows its
	 * toast and stops, so at most one message appears per tap.
	 */
	private void addAddress() {
		try {
			if (StringUtil.isEmpty(name)) {
				ToastUtil.showCostumToast(HygApplication.getInstance(),
						"请输入收件人姓名！");
			} else if (!CheckMobileAndEmail.isMobileNO(mobile)) {
				ToastUtil.showCostumToast(HygApplication.getInstance(),
						"请输入正确的手机号码!");
			} else if (StringUtil.isEmpty(district)) {
				ToastUtil.showCostumToast(HygApplication.getInstance(),
						"请选择收件人所在的省、市、区！");
			} else if (StringUtil.isEmpty(address)) {
				ToastUtil.showCostumToast(HygApplication.getInstance(),
						"请输入收件人的详细地址！");
			} else {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("uid", spUtil.getUserId());
				jsonObject.put("name", name);
				jsonObject.put("mobile", mobile);
				jsonObject.put("province", mCurrentProviceName);
				jsonObject.put("city", mCurrentCityName);
				jsonObject.put("district", mCurrentDistrictName);
				jsonObject.put("address", address);
				// is_default is passed back exactly as it came in the Intent; this screen has no
				// control that changes it.
				jsonObject.put("is_default", is_default);
				jsonObject.put("address_id", address_id);

				// Blocks repeated taps while the request is in flight. mHandler re-enables the
				// button for every reply code.
				topbar_right_tv.setClickable(false);
				new AsyncPost().postRequest(this,
						URLConfig.getTransPath("UPADDRESS"),
						jsonObject.toString(), mHandler, 0, false, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					Logs.e(TAG, msg.obj.toString());
					topbar_right_tv.setClickable(true);
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// On "ok", returns the original Intent with ContentConfig.ADDRESS_EDIT_RETURN
					// and finishes. The server's msg is shown as a toast whether or not the state
					// is ok.
					if (jsonObject.optString("state", "").equals("ok")) {
						setResult(ContentConfig.ADDRESS_EDIT_RETURN, intent);
						finish();
					}
					ToastUtil.showCostumToast(HygApplication.getInstance(),
							jsonObject.optString("msg", ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				topbar_right_tv.setClickable(true);
				break;
			}
		};
	};

	/**
	 * Reads the whole asset into memory in 10240-byte chunks, decoding each chunk as UTF-8. On an
	 * IO or JSON error, mJsonObj stays unset.
	 */
	private void initJsonData() {
		try {
			StringBuilder sb = new StringBuilder();
			InputStream is = getAssets().open("city.json");
			int len = -1;
			byte[] buf = new byte[10240];
			while ((len = is.read(buf)) != -1) {
				sb.append(new String(buf, 0, len, "UTF-8"));
			}
			is.close();
			mJsonObj = new JSONObject(sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flattens the "citylist" array: "p" is the province, "c" its cities with name "n", "a" a
	 * city's areas with name "s". A missing "c" or "a" array skips only that province's city list
	 * or that city's area list.
	 */
	private void initDatas() {
		try {
			JSONArray jsonArray = mJsonObj.getJSONArray("citylist");
			mProvinceDatas = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonP = jsonArray.getJSONObject(i);
				String province = jsonP.getString("p");
				mProvinceDatas.add(province);
				// No break here, so if a province name repeats, the last matching index wins.
				if (mCurrentProviceName.equals(province)) {
					provincePosition = i;
				}
				JSONArray jsonCs = null;
				try {
					jsonCs = jsonP.getJSONArray("c");
				} catch (Exception e1) {
					continue;
				}
				List<String> mCitiesDatas = new ArrayList<String>();
				for (int j = 0; j < jsonCs.length(); j++) {
					JSONObject jsonCity = jsonCs.getJSONObject(j);
					String city = jsonCity.getString("n");
					mCitiesDatas.add(city);
					JSONArray jsonAreas = null;
					try {
						jsonAreas = jsonCity.getJSONArray("a");
					} catch (Exception e) {
						continue;
					}

					List<String> mAreasDatas = new ArrayList<String>();
					for (int k = 0; k < jsonAreas.length(); k++) {
						String area = jsonAreas.getJSONObject(k).getString("s");
						mAreasDatas.add(area);
					}
					mAreaDatasMap.put(city, mAreasDatas);
				}

				// A province whose cities were all added is stored here. If "c" is missing, the
				// earlier continue skips this put.
				mCitisDatasMap.put(province, mCitiesDatas);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Releases the parsed tree once the lists are built; the maps hold everything the wheels
		// need afterwards.
		mJsonObj = null;
	}

	/**
	 * Shared placeholder for the district wheel when a city has no districts.
	 */
	private List<String> emptyList = new ArrayList<String>();

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired across onResume and onPause, so each visit is recorded as
		// one page view.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@SuppressWarnings("deprecation")
	private void showQuitAlart() {
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		// The dialog width is the display width minus the exist_margin_warp integer resource.
		int width = display.getWidth();
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window receives the custom layout; setContentView on the
		// window then replaces the default AlertDialog content.
		alert.show();
		View exist_View = getLayoutInflater().inflate(R.layout.exist_alart,
				null);
		RelativeLayout exist_alart_cancle_relative = (RelativeLayout) exist_View
				.findViewById(R.id.exist_alart_cancle_relative);
		((TextView) exist_View.findViewById(R.id.tv_alert_title)).setText("亲~~");
		((TextView) exist_View.findViewById(R.id.tv_alert_content))
				.setText("编辑还未完成，确定要放弃吗？");
		exist_alart_cancle_relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alert.cancel();
			}
		});
		RelativeLayout exist_alart_comfirm_relative = (RelativeLayout) exist_View
				.findViewById(R.id.exist_alart_comfirm_relative);
		exist_alart_comfirm_relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Confirming closes the screen without setting a result, so the caller receives no
				// edit result.
				AddressEditActivity.this.finish();
			}
		});
		alert.getWindow().setLayout(
				width - this.getResources().getInteger(R.integer.exist_margin_warp), WindowManager.LayoutParams.WRAP_CONTENT);
		alert.getWindow().setContentView(exist_View);
	}
}
