/*
 * Base of the request callbacks: a subclass turns the raw Response into T and then receives either
 * that result or the failure; the default inProgress does nothing.
 */
package hpz.okhttp_utils.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 请求回调：parseNetworkResponse 在子线程，onError/onResponse/inProgress 在主线程。
 */
public abstract class Callback<T> {

	public abstract T parseNetworkResponse(Response response) throws Exception;

	public abstract void onError(Request request, Exception e);

	public abstract void onResponse(T response);

	/** 下载进度 0..1 */
	public void inProgress(float progress) {
	}
}
