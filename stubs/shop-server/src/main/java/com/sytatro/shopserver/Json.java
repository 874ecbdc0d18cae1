package com.sytatro.shopserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** The answer shapes the app's beans share. */
public class Json {

	/** {"errno":1,"msg":"ok","data":data} */
	public static JSONObject ok(Object data) {
		JSONObject answer = new JSONObject(true);
		answer.put("errno", 1);
		answer.put("msg", "ok");
		answer.put("data", data == null ? new JSONObject() : data);
		return answer;
	}

	/** {"errno":0,"msg":msg} */
	public static JSONObject fail(String msg) {
		JSONObject answer = new JSONObject(true);
		answer.put("errno", 0);
		answer.put("msg", msg);
		return answer;
	}

	/** {k1:v1, k2:v2, ...} */
	public static JSONObject obj(Object... keysAndValues) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			o.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return o;
	}

	/** A block of items (Index_Info, Activity_Info, Channel_Info): enabled when it has items. */
	public static JSONObject block(List<?> items) {
		return obj("is_enable", items.isEmpty() ? 0 : 1, "is_use_line", 0, "items", items);
	}

	/** A block of one item (ADInfo, MainAd_Info): enabled when there is one. */
	public static JSONObject single(Object item) {
		return item == null ? obj("is_enable", 0) : obj("is_enable", 1, "item", item);
	}
}
