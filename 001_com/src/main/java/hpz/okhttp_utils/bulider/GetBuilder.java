/*
 * Collects the url, query parameters and headers in insertion order. build() makes a GET
 * RequestCall with the URL-encoded parameters appended to the url.
 */
package hpz.okhttp_utils.bulider;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;

import java.util.LinkedHashMap;
import java.util.Map;

import hpz.okhttp_utils.request.RequestCall;

/**
 * GET 请求：参数拼在 url 之后。
 */
public class GetBuilder {

	private String url;
	private Map<String, String> params = new LinkedHashMap<String, String>();
	private Map<String, String> headers = new LinkedHashMap<String, String>();

	public GetBuilder url(String url) {
		this.url = url;
		return this;
	}

	public GetBuilder params(Map<String, String> params) {
		this.params.putAll(params);
		return this;
	}

	public GetBuilder addParams(String key, String val) {
		params.put(key, val);
		return this;
	}

	public GetBuilder headers(Map<String, String> headers) {
		this.headers.putAll(headers);
		return this;
	}

	public RequestCall build() {
		StringBuilder sb = new StringBuilder(url);
		for (Map.Entry<String, String> e : params.entrySet()) {
			// The query starts with '?' unless the url already has one: "/list?a=1" with page=2
			// becomes "/list?a=1&page=2". After the first parameter the builder itself contains
			// '?'.
			sb.append(sb.indexOf("?") < 0 ? "?" : "&");
			// Keys and values are form-encoded as UTF-8, and a null value becomes empty, so key k
			// with null gives "k=".
			sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		Request request = new Request.Builder().url(sb.toString())
				.headers(Headers.of(headers)).get().build();
		return new RequestCall(request);
	}

	static String encode(String s) {
		try {
			// Every Java platform must support UTF-8, so the catch branch is not expected to run.
			return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
