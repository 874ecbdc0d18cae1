/*
 * Wraps one built Request. execute enqueues it on the shared client, and on the network thread
 * either parses the response with the callback or turns the failure into an error. Each outcome
 * posts one of onResponse or onError to the main thread.
 */
package hpz.okhttp_utils.request;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import hpz.okhttp_utils.OkHttpUtils;
import hpz.okhttp_utils.callback.Callback;

/**
 * 一次请求：execute 异步发出，结果在主线程交给 callback。
 */
public class RequestCall {

	private Request request;

	public RequestCall(Request request) {
		this.request = request;
	}

	public <T> void execute(final Callback<T> callback) {
		OkHttpUtils.getInstance().getOkHttpClient().newCall(request)
				.enqueue(new com.squareup.okhttp.Callback() {
					@Override
					public void onFailure(Request req, IOException e) {
						sendError(callback, e);
					}

					@Override
					public void onResponse(Response response) {
						try {
							// A non-2xx status closes the body and becomes an IOException such as
							// "HTTP 404", which is reported through onError.
							if (!response.isSuccessful()) {
								response.body().close();
								throw new IOException("HTTP " + response.code());
							}
							// Parsing runs here on OkHttp's thread, so reading a large body or
							// downloading a file stays off the main thread.
							final T result = callback.parseNetworkResponse(response);
							OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
								@Override
								public void run() {
									callback.onResponse(result);
								}
							});
						} catch (Exception e) {
							sendError(callback, e);
						}
					}
				});
	}

	private void sendError(final Callback<?> callback, final Exception e) {
		OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
			@Override
			public void run() {
				// onError receives the Request this call was built with.
				callback.onError(request, e);
			}
		});
	}
}
