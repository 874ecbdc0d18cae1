/*
 * Lets the user exchange an entered amount of 惠币, in multiples of 1000, through a PUT request. On
 * code "3" the content and paper slide down, the cover flips, the seal stamps in and the whole
 * panel spins away, after which the activity returns result 400 and closes. Code "2" shows the
 * server message and code "1" opens BindAlipayActivity. Nothing is loaded on start, and tapping
 * the background closes the screen.
 */
package com.sytatro.hyg.activity.pop;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncPut;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.util.DeviceUtil;
import com.sytatro.hyg.util.Logs;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import fr.castorflex.android.flipimageview.library.FlipImageView;

import org.json.JSONObject;

/**
 * 兑换惠币界面
 */
public class ExchangeHuibiActivity extends BasePopActivity implements View.OnClickListener{

	private String TAG = getClass().getSimpleName();
	private RelativeLayout exchangehuibi_rl;
	private Button exchangehuibi_comfirm_btn;
	private LinearLayout exchangehuibi_content_ll;
	/**
	 * toggleFlip is called on this view at the end of the content slide, and when the flip ends
	 * the listener set in initAction stamps the seal.
	 */
	private FlipImageView exchangehuibi_cover_up_iv;
	private ImageView exchangehuibi_seal_iv;
	private ImageView exchangehuibi_paper_02_iv;
	private EditText huibi_account_edt;
	
	@Override
	public int getLayout() {
		return R.layout.exchangehuibi_layout;
	}

	@Override
	public void initUI() {
		exchangehuibi_comfirm_btn = (Button) findViewById(R.id.exchangehuibi_comfirm_btn);
		exchangehuibi_content_ll = (LinearLayout) findViewById(R.id.exchangehuibi_content_ll);
		exchangehuibi_cover_up_iv = (FlipImageView) findViewById(R.id.exchangehuibi_cover_up_iv);
		exchangehuibi_seal_iv = (ImageView) findViewById(R.id.exchangehuibi_seal_iv);
		exchangehuibi_paper_02_iv = (ImageView) findViewById(R.id.exchangehuibi_paper_02_iv);
		exchangehuibi_rl = (RelativeLayout) findViewById(R.id.exchangehuibi_rl);
		huibi_account_edt = (EditText) findViewById(R.id.huibi_account_edt);
	}

	@Override
	public void initAction() {
		exchangehuibi_rl.setOnClickListener(this);
		exchangehuibi_comfirm_btn.setOnClickListener(this);
		exchangehuibi_cover_up_iv.setOnFlipListener(new FlipImageView.OnFlipListener() {
			
			@Override
			public void onFlipStart(FlipImageView view) {
				
			}
			
			@Override
			public void onFlipEnd(FlipImageView view) {
				// bringToFront puts the seal above the flipped cover before it scales in.
				exchangehuibi_seal_iv.bringToFront();
				exchangehuibi_seal_iv.startAnimation(createSealAnim());
			}
			
			@Override
			public void onClick(FlipImageView view) {
				
			}
		});
	}

	@Override
	public void getRequest() {
		
	}

	@Override
	public void initData() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchangehuibi_rl:
			finish();
			break;
		case R.id.exchangehuibi_comfirm_btn:
			try {
				// Empty input shows a toast and returns without sending a request.
				String countStr = huibi_account_edt.getText().toString().trim();
				if(StringUtil.isEmpty((countStr.trim()))){
					ToastUtil.showCostumToast(this, "请输入兑换金额！");
					return;
				}
				// Non-numeric or out-of-range text throws NumberFormatException, which the catch
				// below answers with a toast.
				int count  = Integer.parseInt(countStr);
				// Only multiples of 1000 go on: 2500 leaves 500 and is refused, while 3000 passes.
				// 0 and negative multiples such as -1000 also pass this check.
				if(count % 1000 !=0){
					ToastUtil.showCostumToast(this, "兑换惠币数必须是1000的整数倍！");
					return;
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("uid", HygApplication.getInstance().getSpUtil().getUserId());
				jsonObject.put("device_no", DeviceUtil.getDeviceInfo(this));
				// The trimmed text, not the parsed int, is sent as count, and the reply arrives as
				// handler message what 0.
				jsonObject.put("count", countStr);
				new AsyncPut().putRequest(this, URLConfig.getTransPath("EXCHANGE_HUIBI"), jsonObject.toString(), handler, 0);
			} catch (NumberFormatException e) {
				ToastUtil.showCostumToast(this, "请输入兑换金额！");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		
	}

	private Animation createSealAnim(){
		// Shrinks the seal from three times its size to normal over one second. With no pivot
		// given, scaling is about the view's top-left corner, and fillAfter keeps the final size.
		// When it ends, the panel's exit starts.
		ScaleAnimation sealAnim = new ScaleAnimation(3,1,3,1);
		sealAnim.setInterpolator(new AccelerateInterpolator());
		sealAnim.setFillAfter(true);
		sealAnim.setDuration(1000);
		sealAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				exchangehuibi_rl.startAnimation(createApealAnim());
			}
		});
		return sealAnim;
	}
	
	private Animation createSlideAnim(int slide){
		// Moves the view down by slide pixels over 500 ms and holds it there. When the slide ends,
		// the cover is brought to the front and flipped.
		TranslateAnimation slideAnim = new TranslateAnimation(0,0,0,slide);
		slideAnim.setDuration(500);
		slideAnim.setFillAfter(true);
		slideAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				exchangehuibi_cover_up_iv.bringToFront();
				exchangehuibi_cover_up_iv.toggleFlip();
			}
		});
		return slideAnim;
	}
	
	private Animation createApealAnim(){
		AnimationSet apealAnim = new AnimationSet(true);
		// Over two seconds the whole panel shrinks to 10% about its centre, spins twice and fades
		// out, and fillAfter keeps it invisible until finish.
		ScaleAnimation scaleAnim = new ScaleAnimation(1f,0.1f,1f,0.1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		RotateAnimation rotateAnim = new RotateAnimation(0,720,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		AlphaAnimation alphaAnim = new AlphaAnimation(1,0); // 透明度从全可视到全透明
		apealAnim.addAnimation(scaleAnim);
		apealAnim.addAnimation(rotateAnim);
		apealAnim.addAnimation(alphaAnim);
		apealAnim.setDuration(2000);
		apealAnim.setFillAfter(true);
		apealAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// This is the only place in the screen that sets a result: code 400 with an empty
				// intent.
				Intent intent = new Intent();
				setResult(400, intent);
				finish();
			}
		});
		return apealAnim;
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// The raw reply is logged before parsing, and any parse error is only printed
					// by the catch.
					Logs.e(TAG, msg.obj.toString());
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					String code = jsonObject.optString("code","");
					// Only codes "3", "2" and "1" act; any other code, or a missing one (""), does
					// nothing.
					if(code.equals("3")){
						// Both slides are built by createSlideAnim; only the content slide calls
						// toggleFlip on the cover when it ends.
						exchangehuibi_content_ll.startAnimation(createSlideAnim(getResources().getInteger(R.integer.exchangehuibi_slide)));
						Animation paperAnim = createSlideAnim(80);
						paperAnim.setAnimationListener(null);
						exchangehuibi_paper_02_iv.startAnimation(paperAnim);
						// For code "3" the toast is skipped when msg is empty, while code "2"
						// toasts msg even when it is empty.
						String msgStr = jsonObject.optString("msg", "");
						if(!StringUtil.isEmpty(msgStr)){
							ToastUtil.showCostumToast(ExchangeHuibiActivity.this, msgStr);
						}
					}else if(code.equals("2")){
						ToastUtil.showCostumToast(ExchangeHuibiActivity.this, jsonObject.optString("msg", ""));
					}else if(code.equals("1")){
						// Opens BindAlipayActivity on top, and this screen stays open underneath.
						startActivity(new Intent(ExchangeHuibiActivity.this, BindAlipayActivity.class));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Page and session tracking use the simple class name, and they pair with the calls in
		// onPause.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
