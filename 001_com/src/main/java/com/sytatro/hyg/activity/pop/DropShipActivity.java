/*
 * Runs a short lottery pop-up: a ship image drops in and bounces, then becomes a looping frame
 * animation that the user taps to reveal a red packet. On start, initData launches the drop and
 * posts a package request, and its reply (handler what 0) stores redbag_code. When the packet
 * finishes spinning in, that code is sent in a PUT whose reply (what 1) shows the prize. A product
 * prize also stores title and android_url, which the send button and product content pass to
 * WebActivity, while the other tap targets just close the screen.
 */
package com.sytatro.hyg.activity.pop;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.WebActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.async.AsyncPut;
import com.sytatro.hyg.callback.AnimateFirstDisplayListener;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.util.DeviceUtil;
import com.sytatro.hyg.util.ImageUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.ResizableImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 暗纹抽奖
 */
public class DropShipActivity extends BasePopActivity implements View.OnClickListener {

	private String TAG = getClass().getSimpleName();
	private ImageView dropship_grass_iv;
	private ImageView dropship_ship_translate_iv;
	private ImageView dropship_stun_frame_iv;
	/**
	 * Read from the stun image's background in initUI, so the layout must give that view an
	 * animation-list background or the cast fails. It is started when the drop ends and stopped on
	 * the user's tap.
	 */
	private AnimationDrawable dropship_stun_drawable;
	private RelativeLayout dropship_redpacket_rl;
	private ImageView dropship_seal_iv;
	private ImageView dropship_covor_up_iv; 
	private ImageView dropship_covor_down_iv;
	private ImageView dropship_prise_iv;
	private Button dropship_send_btn;
	private Button dropship_cancle_btn;
	private TextView dropship_tv_01;
	private TextView dropship_num_tv;
	private RelativeLayout dropship_product_rl;
	private ResizableImageView dropship_product_iv;
	private TextView dropship_product_name;
	private TextView dropship_product_price;
	private Intent intent;
	/** 暗纹红包抽奖code **/
	private String redbag_code = "";
	/** 暗纹抽奖展示图的标题 **/
	private String title = "";
	/** 抽奖展示页面的android url **/
	private String android_url;
	/** 抽奖的组件变化的界面 **/
	private RelativeLayout dropship_content_rl;
	/**
	 * Tapping this opens the prize page, while tapping the surrounding product area or the content
	 * background closes the screen.
	 */
	private LinearLayout dropship_product_content_ll;

	@Override
	public int getLayout() {
		return R.layout.dropship_layout;
	}

	@Override
	public void initUI() {
		dropship_grass_iv = (ImageView) findViewById(R.id.dropship_grass_iv);
		dropship_ship_translate_iv = (ImageView) findViewById(R.id.dropship_ship_translate_iv);
		dropship_stun_frame_iv = (ImageView) findViewById(R.id.dropship_stun_frame_iv);
		dropship_stun_drawable = (AnimationDrawable) dropship_stun_frame_iv.getBackground();
		dropship_redpacket_rl = (RelativeLayout) findViewById(R.id.dropship_redpacket_rl);
		dropship_seal_iv = (ImageView) findViewById(R.id.dropship_seal_iv);
		dropship_covor_up_iv = (ImageView) findViewById(R.id.dropship_covor_up_iv);
		dropship_covor_down_iv = (ImageView) findViewById(R.id.dropship_covor_down_iv);
		dropship_prise_iv = (ImageView) findViewById(R.id.dropship_prise_iv);
		dropship_send_btn = (Button) findViewById(R.id.dropship_send_btn);
		dropship_cancle_btn = (Button) findViewById(R.id.dropship_cancle_btn);
		dropship_tv_01 = (TextView) findViewById(R.id.dropship_tv_01);
		dropship_num_tv = (TextView) findViewById(R.id.dropship_num_tv);
		dropship_product_rl = (RelativeLayout) findViewById(R.id.dropship_product_rl);
		dropship_product_iv = (ResizableImageView) findViewById(R.id.dropship_product_iv);
		dropship_product_name = (TextView) findViewById(R.id.dropship_product_name);
		dropship_product_price = (TextView) findViewById(R.id.dropship_product_price);
		dropship_content_rl = (RelativeLayout) findViewById(R.id.dropship_content_rl);
		dropship_product_content_ll = (LinearLayout) findViewById(R.id.dropship_product_content_ll);
	}
	
	@Override
	public void initAction() {
		// onClick tells the registered views apart by id. The stun image only becomes visible
		// after the drop animation ends, so the reveal cannot start before the ship lands.
		dropship_stun_frame_iv.setOnClickListener(this);
		dropship_send_btn.setOnClickListener(this);
		dropship_cancle_btn.setOnClickListener(this);
		dropship_product_rl.setOnClickListener(this);
		dropship_content_rl.setOnClickListener(this);
		dropship_product_content_ll.setOnClickListener(this);
	}

	@Override
	public void getRequest() {
		// Asks for one lottery package (count 1, type 1), and the reply comes to the handler as
		// what 0, which stores redbag_code for the later open request. A JSON error here is only
		// printed, which leaves redbag_code as "".
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", HygApplication.getInstance().getSpUtil().getUserId());
			jsonObject.put("device_no", DeviceUtil.getDeviceInfo(DropShipActivity.this));
			jsonObject.put("count", 1);
			jsonObject.put("type", 1);
			new AsyncPost().postRequest(this, URLConfig.getTransPath("REDPACKET_PACKAGE"), jsonObject.toString(), handler, 0, false, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initData() {
		// The drop animation and the package request start together, and the drop does not wait
		// for the reply.
		dropship_ship_translate_iv.startAnimation(createDropShipAnim());
		getRequest();
	}
	
	private Animation createDropShipAnim(){
		// Moves the ship from 400 px above its layout position down to it over one second, and
		// BounceInterpolator makes it bounce as it lands.
		TranslateAnimation dropShipAnim = new TranslateAnimation(0, 0, -400, 0);
		dropShipAnim.setDuration(1000);
		dropShipAnim.setInterpolator(new BounceInterpolator());
		dropShipAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Swaps the grass and the falling ship for the stun frame view and starts its
				// frame loop, which runs until the user taps it.
				dropship_grass_iv.setVisibility(View.GONE);
				dropship_ship_translate_iv.setVisibility(View.GONE);
				dropship_stun_frame_iv.setVisibility(View.VISIBLE);
				dropship_stun_drawable.start();
			}
		});
		return dropShipAnim;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dropship_stun_frame_iv:
			// Tap on the looping ship: its frames stop and it fades out over one second, while the
			// red packet scales and spins in over two seconds. The open request is sent when the
			// spin ends.
			dropship_stun_drawable.stop();
			dropship_stun_frame_iv.startAnimation(createFadeOutAnim());
			dropship_redpacket_rl.setVisibility(View.VISIBLE);
			dropship_redpacket_rl.startAnimation(createApealAnim());
			break;
		case R.id.dropship_send_btn:
		case R.id.dropship_product_content_ll:
			// The send button and the product content both open the prize page with the title and
			// android_url saved from a type "0" prize, then close this pop-up.
			intent = new Intent();
			intent.setClass(this, WebActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("reductionType", "1");
			intent.putExtra("url", android_url);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
			break;
		// The cancel button, the content background and the product area close the screen without
		// opening anything.
		case R.id.dropship_cancle_btn:
		case R.id.dropship_content_rl:
		case R.id.dropship_product_rl:
			finish();
			break;
		}
	}
	
	private Animation createFadeOutAnim() {
		// Fades from opaque to invisible over one second, then sets the view to GONE so the faded
		// view no longer takes taps.
		AlphaAnimation fadeOutAnim = new AlphaAnimation(1, 0);
		fadeOutAnim.setDuration(1000);
		fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				dropship_stun_frame_iv.setVisibility(View.GONE);
			}
		});
		return fadeOutAnim;

	}
	
	private Animation createApealAnim(){
		// Passing true makes the children share the set's interpolator, and the 2000 ms set on the
		// set applies to both. Example: the packet grows from 20% to full size while turning twice
		// (720 degrees) about its centre.
		AnimationSet apealAnim = new AnimationSet(true);
		ScaleAnimation scaleAnim = new ScaleAnimation(0.2f,1f,0.2f,1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		RotateAnimation rotateAnim = new RotateAnimation(0,720,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		apealAnim.addAnimation(scaleAnim);
		apealAnim.addAnimation(rotateAnim);
		apealAnim.setDuration(2000);
		apealAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Runs once the packet has fully appeared: the seal starts its scale-up and is set
				// to GONE, the upper cover is shown and the lower one hidden, then the package is
				// opened.
				dropship_seal_iv.startAnimation(createDispearAnim());
				dropship_covor_up_iv.setVisibility(View.VISIBLE);
				dropship_covor_down_iv.setVisibility(View.GONE);
				dropship_seal_iv.setVisibility(View.GONE);		
				try {
					// package_code carries whatever the what-0 reply stored by this moment, or ""
					// if none has been stored. The reply comes back as handler message what 1.
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("uid", HygApplication.getInstance().getSpUtil().getUserId());
					jsonObject.put("deviceno", DeviceUtil.getMac(DropShipActivity.this));
					jsonObject.put("device_no", DeviceUtil.getDeviceInfo(DropShipActivity.this));
					jsonObject.put("package_code", redbag_code);
					jsonObject.put("type","sys");
					new AsyncPut().putRequest(DropShipActivity.this, URLConfig.getTransPath("REDPACKET_OPACKAGE"), jsonObject.toString(), handler, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}		
			}
		});
		return apealAnim;
	}
	
	// 未使用
	private Animation createBlinkAnim(){
		ScaleAnimation blinkAnim = new ScaleAnimation(1f,1.1f,1f,1.1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		blinkAnim.setRepeatCount(100);
		blinkAnim.setRepeatMode(ScaleAnimation.REVERSE);
		blinkAnim.setDuration(200);
		return blinkAnim;
	}

	private Animation createDispearAnim(){
		// Scales the view to seven times its size about its centre over 200 ms.
		ScaleAnimation disAppearAnim = new ScaleAnimation(1,7,1,7,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		disAppearAnim.setDuration(200);
		return disAppearAnim;
	}

	private Animation createFadeInAnim(){
		// fillAfter holds the final full opacity once the 500 ms fade ends.
		AlphaAnimation fildAnim = new AlphaAnimation(0, 1);
		fildAnim.setDuration(500);
		fildAnim.setFillAfter(true);
		return fildAnim;
	}
	
	/**
	 * Created while the activity is built, so it is bound to the activity's thread and may change
	 * views directly. Each message carries the response body in obj: what 0 is the package reply
	 * and what 1 is the open reply.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try{
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// A missing redbag_code becomes "", and a body that is not JSON is only
					// printed. In both cases the later open request sends "" as package_code.
					redbag_code = jsonObject.optString("redbag_code","");
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// case 1说明暗纹红包的领号成功
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// Only state "ok" shows a prize, and any other state toasts the server's msg.
					String state = jsonObject.optString("state","");
					if (state.equals("ok")) {
						dropship_tv_01.setVisibility(View.VISIBLE);
						dropship_num_tv.setVisibility(View.VISIBLE);
						dropship_tv_01.startAnimation(createFadeInAnim());
						dropship_num_tv.startAnimation(createFadeInAnim());
						dropship_prise_iv.setVisibility(View.VISIBLE);
						// getJSONObject throws when prize is missing, and the catch below only
						// prints the error, so the two text views stay visible.
						JSONObject prize = jsonObject.getJSONObject("prize");
						// For type "0" dropship_num_tv is never set here, so it keeps its layout
						// text.
						String number_txt = "";
						// type=0说明此时为立即购买的商品抽奖
						if (prize.optString("type","").equals("0")) {
							// The red packet is replaced by the product card, and title and
							// android_url are kept for the send tap.
							dropship_redpacket_rl.setVisibility(View.GONE);
							dropship_product_rl.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(prize.getJSONObject("product").optString("img",""), dropship_product_iv, ImageUtil.get8888Options(R.drawable.hyg_loading, false),new AnimateFirstDisplayListener());
							title = prize.getJSONObject("product").optString("title","");
							android_url = prize.getJSONObject("product").optString("android_url", "");
							dropship_product_name.setText(prize.getJSONObject("product").optString("item_name",""));
							dropship_product_price.setText(prize.getJSONObject("product").optString("price",""));
							dropship_send_btn.setVisibility(View.VISIBLE);
							dropship_cancle_btn.setVisibility(View.VISIBLE);
							dropship_send_btn.startAnimation(createFadeInAnim());
							dropship_cancle_btn.startAnimation(createFadeInAnim());
						} else if (prize.optString("type","").equals("1")) {
							number_txt = "一次发红包机会";
							dropship_num_tv.setText(number_txt);
						}
						else if (prize.optString("type","").equals("2")) {
							number_txt = prize.optString("count","")+"惠币";
							dropship_num_tv.setText(number_txt);
						}
					}else{
						ToastUtil.showCostumToast(DropShipActivity.this,jsonObject.optString("msg",""));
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
		// Page and session tracking use the simple class name, and they pair with the onPageEnd
		// and onPause calls in onPause.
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
