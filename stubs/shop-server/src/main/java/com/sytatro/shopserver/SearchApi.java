package com.sytatro.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Paths of the search and category pages (SearchFragment, CategoryActivity). Their goods lists
 * (CatalogueWithPagerActivity) go to ACTIVITY_LIST, type 7, in BrandApi.aggregates.
 */
public class SearchApi {

	private final Store store;

	public SearchApi(Store store) {
		this.store = store;
	}

	public void register(ShopServer server) {
		server.route("/mobapi/info/cate", this::searchPage);         // PRODUCTS_HTML mod=search (CategoryActivity)
		server.route("/mobapi/info/catesearch", this::oldSearchPage); // PRODUCTS_HTML + "search" (SearchFragment)
		server.route("/mobapi/product/list", this::oldFlashSale);    // INDEX_PRODUCTS without mod (SearchFragment)
	}

	/** SearchBean (fastjson): data {category_info, search_key_info, topic_info}, each {is_enable, items}. */
	Object searchPage(Req req) {
		List<JSONObject> cats = new ArrayList<JSONObject>();
		for (int i = 0; i < store.categories.size(); i++) {
			JSONObject c = store.categories.getJSONObject(i);
			cats.add(Json.obj("id", c.getString("id"), "sn", "cat" + c.getString("id"), "title", c.getString("title"),
					"request_type", c.getIntValue("request_type"), "pic_url", c.getString("pic_url")));
		}
		List<JSONObject> keys = new ArrayList<JSONObject>();
		JSONArray words = store.list("search_keys");
		for (int i = 0; i < words.size(); i++) {
			keys.add(Json.obj("title", words.getString(i)));
		}
		return Json.ok(Json.obj("category_info", Json.block(cats), "search_key_info", Json.block(keys),
				"topic_info", Json.block(store.active("topics"))));
	}

	/** SearchBean read by Jackson (no unknown keys): {errno, data {categorys [{sn, title, item_id}], hot_keys}}. */
	Object oldSearchPage(Req req) {
		List<JSONObject> cats = new ArrayList<JSONObject>();
		for (int i = 0; i < store.categories.size(); i++) {
			JSONObject c = store.categories.getJSONObject(i);
			cats.add(Json.obj("sn", "cat" + c.getString("id"), "title", c.getString("title"), "item_id", c.getString("id")));
		}
		return Json.obj("errno", 1, "data", Json.obj("categorys", cats, "hot_keys", store.list("search_keys")));
	}

	/** data {range1 {list}, ...}: the flash sale sessions in the older keys (Mstarttime, Mendtime, picUrl, cPrice, oPrice). */
	Object oldFlashSale(Req req) {
		JSONObject data = new JSONObject(true);
		JSONArray sessions = store.list("flash_sale_sessions");
		long start = Store.now() / 3600 * 3600;
		for (int i = 0; i < sessions.size(); i++) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int j = 0; j < sessions.getJSONArray(i).size(); j++) {
				JSONObject p = store.product(sessions.getJSONArray(i).getString(j));
				if (p != null) {
					list.add(Json.obj("id", p.getString("id"), "item_id", p.getString("id"), "name", p.getString("title"),
							"picUrl", p.getString("pic_url"), "cPrice", p.getString("c_price"), "oPrice", p.getString("o_price"),
							"Mstarttime", start + i * BrandApi.SESSION, "Mendtime", start + (i + 1) * BrandApi.SESSION,
							"Mcurrenttime", Store.now()));
				}
			}
			data.put("range" + (i + 1), Json.obj("list", list));
		}
		return Json.ok(data);
	}
}
