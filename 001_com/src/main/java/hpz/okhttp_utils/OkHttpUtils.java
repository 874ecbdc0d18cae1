/*
 * Lazily creates one shared holder of an OkHttpClient and a main-looper Handler. The builders
 * create requests, RequestCall sends them through this client, and results and errors are posted
 * through the Handler so callbacks run on the main thread.
 */
package hpz.okhttp_utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;

import hpz.okhttp_utils.bulider.GetBuilder;
import hpz.okhttp_utils.bulider.PostFormBuilder;

/**
 * okhttp 2.x 的简单封装：一个共用的 OkHttpClient，回调在主线程执行。
 */
public class OkHttpUtils {

	private static OkHttpUtils instance;

	private OkHttpClient okHttpClient = new OkHttpClient();

	private Handler delivery = new Handler(Looper.getMainLooper());

	/**
	 * Synchronized so that concurrent first calls create only one instance, and with it one
	 * client.
	 */
	public static synchronized OkHttpUtils getInstance() {
		if (instance == null) {
			instance = new OkHttpUtils();
		}
		return instance;
	}

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	public OkHttpClient getOkHttpClient() {
		return okHttpClient;
	}

	/** 主线程 Handler，回调都经它投递 */
	public Handler getDelivery() {
		return delivery;
	}
}
