package com.sytatro.shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.jaq.SecurityCipher;
import com.alibaba.wireless.security.jaq.SecuritySignature;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: the query and form parameters, and the app's "data" parameter read the way the app
 * writes it (SecurityUtil): URL-encoded JAQ cipher text of the URL-encoded "a=1&b=2&k=SIGN", where
 * SIGN is the JAQ signature of the URL-encoded "a=1&b=2"; each value is then URL-decoded, as a form
 * server does. Some calls send plain JSON as data instead.
 */
public class Req {

	/** The app key that SecurityUtil passes to the JAQ cipher and signature. */
	public static final String APP_KEY = "YOUR_JAQ_APP_KEY";

	private final HttpExchange exchange;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Map<String, String> data = new LinkedHashMap<String, String>();
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private JSONObject json;
	private String badData;

	Req(HttpExchange exchange) throws IOException {
		this.exchange = exchange;
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (("POST".equalsIgnoreCase(exchange.getRequestMethod()) || "PUT".equalsIgnoreCase(exchange.getRequestMethod())) && type != null
				&& type.startsWith("application/x-www-form-urlencoded")) {
			InputStream in = exchange.getRequestBody();
			parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
		} else if ("POST".equalsIgnoreCase(exchange.getRequestMethod()) && type != null
				&& type.startsWith("multipart/form-data") && type.contains("boundary=")) {
			parseMultipart(exchange.getRequestBody().readAllBytes(), type.substring(type.indexOf("boundary=") + 9));
		}
		String raw = params.get("data");
		if (raw != null && raw.trim().length() > 0) {
			readData(raw.trim());
		}
	}

	private void readData(String raw) {
		if (raw.startsWith("{")) {
			json = JSON.parseObject(raw);
			for (Map.Entry<String, Object> e : json.entrySet()) {
				data.put(e.getKey(), String.valueOf(e.getValue()));
			}
			return;
		}
		String plain;
		try {
			// Put in a URL by hand ("?data=" + cipher, GatherModActivity) it arrives decoded once; as a
			// parameter (addParams) it is URL-encoded once more. Base64 has no '%'.
			String cipher = raw.contains("%") ? URLDecoder.decode(raw, "UTF-8") : raw;
			plain = URLDecoder.decode(SecurityCipher.decryptWithKey(cipher, APP_KEY), "UTF-8");
		} catch (Exception e) {
			badData = "数据错误";
			return;
		}
		int k = plain.lastIndexOf("&k=");
		if (k >= 0) {
			String body = plain.substring(0, k);
			try {
				String sign = SecuritySignature.signWithKey(URLEncoder.encode(body, "UTF-8"), APP_KEY);
				if (!sign.equals(plain.substring(k + 3))) {
					badData = "签名错误";
				}
			} catch (Exception e) {
				badData = "签名错误";
			}
			plain = body;
		}
		for (String pair : plain.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = pair.substring(eq + 1);
				try {
					value = URLDecoder.decode(value, StandardCharsets.UTF_8);
				} catch (IllegalArgumentException e) {
					// not a valid escape: kept as sent
				}
				data.put(pair.substring(0, eq), value);
			}
		}
	}

	private static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** multipart/form-data: text fields go to the parameters, files (by field name) to files(). */
	private void parseMultipart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary.replace("\"", ""))) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head) {
				continue;
			}
			String field = part.substring(name + 6, part.indexOf('"', name + 6));
			String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			if (part.substring(0, head).contains("filename=")) {
				files.put(field, value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				params.put(field, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	/** The files of a multipart request, by field name. */
	public Map<String, byte[]> files() {
		return files;
	}

	/** The path as routed: "/mobapi/x/y", or "/" + r for "/?r=mobapi/x/y". */
	public String route() {
		String path = exchange.getRequestURI().getPath();
		String r = params.get("r");
		if ((path.isEmpty() || path.equals("/") || path.equals("/index.php")) && r != null) {
			return "/" + r;
		}
		return path;
	}

	/** Why the data parameter was refused (bad cipher text or signature), or null. */
	public String badData() {
		return badData;
	}

	/** A value from data, else from the plain parameters; "" when absent. */
	public String get(String name) {
		String value = data.containsKey(name) ? data.get(name) : params.get(name);
		return value == null ? "" : value;
	}

	public int getInt(String name, int defaultValue) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public long getLong(String name, long defaultValue) {
		try {
			return Long.parseLong(get(name).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** data when it came as plain JSON, else null. */
	public JSONObject json() {
		return json;
	}

	/** The signed-in user id the app sends (ucode, or uid); "" when none. */
	public String uid() {
		String uid = get("ucode");
		if (uid.isEmpty()) {
			uid = get("uid");
		}
		return uid.equals("0") || uid.equals("null") ? "" : uid;
	}

	public String header(String name) {
		String value = exchange.getRequestHeaders().getFirst(name);
		return value == null ? "" : value;
	}

	/** http://host:port as the client addressed this server. */
	public String base() {
		String host = header("Host");
		return "http://" + (host.isEmpty() ? "127.0.0.1:" + exchange.getLocalAddress().getPort() : host);
	}
}
