/*
 * Holds app-wide state in one object reached through getInstance(): screen size, lazily built
 * helpers for preferences, databases and red packets, user totals, feature switches, and data
 * handed between pages. Startup sets up both image loaders, asks the server once for the red
 * packet and coupon switches, and schedules two daily broadcasts to AlarmTaskReceiver. Activities
 * register in one of three weak lists so a flow can finish its pages together. clear() resets only
 * the in-memory user fields, leaving switches, category and publish data as they were.
 */
package com.sytatro.hyg.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.db.CollectionsDB;
import com.db.GoodsClickDB;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.okhttp.Request;
import com.sytatro.hyg.R;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.callback.TriggerNotifyCallBabk;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.CategoryBean;
import com.sytatro.hyg.jbean.ConfirmOrderData;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.jbean.TagItem;
import com.sytatro.hyg.receiver.AlarmTaskReceiver;
import com.sytatro.hyg.util.RedPacketUtil;
import com.sytatro.hyg.util.NetUtils;
import com.sytatro.hyg.util.SharePreferenceUtil;
import com.sytatro.hyg.view.LabelView;

import hpz.okhttp_utils.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：保存全局的用户状态、数据库帮助类和各页面之间共享的数据。
 */
public class HygApplication extends Application {

	/**
	 * Set in attachBaseContext, before onCreate, and never cleared afterward.
	 */
	private static HygApplication instance;

	/** 每天提醒签到的钟点（com.sytatro.sign） */
	private static final int SIGN_HOUR = 20;
	/** 每天清掉当日领取、提醒标志的钟点（com.sytatro.share） */
	private static final int SHARE_HOUR = 0;

	/** 屏幕宽高（像素） */
	public int width;
	/**
	 * Read once in onCreate; nothing in this class updates them after that.
	 */
	public int height;

	/**
	 * Each helper below is created by its getter on first use and reused on later calls.
	 */
	private SharePreferenceUtil spUtil;
	private GoodsClickDB clickDB;
	private CollectionsDB collectionDB;
	private RedPacketUtil redPacketUtil;
	private Handler mHandler;
	private Resources themeResources;

	private boolean hasSign;
	private boolean showSignNotification;
	private String totalcoin = "0";
	private String totalCoupons = "0";
	private String totalCredit = "0";
	private boolean changeCategoryList;
	private List<CategoryBean> selected;
	private NewProduct channelActivity;
	private ConfirmOrderData orderData;
	private String clickPid = "";
	private String clickItemId = "";
	/**
	 * Stays false until the switch request succeeds with redpacket equal to 1.
	 */
	private boolean redSwithOn;
	/**
	 * Starts at 1, so getIsCouponsOpen() reports open while the switch request is pending or after
	 * it fails.
	 */
	private int isCouponsOpen = 1;
	private TriggerNotifyCallBabk triggerDis;
	private TriggerNotifyCallBabk triggerDet;

	/** 发布晒单时各步骤共用的数据 */
	private String publishContent;
	private List<String> choosePaths;
	private Map<String, String> cropPaths;
	private Map<String, List<LabelView>> labMaps;
	private Map<LabelView, TagItem> tagItems;

	/** Held weakly, so a page that was left with Back is not kept alive here. */
	private List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();
	/**
	 * Kept apart from activities: exit() finishes only activities, and each clear method finishes
	 * only its own list.
	 */
	private List<WeakReference<Activity>> productActivities = new ArrayList<WeakReference<Activity>>();
	private List<WeakReference<Activity>> publishActivities = new ArrayList<WeakReference<Activity>>();

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// 清单里的广播接收者在字段初始化时就取 getSpUtil()，可能早于 onCreate
		instance = this;
	}

	/**
	 * Runs after attachBaseContext. The switch request and both alarms run on every process start;
	 * setRepeating with an equal PendingIntent replaces the earlier alarm, so restarts do not add
	 * more.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		// 不用 native 代码，纯 Java 解码
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).build(), null, false);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		getSwitches();
		setDailyAlarm("com.sytatro.sign", SIGN_HOUR);
		setDailyAlarm("com.sytatro.share", SHARE_HOUR);
	}

	/** 每天 hour 点整向 AlarmTaskReceiver 发出 action 广播 */
	private void setDailyAlarm(String action, int hour) {
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, hour);
		at.set(Calendar.MINUTE, 0);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		// A time already passed today moves to tomorrow: at 21:30, hour 20 first fires tomorrow at
		// 20:00; hour 0 always moves to the next midnight, since today's 00:00 is past.
		if (at.getTimeInMillis() <= System.currentTimeMillis()) {
			at.add(Calendar.DAY_OF_MONTH, 1);
		}
		// hour doubles as the request code, so sign (20) and share (0) get separate
		// PendingIntents; FLAG_UPDATE_CURRENT reuses an existing one.
		PendingIntent operation = PendingIntent.getBroadcast(this, hour, new Intent(this, AlarmTaskReceiver.class).setAction(action),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), AlarmManager.INTERVAL_DAY, operation);
	}

	/** 启动时向服务器询问一次红包、优惠券开关 */
	private void getSwitches() {
		OKHttpUtil.get().url(URLConfig.getTransPath("REDPACKET_SWITCH")).build().execute(new StringCallback() {
			// Network errors are ignored, leaving the switch values as they are.
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				try {
					// A response that is not JSON or has no data object throws and is caught, so
					// fields not yet assigned keep their previous values.
					JSONObject data = JSON.parseObject(response).getJSONObject("data");
					// Only 1 turns red packets on; a missing key reads as 0 and turns them off.
					redSwithOn = data.getIntValue("redpacket") == 1;
					isCouponsOpen = data.getIntValue("coupons");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static HygApplication getInstance() {
		return instance;
	}

	public Context getContext() {
		return getApplicationContext();
	}

	/**
	 * First call creates the helper over the preference file hyg_config; later calls return that
	 * same helper.
	 */
	public SharePreferenceUtil getSpUtil() {
		if (spUtil == null) {
			spUtil = new SharePreferenceUtil(this, "hyg_config");
		}
		return spUtil;
	}

	public GoodsClickDB getClickDB() {
		if (clickDB == null) {
			clickDB = new GoodsClickDB(this);
		}
		return clickDB;
	}

	public CollectionsDB getCollectionDB() {
		if (collectionDB == null) {
			collectionDB = new CollectionsDB(this);
		}
		return collectionDB;
	}

	public RedPacketUtil getRedPacketUtil() {
		if (redPacketUtil == null) {
			redPacketUtil = new RedPacketUtil(this);
		}
		return redPacketUtil;
	}

	public boolean isconnected() {
		return NetUtils.isConnected(this);
	}

	/** 清除内存中的用户状态（退出登录、版本更新时） */
	public void clear() {
		// Switches, category selection, clicked ids, publish data and registered pages are left
		// untouched.
		hasSign = false;
		showSignNotification = false;
		totalcoin = "0";
		totalCoupons = "0";
		totalCredit = "0";
		orderData = null;
	}

	/** 关闭 addActivity 登记的页面 */
	public void exit() {
		finishAll(activities);
	}

	public void addActivity(Activity activity) {
		// Only a weak reference is kept; if the activity is collected first, finishAll skips it.
		activities.add(new WeakReference<Activity>(activity));
	}

	public void addProductActivity(Activity activity) {
		productActivities.add(new WeakReference<Activity>(activity));
	}

	/** 下单流程结束后关闭商品、下单相关页面 */
	public void clearProductActivity() {
		finishAll(productActivities);
	}

	public void addPublishActivity(Activity activity) {
		publishActivities.add(new WeakReference<Activity>(activity));
	}

	public void clearPublishActivity() {
		finishAll(publishActivities);
	}

	/**
	 * Finishes each live activity that is not already finishing, in registration order, then
	 * empties the list so a later call cannot reach them again.
	 */
	private void finishAll(List<WeakReference<Activity>> list) {
		for (WeakReference<Activity> ref : list) {
			Activity a = ref.get();
			if (a != null && !a.isFinishing()) {
				a.finish();
			}
		}
		list.clear();
	}

	public Drawable getPlaceHolderDrawable() {
		return getResources().getDrawable(R.mipmap.main_img_deault);
	}

	public Resources getThemeResources() {
		return themeResources;
	}

	/**
	 * getThemeResources() returns null until this is called.
	 */
	public void setThemeResourse(Resources themeResources) {
		this.themeResources = themeResources;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public boolean getHasSign() {
		return hasSign;
	}

	public void setHasSign(boolean hasSign) {
		this.hasSign = hasSign;
	}

	public boolean getShowSignNotification() {
		return showSignNotification;
	}

	public void setShowSignNotification(boolean showSignNotification) {
		this.showSignNotification = showSignNotification;
	}

	/**
	 * Totals are kept as strings and reset to "0" by clear().
	 */
	public String getTotalcoin() {
		return totalcoin;
	}

	public void setTotalcoin(String totalcoin) {
		this.totalcoin = totalcoin;
	}

	public String getTotalCoupons() {
		return totalCoupons;
	}

	public void setTotalCoupons(String totalCoupons) {
		this.totalCoupons = totalCoupons;
	}

	public String getTotalCredit() {
		return totalCredit;
	}

	public void setTotalCredit(String totalCredit) {
		this.totalCredit = totalCredit;
	}

	public boolean isChangeCategoryList() {
		return changeCategoryList;
	}

	public void setChangeCategoryList(boolean changeCategoryList) {
		this.changeCategoryList = changeCategoryList;
	}

	public List<CategoryBean> getSelected() {
		return selected;
	}

	public void setSelected(List<CategoryBean> selected) {
		this.selected = selected;
	}

	public NewProduct getChannelActivity() {
		return channelActivity;
	}

	public void setChannelActivity(NewProduct channelActivity) {
		this.channelActivity = channelActivity;
	}

	/**
	 * Null after clear().
	 */
	public ConfirmOrderData getOrderData() {
		return orderData;
	}

	public void setOrderData(ConfirmOrderData orderData) {
		this.orderData = orderData;
	}

	public String getClickPid() {
		return clickPid;
	}

	public void setClickPid(String clickPid) {
		this.clickPid = clickPid;
	}

	public String getClickItemId() {
		return clickItemId;
	}

	public void setClickItemId(String clickItemId) {
		this.clickItemId = clickItemId;
	}

	public boolean getRedSwithOn() {
		return redSwithOn;
	}

	/** 1 表示优惠券功能开放 */
	public int getIsCouponsOpen() {
		return isCouponsOpen;
	}

	public TriggerNotifyCallBabk getTriggerDis() {
		return triggerDis;
	}

	public TriggerNotifyCallBabk getTriggerDet() {
		return triggerDet;
	}

	public String getPublishContent() {
		return publishContent;
	}

	public void setPublishContent(String publishContent) {
		this.publishContent = publishContent;
	}

	public List<String> getChoosePaths() {
		return choosePaths;
	}

	/**
	 * Stored as given, not copied, so every publish step works on the same list and maps.
	 */
	public void setChoosePaths(List<String> choosePaths) {
		this.choosePaths = choosePaths;
	}

	public Map<String, String> getCropPaths() {
		return cropPaths;
	}

	public void setCropPaths(Map<String, String> cropPaths) {
		this.cropPaths = cropPaths;
	}

	public Map<String, List<LabelView>> getLabMaps() {
		return labMaps;
	}

	public void setLabMaps(Map<String, List<LabelView>> labMaps) {
		this.labMaps = labMaps;
	}

	public Map<LabelView, TagItem> getTagItems() {
		return tagItems;
	}

	public void setTagItems(Map<LabelView, TagItem> tagItems) {
		this.tagItems = tagItems;
	}
}
