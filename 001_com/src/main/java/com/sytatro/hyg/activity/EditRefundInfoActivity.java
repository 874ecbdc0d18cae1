/*
 * Collects a return shipment's courier and tracking number, plus an optional note, and posts them
 * encrypted to the product service endpoint. initData fills the courier spinner from the passed
 * config or from a built-in list, with a prompt at index 0. The spinner listener and the
 * tracking-number watcher set two flags that onClick checks before submitting. The description
 * watcher caps the text at 200 characters and rolls back multi-character insertions that fail the
 * pattern, using text saved in beforeTextChanged and a resetText flag shared by the callbacks. On
 * errno 1 the screen broadcasts an order update, sets result 19 and closes.
 */
package com.sytatro.hyg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.ReturnConfigInfo;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写物流信息
 */
public class EditRefundInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView topbar_left_iv;
	private Spinner spinner_express;
	private EditText et_express_num, et_refund_description;
	private TextView btn_submit_info, tv_font_num;
	/**
	 * express holds the chosen courier name and is empty while the prompt entry is selected;
	 * orderid2 stays empty when the intent carries no such extra.
	 */
	private String express = "", orderid2 = "";
	private List<String> data_list;
	private InputMethodManager imm;
	/**
	 * These are the two gates checked in onClick; each is kept current by its own listener instead
	 * of being read from the widgets at submit time.
	 */
	private boolean choose_type, edit_express_num;
	private ReturnConfigInfo configInfo;


	private int cursorPos;
	/**
	 * The description text as it stood before the current change, used to restore the field when
	 * an insertion is rejected.
	 */
	private String tmp;
	/**
	 * Set just before each programmatic setText so that the change it triggers skips saving and
	 * filtering; the next onTextChanged that finds it true clears it.
	 */
	private boolean resetText;
	/**
	 * matches() needs the whole inserted run to fit one alternative. The first alternative accepts
	 * two or more letters, digits, characters in the given CJK range, whitespace, punctuation or
	 * the listed symbol classes, so a run with any character outside these classes fails.
	 */
	private final String reg = "^([a-z]|[A-Z]|[0-9]|[\u2E80-\u9FFF]|[\\s\\p{P}\\p{L}\\p{N}\\p{Sm}\\p{Sc}\\p{Sk}]){2,}|[\uff0c \uff1f\uff01]|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$";
	private final Pattern pattern = Pattern.compile(reg);
	
	@Override
	public int getLayout() {
		return R.layout.activity_edit_refund_info;
	}

	@Override
	public void initUI() {
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		TextView topbar_tv = (TextView) findViewById(R.id.topbar_name_tv);
		topbar_tv.setText("填写物流");
		spinner_express = (Spinner) findViewById(R.id.spinner_express);
		et_express_num = (EditText) findViewById(R.id.et_express_num);
		et_refund_description = (EditText) findViewById(R.id.et_refund_description);
		tv_font_num = (TextView) findViewById(R.id.tv_font_num);
		btn_submit_info = (TextView) findViewById(R.id.btn_submit_info);
	}

	@Override
	public void initAction() {
		topbar_left_iv.setOnClickListener(this);
		btn_submit_info.setOnClickListener(this);
		et_express_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only non-emptiness is tracked, so a number made only of spaces still counts as
				// filled in.
				if(et_express_num.getText().length()>0){
					edit_express_num=true;
				}else{
					edit_express_num=false;
				}
			}
		});
		
		// 取消回车换行事件
		et_refund_description
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Returning true consumes the Enter key, so no line break is inserted and the
						// keyboard is hidden instead.
						if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.hideSoftInputFromWindow(v
									.getApplicationWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							handled = true;
						}
						return handled;
					}
				});

		// 监听字数变化事件
		et_refund_description.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Editable editable = et_refund_description.getText();
				int len = editable.length();
				// Example: pasting 30 characters into 180 gives 210, so the text is cut to its
				// first 200 and a cursor at 210 is clamped to 200.
				if (len > 200) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					// 截取新字符串
					String newStr = str.substring(0, 200);
					// Marks the following setText as programmatic, because setText fires this
					// watcher again.
					resetText = true;
					et_refund_description.setText(newStr);
					editable = et_refund_description.getText();
					// 新字符串的长度
					int newLen = editable.length();
					// 旧光标位置超过字符串长度
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
					ToastUtil.showCostumToast(EditRefundInfoActivity.this,
							"超出字数限制");
				}
				
				
				if(!resetText){
					// Only insertions of two or more characters are filtered, so single typed
					// characters pass unchecked, while a two-unit surrogate pair such as an emoji
					// is checked.
					if(count >= 2){
					//处理表情等问题
					try{
						// The inserted run starts at the start of this change. If that range
						// falls outside the text, the exception is caught and the input stays
						// as entered.
						CharSequence input = s.subSequence(start, start+count);
						Matcher matcher=pattern.matcher(input.toString());
						if(!matcher.matches()){
							resetText = true;
							//是表情符号就将文本还原为输入表情符号之前的内容
							et_refund_description.setText(tmp);
							et_refund_description.setSelection(tmp.length());
							et_refund_description.invalidate();
							ToastUtil.showCostumToast(EditRefundInfoActivity.this, "不支持表情输入");
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
					
				} else {
					resetText = false;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if(!resetText){
					// Skipped during programmatic resets so that tmp keeps the last state the user
					// produced.
					cursorPos = et_refund_description.getSelectionEnd();
					// 这里用s.toString()而不直接用s是因为如果用s，
					// 那么，tmp和s在内存中指向的是同一个地址，s改变了，tmp也就改变了，那么表情过滤就失败了
					tmp = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter counts UTF-16 units, the same length the 200 cap uses.
				tv_font_num.setText(et_refund_description.getText().length()
						+ "/200");
			}
		});
	}

	@Override
	public void getRequest() {
	}

	@Override
	public void initData() {
		// A missing extra leaves orderid2 empty and the screen open; only an extra that is present
		// but empty closes it.
		if (getIntent().hasExtra("orderid2")) {
			orderid2 = getIntent().getStringExtra("orderid2");
			if (StringUtil.isEmpty(orderid2)) {
				finish();
			}
		}
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getIntent().hasExtra("configinfo")) {
			configInfo = getIntent().getParcelableExtra("configinfo");
		}
		data_list = new ArrayList<String>();
		// Index 0 is a prompt, so real couriers start at position 1 and onItemSelected treats 0 as
		// no choice.
		data_list.add(0, "请选择快递公司");
		// 快递公司
		if (configInfo == null) {
			data_list.add("天天快递");
			data_list.add("韵达快递");
			data_list.add("圆通快递");
			data_list.add("申通快递");
			data_list.add("中通快递");
			data_list.add("百世汇通");
			data_list.add("顺丰快递");
			data_list.add("全峰快递");
			data_list.add("国通快递");
			data_list.add("优速快递");
			data_list.add("速尔快递");
			data_list.add("宅急送");
			data_list.add("EMS");
			data_list.add("其他");
		} else {
			// A supplied config replaces the built-in courier list entirely.
			data_list.addAll(configInfo.getExpress());
		}
		ArrayAdapter<String> data_adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_text, data_list);
		data_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner_express.setAdapter(data_adapter);
		spinner_express
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The cast relies on the spinner_text layout's root being a TextView.
						TextView tv = (TextView) view;
						if (position == 0) {
							tv.setTextColor(getResources().getColor(
									R.color.txtColor_Gray));
							express = "";
							choose_type = false;
						} else {
							tv.setTextColor(getResources().getColor(
									R.color.accountTxtcolor));
							express = data_list.get(position);
							choose_type = true;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.topbar_left_iv:
			finish();
			break;
		case R.id.btn_submit_info:
			if (!choose_type) {
				ToastUtil.showCostumToast(EditRefundInfoActivity.this, "请选择快递公司");
			}else if(!edit_express_num){
					 
					ToastUtil.showCostumToast(EditRefundInfoActivity.this,
							"请填写快递单号");
					// Focus and the forced keyboard come 100 ms after the toast instead of in the
					// same click handling.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							et_express_num.requestFocus();
							imm.showSoftInput(et_express_num,
									InputMethodManager.SHOW_FORCED);
						}
					}, 100);
				
			} else {
				// The note is optional and is sent as an empty value when left blank.
				String refund_discription;
				refund_discription = et_refund_description.getText().toString();
				if (StringUtil.isEmpty(refund_discription)) {
					refund_discription = "";
				}

				// 格式mod=returninfo&orderid2=订单号&tcode=&express_sn=运单号&express_name=快递公司&remakes2=填写物流信息备注
				String params = "mod=returninfo&orderid2=" + orderid2
						+ "&express_name=" + express + "&express_sn="
						+ et_express_num.getText().toString() + "&remakes2="
						+ refund_discription + "&uid=" + spUtil.getUserId()
						+ "&tcode=" + System.currentTimeMillis() / 1000;
				// The button stays disabled until either callback re-enables it, so a second
				// submit cannot start while the request is pending.
				btn_submit_info.setClickable(false);
				OKHttpUtil.post()
						.url(URLConfig.getTransPath("PRODUCT_SERVICE"))
						.addParams("data",
								SecurityUtil.getEncryptData(params)).build()
						.execute(new StringCallback() {

							@Override
							public void onError(Request request, Exception e) {
								btn_submit_info.setClickable(true);
								ToastUtil.showCostumToast(
										EditRefundInfoActivity.this, "提交失败，请重试");

							}

							@Override
							public void onResponse(String response) {
								try {
									btn_submit_info.setClickable(true);
									JSONObject obj = new JSONObject(response);
									// A missing errno defaults to 0 and counts as failure; msg is
									// shown on success as well as on failure.
									int errno = obj.optInt("errno", 0);
									String message = obj.optString("msg", "");
									ToastUtil.showCostumToast(
											EditRefundInfoActivity.this,
											message);
									if (errno == 1) {
										// The same intent is broadcast and also returned as result
										// data with code 19 before the screen closes.
										Intent intent = new Intent(
												"com.sytatro.action.updateorder");
										sendBroadcast(intent);
										
										setResult(19, intent);
										
													finish();
									}
								} catch (JSONException e) {
									// For an unparseable response the button is already
									// re-enabled, but no message is shown.
									e.printStackTrace();
								}

							}

						});
			}
			break;
		}

	}

}
