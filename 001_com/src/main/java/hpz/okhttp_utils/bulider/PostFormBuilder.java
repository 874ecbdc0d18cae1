/*
 * Gathers the url, form fields, headers and file parts. build() makes a POST RequestCall with a
 * url-encoded form body when no file was added, and otherwise a multipart form with the fields
 * first and then the files, each in insertion order.
 */
package hpz.okhttp_utils.bulider;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import hpz.okhttp_utils.request.RequestCall;

/**
 * POST 表单；加了文件时改为 multipart/form-data。
 */
public class PostFormBuilder {

	private String url;
	private Map<String, String> params = new LinkedHashMap<String, String>();
	private Map<String, String> headers = new LinkedHashMap<String, String>();
	/**
	 * Each entry is {field name, filename, File}; build reads the entries back by position and
	 * casts them.
	 */
	private List<Object[]> files = new ArrayList<Object[]>();

	public PostFormBuilder url(String url) {
		this.url = url;
		return this;
	}

	public PostFormBuilder addParams(String key, String val) {
		params.put(key, val);
		return this;
	}

	public PostFormBuilder headers(Map<String, String> headers) {
		this.headers.putAll(headers);
		return this;
	}

	public PostFormBuilder addFile(String name, String filename, File file) {
		files.add(new Object[] { name, filename, file });
		return this;
	}

	public RequestCall build() {
		RequestBody body;
		if (files.isEmpty()) {
			FormEncodingBuilder form = new FormEncodingBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Null values are sent as empty strings, so the form gets a value for every key.
				form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
			body = form.build();
		} else {
			// The FORM type makes the body multipart/form-data, with one part per field and per
			// file.
			MultipartBuilder multi = new MultipartBuilder().type(MultipartBuilder.FORM);
			for (Map.Entry<String, String> e : params.entrySet()) {
				multi.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
			for (Object[] f : files) {
				// Every file is sent as application/octet-stream, whatever its real type.
				multi.addFormDataPart((String) f[0], (String) f[1], RequestBody.create(
						MediaType.parse("application/octet-stream"), (File) f[2]));
			}
			body = multi.build();
		}
		// The same headers map is used for both body kinds.
		Request request = new Request.Builder().url(url).headers(Headers.of(headers))
				.post(body).build();
		return new RequestCall(request);
	}
}
