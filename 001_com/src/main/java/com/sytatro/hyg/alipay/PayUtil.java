/*
 * Builds a quoted key=value order string, runs the payment SDK call on a new thread and posts its
 * raw result string to the handler.
 */
package com.sytatro.hyg.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：在子线程调起支付，结果字符串以 what=1 发给 handler（见 PayResult）。
 */
public class PayUtil {

	public static final int SDK_PAY_FLAG = 1;

	public static void pay(final Handler handler, final Activity activity, String subject,
			String body, String price, String orderSn) {
		final String orderInfo = "out_trade_no=\"" + orderSn + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + price + "\"";
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				// The handler delivers the message on its own thread, so callers read the result
				// there.
				handler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
			}
		}.start();
	}
}
