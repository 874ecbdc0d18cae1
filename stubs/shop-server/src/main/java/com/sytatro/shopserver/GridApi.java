package com.sytatro.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The grid lists of the older catalogue screen (AllGridViewFragment, DiscountGridViewFragment, SalesGridViewFragment)
 * and the brand groups list (PPTFragment_new). The grid lists read a bare GoodsList with Jackson (no errno):
 * {curPage, totalPage, pageSize, maxNum, goodsArray [GoodsPreview]}.
 */
public class GridApi {

	static final int PAGE_SIZE = 4;

	private final Store store;

	public GridApi(Store store) {
		this.store = store;
	}

	public void register(ShopServer server) {
		server.route("/mobapi/product/module", this::module);        // INDEX_99BY (id=4) and the other INDEX_* modules
		server.route("/?r=mobapi/product/ms", this::onTheHour);     // HPZ_MS
		server.route("/?r=mobapi/product/listnew", this::catalogue); // HPZ_CATALOGUE (catalogue=id), INDEX_GOODSLIST
		server.route("/html/product", this::productPage);           // a GoodsPreview's detailUrl
		server.route("/mobapi/info/brandgrouplist", this::groups);  // PPT_LIST
	}

	/** Module 4 (9.9/99 包邮): the goods at 99 or less; any other module: all goods. */
	Object module(Req req) {
		List<JSONObject> goods = new ArrayList<JSONObject>();
		for (JSONObject p : store.productsOf("")) {
			if (req.getInt("id", 0) != 4 || p.getDoubleValue("c_price") <= 99) {
				goods.add(p);
			}
		}
		return goodsList(req, goods);
	}

	/** 整点抢: the goods of the running flash-sale session (the first of flash_sale_sessions). */
	Object onTheHour(Req req) {
		List<JSONObject> goods = new ArrayList<JSONObject>();
		JSONArray ids = store.list("flash_sale_sessions").getJSONArray(0);
		for (int i = 0; i < ids.size(); i++) {
			goods.add(store.product(ids.getString(i)));
		}
		return goodsList(req, goods);
	}

	/** The goods of the category catalogue (a category id; any other value, e.g. "index": all goods). */
	Object catalogue(Req req) {
		String id = req.get("catalogue");
		return goodsList(req, store.productsOf(Store.find(store.categories, "id", id) == null ? "" : id));
	}

	/**
	 * sort "K_D" (K 1 discount, 3 sales; D 0 ascending, 1 descending), page: GoodsList of PAGE_SIZE goods; a good is
	 * sold out when its SKUs have no stock.
	 */
	JSONObject goodsList(Req req, List<JSONObject> goods) {
		String[] sort = req.get("sort").split("_");
		final boolean bySales = sort[0].equals("3"), desc = sort.length > 1 && sort[1].equals("1");
		if (sort[0].equals("1") || bySales) {
			Collections.sort(goods, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					int c = bySales ? a.getIntValue("sold") - b.getIntValue("sold") : Double.compare(ratio(a), ratio(b));
					return desc ? -c : c;
				}
			});
		}
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject p : goods) {
			items.add(Json.obj("id", p.getString("id"), "name", p.getString("title"), "picUrl", p.getString("pic_url"),
					"cPrice", p.getDoubleValue("c_price"), "oPrice", p.getDoubleValue("o_price"), "discount", Math.round(ratio(p) * 100) / 10f,
					"selloutFlag", Store.stock(p) == 0, "inventoryNum", Store.stock(p), "viewtotal", String.valueOf(p.getIntValue("sold")),
					"detailUrl", req.base() + "/html/product?id=" + p.getString("id")));
		}
		int page = Math.max(1, req.getInt("page", 1));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = (page - 1) * PAGE_SIZE; i < items.size() && i < page * PAGE_SIZE; i++) {
			rows.add(items.get(i));
		}
		return Json.obj("curPage", page, "totalPage", Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE), "pageSize", PAGE_SIZE,
				"maxNum", items.size(), "goodsArray", rows);
	}

	static double ratio(JSONObject p) {
		return p.getDoubleValue("c_price") / p.getDoubleValue("o_price");
	}

	/** The product's page that WebActivity shows: its title and price, and a link to the app's detail screen. */
	Object productPage(Req req) {
		JSONObject p = store.product(req.get("id"));
		if (p == null) {
			return new ShopServer.Html("<!DOCTYPE html><html><body>商品不存在</body></html>");
		}
		return new ShopServer.Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p.getString("title") + "</title></head><body><h3>"
				+ p.getString("title") + "</h3><p>¥" + p.getString("c_price") + "</p><a href=\"app://openproduct:" + p.getString("id")
				+ "\">查看详情</a></body></html>");
	}

	/**
	 * PPT_LIST, data {page, type}: data.brand_info {total_page, items}: the brands as groups (opening PPTActivity, event_type 4).
	 * Type 1 (新上线): brands with goods in stock, on from today for three days; 2 (下线): brands whose goods are all sold
	 * out; 3 (预告): brands of next_products, from 9:00 tomorrow.
	 */
	Object groups(Req req) {
		int type = req.getInt("type", 1);
		long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		long start = type == 3 ? today + 86400 + 9 * 3600 : today;
		JSONArray next = store.list("next_products");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < store.brands.size(); i++) {
			JSONObject b = store.brands.getJSONObject(i);
			int count = 0, inStock = 0;
			boolean coming = false;
			for (JSONObject p : store.productsOf("")) {
				if (b.getString("id").equals(p.getString("brand_id"))) {
					count++;
					inStock += Store.stock(p) > 0 ? 1 : 0;
					coming |= next.contains(p.getString("id"));
				}
			}
			if (type == 1 ? inStock > 0 : type == 2 ? count > 0 && inStock == 0 : coming) {
				items.add(Json.obj("id", b.getString("id"), "title", b.getString("name") + "专场", "subtitle", count + "件商品",
						"pic_url", b.getString("logo"), "event_type", 4, "request_type", BrandApi.GROUP, "start_time", start,
						"end_time", start + 3 * 86400));
			}
		}
		int page = Math.max(1, req.getInt("page", 1));
		JSONObject info = new JSONObject(true);
		info.put("total_page", BrandApi.pages(items.size()));
		if (!items.isEmpty()) {
			info.put("items", BrandApi.page(items, page)); // no items: the tab shows "no goods"
		}
		return Json.ok(Json.obj("brand_info", info));
	}
}
