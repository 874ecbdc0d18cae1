/*
 * Lets a user edit and resend an after-sale request for one order. It loads the earlier request
 * from the server, fills the form with it, checks the user's changes and posts them back.
 * getRequest fills shared fields (type, amount, maxRefundNum, uploadUrls, express_name) that the
 * radio group, the two spinners and the quantity buttons then read and change. Photos are held in
 * two lists: uploadUrls for images already on the server and photoPaths for new local files, and
 * setImageRes draws both into three slots. Submitting runs onClick's checks, then readySubmit
 * uploads each local photo through postPhoto, and only after every upload has answered does
 * submitParams send the form.
 */
package com.sytatro.hyg.activity;

import android.app.AlertDialog;
import android.content.Context;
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
 * 再次编辑申请退款界面
 *
 */
public class ApplyRefundAgainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes for the two picker activities; onActivityResult uses these values to tell the
	 * camera result from the gallery result.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	private static final int CHOOSE_PICTURE = 1;

	private RadioGroup refund_group;
	private ImageView topbar_left_iv;
	private TextView btn_submit_apply,tv_choosed_num,tv_font_num,tv_max_refund_money;
	private RadioButton rdo_refund_all, rdo_refund_money;
	private ImageView iv_remove_count,iv_clear_photo1,iv_clear_photo2,iv_clear_photo3;
	private ImageView iv_add_count,iv_photo1,iv_photo2,iv_photo3,iv_down_arrow;
	private EditText et_refund_money, et_express_num, et_refund_description;
	private Spinner spinner_refund_reason,spinner_express;
	private TextView textView1,textView2,textView5,textView6;

	/**
	 * Each of only_list, both_list and data_list holds a prompt at index 0, so spinner position 0
	 * means nothing is chosen. choose_list points at only_list or both_list, whichever matches the
	 * current refund type.
	 */
	private List<String> choose_list, only_list,both_list,data_list;
	private ArrayAdapter<String> arr_adapter,data_adapter;

	/**是否选择退款原因*/
	private boolean choose_reson;
	/**选中的退款原因*/
	private String reson;
	/**
	 * The reason text sent on submit. It is set only by the reason spinner's onItemSelected and
	 * stays empty while the prompt row is shown.
	 */
	private String refund_reason = "";
	private String refund_price = "";
	/**可申请的退款金额*/
	private String amount;
	/**
	 * Courier name picked in spinner_express, or empty while the prompt row is selected;
	 * submitting in return-and-refund mode requires it to be non-empty.
	 */
	private String express = "";
	/**
	 * File the camera is asked to write to; it is set just before the camera starts and read back
	 * in onActivityResult.
	 */
	private String filePath;
	/**退款类型：1表示仅退款，2表示退货退款。*/
	private int refund_type = 2;
	/**
	 * Refund type of the earlier request as sent by the server (defaults to 1 when absent); 1 or 2
	 * decides which radio button starts checked.
	 */
	private int type;
	/**
	 * Filled from return_num (default 1). The plus and minus buttons keep refundNum between 1 and
	 * this value.
	 */
	private int maxRefundNum;// 最大退款数量
	private int refundNum; // 选中的退款数量
	/**单件商品价格*/
	private float singlePrice;
	/**
	 * Formats amounts with two decimals, e.g. 16.666… as "16.67". It is used both for display and
	 * for the upper-limit check on submit.
	 */
	private final DecimalFormat decimalFormat=new DecimalFormat("#0.00");

	// 订单号
	private String orderid2;
	/**退款说明*/
	private String remakes;
	/**快递公司名称*/
	private String express_name;
	/**快递单号*/
	private String express_sn;

	/**
	 * Used by the delayed focus runnables in onClick to force the keyboard open on the field that
	 * failed validation.
	 */
	private InputMethodManager imm;
	/**退款原因及快递公司配置信息*/
	private ReturnConfigInfo configInfo;
	private DisplayImageOptions options;
	/**是否已填写快递单号*/
	private boolean edit_express_num;
	/**上传成功后的图片url集合*/
	private List<String> uploadUrls=new ArrayList<String>();
	/**待上传图片本地路径集合*/
	private List<String> photoPaths=new ArrayList<String>();
	/**
	 * Shown before readySubmit and cancelled by either callback of the request in submitParams.
	 */
	private WaitDialog waitDialog;
	/**临时路径*/
	private String path;
	/**图片上传完成个数*/
	private int uploadCount;
	/**
	 * Last row reported by the courier spinner; the radio listener restores it after rebuilding
	 * the courier adapter.
	 */
	private int expressPosition;
	/**是否拦截快递公司下拉框的触摸*/
	private boolean isIntercept;

	@Override
	public int getLayout() {
		return R.layout.activity_apply_refund_again;
	}

	@Override
	public void initUI() {

		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		((TextView)findViewById(R.id.topbar_name_tv)).setText("申请售后");

		refund_group = (RadioGroup) findViewById(R.id.refund_group);
		rdo_refund_all = (RadioButton) findViewById(R.id.rdo_refund_all);
		rdo_refund_money = (RadioButton) findViewById(R.id.rdo_refund_money);
		iv_remove_count = (ImageView) findViewById(R.id.iv_remove_count);
		iv_add_count = (ImageView) findViewById(R.id.iv_add_count);
		tv_choosed_num = (TextView) findViewById(R.id.tv_choosed_num);
		spinner_refund_reason = (Spinner) findViewById(R.id.spinner_refund_reason);
		spinner_express = (Spinner) findViewById(R.id.spinner_express);
		et_refund_money = (EditText) findViewById(R.id.et_refund_money);
		et_express_num = (EditText) findViewById(R.id.et_express_num);
		tv_max_refund_money = (TextView) findViewById(R.id.tv_max_refund_money);
		et_refund_description = (EditText) findViewById(R.id.et_refund_description);
		tv_font_num = (TextView)findViewById(R.id.tv_font_num);
		iv_photo1 = (ImageView)findViewById(R.id.iv_photo1);
		iv_photo2 = (ImageView)findViewById(R.id.iv_photo2);
		iv_photo3 = (ImageView)findViewById(R.id.iv_photo3);
		iv_clear_photo1 = (ImageView)findViewById(R.id.iv_clear_photo1);
		iv_clear_photo2 = (ImageView)findViewById(R.id.iv_clear_photo2);
		iv_clear_photo3 = (ImageView)findViewById(R.id.iv_clear_photo3);
		btn_submit_apply = (TextView) findViewById(R.id.btn_submit_apply);

		// Labels and the arrow that the radio listener greys out or restores when refund-only mode
		// disables the courier fields.
		textView1=(TextView)findViewById(R.id.textView1);
		textView2=(TextView)findViewById(R.id.textView2);
		textView5=(TextView)findViewById(R.id.textView5);
		textView6=(TextView)findViewById(R.id.textView6);
		iv_down_arrow=(ImageView)findViewById(R.id.iv_down_arrow);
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

		// Switching refund type swaps the reason list and enables or greys out the courier spinner
		// and tracking number field. In refund-only mode those fields keep their values but take
		// no input.
		refund_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rdo_refund_all:// 表示退货退款
						choose_list = both_list;
						refund_type = 2;
						spinner_express.setBackgroundResource(R.drawable.shape_refund_bg);
						et_express_num.setBackgroundResource(R.drawable.shape_refund_bg);
						textView1.setVisibility(View.VISIBLE);
						textView2.setVisibility(View.VISIBLE);
						textView5.setTextColor(getResources().getColor(R.color.textcolor_desc));
						textView6.setTextColor(getResources().getColor(R.color.textcolor_desc));
						iv_down_arrow.setImageResource(R.mipmap.icon_arrow_refund_down);
						et_express_num.setHintTextColor(getResources().getColor(R.color.txtColor_Gray));
                        et_express_num.setTextColor(getResources().getColor(R.color.accountTxtcolor));
						et_express_num.setFocusable(true);
						et_express_num.setFocusableInTouchMode(true);

						// Rebuilding the courier adapter makes the spinner report its selection
						// again, so onItemSelected repaints the row in the colour for the new
						// refund_type; setSelection puts back the row chosen before.
						if (data_list!=null){
							data_adapter=new ArrayAdapter<String>(ApplyRefundAgainActivity.this, R.layout.spinner_text, data_list);
							data_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
							spinner_express.setAdapter(data_adapter);
							spinner_express.setSelection(expressPosition);
						}

						// Lets touches reach spinner_express again through its touch listener,
						// which returns isIntercept.
						isIntercept=false;
						break;
					case R.id.rdo_refund_money:// 表示仅退款
						choose_list = only_list;
						refund_type = 1;
						spinner_express.setBackgroundResource(R.drawable.shape_gray_unable_bg);
						et_express_num.setBackgroundResource(R.drawable.shape_gray_unable_bg);
						textView1.setVisibility(View.INVISIBLE);
						textView2.setVisibility(View.INVISIBLE);
						textView5.setTextColor(getResources().getColor(R.color.bb));
						textView6.setTextColor(getResources().getColor(R.color.bb));
						iv_down_arrow.setImageResource(R.mipmap.icon_arrow_refund_down_unable);
						et_express_num.setHintTextColor(getResources().getColor(R.color.d8));
                        et_express_num.setTextColor(getResources().getColor(R.color.d8));
						et_express_num.setFocusable(false);

						if (data_list!=null){
							data_adapter=new ArrayAdapter<String>(ApplyRefundAgainActivity.this, R.layout.spinner_text, data_list);
							data_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
							spinner_express.setAdapter(data_adapter);
							spinner_express.setSelection(expressPosition);
						}

						// From here the courier spinner's touch listener consumes every touch, so
						// its drop-down cannot open.
						isIntercept=true;
						break;
				}
				// A fresh reason adapter starts at position 0. Unless a setSelection follows, the
				// reason falls back to the prompt and choose_reson turns false when that notice
				// arrives.
				if (choose_list!=null){
					arr_adapter = new ArrayAdapter<String>(ApplyRefundAgainActivity.this, R.layout.spinner_text, choose_list);
					arr_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					spinner_refund_reason.setAdapter(arr_adapter);
				}
			}
		});
		// 输入快递单号监听
		et_express_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				edit_express_num = et_express_num.getText().length() > 0;
			}
		});

		spinner_refund_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				// A notice posted before the adapter was replaced finds no row; the new adapter
				// brings its own notice after the next layout.
				if (view == null) {
					return;
				}
				TextView tv=(TextView) view;
				// Row 0 is the prompt, so only positions above it count as a chosen reason.
				// refund_reason is read from choose_list, the list this adapter was built on.
				if (position != 0) {
					choose_reson = true;
					tv.setTextColor(getResources().getColor(R.color.accountTxtcolor));
					refund_reason = choose_list.get(position);
				}else{
					choose_reson = false;
					tv.setTextColor(getResources().getColor(R.color.txtColor_Gray));
					refund_reason = "";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		//限制退款说明输入字数监听
		et_refund_description.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable editable = et_refund_description.getText();
				int len = editable.length();
				// Setting the cut text fires this watcher again, but the new length is exactly
				// 200, so the check ends the recursion. Example: pasting 30 characters into 180
				// gives 210; the text is cut to the first 200 and a cursor beyond that is clamped
				// to 200.
				if(len > 200)
				{
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					//截取新字符串
					String newStr = str.substring(0,200);
					et_refund_description.setText(newStr);
					editable = et_refund_description.getText();
					//新字符串的长度
					int newLen = editable.length();
					//旧光标位置超过字符串长度
					if(selEndIndex > newLen)
					{
						selEndIndex = editable.length();
					}
					//设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);

				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads the field again rather than s, so the counter, e.g. "57/200", reflects any
				// cut made above.
				tv_font_num.setText(et_refund_description.getText().length()+"/200");
			}
		});

		et_refund_description.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸期间不让父布局拦截事件，使输入框内可以滚动
				et_refund_description.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						et_refund_description.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}
				// Returning false leaves the event to the EditText's own handling, so typing and
				// scrolling inside it still work.
				return false;
			}
		});

		spinner_express.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch before the spinner sees it, which keeps the
				// drop-down closed in refund-only mode; false lets it open as usual.
				return isIntercept;
			}
		});
	}

	@Override
	public void getRequest() {
		// Image options for the three photo slots, with add_pic as both images passed and a value
		// of 2 dp converted to pixels. setImageRes reads them, so they must be set before the
		// reply below arrives.
		options=ImageUtil.getWhiteOptions(R.mipmap.add_pic,R.mipmap.add_pic,DisplayUtil.dip2px(this, 2));

		imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		waitDialog=new WaitDialog(this);
		waitDialog.setMessage("正在提交申请...");

		// The query carries the user id, the order number and tcode, the current time in seconds.
		// Its signature is appended as k, and the whole string is encrypted into the single data
		// parameter.
		String params="mod=getinfo&uid="+spUtil.getUserId()+"&"+"orderid2="+orderid2+"&tcode="+System.currentTimeMillis()/1000;
		String kcode= SecurityUtil.sign(this, params, "UTF-8");
		OKHttpUtil.post().url(URLConfig.getTransPath("PRODUCT_SERVICE"))
				.addParams("data",SecurityUtil.encrypt(this,params+"&k="+kcode, "UTF-8")).build().execute(new StringCallback() {

			@Override
			public void onError(Request request, Exception e) {
				loadFail();
			}

			@Override
			public void onResponse(String response) {
				loadComple();
				try {
					JSONObject obj=new JSONObject(response);
					int errno=obj.getInt("errno");
					// errno 1 means success. Any other value shows the server's msg, or a default
					// text if msg is missing.
					if(errno==1){
						JSONObject objData=obj.optJSONObject("data");

						// Missing fields fall back to these defaults: type 1, amount "0",
						// return_num 1, and empty strings for the rest.
						type=objData.optInt("type",1);
						amount=objData.optString("amount","0");
						remakes=objData.optString("remakes","");
						String remakes2=objData.optString("remakes2","");
						reson=objData.optString("reson","");
						express_name=objData.optString("express_name","");
						express_sn=objData.optString("express_sn","");
						maxRefundNum=objData.optInt("return_num",1);

						String img1=objData.optString("img1","");
						String img2=objData.optString("img2","");
						String img3=objData.optString("img3","");

						// Only non-empty image URLs are added, so uploadUrls holds 0 to 3 earlier
						// images in img1, img2, img3 order, and setImageRes places them in the
						// first slots.
						if (!StringUtil.isEmpty(img1)){
							uploadUrls.add(img1);
						}

						if (!StringUtil.isEmpty(img2)){
							uploadUrls.add(img2);
						}

						if (!StringUtil.isEmpty(img3)){
							uploadUrls.add(img3);
						}

						setImageRes();

						// The full allowed amount becomes the starting value and the full
						// returnable count the starting quantity, so the plus button starts
						// disabled.
						refund_price=amount;
						refundNum=maxRefundNum;
						et_refund_money.setText(refund_price);
						et_refund_money.setSelection(refund_price.length());
                        tv_max_refund_money.setText("(最多可申请金额" + refund_price+"元)");

						tv_choosed_num.setText(String.valueOf(maxRefundNum));
						iv_add_count.setImageResource(R.mipmap.icon_addnum_unable);
						if (refundNum==1){
							iv_remove_count.setImageResource(R.mipmap.icon_removenum_unable);
						}else{
							iv_remove_count.setImageResource(R.mipmap.icon_removenum_normal);

						}
						// Per-item price that the quantity buttons and the submit check multiply
						// back. Example: amount "25" and return_num 3 give 8.333…; choosing 2
						// items then shows "16.67". A non-numeric amount throws here and lands in
						// the catch below.
						singlePrice=Float.parseFloat(refund_price)/maxRefundNum;

						//默认显示仅退款
						if (type==1){
							refund_type=1;
							choose_list=only_list;
							rdo_refund_money.setChecked(true);
						}else if (type==2){//默认的是退货退款
							refund_type=2;
							choose_list=both_list;
							rdo_refund_all.setChecked(true);
						}

						if (!StringUtil.isEmpty(express_sn)){
							et_express_num.setText(express_sn);
						}
						// Joins both notes with a comma: "a" and "b" give "a,b", and two empty
						// notes give ",". The description watcher cuts the result to 200
						// characters.
						et_refund_description.setText(remakes+","+remakes2);

						// Finds the earlier reason in the current list and selects its row.
						// refund_reason itself is set only when the spinner later reports that
						// row, while choose_reson turns true here at once.
						for(int i=0;i<choose_list.size();i++){
							if(reson.equals(choose_list.get(i))){
								spinner_refund_reason.setSelection(i);
								choose_reson=true;
							}
						}

						// expressPosition is saved so a later switch of refund type can restore
						// this row; with duplicate names the last match wins.
						if (!StringUtil.isEmpty(express_name)) {
                            for (int i = 0; i < data_list.size(); i++) {
                                if(express_name.equals(data_list.get(i))){
	                                expressPosition=i;
                                    spinner_express.setSelection(i);
                                }
                            }
                        }
					}else{
						ToastUtil.showCostumToast(ApplyRefundAgainActivity.this, obj.optString("msg","获取信息失败，请重试"));
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showCostumToast(ApplyRefundAgainActivity.this, "获取信息失败，请重试");
				}
			}
		});
	}

	@Override
	public void initData() {

		// Without an orderid2 extra the activity is finished.
		if(getIntent().hasExtra("orderid2")){
			orderid2=getIntent().getStringExtra("orderid2");
		}else{
			finish();
		}

		// Reason and courier lists come from the configinfo extra when it is present, otherwise
		// from the built-in lists below.
		if(getIntent().hasExtra("configinfo")){
			configInfo=getIntent().getParcelableExtra("configinfo");
		}

		choose_list = new ArrayList<String>();

		only_list = new ArrayList<String>();
		only_list.add(0, "请选择退款原因");

		both_list = new ArrayList<String>();
		both_list.add(0, "请选择退款原因");

		data_list = new ArrayList<String>();
		data_list.add(0,"请选择快递公司");

		if (configInfo==null){
			// 仅退款可选项
			only_list.add("未按约定时间发货");
			only_list.add("拍错/多拍/不想要");
			only_list.add("其他");
			// 退货退款可选项
			both_list.add("七天无理由退货");
			both_list.add("快递一直未送到");
			both_list.add("快递无跟踪记录");
			both_list.add("错发/空包裹/少货");
			both_list.add("商品描述不符");
			both_list.add("质量问题");
			both_list.add("其他");

			//快递公司信息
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
		}else{
			// Server-supplied entries go after the prompt at index 0.
			only_list.addAll(configInfo.getReturnreason1());
			both_list.addAll(configInfo.getReturnreason2());
			data_list.addAll(configInfo.getExpress());
		}

		// 默认退款理由类型为退货退款
		choose_list = both_list;
		// Return-and-refund is the starting type; getRequest's reply switches it to refund-only
		// when type is 1.
		rdo_refund_all.setChecked(true);

		arr_adapter = new ArrayAdapter<String>(this, R.layout.spinner_text, choose_list);
		// 设置下拉显示样式
		arr_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner_refund_reason.setAdapter(arr_adapter);

		data_adapter=new ArrayAdapter<String>(ApplyRefundAgainActivity.this, R.layout.spinner_text, data_list);
		data_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner_express.setAdapter(data_adapter);
		spinner_express.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				// A notice posted before the adapter was replaced finds no row; the new adapter
				// brings its own notice after the next layout.
				if (view == null) {
					return;
				}
				TextView tv=(TextView) view;
				// expressPosition follows every reported row, including the prompt row 0.
				expressPosition=position;
				if (position != 0) {
					// Colours depend on refund_type, so in refund-only mode the row keeps the
					// disabled colour whatever is picked. The radio listener rebuilds this adapter
					// so the row is repainted when the type changes.
					if (refund_type==2){
						tv.setTextColor(getResources().getColor(R.color.accountTxtcolor));
					}else{
						tv.setTextColor(getResources().getColor(R.color.sku_txt_unable));
					}
					express = data_list.get(position);
				}else{
					if (refund_type==2){
						tv.setTextColor(getResources().getColor(R.color.txtColor_Gray));
					}else{
						tv.setTextColor(getResources().getColor(R.color.sku_txt_unable));
					}
					express = "";
				}

			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		getRequest();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.iv_remove_count:// 减号
				// refundNum never goes below 1. Each step rewrites both the limit label and the
				// amount field to singlePrice times refundNum, so an amount typed by hand is
				// replaced.
				if (refundNum==1){
					ToastUtil.showCostumToast(this, "最少要退1件");
				}else{
					refundNum--;
					iv_add_count.setImageResource(R.mipmap.icon_addnum_normal);

					if (refundNum==1){
						iv_remove_count.setImageResource(R.mipmap.icon_removenum_unable);
					}else{
						iv_remove_count.setImageResource(R.mipmap.icon_removenum_normal);
					}

					tv_choosed_num.setText(String.valueOf(refundNum));
					tv_max_refund_money.setText("(最多可申请金额"+decimalFormat.format(singlePrice*refundNum)+"元)");
					et_refund_money.setText(decimalFormat.format(singlePrice*refundNum));

				}

				break;
			case R.id.iv_add_count:// 加号

				// Caps refundNum at maxRefundNum; reaching it disables the plus icon.
				if(refundNum==maxRefundNum){
					ToastUtil.showCostumToast(this, "最多只能退"+maxRefundNum+"件");
				}else{
					refundNum++;
					iv_remove_count.setImageResource(R.mipmap.icon_removenum_normal);
					if(refundNum==maxRefundNum){
						iv_add_count.setImageResource(R.mipmap.icon_addnum_unable);
					}else{
						iv_add_count.setImageResource(R.mipmap.icon_addnum_normal);
					}

					tv_choosed_num.setText(String.valueOf(refundNum));
					tv_max_refund_money.setText("(最多可申请金额"+decimalFormat.format(singlePrice*refundNum)+"元)");
					et_refund_money.setText(decimalFormat.format(singlePrice*refundNum));
				}

				break;
			// Any empty slot opens the picker. Slots that show an image are made unclickable by
			// setImageRes, so a tap there does nothing.
			case R.id.iv_photo1:
			case R.id.iv_photo2:
			case R.id.iv_photo3:
				showPicturePicker();
				break;
			// Slots show uploadUrls first, then photoPaths: slot n holds uploadUrls[n] while n <
			// uploadUrls.size(), and otherwise photoPaths[n - uploadUrls.size()]. Example: with
			// one URL and one local photo, clearing slot 2 removes photoPaths[1 - 1], that is
			// photoPaths[0].
			case R.id.iv_clear_photo1:
				if (uploadUrls.size()>0){
					uploadUrls.remove(0);
				}else{
					photoPaths.remove(0);
				}
				setImageRes();
				break;
			case R.id.iv_clear_photo2:
				if (uploadUrls.size()>1){
					uploadUrls.remove(1);
				}else{
					photoPaths.remove(1-uploadUrls.size());
				}
				setImageRes();
				break;
			case R.id.iv_clear_photo3:
				if (uploadUrls.size()>2){
					uploadUrls.remove(2);
				}else{
					photoPaths.remove(2-uploadUrls.size());
				}
				setImageRes();
				break;
			case R.id.btn_submit_apply:
				// Checks run in this order and stop at the first failure: reason chosen, amount
				// present, amount within range, then courier and tracking number for
				// return-and-refund only.
				if(!choose_reson){
					ToastUtil.showCostumToast(this, "请选择退款原因");
				}else if(TextUtils.isEmpty(et_refund_money.getText().toString())){
					ToastUtil.showCostumToast(this, "请填写退款金额");
					// The 100 ms delay lets the toast and layout settle before focusing the field.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							et_refund_money.requestFocus();
							imm.showSoftInput(et_refund_money, InputMethodManager.SHOW_FORCED);
						}
					}, 100);

				}else{// 验证退款金额是否在有效范围内
					try{
						// Example: 3 items at 10.0 allow up to 30.0, so "30.01" is rejected. The
						// limit is compared as shown, to two decimals. Non-numeric text throws
						// NumberFormatException and is reported as a missing amount by the catch.
						if((Float.compare(Float.parseFloat(decimalFormat.format(refundNum*singlePrice)), Float.parseFloat(et_refund_money.getText().toString()))<0)){
							ToastUtil.showCostumToast(this,"最大退款金额不能超过"+decimalFormat.format(refundNum*singlePrice)+"元");
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									et_refund_money.requestFocus();
									imm.showSoftInput(et_refund_money, InputMethodManager.SHOW_FORCED);

								}
							}, 100);
							break;
						}else if((Float.compare(Float.parseFloat(et_refund_money.getText().toString()), 0.01f)<0)){
							ToastUtil.showCostumToast(this, "最小退款金额不能小于0.01元");
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									et_refund_money.requestFocus();
									imm.showSoftInput(et_refund_money, InputMethodManager.SHOW_FORCED);
								}
							}, 100);
							break;
						}

					}catch (Exception e){
						ToastUtil.showCostumToast(this, "请填写退款金额");
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								et_refund_money.requestFocus();
								imm.showSoftInput(et_refund_money, InputMethodManager.SHOW_FORCED);
							}
						}, 100);
						break;
					}

					//判断此时申请状态,如不是仅退款,则查看是否输入了退货信息
					if (refund_type==2){
						if(StringUtil.isEmpty(express)){
							ToastUtil.showCostumToast(this, "请选择快递公司");
							break;
						}

						if (TextUtils.isEmpty(et_express_num.getText().toString())) {
							ToastUtil.showCostumToast(this, "请填写快递单号");
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									et_express_num.requestFocus();
									imm.showSoftInput(et_express_num, InputMethodManager.SHOW_FORCED);

								}
							}, 100);
							break;
						}
					}

					// The dialog stays up until the final submit request answers, and
					// submitParams' callbacks cancel it.
					waitDialog.show();
					readySubmit();

				}

				break;
			case R.id.topbar_left_iv:
				finish();
				break;
		}
	}

	/**
	 * 提交之前先压缩并上传本地图片
	 */
	private void readySubmit(){

		// uploadCount restarts at zero so postPhoto's callbacks can tell when this round is
		// complete.
		uploadCount=0;
		// Temp directory for the compressed copies; submitParams and onDestroy delete it.
		path=Environment.getExternalStorageDirectory() + "/sytatro/temp/";
		if (photoPaths.size()>0) {
			// Clears leftovers from an earlier attempt before the compressed copies, named by
			// index, are written.
			FileUtil.deleteFile(new File(path));

			for (int i = 0 ; i < photoPaths.size();i++){
				// Each compressed copy is uploaded from its own callback, so uploads may finish in
				// any order.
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

	/**
	 * 上传图片到服务器
	 * @param url 本地图片路径
     */
	private void postPhoto(String url){

		// Uploads one file as the Filedata part, next to the encrypted data parameter.
		String params = "mod=upload&" + StringUtil.getParamsSuffix();

		OKHttpUtil.post().url(URLConfig.POST_RETURN_PHOTO)
				.addParams("data",SecurityUtil.getEncryptData(params))
				.addFile("Filedata", FileUtil.getFileName(url), new File(url)).build().execute(new StringCallback() {

			@Override
			public void onError(Request request, Exception e) {
				// A failure still counts and adds an empty entry, so the total reaches
				// photoPaths.size() and submitParams runs once all uploads have answered.
				uploadCount++;
				uploadUrls.add("");
				if(uploadCount == photoPaths.size()){
					submitParams();
				}
			}

			@Override
			public void onResponse(String response) {
				uploadCount++;
				// A reply that cannot be read counts as a failed upload, as in onError.
				try {
					PostPhotoBean bean = JSON.parseObject(response,PostPhotoBean.class);
					if (bean.getErrno()==1){
						// URLs are appended in reply order, which need not match photoPaths order.
						uploadUrls.add(bean.getData().getUrl());
					}else{
						uploadUrls.add("");
					}
				} catch (Exception e) {
					uploadUrls.add("");
				}

				if(uploadCount == photoPaths.size()){
					submitParams();
				}
			}

		});
	}

	/**
	 * 提交申请售后的数据
	 */
	private void submitParams(){

		// The amount comes from the text field as typed, not from singlePrice. The courier and
		// tracking number are sent for both refund types. The description is URL-encoded, so a
		// typed '&' or '=' stays in it.
		String params="mod=returns&orderid2="+orderid2+"&reson="+refund_reason+"&amount="+et_refund_money.getText().toString()
			+"&type="+refund_type+"&uid="+spUtil.getUserId()+"&return_num="+refundNum +"&express_name="+express
			+"&express_sn="+et_express_num.getText().toString()+"&remakes="+Uri.encode(et_refund_description.getText().toString())+"&tcode="+System.currentTimeMillis()/1000;
		// Removes the uploadCount entries postPhoto appended in this round, so uploadUrls again
		// holds only the earlier server images that setImageRes draws. With no local photos
		// uploadCount is 0 and nothing is removed. Example: 1 earlier URL plus 2 uploads gives
		// size 3, and subList(1, 3) is cleared.
		uploadUrls.subList(uploadUrls.size()-uploadCount, uploadUrls.size()).clear();

		// Blocks a second submit while the request is pending; both callbacks make the button
		// clickable again.
		btn_submit_apply.setClickable(false);
		OKHttpUtil.post().url(URLConfig.getTransPath("PRODUCT_SERVICE")).addParams("data", SecurityUtil.getEncryptData(params))
				.build().execute(new StringCallback() {

			@Override
			public void onError(Request request, Exception e) {
				if(waitDialog!=null&&waitDialog.isShowing())
					waitDialog.cancel();
				FileUtil.deleteFile(new File(path));
				btn_submit_apply.setClickable(true);
				ToastUtil.showCostumToast(ApplyRefundAgainActivity.this, "提交失败，请重试");

			}

			@Override
			public void onResponse(String response) {
				try{
					if(waitDialog != null && waitDialog.isShowing()){
						waitDialog.cancel();
					}
					FileUtil.deleteFile(new File(path));
					btn_submit_apply.setClickable(true);

					JSONObject obj=new JSONObject(response);
					int errno=obj.getInt("errno");
					// The server's msg is shown when present; without it the text follows errno.
					String message=obj.optString("msg", errno==1?"提交成功":"提交失败，请重试");
					ToastUtil.showCostumToast(ApplyRefundAgainActivity.this, message);
					
					if(errno==1){
						// On success other screens are told through the updateorder broadcast, the
						// caller gets result code 19 with the same intent, and this screen closes.
						Intent intent = new Intent("com.sytatro.action.updateorder");
						ApplyRefundAgainActivity.this.sendBroadcast(intent);
						ApplyRefundAgainActivity.this.setResult(19, intent);
						ApplyRefundAgainActivity.this.finish();
					}
				}catch (Exception e){
					ToastUtil.showCostumToast(ApplyRefundAgainActivity.this, "提交失败，请重试");
				}
			}
		});

		// Deletes the temp directory as soon as the request is queued; both callbacks repeat the
		// deletion.
		FileUtil.deleteFile(new File(path));
	}

	/**
	 * 上传图片选择方式
	 */
	private void showPicturePicker() {
		// Offers camera or gallery; both results arrive in onActivityResult under the request
		// codes above.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
							case 0://拍照
								Intent openCameraIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera writes to a new file, named by the current time in
								// milliseconds, in this directory, which is created if absent.
								File dir = new File(Environment.getExternalStorageDirectory()+"/sytatro/");
								if(!dir.exists()){
									dir.mkdirs();
								}
								filePath = dir.getPath()+"/"+ System.currentTimeMillis()
										+ ".jpg";
								Uri imageUri = Uri.fromFile(new File(filePath));
								openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(openCameraIntent, TAKE_PICTURE);
								break;
							case 1://相册
								Intent openAlbumIntent = new Intent(
										Intent.ACTION_GET_CONTENT);
								openAlbumIntent.addCategory(Intent.CATEGORY_OPENABLE);
								openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
								startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
								break;
						}

					}
				});
		builder.create().show();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick leaves both lists unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case TAKE_PICTURE: // 表示从照相机获取
					// filePath is the file handed to the camera in showPicturePicker. The camera
					// writes the photo there, so data carries nothing needed here.
					photoPaths.add(filePath);
					setImageRes();
					break;

				case CHOOSE_PICTURE:// 表示从相册获取
					Uri originalUri = data.getData();
					try {
						// Turns the content URI into a file path. If that throws, the pick is
						// dropped and the slots stay as they were.
						String path=FileUtil.getPath(this, originalUri);
						photoPaths.add(path);
						setImageRes();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}

	}

	/**
	 * 根据已上传图片和本地图片的张数刷新图片显示
	 */
	private void setImageRes() {

		try {
			if (uploadUrls.size()>0){
				if (uploadUrls.size()==1){
					iv_clear_photo1.setVisibility(View.VISIBLE);
					iv_photo1.setClickable(false);
					ImageLoader.getInstance().displayImage(uploadUrls.get(0), iv_photo1,options);

					if (photoPaths.size()==1){
						iv_clear_photo2.setVisibility(View.VISIBLE);
						iv_clear_photo3.setVisibility(View.INVISIBLE);

						iv_photo2.setClickable(false);
						iv_photo3.setClickable(true);

						ImageLoader.getInstance().displayImage("file://"+photoPaths.get(0), iv_photo2,options);
						iv_photo3.setImageResource(R.mipmap.add_pic);
					}else if (photoPaths.size()==2){
						iv_clear_photo2.setVisibility(View.VISIBLE);
						iv_clear_photo3.setVisibility(View.VISIBLE);
						iv_photo2.setClickable(false);
						iv_photo3.setClickable(false);
						ImageLoader.getInstance().displayImage("file://"+photoPaths.get(0), iv_photo2,options);
						ImageLoader.getInstance().displayImage("file://"+photoPaths.get(1), iv_photo3,options);
					}else{
						iv_clear_photo2.setVisibility(View.INVISIBLE);
						iv_clear_photo3.setVisibility(View.INVISIBLE);

						iv_photo2.setClickable(true);
						iv_photo3.setClickable(true);
						iv_photo2.setImageResource(R.mipmap.add_pic);
						iv_photo3.setImageResource(R.mipmap.add_pic);
					}

				}else if (uploadUrls.size()==2){
					iv_clear_photo1.setVisibility(View.VISIBLE);
					iv_clear_photo2.setVisibility(View.VISIBLE);

					iv_photo1.setClickable(false);
					iv_photo2.setClickable(false);

					ImageLoader.getInstance().displayImage(uploadUrls.get(0), iv_photo1,options);
					ImageLoader.getInstance().displayImage(uploadUrls.get(1), iv_photo2,options);

					if (photoPaths.size()==1){
						iv_clear_photo3.setVisibility(View.VISIBLE);
						iv_photo3.setClickable(false);
						ImageLoader.getInstance().displayImage("file://"+photoPaths.get(0), iv_photo3,options);
					}else{
						iv_clear_photo3.setVisibility(View.INVISIBLE);
						iv_photo3.setClickable(true);
						iv_photo3.setImageResource(R.mipmap.add_pic);
					}
				}else if (uploadUrls.size()==3){
					iv_clear_photo1.setVisibility(View.VISIBLE);
					iv_clear_photo2.setVisibility(View.VISIBLE);
					iv_clear_photo3.setVisibility(View.VISIBLE);

					iv_photo1.setClickable(false);
					iv_photo2.setClickable(false);
					iv_photo3.setClickable(false);

					ImageLoader.getInstance().displayImage(uploadUrls.get(0), iv_photo1,options);
					ImageLoader.getInstance().displayImage(uploadUrls.get(1), iv_photo2,options);
					ImageLoader.getInstance().displayImage(uploadUrls.get(2), iv_photo3,options);
				}
			}else{
				if (photoPaths.size()==1){
					iv_clear_photo1.setVisibility(View.VISIBLE);
					iv_clear_photo2.setVisibility(View.INVISIBLE);
					iv_clear_photo3.setVisibility(View.INVISIBLE);

					iv_photo1.setClickable(false);
					iv_photo2.setClickable(true);
					iv_photo3.setClickable(true);

					ImageLoader.getInstance().displayImage("file://"+photoPaths.get(0), iv_photo1,options);
					iv_photo2.setImageResource(R.mipmap.add_pic);
					iv_photo3.setImageResource(R.mipmap.add_pic);

				}else if (photoPaths.size()==2){
					iv_clear_photo1.setVisibility(View.VISIBLE);
					iv_clear_photo2.setVisibility(View.VISIBLE);
					iv_clear_photo3.setVisibility(View.INVISIBLE);

					iv_photo1.setClickable(false);
					iv_photo2.setClickable(false);
					iv_photo3.setClickable(true);

					ImageLoader.getInstance().displayImage("file://"+photoPaths.get(0), iv_photo1,options);
					ImageLoader.getInstance().displayImage("file://"+photoPaths.get(1), iv_photo2,options);
					iv_photo3.setImageResource(R.mipmap.add_pic);
				}else if (photoPaths.size()==3){
					iv_clear_photo1.setVisibility(View.VISIBLE);
					iv_clear_photo2.setVisibility(View.VISIBLE);
					iv_clear_photo3.setVisibility(View.VISIBLE);

					iv_photo1.setClickable(false);
					iv_photo2.setClickable(false);
					iv_photo3.setClickable(false);
					ImageLoader.getInstance().displayImage("file://"+photoPaths.get(2), iv_photo3,options);
				}else{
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

		}catch (Exception e){
			// Any error while drawing, such as an index beyond a list, empties both lists and
			// resets all three slots to empty.
			uploadUrls.clear();
			photoPaths.clear();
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
		//删除临时目录
		if(!StringUtil.isEmpty(path)){
			FileUtil.deleteFile(new File(path));
		}
	}

}
