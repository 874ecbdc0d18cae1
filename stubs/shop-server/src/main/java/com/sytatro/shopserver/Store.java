package com.sytatro.shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's state, in memory. Seeded from shop-data.json (on the class path, or the file that the
 * system property shop.data names); what the app sends is kept in the maps and lists below.
 */
public class Store {

	/** Order states (orders[].status). */
	public static final int WAIT_PAY = 1, WAIT_SEND = 2, WAIT_RECEIVING = 3, WAIT_COMMENT = 4, SERVICE = 5;

	/** The seed: read-only configuration (ads, banners, theme, versions...). */
	public final JSONObject seed;
	public final JSONArray users, products, categories, brands;
	/** device_no -> push token (SEND_TOKEN) */
	public final Map<String, String> pushTokens = new HashMap<String, String>();
	/** device_no -> device record (HELPER_DEVICE) */
	public final Map<String, JSONObject> devices = new HashMap<String, JSONObject>();
	/** product id -> clicks (CLICK_COUNT) */
	public final Map<String, Integer> clicks = new HashMap<String, Integer>();
	/** user id (or device when signed out) -> taobao account (BIND_TAOBAO_UID) */
	public final Map<String, String> taobaoAccounts = new HashMap<String, String>();
	/** taobao orders reported by the app (PUSH_TAOBAO_ORDER) */
	public final List<JSONObject> taobaoOrders = new ArrayList<JSONObject>();
	/** user id -> cart lines {cart_id, product_id, sku_id, attrinfo, sku, num} (SHOPPING_CART) */
	public final Map<String, List<JSONObject>> carts = new HashMap<String, List<JSONObject>>();
	/** user id -> address book {address_id, name, mobile, province, city, district, address, is_default} (UPADDRESS) */
	public final Map<String, List<JSONObject>> addresses = new HashMap<String, List<JSONObject>>();
	/**
	 * orders of all users: {id, uid, status, order_sn, create_time, pay_time, send_time, deal_time (seconds, 0 = not yet),
	 * amount (total incl. express_fee, "0.00" text), express_fee, address {name, mobile, province, city, district, address},
	 * items [{id (orderid2), product_id, sku_id, title, pic_url, skus (text), price, num}]}. From the seed
	 * (orders, ids 1..n) and made by the checkout (PRODUCT_ORDER mod=newto); the order screens (OrderApi) change status
	 * and add to items (comment, refund).
	 */
	public final List<JSONObject> orders = new ArrayList<JSONObject>();
	/** mobile -> the verification code last sent to it (GET_VERIFY_CODE, CONFIRMPHONE_SENDCODE) */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** user id -> days signed in ("yyyy-MM-dd"); the points log {uid, type (1 score, 2 coin), amount, title, time}; exchanges {uid, pid, ...} (ScoreApi) */
	public final Map<String, Set<String>> signDays = new HashMap<String, Set<String>>();
	public final List<JSONObject> scoreLog = new ArrayList<JSONObject>();
	public final List<JSONObject> exchanges = new ArrayList<JSONObject>();
	/** red packets {code, uid, type (user, sys), count, coins, takers}; shares taken {uid, code, coins, opened}; coins paid out {uid, coins, yuan, ...} (CouponApi) */
	public final List<JSONObject> redPackets = new ArrayList<JSONObject>();
	public final List<JSONObject> redShares = new ArrayList<JSONObject>();
	public final List<JSONObject> redCashOuts = new ArrayList<JSONObject>();
	/** user id (or device) -> ids of the news read */
	public final Map<String, Set<String>> readNews = new HashMap<String, Set<String>>();
	/** feedback sent (HPZ_SUGGEST) */
	public final List<JSONObject> suggestions = new ArrayList<JSONObject>();
	/** user id -> ids of the products collected (ADD_COLLECTION), newest last */
	public final Map<String, List<String>> collections = new HashMap<String, List<String>>();

	public Store(JSONObject seed) {
		this.seed = seed;
		users = list("users");
		products = list("products");
		categories = list("categories");
		brands = list("brands");
		for (int i = 0; i < list("orders").size(); i++) {
			orders.add(list("orders").getJSONObject(i));
		}
	}

	public static Store load() throws IOException {
		String file = System.getProperty("shop.data");
		String text;
		if (file != null) {
			text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
		} else {
			InputStream in = Store.class.getResourceAsStream("/shop-data.json");
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
		}
		return new Store(JSON.parseObject(text, Feature.OrderedField));
	}

	/** A list of the seed; an empty one (kept in the seed) when the file has none. */
	public JSONArray list(String name) {
		if (seed.getJSONArray(name) == null) {
			seed.put(name, new JSONArray());
		}
		return seed.getJSONArray(name);
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** The items of a seed list whose start_time/end_time (seconds, when given) hold now, copied. */
	public List<JSONObject> active(String name) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		long now = now();
		for (int i = 0; i < list(name).size(); i++) {
			JSONObject item = list(name).getJSONObject(i);
			if (item.getLongValue("start_time") <= now && (!item.containsKey("end_time") || item.getLongValue("end_time") >= now)) {
				JSONObject copy = item.clone();
				copy.put("current_time", now);
				out.add(copy);
			}
		}
		return out;
	}

	public static JSONObject find(JSONArray list, String key, String value) {
		for (int i = 0; i < list.size(); i++) {
			if (value.equals(list.getJSONObject(i).getString(key))) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	public JSONObject user(String uid) {
		return uid.isEmpty() ? null : find(users, "uid", uid);
	}

	public JSONObject product(String id) {
		return find(products, "id", id);
	}

	/** Stock over all SKUs of a product. */
	public static int stock(JSONObject product) {
		int stock = 0;
		JSONArray skus = product.getJSONArray("skus");
		for (int i = 0; skus != null && i < skus.size(); i++) {
			stock += skus.getJSONObject(i).getIntValue("stock");
		}
		return stock;
	}

	/** Products of a category ("0" or "" = all). */
	public List<JSONObject> productsOf(String categoryId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < products.size(); i++) {
			JSONObject p = products.getJSONObject(i);
			if (categoryId.isEmpty() || categoryId.equals("0") || categoryId.equals(p.getString("category_id"))) {
				out.add(p);
			}
		}
		return out;
	}

	/** A product as a list item (NewProduct): opens ProductDetailActivity (event_type 14). */
	public JSONObject listItem(JSONObject p) {
		JSONObject brand = find(brands, "id", p.getString("brand_id"));
		double o = p.getDoubleValue("o_price"), c = p.getDoubleValue("c_price");
		return Json.obj("id", p.getString("id"), "item_id", p.getString("id"), "sn", "p" + p.getString("id"),
				"title", p.getString("title"), "subtitle", p.getString("subtitle"), "pic_url", p.getString("pic_url"),
				"o_price", p.getString("o_price"), "c_price", p.getString("c_price"),
				"discount", o > 0 ? String.format("%.1f", c * 10 / o) : "",
				"hint_word", "已售" + p.getIntValue("sold") + "件", "description", p.getString("description"),
				"brand_id", p.getString("brand_id"), "brand_name", brand == null ? "" : brand.getString("name"),
				"event_type", 14, "request_type", 0, "cell_type", 1, "mark_type", 0,
				"is_sellout", stock(p) == 0, "is_expire", false, "current_time", now(), "start_time", 0, "end_time", 0,
				"from_source", 1, "from_source_d", Json.obj("id", 1, "word", "自营", "color", "#ff5000", "pic_url", ""));
	}

	public int orderCount(String uid, int status) {
		int n = 0;
		for (JSONObject order : orders) {
			if (order.getString("uid").equals(uid) && order.getIntValue("status") == status) {
				n++;
			}
		}
		return n;
	}

	public Set<String> signDaysOf(String uid) {
		if (!signDays.containsKey(uid)) {
			signDays.put(uid, new java.util.TreeSet<String>());
		}
		return signDays.get(uid);
	}

	public Set<String> readNewsOf(String who) {
		if (!readNews.containsKey(who)) {
			readNews.put(who, new HashSet<String>());
		}
		return readNews.get(who);
	}

	public List<String> collectionOf(String uid) {
		if (!collections.containsKey(uid)) {
			collections.put(uid, new ArrayList<String>());
		}
		return collections.get(uid);
	}
}
