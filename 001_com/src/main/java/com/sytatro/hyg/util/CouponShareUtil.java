/*
 * Lets a coupon share request go out at most once per day, after several earlier calls have been
 * counted. Its state lives in the SpUtil preferences: the day string, a call counter and a used
 * flag. getInstence resets all three when the stored day differs from today. getCouponShare either
 * bumps the counter or posts the request.
 */
package com.sytatro.hyg.util;

import android.app.Activity;
import android.os.Handler;

import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.config.URLConfig;

import org.json.JSONObject;

public class CouponShareUtil {

	private static CouponShareUtil couponShareUtil;

	private static String dayStr = "";

	/**
	 * The daily reset runs only when the singleton is first created, so a process that stays alive
	 * past midnight keeps the previous day's counts.
	 */
	public static CouponShareUtil getInstence() {
		if (couponShareUtil == null) {
			couponShareUtil = new CouponShareUtil();
			// 获取上一次时间
			dayStr = HygApplication.getInstance().getSpUtil().getShareCountDayStr();

			if (StringUtil.isEmpty(dayStr) || !dayStr.equals(TimeUtil.getCurrentDay())) {
				// 重新计时
				HygApplication.getInstance().getSpUtil().setShareCountDayStr(TimeUtil.getCurrentDay());
				// 清空上次自增
				HygApplication.getInstance().getSpUtil().setCounponShareCount(0);
				// 重置可以拉起分享
				HygApplication.getInstance().getSpUtil().setUseCouponShare(false);
			}

		}

		return couponShareUtil;
	}

	public void getCouponShare(Activity activity, Handler handler, int code) {

		Logs.e("getCouponShare", "CounponShareCount()-->" + HygApplication.getInstance().getSpUtil().getCounponShareCount());
		if (!HygApplication.getInstance().getSpUtil().getUseCouponShare()) {
			// Starting from 0, calls one to five raise the counter to 5. The sixth call posts the
			// request and sets the flag, after which calls do nothing until a reset.
			if (HygApplication.getInstance().getSpUtil().getCounponShareCount() < 5) {
				// 不拉起分享，则分享次数+1
				HygApplication.getInstance().getSpUtil().setCounponShareCount(HygApplication.getInstance().getSpUtil().getCounponShareCount() + 1);
			} else {
				// 拉起分享

				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("uid", HygApplication.getInstance().getSpUtil().getUserId());
					jsonObject.put("device_no", DeviceUtil.getDeviceInfo(activity));

					new AsyncPost().postRequest(activity, URLConfig.getTransPath("COUPON_SHARE"), jsonObject.toString(), handler, code, false,
							false);
					// 停止下次可以分享
					HygApplication.getInstance().getSpUtil().setUseCouponShare(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
