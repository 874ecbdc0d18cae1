package com.sytatro.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Paths of the main screen (NewMainActivity) and its home page (NewMainIndexFragmentv3), and HygTool's Taobao reports. */
public class HomeApi {

	static final int PAGE_SIZE = 10;
	/** Goods a page of the home list. */
	static final int INDEX_PAGE = 4;

	private final Store store;

	public HomeApi(Store store) {
		this.store = store;
	}

	public void register(ShopServer server) {
		server.route("/mobapi/info/index", this::index);                      // INDEX
		server.route("/mobapi/advertise/adstoguidenew", this::popAd);         // INDEX_POP_AD
		server.route("/mobapi/invent/command", this::command);                // PARSE_COMMAND
		server.route("/mobapi/news/notice", this::notice);                    // GET_NEW_MSG, CHECK_NEW_NOTICE
		server.route("/mobapi/hepler/savetaobaouser", this::bindTaobao);      // BIND_TAOBAO_UID
		server.route("/mobapi/helper/savetaobaoorder", this::taobaoOrder);    // PUSH_TAOBAO_ORDER
	}

	/**
	 * NewIndexBean: data has every block the home page reads ({is_enable, is_use_line, items}) and
	 * product_info {total_count, total_page, products}: page (from 1) of the category_id ("0" = all).
	 */
	Object index(Req req) {
		JSONObject data = new JSONObject(true);
		data.put("banner_info", Json.block(store.active("banners")));
		data.put("sub_banner_info", Json.block(store.active("sub_banners")));
		data.put("event_info", Json.block(store.active("menus")));
		List<JSONObject> cats = new ArrayList<JSONObject>();
		cats.add(Json.obj("id", "0", "title", "精选", "sn", "cat0"));
		for (int i = 0; i < store.categories.size(); i++) {
			JSONObject c = store.categories.getJSONObject(i);
			cats.add(Json.obj("id", c.getString("id"), "title", c.getString("title"), "sn", "cat" + c.getString("id"),
					"request_type", c.getIntValue("request_type"), "pic_url", c.getString("pic_url")));
		}
		data.put("category_info", Json.block(cats));
		JSONObject modules = Json.block(store.active("modules"));
		modules.put("is_use_line", 1);
		data.put("module_info", modules);
		List<JSONObject> keys = new ArrayList<JSONObject>();
		JSONArray words = store.list("search_keys");
		for (int i = 0; i < words.size(); i++) {
			keys.add(Json.obj("title", words.getString(i)));
		}
		data.put("search_key_info", Json.block(keys));
		data.put("discover_info", Json.block(store.active("discoveries")));
		data.put("ad_info", Json.block(store.active("index_ads")));
		data.put("new_module_info", Json.block(store.active("new_modules")));
		data.put("activity_info", Json.block(store.active("activities")));
		data.put("shop_info", Json.block(store.active("shops")));
		data.put("ms_info", Json.block(store.active("flash_sales")));

		List<JSONObject> all = store.productsOf(req.get("category_id"));
		int page = Math.max(1, req.getInt("page", 1));
		List<JSONObject> products = new ArrayList<JSONObject>();
		for (int i = (page - 1) * INDEX_PAGE; i < all.size() && i < page * INDEX_PAGE; i++) {
			products.add(store.listItem(all.get(i)));
		}
		data.put("product_info", Json.obj("total_count", all.size(),
				"total_page", Math.max(1, (all.size() + INDEX_PAGE - 1) / INDEX_PAGE), "products", products));
		return Json.ok(data);
	}

	/** MainAdBean: data.activity_info {is_enable, item}: the first pop-up ad running now. */
	Object popAd(Req req) {
		List<JSONObject> ads = store.active("pop_ads");
		return Json.ok(Json.obj("activity_info", Json.single(ads.isEmpty() ? null : ads.get(0))));
	}

	/**
	 * CommandBean: data.item_info {type, product | item} for a share code (commands of the seed):
	 * type 1 names a product, type 2 an activity.
	 */
	Object command(Req req) {
		String code = req.get("code").trim();
		JSONObject command = null;
		JSONArray commands = store.list("commands");
		for (int i = 0; i < commands.size(); i++) {
			if (commands.getJSONObject(i).getString("code").equalsIgnoreCase(code)) {
				command = commands.getJSONObject(i);
			}
		}
		if (command == null) {
			return Json.fail("口令无效");
		}
		JSONObject info = Json.obj("type", command.getIntValue("type"));
		if (command.getIntValue("type") == 1) {
			JSONObject product = store.product(command.getString("product_id"));
			if (product == null) {
				return Json.fail("商品已下架");
			}
			info.put("product", store.listItem(product));
		} else {
			info.put("item", command.getJSONObject("item"));
		}
		return Json.ok(Json.obj("item_info", info));
	}

	/**
	 * NoticeBean: counts ({count}) for discovery (posts newer than the discovery time sent), news
	 * not read yet, the cart, the user's orders by state, and profile_info for a signed-in user.
	 */
	Object notice(Req req) {
		String uid = req.uid();
		JSONObject user = store.user(uid);
		long since = req.getLong("discovery", 0);
		int discovery = 0;
		JSONArray posts = store.list("discoveries");
		for (int i = 0; i < posts.size(); i++) {
			if (posts.getJSONObject(i).getLongValue("create_time") > since) {
				discovery++;
			}
		}
		String reader = user != null ? uid : req.get("dcode");
		int unread = 0;
		JSONArray news = store.list("news");
		for (int i = 0; i < news.size(); i++) {
			if (!store.readNewsOf(reader).contains(news.getJSONObject(i).getString("id"))) {
				unread++;
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("discovery", count(discovery));
		data.put("news_info", count(unread));
		if (user != null) {
			data.put("shop_box_info", count(store.carts.containsKey(uid) ? store.carts.get(uid).size() : 0));
			data.put("wait_pay_order", count(store.orderCount(uid, Store.WAIT_PAY)));
			data.put("wait_send_order", count(store.orderCount(uid, Store.WAIT_SEND)));
			data.put("wait_receiving_order", count(store.orderCount(uid, Store.WAIT_RECEIVING)));
			data.put("wait_comment_order", count(store.orderCount(uid, Store.WAIT_COMMENT)));
			data.put("service_order", count(store.orderCount(uid, Store.SERVICE)));
			data.put("profile_info", Json.obj("profile_bg_url", user.getString("profile_bg_url")));
		}
		return Json.ok(data);
	}

	private static JSONObject count(int n) {
		return Json.obj("count", n);
	}

	/** taobaoaccount, ucode, dcode: keeps the Taobao account of the user (of the device when signed out). */
	Object bindTaobao(Req req) {
		String who = store.user(req.uid()) != null ? req.uid() : req.get("dcode");
		if (who.isEmpty()) {
			return Json.fail("缺少用户");
		}
		String account = req.get("taobaoaccount");
		if (account.isEmpty() || account.equals("null")) {
			store.taobaoAccounts.remove(who);
		} else {
			store.taobaoAccounts.put(who, account);
		}
		return Json.ok(null);
	}

	/** order_id, item_id, pid, taobaoaccount, ucode, dcode: records a Taobao order once. */
	Object taobaoOrder(Req req) {
		String orderId = req.get("order_id");
		if (orderId.isEmpty()) {
			return Json.fail("缺少订单号");
		}
		for (JSONObject o : store.taobaoOrders) {
			if (o.getString("order_id").equals(orderId)) {
				return Json.fail("订单已存在");
			}
		}
		store.taobaoOrders.add(Json.obj("order_id", orderId, "uid", req.uid(), "dcode", req.get("dcode"),
				"item_id", req.get("item_id"), "pid", req.get("pid"), "taobaoaccount", req.get("taobaoaccount"),
				"time", Store.now()));
		return Json.ok(Json.obj("count", store.taobaoOrders.size()));
	}
}
