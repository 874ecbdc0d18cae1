package com.sytatro.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Brand groups (the brands tab, PPTActivity, BrandListActivity, VIPMallActivity), the featured lists (JrtjActivity,
 * flash sale by sessions, coming next) and collecting a product (ADD_COLLECTION / DELETE_COLLECTION). A brand group is a brand of the seed with
 * its products; the tab's categories are the seed's categories, a group belonging to each category it has goods in.
 */
public class BrandApi {

	static final int PAGE_SIZE = 10;
	/** request_type of a brand group: the aggregates type that lists a brand's goods. */
	static final int GROUP = 4;
	/** One flash-sale session lasts this long (seconds); sessions follow each other from the current hour. */
	static final long SESSION = 2 * 3600;

	private final Store store;

	public BrandApi(Store store) {
		this.store = store;
	}

	public void register(ShopServer server) {
		server.route("/mobapi/brandgroup/cat", this::udCategories);          // GET_UD_CATEGORY
		server.route("/mobapi/brandgroup/index", this::udGroups);            // NEW_PPT_LIST
		server.route("/mobapi/brandgroup/logo", this::logos);                // GET_LOGO_BRANDS
		server.route("/mobapi/info/aggregates", this::aggregates);           // ACTIVITY_LIST
		server.route("/mobapi/product/list", "zsms", this::flashSale);       // INDEX_PRODUCTS mod=zsms
		server.route("/mobapi/product/list", "next", this::comingNext);      // INDEX_PRODUCTS mod=next
		server.route("/?r=mobapi/product/banner", this::gathered);           // GATHER_MOD (GatherModActivity)
		server.route("/mobapi/p/collection", this::collect);                 // ADD_COLLECTION
		server.route("/mobapi/uc/delcollection", this::uncollect);           // DELETE_COLLECTION
		server.route("/mobapi/info/brandgrouplist", this::groups);           // PPT_LIST (PPTFragment_new)
	}

	/** CateListBean: data.category_info {version, items [{id, title}]}. */
	Object udCategories(Req req) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < store.categories.size(); i++) {
			JSONObject c = store.categories.getJSONObject(i);
			items.add(Json.obj("id", c.getString("id"), "title", c.getString("title")));
		}
		return Json.ok(Json.obj("category_info", Json.obj("version", store.seed.getString("category_version"), "items", items)));
	}

	/** A brand as a group item: opens PPTActivity (event_type 4) with its id; products = its goods in the category. */
	JSONObject group(JSONObject brand, String categoryId) {
		List<JSONObject> products = new ArrayList<JSONObject>();
		for (JSONObject p : store.productsOf(categoryId)) {
			if (brand.getString("id").equals(p.getString("brand_id"))) {
				products.add(store.listItem(p));
			}
		}
		return Json.obj("id", brand.getString("id"), "sn", "group" + brand.getString("id"), "title", brand.getString("name") + "专场",
				"pic_url", brand.getString("logo"), "event_type", 4, "request_type", GROUP, "products", products);
	}

	/** UDBean: id (category), page: banner_info, brand_logo and group_info {total_page, items} of the brands with goods there. */
	Object udGroups(Req req) {
		List<JSONObject> groups = new ArrayList<JSONObject>();
		for (int i = 0; i < store.brands.size(); i++) {
			JSONObject g = group(store.brands.getJSONObject(i), req.get("id"));
			if (!g.getJSONArray("products").isEmpty()) {
				groups.add(g);
			}
		}
		int page = Math.max(1, req.getInt("page", 1));
		JSONObject data = new JSONObject(true);
		data.put("banner_info", Json.block(store.active("banners")));
		data.put("brand_logo", Json.block(logoItems(req.get("id"))));
		JSONObject info = Json.block(page(groups, page));
		info.put("current_page", page);
		info.put("total_count", groups.size());
		info.put("total_page", pages(groups.size()));
		data.put("group_info", info);
		return Json.ok(data);
	}

	/** The brands with goods in the category ("" or "0" = all) as logo items opening their group. */
	List<JSONObject> logoItems(String categoryId) {
		List<JSONObject> logos = new ArrayList<JSONObject>();
		for (int i = 0; i < store.brands.size(); i++) {
			JSONObject b = store.brands.getJSONObject(i);
			if (group(b, categoryId).getJSONArray("products").isEmpty()) {
				continue;
			}
			logos.add(Json.obj("id", b.getString("id"), "title", b.getString("name"), "pic_url", b.getString("logo"),
					"event_type", 4, "request_type", GROUP));
		}
		return logos;
	}

	/** LogoBean: id (category): data.logo_info {is_enable, items}. */
	Object logos(Req req) {
		return Json.ok(Json.obj("logo_info", Json.block(logoItems(req.get("id")))));
	}

	/**
	 * BrandBean: type, page, sort (1 price up, 2 price down, 3 sales). Type 10 is the VIP mall; type 4 (GROUP) lists the
	 * goods of the brand group id, with its banner; any other type lists the goods of the category id (its id or sn,
	 * "0" = all: JrtjActivity's tabs, CatalogueWithPagerActivity) whose title has the search word s.
	 * Answers banner_info, filter_info, share_url and product_info {total_page, total_count, products}.
	 */
	Object aggregates(Req req) {
		if (req.getInt("type", 0) == 10) {
			return vipMall(req);
		}
		JSONObject brand = null;
		String category = req.get("id");
		if (req.getInt("type", 0) == GROUP) {
			brand = Store.find(store.brands, "id", req.get("id"));
			if (brand == null) {
				return Json.fail("专场不存在");
			}
			category = "";
		} else if (category.startsWith("cat")) {
			category = category.substring(3);
		}
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject p : store.productsOf(category)) {
			if ((brand == null || brand.getString("id").equals(p.getString("brand_id"))) && p.getString("title").contains(req.get("s"))) {
				all.add(p);
			}
		}
		final int sort = req.getInt("sort", 0);
		Collections.sort(all, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				if (sort == 1 || sort == 2) {
					int c = Double.compare(a.getDoubleValue("c_price"), b.getDoubleValue("c_price"));
					return sort == 1 ? c : -c;
				}
				return sort == 3 ? b.getIntValue("sold") - a.getIntValue("sold") : 0;
			}
		});
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject p : all) {
			items.add(store.listItem(p));
		}
		List<JSONObject> banners = new ArrayList<JSONObject>();
		if (brand != null) {
			banners.add(Json.obj("id", brand.getString("id"), "title", brand.getString("name"), "pic_url", brand.getString("logo"), "event_type", 8));
		}
		JSONObject data = listData(items, req.getInt("page", 1), banners);
		JSONObject sorts = filter("排序", "sort", "默认", "价格从低到高", "价格从高到低", "销量优先");
		data.put("filter_info", Json.obj("is_enable", 1, "items", Collections.singletonList(sorts)));
		data.put("share_url", brand == null ? "" : "/share/group/" + brand.getString("id"));
		return Json.ok(data);
	}

	/**
	 * The VIP mall: the seed's exchange_goods as list items (coin = the coins or points they take; they open
	 * ExchangeGoodsActivity, event_type 32). cat_type 1 exchange (all of them here), 2 lottery (none), other: 2 coins
	 * up, 3 coins down.
	 */
	Object vipMall(Req req) {
		JSONArray goods = store.list("exchange_goods");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < goods.size() && req.getInt("cat_type", 0) != 2; i++) {
			JSONObject g = goods.getJSONObject(i);
			int cost = g.getIntValue("coin") > 0 ? g.getIntValue("coin") : g.getIntValue("score");
			int left = g.getIntValue("quantity") - g.getIntValue("sold");
			items.add(Json.obj("id", g.getString("pid"), "title", g.getString("name"), "pic_url", g.getString("picUrl"),
					"coin", String.valueOf(cost), "hint_word", left > 0 ? "立即兑换" : "已兑完", "hint_tag", left > 0 ? "1" : "3",
					"from_source", g.getIntValue("block_id"), "event_type", 32, "is_sellout", left <= 0,
					"current_time", Store.now(), "start_time", 0, "end_time", 4102444800L));
		}
		final int other = req.getInt("other", 0);
		Collections.sort(items, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = a.getIntValue("coin") - b.getIntValue("coin");
				return other == 2 ? c : other == 3 ? -c : 0;
			}
		});
		JSONObject data = listData(items, req.getInt("page", 1), new ArrayList<JSONObject>());
		data.put("filter_info", Json.obj("is_enable", 1, "items", Arrays.asList(
				filter("全部分类", "cat_type", "全部分类", "惠币兑换", "惠币抽奖"), filter("综合", "other", "综合排序", "新品", "升序", "降序"))));
		return Json.ok(data);
	}

	/** A filter tab (FilterList): its options get ids 0, 1, 2... and send hint=id. */
	static JSONObject filter(String title, String hint, String... options) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < options.length; i++) {
			items.add(Json.obj("id", String.valueOf(i), "title", options[i], "hint_word", hint));
		}
		return Json.obj("title", title, "items", items);
	}

	static JSONObject listData(List<JSONObject> items, int page, List<JSONObject> banners) {
		JSONObject data = new JSONObject(true);
		data.put("banner_info", Json.obj("items", banners));
		JSONObject info = Json.obj("is_enable", 1, "total_page", pages(items.size()), "total_count", items.size());
		List<JSONObject> products = page(items, Math.max(1, page));
		if (!products.isEmpty()) {
			info.put("products", products); // the screens show "no goods" when the page has no products list
		}
		data.put("product_info", info);
		return data;
	}

	/**
	 * Flash sale (mod=zsms): data {range1 {list}, range2 ...}: the sessions of the seed's flash_sale_sessions
	 * ([[product ids]...]), the first one running since the current hour, each after the one before.
	 */
	Object flashSale(Req req) {
		JSONObject data = new JSONObject(true);
		JSONArray sessions = store.list("flash_sale_sessions");
		long start = Store.now() / 3600 * 3600;
		for (int i = 0; i < sessions.size(); i++) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONArray ids = sessions.getJSONArray(i);
			for (int j = 0; j < ids.size(); j++) {
				JSONObject p = store.product(ids.getString(j));
				if (p != null) {
					JSONObject item = store.listItem(p);
					item.put("start_time", start + i * SESSION);
					item.put("end_time", start + (i + 1) * SESSION);
					list.add(item);
				}
			}
			data.put("range" + (i + 1), Json.obj("list", list));
		}
		return Json.ok(data);
	}

	/**
	 * Coming next (mod=next, page): GoodsList {curPage, totalPage, maxNum, goodsArray [GoodsPreview]}: the seed's
	 * next_products, on sale from 9:00 tomorrow (times as "yyyy-MM-dd HH:mm:ss"), each with its product page as
	 * detailUrl and shareurl.
	 */
	Object comingNext(Req req) {
		JSONArray ids = store.list("next_products");
		List<JSONObject> all = new ArrayList<JSONObject>();
		LocalDateTime start = LocalDate.now().plusDays(1).atTime(9, 0);
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		for (int i = 0; i < ids.size(); i++) {
			JSONObject p = store.product(ids.getString(i));
			String url = ProductApi.pageUrl(req, p.getString("id"));
			all.add(Json.obj("id", p.getString("id"), "name", p.getString("title"), "picUrl", p.getString("pic_url"),
					"cPrice", p.getDoubleValue("c_price"), "oPrice", p.getDoubleValue("o_price"), "selloutFlag", Store.stock(p) == 0,
					"starttime", f.format(start), "endtime", f.format(start.plusDays(1)), "currenttime", f.format(LocalDateTime.now()),
					"detailUrl", url, "shareurl", url));
		}
		int page = Math.max(1, req.getInt("page", 1));
		return Json.ok(Json.obj("curPage", page, "totalPage", pages(all.size()), "maxNum", all.size(), "goodsArray", page(all, page)));
	}

	/**
	 * A gathered module (GATHER_MOD, id = category, "" = all): data {bannerinfo {pic, url, title}, list {goodsArray
	 * [GoodsPreview]}}; state "2" is sold out, source "99" opens the product detail.
	 */
	Object gathered(Req req) {
		JSONObject category = Store.find(store.categories, "id", req.get("id"));
		List<JSONObject> goods = new ArrayList<JSONObject>();
		for (JSONObject p : store.productsOf(req.get("id"))) {
			goods.add(Json.obj("id", p.getString("id"), "name", p.getString("title"), "picUrl", p.getString("pic_url"),
					"cPrice", p.getDoubleValue("c_price"), "oPrice", p.getDoubleValue("o_price"), "discount",
					Math.round(p.getDoubleValue("c_price") * 100 / p.getDoubleValue("o_price")) / 10f, "express_fee", 0,
					"state", Store.stock(p) == 0 ? "2" : "1", "source", "99", "is_hot", "", "viewtotal", String.valueOf(p.getIntValue("sold"))));
		}
		String title = category == null ? "精选" : category.getString("title");
		return Json.ok(Json.obj("bannerinfo", Json.obj("pic", category == null ? "/img/gather.png" : category.getString("pic_url"), "url", "",
				"title", title), "list", Json.obj("goodsArray", goods)));
	}

	/**
	 * pid, type, ucode: adds the product to the signed-in user's collection; type 5 (the detail's like button)
	 * takes it out again when it is there. data {is_liked, liked_count}.
	 */
	Object collect(Req req) {
		if (store.user(req.uid()) == null) {
			return Json.fail("请先登录");
		}
		String pid = req.get("pid");
		if (store.product(pid) == null) {
			return Json.fail("商品不存在");
		}
		List<String> mine = store.collectionOf(req.uid());
		boolean liked = !mine.contains(pid) || req.getInt("type", 0) != 5;
		if (!liked) {
			mine.remove(pid);
		} else if (!mine.contains(pid)) {
			mine.add(pid);
		}
		int count = 0;
		for (List<String> list : store.collections.values()) {
			count += list.contains(pid) ? 1 : 0;
		}
		JSONObject answer = Json.ok(Json.obj("is_liked", liked ? 1 : 0, "liked_count", count));
		answer.put("msg", liked ? "收藏成功" : "已取消收藏");
		return answer;
	}

	/** pid, ucode: removes the product from the signed-in user's collection. */
	Object uncollect(Req req) {
		if (store.user(req.uid()) == null) {
			return Json.fail("请先登录");
		}
		List<String> mine = store.collectionOf(req.uid());
		if (!mine.remove(req.get("pid"))) {
			return Json.fail("未收藏该商品");
		}
		return Json.ok(Json.obj("count", mine.size()));
	}

	static int pages(int count) {
		return Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
	}

	static List<JSONObject> page(List<JSONObject> all, int page) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = (page - 1) * PAGE_SIZE; i < all.size() && i < page * PAGE_SIZE; i++) {
			out.add(all.get(i));
		}
		return out;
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
						"pic_url", b.getString("logo"), "event_type", 4, "request_type", GROUP, "start_time", start,
						"end_time", start + 3 * 86400));
			}
		}
		int page = Math.max(1, req.getInt("page", 1));
		JSONObject info = new JSONObject(true);
		info.put("total_page", pages(items.size()));
		if (!items.isEmpty()) {
			info.put("items", page(items, page)); // no items: the tab shows "no goods"
		}
		return Json.ok(Json.obj("brand_info", info));
	}
}
