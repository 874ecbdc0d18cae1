package com.sytatro.hyg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.RefundServiceAdapter;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.RefundServiceBean;
import com.sytatro.hyg.jbean.RefundServiceData;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONObject;

/**
 * After-sale detail for one order: lists its service records with pull-to-refresh and offers to
 * undo the request.
 */
public class RefundServiceActivity extends BaseActivity implements XListView.IXListViewListener{
	
	private ImageView topbar_left_iv;
	private TextView topbar_right_tv;
	private XListView x_listview;
	private RefundServiceAdapter adapter;
	
	private String orderid2 = "";
	private String max_return_price;
	private int send_state;
	/**
	 * Defaults to 1 when no refundnum extra is given. It goes to the adapter along with price and
	 * send_state.
	 */
	private int max_refund_num =1;
	
	@Override
	public int getLayout() {
		return R.layout.activity_refund_service;
	}

	@Override
	public void initUI() {
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		TextView topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
		topbar_right_tv = (TextView) findViewById(R.id.topbar_right_tv);
		x_listview = (XListView) findViewById(R.id.x_listview);
		
		topbar_name_tv.setText("售后详情");
		topbar_right_tv.setText("撤消申请");
		topbar_right_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
		topbar_right_tv.setTextColor(getResources().getColor(R.color.txtColor_Red));
		x_listview.setBackgroundColor(getResources().getColor(R.color.EE));
	}

	@Override
	public void initAction() {
		x_listview.setPullRefreshEnable(true);
		x_listview.setPullLoadEnable(false);
		x_listview.setXListViewListener(this);
		topbar_left_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		topbar_right_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// tcode is a timestamp in seconds. The payload is signed, the signature is
				// appended as k, and the whole is encrypted. what 1 routes the reply to the undo
				// branch.
				String data="mod=undo&orderid2="+orderid2+"&uid="+spUtil.getUserId()+"&tcode="+System.currentTimeMillis()/1000;
				String k = SecurityUtil.sign(RefundServiceActivity.this, data, "UTF-8");
				new AsyncPost().postRequest(RefundServiceActivity.this, URLConfig.getTransPath("PRODUCT_ORDER"), SecurityUtil.encrypt(RefundServiceActivity.this, data+"&k="+k, "UTF-8"), handler, 1, false, false);
			}
		});
	}

	@Override
	public void getRequest() {
		String data="mod=list&uid="+spUtil.getUserId()+"&orderid2="+orderid2+"&tcode="+System.currentTimeMillis()/1000;
		String k = SecurityUtil.sign(this, data, "UTF-8");
		// what 0 routes the reply to the list branch.
		new AsyncPost().postRequest(this, URLConfig.getTransPath("PRODUCT_SERVICE"), SecurityUtil.encrypt(this, data+"&k="+k, "UTF-8"), handler, 0, false, false);
	}

	@Override
	public void initData() {
		// A missing or empty orderid2 closes the screen without a request. The remaining extras
		// are still read.
		if (getIntent().hasExtra("orderid2")) {
			orderid2 = getIntent().getStringExtra("orderid2");
			if (StringUtil.isEmpty(orderid2)) {
				finish();
			}else{
				getRequest();
			}
		}else {
			finish();
		}
		if (getIntent().hasExtra("send_state")) {
			send_state = getIntent().getIntExtra("send_state", 0);
		}
		if (getIntent().hasExtra("price")) {
			max_return_price =  getIntent().getStringExtra("price");
		}
		if (getIntent().hasExtra("refundnum")) {
			max_refund_num = Integer.parseInt(getIntent().getStringExtra("refundnum"));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result carrying data reloads the list, whatever the result code.
		if(data!=null){
			getRequest();
		}
	}

	/**
	 * what 0 is the list reply, 1 the undo reply, and -1 a failed request.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					RefundServiceBean bean = JSON.parseObject(msg.obj.toString(), RefundServiceBean.class);
					// Only errno 1 together with state "ok" counts as success.
					if(bean.getErrno()==1&&bean.getState().equals("ok")){
						loadComple();
						
						if (bean.getData().getShowcancelbtn()==1) {
							topbar_right_tv.setVisibility(View.VISIBLE);
						}else {
							topbar_right_tv.setVisibility(View.GONE);
						}
						x_listview.stopRefresh();
						x_listview.setRefreshTime(new Date().toLocaleString());
						if(refundList!=null){
							refundList.clear();
						}
						refundList = bean.getData().getList();
						if(refundList!=null){
							// The adapter is built once with the intent extras and config info.
							// Later refreshes only swap its list.
							if(adapter==null){
								adapter = new RefundServiceAdapter(RefundServiceActivity.this, refundList,max_return_price,send_state,max_refund_num);
								adapter.setConfigInfo(bean.getData().getConfigs_info());
								x_listview.setAdapter(adapter);
							}else{
								adapter.update(refundList);
							}
						}
					}else {
						loadFail();
					}
				} catch (Exception e) {
					// A parse error still ends the loading state instead of showing the failure
					// view.
					loadComple();
					e.printStackTrace();
				}
				break;

			case -1:
				loadFail();
				break;
			case 1:
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					int errno = obj.getInt("errno");
					String message = obj.getString("msg");
					ToastUtil.showCostumToast(RefundServiceActivity.this, message);
					// After a successful undo, the button is hidden, order screens are told via
					// broadcast, and the list reloads.
					if (errno==1) {
						topbar_right_tv.setVisibility(View.GONE);
						Intent intent = new Intent("com.sytatro.action.updateorder");
						sendBroadcast(intent);
						onRefresh();
					}
				} catch (Exception e) {
					ToastUtil.showCostumToast(RefundServiceActivity.this, "撤消申请失败");
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	
	private List<RefundServiceData> refundList = new ArrayList<RefundServiceData>();

	@Override
	public void onRefresh() {
		getRequest();
	}

	@Override
	public void onLoadMore() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		changeXListViewTheme(x_listview);
	}
	
}
