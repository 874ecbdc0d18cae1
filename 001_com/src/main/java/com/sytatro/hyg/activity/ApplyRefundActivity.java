/*
 * Runs the after-sales request screen for one order: the user picks refund-only or
 * return-and-refund, an item count, a reason, an amount, a description and up to three photos.
 * initData reads the order from the launching intent and fills the form, and onClick checks the
 * form before getRequest starts sending. getRequest copies each photo into a temp folder, and each
 * copy is uploaded by postPhoto. Every upload reply appends to uploadUrls, and when it holds one
 * entry per photo, submitParams posts the encrypted request. The photoPaths, uploadUrls and path
 * fields are the state these steps share; initAction and initData use the views that initUI looks
 * up.
 */
package com.sytatro.hyg.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytatro.hyg.R;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.callback.OnCompeletCallBack;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.PostPhotoBean;
import com.sytatro.hyg.jbean.ReturnConfigInfo;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.FileUtil;
import com.sytatro.hyg.util.ImageTools;
import com.sytatro.hyg.util.ImageUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.WaitDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is the click listener for every tappable view, and onClick tells them apart by view
 * id.
 */
public class ApplyRefundActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 仅退款或退货退款
	 */
	private RadioGroup refund_group;
	private RadioButton rdo_refund_all, rdo_refund_money;
	/**
	 * 1 means refund only and 2 means return and refund, as set by the radio group listener; it is
	 * sent as the "type" field.
	 */
	private int refund_type = 1;

	/**
	 * 退款的逻辑
	 */

	private String orderid2 = "", refund_reason = "",refund_price = "";
	/**
	 * refundNum stays between 1 and maxRefundNum through the minus and plus buttons; maxRefundNum
	 * comes from the "refundnum" extra and stays 0 when that extra is absent.
	 */
	private int refundNum,maxRefundNum;
	/**
	 * Price of one item, derived as total price divided by the maximum count: a price of 30.00 for
	 * 3 items gives 10.0.
	 */
	private float singlePrice;
	private ImageView iv_remove_count, iv_add_count;
	private TextView tv_choosed_num;

	/**
	 * 说明
	 */
	private Spinner spinner_refund_reason;
	private EditText et_refund_money, et_refund_description;
	private ArrayAdapter<String> arr_adapter;
	private List<String> choose_list, only_list, both_list;
	/**
	 * True only when a spinner position other than 0 is selected, because position 0 holds the
	 * prompt text; submitting needs it to be true.
	 */
	private boolean choose_reson;

	private TextView tv_max_refund_money, tv_refund_all_description,btn_submit_apply;
	private DisplayImageOptions options;
	private InputMethodManager imm;
	private ReturnConfigInfo configInfo;
	private ImageView topbar_left_iv;

	/**
	 * 上传图片
	 */
	private TextView tv_font_num;
	private ImageView iv_photo1, iv_photo2, iv_photo3, iv_clear_photo1,
			iv_clear_photo2, iv_clear_photo3;
	/**
	 * The request codes double as the picker dialog's item positions: item 0 ("拍照") opens the
	 * camera and item 1 ("相册") opens the album.
	 */
	private final static int TAKE_PICTURE = 0;
	private final static int CHOOSE_PICTURE = 1;

	/**
	 * Always prints two decimals with at least one integer digit: 5 becomes "5.00" and 0.5 becomes
	 * "0.50".
	 */
	private final DecimalFormat decimalFormat = new DecimalFormat("#0.00");
	/**
	 * Local paths of the chosen photos, in slot order; clearing a slot removes its entry and
	 * shifts the later ones down.
	 */
	private List<String> photoPaths = new ArrayList<>();
	/**
	 * Upload results are appended as each reply arrives, so their order follows reply order, and a
	 * failed upload adds "".
	 */
	private List<String> uploadUrls = new ArrayList<>();
	/**
	 * Temp folder for the photo copies; it is set in getRequest and deleted after a failed submit,
	 * a successful submit, and in onDestroy.
	 */
	private String path;
	/**
	 * Target file of the pending camera capture; onActivityResult adds it to photoPaths when the
	 * camera returns RESULT_OK.
	 */
	private String filePath;

	/**
	 * Created only in initData once an order id is present; the submit branch of onClick shows it.
	 */
	private WaitDialog waitDialog;

	@Override
	public int getLayout() {
		return R.layout.activity_apply_refund;
	}

	@Override
	public void initUI() {
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		((TextView) findViewById(R.id.topbar_name_tv)).setText("申请售后");

		refund_group = (RadioGroup) findViewById(R.id.refund_group);
		rdo_refund_all = (RadioButton) findViewById(R.id.rdo_refund_all);
		rdo_refund_money = (RadioButton) findViewById(R.id.rdo_refund_money);

		iv_remove_count = (ImageView) findViewById(R.id.iv_remove_count);
		iv_add_count = (ImageView) findViewById(R.id.iv_add_count);
		tv_choosed_num = (TextView) findViewById(R.id.tv_choosed_num);

		spinner_refund_reason = (Spinner) findViewById(R.id.spinner_refund_reason);
		et_refund_money = (EditText) findViewById(R.id.et_refund_money);
		tv_max_refund_money = (TextView) findViewById(R.id.tv_max_refund_money);
		et_refund_description = (EditText) findViewById(R.id.et_refund_description);
		TextView tv_refund_money_description = (TextView) findViewById(R.id.tv_refund_money_description);
		tv_refund_all_description = (TextView) findViewById(R.id.tv_refund_all_description);

		tv_font_num = (TextView) findViewById(R.id.tv_font_num);
		iv_photo1 = (ImageView) findViewById(R.id.iv_photo1);
		iv_photo2 = (ImageView) findViewById(R.id.iv_photo2);
		iv_photo3 = (ImageView) findViewById(R.id.iv_photo3);
		iv_clear_photo1 = (ImageView) findViewById(R.id.iv_clear_photo1);
		iv_clear_photo2 = (ImageView) findViewById(R.id.iv_clear_photo2);
		iv_clear_photo3 = (ImageView) findViewById(R.id.iv_clear_photo3);
		btn_submit_apply = (TextView) findViewById(R.id.btn_submit_apply);
	}

	@Override
	public void initAction() {
		topbar_left_iv.setOnClickListener(this);
		iv_remove_count.setOnClickListener(this);
		iv_add_count.setOnClickListener(this);
		iv_photo1.setOnClickListener(this);
		iv_photo2.setOnClickListener(this);
		iv_photo3.setOnClickListener(this);
		iv_clear_photo1.setOnClickListener(this);
		iv_clear_photo2.setOnClickListener(this);
		iv_clear_photo3.setOnClickListener(this);
		btn_submit_apply.setOnClickListener(this);

		// Switching the radio button swaps the reason list and installs a new adapter, so the
		// spinner shows the reasons for the chosen refund type.
		refund_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rdo_refund_all:
							choose_list = both_list;
							refund_type = 2;
							break;
						case R.id.rdo_refund_money:
							choose_list = only_list;
							refund_type = 1;
							break;
						}
						// choose_list is null until initData builds the lists, so no adapter is
						// installed before then.
						if (choose_list != null) {
							arr_adapter = new ArrayAdapter<>(ApplyRefundActivity.this, R.layout.spinner_text, choose_list);
							arr_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
							spinner_refund_reason.setAdapter(arr_adapter);
						}
					}
				});

		spinner_refund_reason
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						
						TextView tv = (TextView) view;
						// Position 0 is the prompt entry: it is drawn grey, clears the reason and
						// marks the reason as not chosen.
						if (position != 0) {
							choose_reson = true;
							tv.setTextColor(getResources().getColor(
									R.color.accountTxtcolor));
							refund_reason = choose_list.get(position);
						} else {
							choose_reson = false;
							tv.setTextColor(getResources().getColor(
									R.color.txtColor_Gray));
							refund_reason = "";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// Caps the description at 200 characters and keeps the cursor in range: if a paste makes
		// 230 characters with the cursor at 230, the text is cut to its first 200 and the cursor
		// is set to 200. The setText call runs this watcher again, but the length is then 200, so
		// it does not cut again.
		et_refund_description.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				Editable editable = et_refund_description.getText();
				int len = editable.length();

				if (len > 200) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String newStr = editable.toString().substring(0, 200);
					et_refund_description.setText(newStr);
					editable = et_refund_description.getText();

					int newLen = editable.length();
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					Selection.setSelection(editable, selEndIndex);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the counter in the form "n/200", for example "37/200".
				tv_font_num.setText(et_refund_description.getText().length()+"/200");
			}
		});
		
		// While a finger is down, the parent may not intercept the touch, so the multi-line field
		// scrolls its own text instead of the enclosing view. ACTION_UP releases this, and
		// returning false lets the EditText still handle the event.
		et_refund_description.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				et_refund_description.getParent()
				.requestDisallowInterceptTouchEvent(true);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					et_refund_description.getParent()
							.requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}
		});
	}

	@Override
	public void getRequest() {
		// Empties the temp folder and the earlier upload results before a new attempt. Each photo
		// is copied there as temoN.jpg, and the copy's callback uploads it. With no photos the
		// request is submitted at once.
		path = Environment.getExternalStorageDirectory()
				+ "/sytatro/temp/";
		FileUtil.deleteFile(new File(path));
		uploadUrls.clear();
		if (photoPaths.size() > 0) {
			for (int i = 0;i<photoPaths.size();i++) {
				ImageTools.savePhotoToSDCard(photoPaths.get(i), path, "temo"+i+".jpg", new OnCompeletCallBack() {

					@Override
					public void onComplet(String url) {
						postPhoto(url);
					}
				});

			}
		}else{
			submitParams();
		}
		
	}

	private void postPhoto(String url) {
		// The module name and common suffix are encrypted into "data", and the image goes in the
		// multipart field "Filedata".
		String params="mod=upload&"+StringUtil.getParamsSuffix();
		OKHttpUtil
				.post()
				.url(URLConfig.POST_RETURN_PHOTO)
				.addParams("data", SecurityUtil.getEncryptData(params))
				.addFile("Filedata",
						FileUtil.getFileName(url), new File(url))
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Request request, Exception e) {
						// A failed upload still adds an entry, so uploadUrls can reach
						// photoPaths.size() and the submit still happens, with an empty image
						// field.
						uploadUrls.add("");
						if(uploadUrls.size()==photoPaths.size()){
							submitParams();
						}
					}

					@Override
					public void onResponse(String response) {
						// A reply that cannot be read counts as a failed upload, as in onError.
						try {
							PostPhotoBean mPhotoBean = JSON.parseObject(response,PostPhotoBean.class);
							// errno 1 is taken as success, and the returned URL is kept.
							if(mPhotoBean.getErrno()==1){
								uploadUrls.add(mPhotoBean.getData().getUrl());
							}else{
								uploadUrls.add("");
							}
						} catch (Exception e) {
							uploadUrls.add("");
						}
						// With two photos, the second reply to arrive makes the size 2 and
						// triggers the only submitParams call.
						if(uploadUrls.size()==photoPaths.size()){
							submitParams();
						}
						
					}
				});

		
	}

	/**
	 * Pads uploadUrls to exactly three entries so that get(0) to get(2) below exist: one URL gets
	 * two "" added, giving img1=url, img2= and img3= empty.
	 */
	private void submitParams() {
		if(uploadUrls.size()==0){
			for(int i=0;i<3;i++){
			uploadUrls.add("");
			}
		}else if(uploadUrls.size()==1){
			for(int i=0;i<2;i++){
			uploadUrls.add("");
			}
		}else if(uploadUrls.size()==2){
		    	uploadUrls.add("");
		}
        // The fields go into one query-style string, which is encrypted and sent as the single
        // "data" parameter. The description is URL-encoded, so a typed '&' or '=' stays in it.
        // tcode is the current time in whole seconds.
        String params = "mod=" + "returns" + "&orderid2=" + orderid2
				+ "&reson=" + refund_reason + "&amount="
				+ et_refund_money.getText().toString() + "&return_num="
				+ refundNum + "&uid=" + spUtil.getUserId() + "&type="
				+ refund_type + "&remakes="
				+ Uri.encode(et_refund_description.getText().toString())+"&img1="+uploadUrls.get(0)+"&img2="+uploadUrls.get(1)+"&img3="+uploadUrls.get(2)+"&tcode=" + System.currentTimeMillis()/1000L;
        // The endpoint comes from URLConfig.getTransPath with the key "PRODUCT_SERVICE".
        OKHttpUtil
		.post()
		.url(URLConfig.getTransPath("PRODUCT_SERVICE"))
		.addParams("data", SecurityUtil.getEncryptData(params))
		.build()
		.execute(
				new StringCallback() {

					@Override
					public void onError(Request request,
							Exception e) {
						// On a network failure, the dialog closes, the temp copies are deleted and
						// the button is enabled again so the user can retry.
						if(waitDialog!=null&&waitDialog.isShowing()){
							waitDialog.cancel();
						}
						FileUtil.deleteFile(new File(path));
						btn_submit_apply.setClickable(true);
						ToastUtil.showCostumToast(
								ApplyRefundActivity.this,
								"提交失败，请重试");
					}

					@Override
					public void onResponse(String response) {
						if(waitDialog!=null&&waitDialog.isShowing()){
							waitDialog.cancel();
						}
						btn_submit_apply.setClickable(true);
						// The server's msg is shown whatever the errno. A reply that cannot be
						// parsed leaves the screen open with the button enabled.
						try {
							JSONObject obj = new JSONObject(
									response);
							int errno = obj.getInt("errno");
							String message = obj
									.getString("msg");
							ToastUtil
									.showCostumToast(
											ApplyRefundActivity.this,
											message);
							// On errno 1, the temp copies are deleted, the
							// "com.sytatro.action.updateorder" broadcast is sent, result code 19
							// is set with the same intent, and the screen closes.
							if (errno == 1) {
								FileUtil.deleteFile(new File(path));
								Intent intent = new Intent("com.sytatro.action.updateorder");
								sendBroadcast(intent);
								setResult(19, intent);
								finish();
							}
						} catch (Exception e) {
						}
					}
				});
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// Both "orderid2" and "send_state" are needed; without either, the screen closes.
		if (intent.hasExtra("orderid2") && intent.hasExtra("send_state")) {
			orderid2 = intent.getStringExtra("orderid2");
			int send_state = intent.getIntExtra("send_state", 0);
			refund_price = intent.getStringExtra("price");
			// The "price" extra is reformatted to two decimals ("30" becomes "30.00"), shown as
			// the prefilled amount and as the maximum, with the cursor at its end.
			refund_price = decimalFormat.format(Float.parseFloat(refund_price));
			et_refund_money.setText(refund_price);
			et_refund_money.setSelection(refund_price.length());
			tv_max_refund_money.setText("(最多可申请金额" + refund_price + "元)");
			if(intent.hasExtra("refundnum")){
				maxRefundNum = Integer.parseInt(intent.getStringExtra("refundnum"));
			}
			tv_choosed_num.setText(maxRefundNum+"");
			// The count starts at the maximum, so the plus button shows its disabled image, and
			// the minus button does too when the maximum is 1.
			refundNum = maxRefundNum;
			iv_add_count.setImageResource(R.mipmap.icon_addnum_unable);
			if (refundNum == 1) {
				iv_remove_count.setImageResource(R.mipmap.icon_removenum_unable);
			} else {
				iv_remove_count.setImageResource(R.mipmap.icon_removenum_normal);
			}

			singlePrice = Float.parseFloat(refund_price) / maxRefundNum;

			// The order id is checked only after the price and count have been parsed; an empty id
			// closes the screen.
			if (StringUtil.isEmpty(orderid2)) {
				finish();
			} else {
				if (intent.hasExtra("configinfo")) {
					configInfo = (ReturnConfigInfo) intent.getParcelableExtra("configinfo");
				}
				// Each list starts with the prompt at index 0, which the spinner listener treats
				// as no reason. The intent's config supplies returnreason1 for refund only and
				// returnreason2 for return and refund; without the config, built-in reasons are
				// used.
				only_list = new ArrayList<>();
				only_list.add(0, "请选择退款原因");
				both_list = new ArrayList<>();
				both_list.add(0, "请选择退款原因");
				if (configInfo == null) {
					only_list.add("未按约定时间发货");
					only_list.add("拍错/多拍/不想要");
					only_list.add("其他");
					both_list.add("七天无理由退货");
					both_list.add("快递一直未送到");
					both_list.add("快递无跟踪记录");
					both_list.add("错发/空包裹/少货");
					both_list.add("商品描述不符");
					both_list.add("质量问题");
					both_list.add("其他");
				} else {
					only_list.addAll(configInfo.getReturnreason1());
					both_list.addAll(configInfo.getReturnreason2());
				}

				// 仅退款
				if (send_state == 0) {
					RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) rdo_refund_money.getLayoutParams();
					params.topMargin = 0;
					rdo_refund_money.setLayoutParams(params);
					rdo_refund_money.setVisibility(View.VISIBLE);
					rdo_refund_all.setVisibility(View.GONE);
					tv_refund_all_description.setVisibility(View.GONE);
					refund_type = 1;
					choose_list = only_list;
					rdo_refund_money.setChecked(true);
					rdo_refund_money.setClickable(false);
				} else {
					// For any other send_state both choices are shown and the return-and-refund
					// button is checked.
					rdo_refund_money.setVisibility(View.VISIBLE);
					rdo_refund_all.setVisibility(View.VISIBLE);
					tv_refund_all_description.setVisibility(View.VISIBLE);
					refund_type = 1;
					choose_list = only_list;
					rdo_refund_all.setChecked(true);
				}

				arr_adapter = new ArrayAdapter<>(ApplyRefundActivity.this,
						R.layout.spinner_text, choose_list);
				arr_adapter
						.setDropDownViewResource(R.layout.spinner_dropdown_item);
				spinner_refund_reason.setAdapter(arr_adapter);

				// Preview options use add_pic as the placeholder and a corner value of 2dp
				// converted to pixels.
				options = ImageUtil.getWhiteOptions(R.mipmap.add_pic, R.mipmap.add_pic, DisplayUtil.dip2px(this, 2.0F));
				imm = (InputMethodManager) getSystemService(
						INPUT_METHOD_SERVICE);

				waitDialog = new WaitDialog(this);
				waitDialog.setMessage("正在提交...");
			}
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Lowering the count stops at 1. Each change rewrites the maximum label and replaces the
		// typed amount with singlePrice × count: 10.0 × 2 gives "20.00".
		case R.id.iv_remove_count:
			if (refundNum == 1) {
				ToastUtil.showCostumToast(ApplyRefundActivity.this, "最少要退1件");
			} else {
				refundNum--;
				iv_add_count.setImageResource(R.mipmap.icon_addnum_normal);
				if (refundNum == 1) {
					iv_remove_count
							.setImageResource(R.mipmap.icon_removenum_unable);
				} else {
					iv_remove_count
							.setImageResource(R.mipmap.icon_removenum_normal);
				}
				tv_choosed_num.setText(refundNum + "");
				tv_max_refund_money.setText("(最多可申请金额"
						+ decimalFormat.format(singlePrice * refundNum) + "元)");
				et_refund_money.setText(decimalFormat.format(singlePrice
						* refundNum));
			}
			break;
		case R.id.iv_add_count:
			// Raising the count stops at maxRefundNum, and the plus button turns to its disabled
			// image on reaching it.
			if (refundNum == maxRefundNum) {
				ToastUtil.showCostumToast(ApplyRefundActivity.this, "最多只能退"
						+ maxRefundNum + "件");
			} else {
				refundNum++;
				iv_remove_count.setImageResource(R.mipmap.icon_removenum_normal);
				if (refundNum == maxRefundNum) {
					iv_add_count.setImageResource(R.mipmap.icon_addnum_unable);
				} else {
					iv_add_count.setImageResource(R.mipmap.icon_addnum_normal);
				}
				tv_choosed_num.setText(refundNum + "");
				tv_max_refund_money.setText("(最多可申请金额"
						+ decimalFormat.format(singlePrice * refundNum) + "元)");
				et_refund_money.setText(decimalFormat.format(singlePrice
						* refundNum));
			}
			break;
		// Only empty slots stay clickable (setImageRes turns filled ones off), so a tap always
		// adds a new photo.
		case R.id.iv_photo1:
		case R.id.iv_photo2:
		case R.id.iv_photo3:
			showPicturePicker();
			break;
		case R.id.iv_clear_photo1:
			// Removing by index shifts later photos down, and setImageRes redraws all three slots
			// from the list.
			photoPaths.remove(0);
			setImageRes();
			break;
		case R.id.iv_clear_photo2:
			photoPaths.remove(1);
			setImageRes();
			break;
		case R.id.iv_clear_photo3:
			photoPaths.remove(2);
			setImageRes();
			break;
		case R.id.btn_submit_apply:
			// Checks run in order: a reason is chosen, the amount is not empty, and the amount is
			// within the maximum. Each failure shows a toast and, after 100 ms, focuses the amount
			// field with the keyboard forced open.
			if (!choose_reson) {
				ToastUtil.showCostumToast(ApplyRefundActivity.this, "请选择退款原因");
				return;
			} else {
				if(TextUtils.isEmpty(et_refund_money.getText().toString())){
					ToastUtil.showCostumToast(ApplyRefundActivity.this, "请填写退款金额");
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							et_refund_money.requestFocus();
							imm.showSoftInput(et_refund_money,
									InputMethodManager.SHOW_FORCED);
						}
					}, 100L);
					return;
				}
				try{
				// The entered amount may not exceed count × unit price, as shown to two decimals.
				// Input that parseFloat rejects, such as ".", ends up in the catch below and shows
				// the same prompt as an empty field.
				if (Float.parseFloat(decimalFormat.format(refundNum * singlePrice)) < Float
						.parseFloat(et_refund_money.getText()
								.toString())) {
					ToastUtil.showCostumToast(
							ApplyRefundActivity.this,
							"最大退款金额不能超过"
									+ decimalFormat.format(refundNum
											* singlePrice) + "元");
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							et_refund_money.requestFocus();
							imm.showSoftInput(et_refund_money,
									InputMethodManager.SHOW_FORCED);
						}
					}, 100L);
					return;
				 }
				} // 最大允许退款多少钱
				catch (Exception e){
					ToastUtil.showCostumToast(ApplyRefundActivity.this, "请填写退款金额");
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							et_refund_money.requestFocus();
							imm.showSoftInput(et_refund_money,
									InputMethodManager.SHOW_FORCED);
						}
					}, 100L);
					return;
				}
			}
			// The button stays unclickable until a submit callback enables it again, which blocks
			// a second submit while one is running.
			waitDialog.show();
			btn_submit_apply.setClickable(false);
			getRequest();
			break;
		case R.id.topbar_left_iv:
			finish();
			break;
		}
	}

	/**
	 * Shows a two-item dialog whose item index is handled as TAKE_PICTURE or CHOOSE_PICTURE.
	 */
	private void showPicturePicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置对话框标题
		builder.setTitle("图片来源");
		// 设置对话框按钮
		builder.setNegativeButton("取消", null);
		// 设置对话框显示的内容
		builder.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case TAKE_PICTURE:
							Intent openCameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							File dir = new File(
									Environment.getExternalStorageDirectory()
											+ "/sytatro/");
							if (!dir.exists()) {
								dir.mkdirs();
							}

							// The camera file is named by the current time in milliseconds inside
							// /sytatro/, outside the temp folder, so temp cleanup does not remove
							// the original.
							filePath = dir.getPath() + "/"
									+ System.currentTimeMillis() + ".jpg";
							Uri imageUri = Uri
									.fromFile(new File(filePath));
							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									imageUri);
							startActivityForResult(openCameraIntent,
									TAKE_PICTURE);
							break;
						case CHOOSE_PICTURE:
							Intent openAlbumIntent = new Intent(
									Intent.ACTION_GET_CONTENT);
							openAlbumIntent
									.addCategory(Intent.CATEGORY_OPENABLE);
							openAlbumIntent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(openAlbumIntent,
									CHOOSE_PICTURE);
							break;
						}
					}
				});

		builder.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored. An album pick is turned into a file path by
		// FileUtil.getPath, and if that throws, the photo is not added.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:
				photoPaths.add(filePath);
				setImageRes();
				break;
			case CHOOSE_PICTURE:
				// 相册数据
				Uri originalUri = data.getData();
				try {
					String path =  FileUtil.getPath(this, originalUri);
					photoPaths.add(path);
					setImageRes();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			}
		}
	}

	/**
	 * Redraws the three slots for the current photo count: filled slots show the image and their
	 * clear button and cannot be tapped, while empty slots show add_pic and can be tapped. With
	 * three photos only slot 3 is loaded, because the count can reach three only by adding to two,
	 * and slots 1 and 2 are then already drawn.
	 */
	private void setImageRes() {
		if (photoPaths.size() == 1) {
			iv_clear_photo1.setVisibility(View.VISIBLE);
			iv_clear_photo2.setVisibility(View.INVISIBLE);
			iv_clear_photo3.setVisibility(View.INVISIBLE);
			iv_photo1.setClickable(false);
			iv_photo2.setClickable(true);
			iv_photo3.setClickable(true);
			ImageLoader.getInstance().displayImage("file://"+photoPaths.get(0),
					iv_photo1, options);
			iv_photo2.setImageResource(R.mipmap.add_pic);
			iv_photo3.setImageResource(R.mipmap.add_pic);
		} else if (photoPaths.size() == 2) {
			iv_clear_photo1.setVisibility(View.VISIBLE);
			iv_clear_photo2.setVisibility(View.VISIBLE);
			iv_clear_photo3.setVisibility(View.INVISIBLE);
			iv_photo1.setClickable(false);
			iv_photo2.setClickable(false);
			iv_photo3.setClickable(true);
			ImageLoader.getInstance().displayImage("file://"+photoPaths.get(0),
					iv_photo1, options);
			ImageLoader.getInstance().displayImage("file://"+photoPaths.get(1),
					iv_photo2, options);
			iv_photo3.setImageResource(R.mipmap.add_pic);
		} else if (photoPaths.size() == 3) {
			iv_clear_photo1.setVisibility(View.VISIBLE);
			iv_clear_photo2.setVisibility(View.VISIBLE);
			iv_clear_photo3.setVisibility(View.VISIBLE);
			iv_photo1.setClickable(false);
			iv_photo2.setClickable(false);
			iv_photo3.setClickable(false);
			ImageLoader.getInstance().displayImage("file://"+photoPaths.get(2),
					iv_photo3, options);
		} else {
			iv_clear_photo1.setVisibility(View.INVISIBLE);
			iv_clear_photo2.setVisibility(View.INVISIBLE);
			iv_clear_photo3.setVisibility(View.INVISIBLE);
			iv_photo1.setClickable(true);
			iv_photo2.setClickable(true);
			iv_photo3.setClickable(true);
			iv_photo1.setImageResource(R.mipmap.add_pic);
			iv_photo2.setImageResource(R.mipmap.add_pic);
			iv_photo3.setImageResource(R.mipmap.add_pic);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// path is set only once getRequest has run, so the temp folder is deleted only if a submit
		// was started.
		if(!StringUtil.isEmpty(path)){
			FileUtil.deleteFile(new File(path));
		}
	}
}
