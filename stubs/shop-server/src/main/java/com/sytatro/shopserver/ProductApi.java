package com.sytatro.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Product detail (ProductDetailActivity and its fragments), SKUs (ChooseSkuActivity), comments
 * (ProductCommentsActivity) and the user's collection (MyCollectionsActivity). A SKU's props "颜色:红;尺码:M"
 * make the option groups: option id = group number * 100 + value number (both from 1, in order of first
 * appearance), and the SKU's "attr" is its option ids joined by ":" (kept on the seed SKU, which CartApi reads).
 */
public class ProductApi {

	/** Comments a page (the detail shows the first page and "more" when there are more). */
	static final int COMMENT_PAGE = 3;

	private final Store store;

	public ProductApi(Store store) {
		this.store = store;
		for (int i = 0; i < store.products.size(); i++) {
			options(store.products.getJSONObject(i));
		}
	}

	public void register(ShopServer server) {
		server.route("/mobapi/p/detailnew", this::detail);      // PRODUCT_DATAIL_NEW
		server.route("/mobapi/p/getskus", this::skus);          // PRODUCT_SKU
		server.route("/mobapi/p/comments", this::comments);     // GET_PRODUCT_COMMENTS
		server.route("/mobapi/uc/collection", this::collected); // GET_MY_COLLECTION
		server.route("/html/product", this::productPage);       // a product's page (share_url)
		server.route("/mobapi/order/list", "confirmqueue", this::buyNow); // PRODUCT_ORDER mod=confirmqueue (ChooseSkuActivity)
	}

	/** Group name -> (value -> option id) of a product; sets each SKU's attr. */
	static Map<String, Map<String, Integer>> options(JSONObject p) {
		Map<String, Map<String, Integer>> groups = new LinkedHashMap<String, Map<String, Integer>>();
		JSONArray skus = p.getJSONArray("skus");
		for (int i = 0; i < skus.size(); i++) {
			StringBuilder attr = new StringBuilder();
			for (String prop : skus.getJSONObject(i).getString("props").split(";")) {
				String name = prop.substring(0, prop.indexOf(':')), value = prop.substring(prop.indexOf(':') + 1);
				if (!groups.containsKey(name)) {
					groups.put(name, new LinkedHashMap<String, Integer>());
				}
				Map<String, Integer> values = groups.get(name);
				if (!values.containsKey(value)) {
					values.put(value, (new ArrayList<String>(groups.keySet()).indexOf(name) + 1) * 100 + values.size() + 1);
				}
				attr.append(attr.length() == 0 ? "" : ":").append(values.get(value));
			}
			skus.getJSONObject(i).put("attr", attr.toString());
		}
		return groups;
	}

	/** Sku: {dimg, skuinfo [{attr, attr_id (sku_id), price, amount}], size_info, skulist (text: {gN {name, list {id: value}}})}. */
	JSONObject sku(JSONObject p) {
		JSONObject skulist = new JSONObject(true);
		int g = 0;
		for (Map.Entry<String, Map<String, Integer>> group : options(p).entrySet()) {
			JSONObject list = new JSONObject(true);
			for (Map.Entry<String, Integer> value : group.getValue().entrySet()) {
				list.put(String.valueOf(value.getValue()), value.getKey());
			}
			skulist.put("g" + (++g), Json.obj("name", group.getKey(), "list", list));
		}
		List<JSONObject> info = new ArrayList<JSONObject>();
		JSONArray skus = p.getJSONArray("skus");
		for (int i = 0; i < skus.size(); i++) {
			JSONObject s = skus.getJSONObject(i);
			info.add(Json.obj("attr", s.getString("attr"), "attr_id", s.getString("sku_id"), "price", s.getString("price"),
					"amount", String.valueOf(s.getIntValue("stock"))));
		}
		return Json.obj("dimg", p.getString("pic_url"), "skuinfo", info, "size_info", sizeInfo(p), "skulist", skulist.toJSONString());
	}

	/** Size_Info: the product's size_table (columns {name, list}) as text, for the group 尺码. */
	static JSONObject sizeInfo(JSONObject p) {
		JSONArray table = p.getJSONArray("size_table");
		return table == null ? Json.obj("is_enable", 0) : Json.obj("is_enable", 1, "attribute_name", "尺码",
				"items", table.toJSONString(), "hint_word", "以上均为手工平铺测量，会有1-3cm的误差，请以实物为准。");
	}

	/** A product's comments, newest first: the seed's product_comments and the comments on order items. */
	List<JSONObject> commentsOf(String pid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject order : store.orders) {
			JSONArray items = order.getJSONArray("items");
			for (int i = 0; items != null && i < items.size(); i++) {
				JSONObject c = items.getJSONObject(i).getJSONObject("comment");
				if (c != null && pid.equals(items.getJSONObject(i).getString("product_id"))) {
					out.add(comment(order.getString("uid"), c.getString("comments"), items.getJSONObject(i).getString("skus"),
							c.getLongValue("time"), c.getJSONArray("img")));
				}
			}
		}
		JSONArray seeded = store.list("product_comments");
		for (int i = 0; i < seeded.size(); i++) {
			JSONObject c = seeded.getJSONObject(i);
			if (pid.equals(c.getString("product_id"))) {
				out.add(comment(c.getString("uid"), c.getString("content"), c.getString("sku"), c.getLongValue("time"), null));
			}
		}
		Collections.sort(out, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.getLongValue("create_time"), a.getLongValue("create_time"));
			}
		});
		return out;
	}

	/** A comment as the adapter reads it: pic_url (head), title (nickname), subtitle (text), hint_word (SKU), items (images). */
	JSONObject comment(String uid, String text, String sku, long time, JSONArray images) {
		JSONObject user = store.user(uid);
		List<JSONObject> pics = new ArrayList<JSONObject>();
		for (int i = 0; images != null && i < images.size(); i++) {
			pics.add(Json.obj("pic_url", images.getString(i)));
		}
		return Json.obj("pic_url", user == null ? "" : user.getString("head_img"), "title", user == null ? "匿名" : user.getString("nickname"),
				"subtitle", text, "hint_word", sku == null ? "" : sku.replace(';', ' '), "create_time", time, "items", pics);
	}

	/** Comment_Info of a page (from 1); items absent when the page has none. */
	JSONObject commentInfo(String pid, int page) {
		List<JSONObject> all = commentsOf(pid);
		JSONObject info = Json.obj("is_enable", 1, "total_count", all.size(), "total_page", Math.max(1, (all.size() + COMMENT_PAGE - 1) / COMMENT_PAGE));
		if ((page - 1) * COMMENT_PAGE < all.size()) {
			info.put("items", all.subList((page - 1) * COMMENT_PAGE, Math.min(all.size(), page * COMMENT_PAGE)));
		}
		return info;
	}

	int likedCount(String pid) {
		int n = 0;
		for (List<String> mine : store.collections.values()) {
			n += mine.contains(pid) ? 1 : 0;
		}
		return n;
	}

	/**
	 * ProductDetailBean: pid (or item_id): data {product_info {product}, sku_info, size_info, comment_info, coupon_info,
	 * service_info, property_info, reference_product (3 goods of the category, then others), help_info}; is_liked and cart_num are the signed-in user's.
	 */
	Object detail(Req req) {
		JSONObject p = store.product(req.get("pid").isEmpty() ? req.get("item_id") : req.get("pid"));
		if (p == null) {
			return Json.fail("商品不存在或已下架");
		}
		String uid = store.user(req.uid()) == null ? "" : req.uid();
		String id = p.getString("id");
		int inCart = 0;
		List<JSONObject> cart = store.carts.get(uid);
		for (int i = 0; cart != null && i < cart.size(); i++) {
			inCart += id.equals(cart.get(i).getString("product_id")) ? cart.get(i).getIntValue("num") : 0;
		}
		List<JSONObject> pics = new ArrayList<JSONObject>();
		StringBuilder html = new StringBuilder("<p>" + p.getString("description") + "</p>");
		JSONArray images = p.getJSONArray("images");
		for (int i = 0; i < images.size(); i++) {
			pics.add(Json.obj("pic_url", images.getString(i)));
			html.append("<img src=\"").append(images.getString(i)).append("\"/>");
		}
		JSONObject brand = Store.find(store.brands, "id", p.getString("brand_id"));
		JSONObject product = Json.obj("id", id, "storage_id", id, "sj_uid", p.getString("brand_id"), "title", p.getString("title"),
				"sales_word", "已售" + p.getIntValue("sold") + "件", "limit_num", 0, "is_sellout", Store.stock(p) == 0 ? 1 : 0,
				"o_price", p.getString("o_price"), "c_price", p.getString("c_price"), "inventory", Store.stock(p),
				"start_time", 0, "current_time", Store.now(), "end_time", 4102444800L, "main_pics", Json.obj("items", pics),
				"mobile_html", html.toString(), "h5_mobile_html", "", "share_url", pageUrl(req, id),
				"is_liked", !uid.isEmpty() && store.collectionOf(uid).contains(id) ? 1 : 0, "liked_count", likedCount(id),
				"express_info", Json.obj("type", 0, "price", "0", "word", "快递：免运费"),
				"producer", brand == null ? "" : brand.getString("name"), "cart_num", inCart);
		JSONObject data = new JSONObject(true);
		data.put("product_info", Json.obj("product", product));
		data.put("sku_info", Json.obj("is_enable", 1, "sku", sku(p)));
		data.put("size_info", sizeInfo(p));
		data.put("comment_info", commentInfo(id, 1));
		List<JSONObject> coupons = new ArrayList<JSONObject>();
		JSONArray all = store.list("platform_coupons");
		JSONObject user = store.user(uid);
		for (int i = 0; i < all.size(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (c.getIntValue("by_code") == 0 && c.getLongValue("endtime") >= Store.now()) {
				JSONObject copy = c.clone();
				JSONArray held = user == null ? null : user.getJSONArray("coupons");
				copy.put("isGetCounpon", held != null && held.contains(c.getString("couponId")) ? 0 : 1);
				coupons.add(copy);
			}
		}
		data.put("coupon_info", Json.obj("is_enable", coupons.isEmpty() ? 0 : 1, "coupons", coupons));
		data.put("service_info", Json.block(Arrays.asList(Json.obj("title", "正品保证"), Json.obj("title", "七天无理由退货"))));
		List<JSONObject> props = new ArrayList<JSONObject>();
		props.add(Json.obj("title", "品牌", "subtitle", brand == null ? "" : brand.getString("name")));
		props.add(Json.obj("title", "描述", "subtitle", p.getString("description")));
		data.put("property_info", Json.block(props));
		List<JSONObject> others = new ArrayList<JSONObject>();
		for (JSONObject o : store.productsOf(p.getString("category_id"))) {
			if (!o.getString("id").equals(id)) {
				others.add(store.listItem(o));
			}
		}
		for (JSONObject o : store.productsOf("")) {
			if (others.size() < 3 && !o.getString("id").equals(id) && !o.getString("category_id").equals(p.getString("category_id"))) {
				others.add(store.listItem(o));
			}
		}
		data.put("reference_product", Json.obj("is_enable", others.size() < 3 ? 0 : 1,
				"item", Json.obj("title", "为你推荐", "products", others.subList(0, Math.min(3, others.size())))));
		data.put("help_info", Json.block(new ArrayList<JSONObject>()));
		return Json.ok(data);
	}

	/** SkuBean: storage_id: data = the product's Sku and img {"gN:id": picture} (none here). */
	Object skus(Req req) {
		JSONObject p = store.product(req.get("storage_id"));
		if (p == null) {
			return Json.fail("商品不存在或已下架");
		}
		JSONObject data = sku(p);
		data.put("img", new JSONObject());
		return Json.ok(data);
	}

	/** Buy now: storage_id, sku_id (or sku = attr), num, uid: {errno, state, msg}: ok when the SKU has num in stock. */
	Object buyNow(Req req) {
		if (store.user(req.uid()) == null) {
			return CartApi.error("请先登录");
		}
		JSONObject p = store.product(req.get("storage_id"));
		JSONObject sku = CartApi.sku(p, req.get("sku_id"), req.get("sku"));
		if (sku == null) {
			return CartApi.error("请选择商品规格");
		}
		int num = req.getInt("num", 0);
		if (num < 1 || num > sku.getIntValue("stock")) {
			return CartApi.error(num < 1 ? "至少选择1件哦" : "库存不足");
		}
		return CartApi.ok("ok");
	}

	/** pid, page: data.comment_info. */
	Object comments(Req req) {
		if (store.product(req.get("pid")) == null) {
			return Json.fail("商品不存在");
		}
		return Json.ok(Json.obj("comment_info", commentInfo(req.get("pid"), Math.max(1, req.getInt("page", 1)))));
	}

	/**
	 * NewIndexBean: page, type: data.product_info {total_count, total_page, products} of the user's collection, newest
	 * first; type 1 the goods on sale now, type 2 the goods still to come (the seed's next_products).
	 */
	Object collected(Req req) {
		if (store.user(req.uid()) == null) {
			return Json.fail("请先登录");
		}
		JSONArray coming = store.list("next_products");
		List<JSONObject> all = new ArrayList<JSONObject>();
		List<String> mine = store.collectionOf(req.uid());
		for (int i = mine.size() - 1; i >= 0; i--) {
			JSONObject p = store.product(mine.get(i));
			if (p != null && coming.contains(p.getString("id")) == (req.getInt("type", 1) == 2)) {
				all.add(store.listItem(p));
			}
		}
		int page = Math.max(1, req.getInt("page", 1));
		return Json.ok(Json.obj("product_info", Json.obj("total_count", all.size(), "total_page", BrandApi.pages(all.size()),
				"products", BrandApi.page(all, page))));
	}

	/** The address of the product's page (productPage) under the request's root. */
	static String pageUrl(Req req, String id) {
		return req.base() + "/html/product?id=" + id;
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
}
