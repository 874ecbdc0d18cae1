/*
 * Sends real requests through OKHttpUtil and checks where each answer is delivered. The callback
 * stores the response text or the exception in result[0], and in result[1] whether it ran on the
 * main looper. answered polls until result[0] is set, so each test waits for either outcome before
 * checking it.
 */
package com.sytatro.hyg.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.CateListBean;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;

import hpz.okhttp_utils.callback.StringCallback;

@RunWith(RobolectricTestRunner.class)
public class OKHttpUtilTest {

	/**
	 * Shared between the callback and the test; JUnit makes a new instance for each test, so
	 * neither test sees the other's answer.
	 */
	private final Object[] result = new Object[2];

	private StringCallback callback() {
		return new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				result[0] = e;
				result[1] = Looper.myLooper() == Looper.getMainLooper();
			}

			@Override
			public void onResponse(String response) {
				result[0] = response;
				result[1] = Looper.myLooper() == Looper.getMainLooper();
			}
		};
	}

	private boolean answered() throws Exception {
		return TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return result[0] != null;
			}
		});
	}

	@Test
	public void encryptedPostReachesServerAndAnswersOnMainThread() throws Exception {
		TestServer.get();
		// The request parameters are encrypted into the single "data" field that the server
		// decodes.
		OKHttpUtil.post().url(URLConfig.CATEGORY_LIST).addParams("data", SecurityUtil.getEncryptData(StringUtil.getParamsSuffix()))
				.build().execute(callback());
		assertTrue(answered());
		assertEquals(Boolean.TRUE, result[1]);
		CateListBean bean = JSON.parseObject((String) result[0], CateListBean.class);
		// An errno of 1 marks success here, and the number of categories must match the store's.
		assertEquals(1, bean.getErrno());
		assertEquals(TestServer.get().store().categories.size(), bean.getData().getCategory_info().getItems().size());
	}

	@Test
	public void unreachableServerGoesToOnError() throws Exception {
		// The test expects this loopback port to refuse the connection, so the error path must
		// also report on the main thread.
		OKHttpUtil.get().url("http://127.0.0.1:1/none").build().execute(callback());
		assertTrue(answered());
		assertTrue(result[0] instanceof Exception);
		assertEquals(Boolean.TRUE, result[1]);
	}
}
