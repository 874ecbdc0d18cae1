package com.sytatro.shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.jaq.SecuritySignature;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cart, checkout, address book and coupons (ShopCartFragment, ShopCartActivity, ConfirmOrdersActivity,
 * ChooseAddressActivity, AddressEditActivity, CheckCouponsActivity). A shop is a brand; shipping is free.
 */
public class CartApi {

	private static final String ORDER = "/mobapi/order/list";

	private final Store store;
	private int nextCartId = 1, nextAddressId = 1, nextOrderId;

	public CartApi(Store store) {
		this.store = store;
		nextOrderId = store.orders.size() + 1; // after the seeded orders
	}

	public void register(ShopServer server) {
		server.route("/mobapi/cart/opt", this::cart);                  // SHOPPING_CART (list, mod=save, editnum, del)
		server.route(ORDER, "cartto", this::cartTo);                    // PRODUCT_ORDER mod=cartto
		server.route(ORDER, "newto", this::newTo);                      // PRODUCT_ORDER mod=newto
		server.route(ORDER, "isbuild", this::isBuild);                  // PRODUCT_ORDER mod=isbuild
		server.route("/mobapi/score/Addresslist", this::addressList);  // UPADDRESS_LIST
		server.route("/mobapi/score/upaddress", this::saveAddress);     // UPADDRESS
		server.route("/mobapi/score/deladdress", this::deleteAddress);  // DELADDRESS
		server.route("/mobapi/tcoupon/verifycoupon", this::checkCode);  // CHECK_COUPONS_NO
		server.route("/mobapi/tcoupon/plist", this::platformCoupons);   // COUPONS_SJ_PLATFORM
	}

	static JSONObject error(String msg) {
		return Json.obj("errno", 0, "state", "error", "msg", msg);
	}

	static JSONObject ok(String msg) {
		return Json.obj("errno", 1, "state", "ok", "msg", msg);
	}

	/** The SKU the app names: by sku_id, or by the "attr" text (value ids) that the SKU answer gives. */
	static JSONObject sku(JSONObject product, String skuId, String attr) {
		JSONArray skus = product == null ? null : product.getJSONArray("skus");
		for (int i = 0; skus != null && i < skus.size(); i++) {
			JSONObject sku = skus.getJSONObject(i);
			if (sku.getString("sku_id").equals(skuId) || sku.getString("sku_id").equals(attr) || attr.equals(sku.getString("attr"))) {
				return sku;
			}
		}
		return null;
	}

	List<JSONObject> cartOf(String uid) {
		if (!store.carts.containsKey(uid)) {
			store.carts.put(uid, new ArrayList<JSONObject>());
		}
		return store.carts.get(uid);
	}

	List<JSONObject> addressesOf(String uid) {
		if (!store.addresses.containsKey(uid)) {
			store.addresses.put(uid, new ArrayList<JSONObject>());
		}
		return store.addresses.get(uid);
	}

	/** Products (the app's bean): one cart line or one line to buy. */
	JSONObject productLine(String cartId, JSONObject p, JSONObject sku, String attrinfo, int num) {
		return Json.obj("shopid", cartId, "storage_id", p.getString("id"), "sj_uid", p.getString("brand_id"),
				"name", p.getString("title"), "oprice", p.getString("o_price"), "cprice", sku.getString("price"),
				"attrinfo", attrinfo, "attrinfo_name", sku.getString("props").replace(';', ' '), "img", p.getString("pic_url"),
				"num", num, "limit_num", sku.getIntValue("stock"), "sku", sku.getString("sku_id"),
				"sku_info", Json.obj("id", sku.getString("sku_id"), "quantity", sku.getString("stock")),
				"state", "1", "isCanUseCoin", 0);
	}

	/** Lines grouped by shop (brand), in the order first seen; key = brand name. */
	static Map<String, List<JSONObject>> byShop(Store store, List<JSONObject> lines) {
		Map<String, List<JSONObject>> shops = new LinkedHashMap<String, List<JSONObject>>();
		for (JSONObject line : lines) {
			JSONObject brand = Store.find(store.brands, "id", line.getString("sj_uid"));
			String name = brand == null ? "自营" : brand.getString("name");
			if (!shops.containsKey(name)) {
				shops.put(name, new ArrayList<JSONObject>());
			}
			shops.get(name).add(line);
		}
		return shops;
	}

	Object cart(Req req) {
		String uid = req.uid();
		if (store.user(uid) == null) {
			return error("请先登录");
		}
		String mod = req.get("mod");
		List<JSONObject> cart = cartOf(uid);
		JSONObject line = null;
		for (JSONObject l : cart) {
			if (l.getString("cart_id").equals(req.get("cart_id"))) {
				line = l;
			}
		}
		if (mod.equals("save") || mod.equals("editnum")) {
			String productId = mod.equals("save") ? req.get("storage_id") : line == null ? "" : line.getString("product_id");
			JSONObject p = store.product(productId);
			JSONObject sku = sku(p, "", req.get("sku"));
			if (sku == null && line != null) {
				sku = sku(p, line.getString("sku_id"), "");
			}
			int num = req.getInt("num", 0);
			if (mod.equals("editnum") && line == null) {
				return error("购物车里没有这件商品");
			}
			if (p == null || sku == null) {
				return error("请选择商品规格");
			}
			if (mod.equals("save")) {
				for (JSONObject l : cart) {
					if (l.getString("product_id").equals(productId) && l.getString("sku_id").equals(sku.getString("sku_id"))) {
						line = l;
						num += l.getIntValue("num");
					}
				}
			}
			if (num < 1) {
				return error("至少选择1件哦");
			}
			if (num > sku.getIntValue("stock")) {
				return error("库存不足");
			}
			if (line == null) {
				line = Json.obj("cart_id", String.valueOf(nextCartId++), "product_id", productId);
				cart.add(line);
			}
			line.put("sku_id", sku.getString("sku_id"));
			line.put("attrinfo", req.get("attrinfo"));
			line.put("num", num);
			return ok(mod.equals("save") ? "加入购物车成功" : "修改成功");
		}
		if (mod.equals("del")) {
			if (line == null) {
				return error("删除失败");
			}
			cart.remove(line);
			return ok("删除成功");
		}
		List<JSONObject> lines = new ArrayList<JSONObject>();
		List<String> inCart = new ArrayList<String>();
		for (JSONObject l : cart) {
			JSONObject p = store.product(l.getString("product_id"));
			lines.add(productLine(l.getString("cart_id"), p, sku(p, l.getString("sku_id"), ""), l.getString("attrinfo"), l.getIntValue("num")));
			inCart.add(p.getString("id"));
		}
		List<JSONObject> groups = new ArrayList<JSONObject>();
		for (Map.Entry<String, List<JSONObject>> shop : byShop(store, lines).entrySet()) {
			groups.add(Json.obj("sj_name", shop.getKey(), "products", shop.getValue()));
		}
		List<JSONObject> random = new ArrayList<JSONObject>();
		for (int i = 0; i < store.products.size() && random.size() < 4; i++) {
			JSONObject p = store.products.getJSONObject(i);
			if (!inCart.contains(p.getString("id")) && Store.stock(p) > 0) {
				random.add(Json.obj("id", p.getString("id"), "pid", p.getString("id"), "name", p.getString("title"),
						"picUrl", p.getString("pic_url"), "cPrice", p.getString("c_price"), "oPrice", p.getString("o_price"), "source", 99));
			}
		}
		return Json.ok(Json.obj("cart_products", groups, "random_products", random));
	}

	/** Platform coupons still open to the user: not expired, not used in one of the user's orders; by code or offered. */
	List<JSONObject> coupons(String uid, boolean byCode) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = store.list("platform_coupons");
		for (int i = 0; i < all.size(); i++) {
			JSONObject c = all.getJSONObject(i);
			if ((c.getIntValue("by_code") == 1) == byCode && c.getLongValue("endtime") >= Store.now() && !usedCoupon(uid, c.getString("couponId"))) {
				out.add(c);
			}
		}
		return out;
	}

	boolean usedCoupon(String uid, String couponId) {
		for (JSONObject order : store.orders) {
			if (order.getString("uid").equals(uid) && order.getJSONArray("coupons") != null && order.getJSONArray("coupons").contains(couponId)) {
				return true;
			}
		}
		return false;
	}

	/** The goods to confirm: the user's checked cart lines (cart_ids), or one product (storage_id, sku, num). */
	Object cartTo(Req req) {
		String uid = req.uid();
		if (store.user(uid) == null) {
			return error("请先登录");
		}
		List<JSONObject> lines = new ArrayList<JSONObject>();
		if (req.get("storage_id").isEmpty()) {
			List<String> ids = Arrays.asList(req.get("cart_ids").split(","));
			for (JSONObject l : cartOf(uid)) {
				if (ids.contains(l.getString("cart_id"))) {
					JSONObject p = store.product(l.getString("product_id"));
					lines.add(productLine(l.getString("cart_id"), p, sku(p, l.getString("sku_id"), ""), l.getString("attrinfo"), l.getIntValue("num")));
				}
			}
		} else {
			JSONObject p = store.product(req.get("storage_id"));
			JSONObject sku = sku(p, "", req.get("sku"));
			if (sku == null) {
				return error("请选择商品规格");
			}
			lines.add(productLine("", p, sku, req.get("attrinfo"), Math.max(1, req.getInt("num", 1))));
		}
		if (lines.isEmpty()) {
			return error("请选择要结算的商品");
		}
		List<JSONObject> packages = new ArrayList<JSONObject>();
		for (Map.Entry<String, List<JSONObject>> shop : byShop(store, lines).entrySet()) {
			packages.add(Json.obj("sj_name", shop.getKey(), "products", shop.getValue(), "coupons", new ArrayList<Object>(),
					"expressType", 0, "expressCitys", "", "defaultExpressFee", "0"));
		}
		return Json.ok(Json.obj("orderlist", packages, "general", coupons(uid, false)));
	}

	/**
	 * Makes an order (Store.orders) from the goods sent (product: an array of {storage_id, sku, num, message}, or one
	 * product flat: storage_id, sku_id, sku, num, message), to the address chosen, less the coupons chosen.
	 */
	Object newTo(Req req) throws Exception {
		String uid = req.uid();
		if (store.user(uid) == null) {
			return error("请先登录");
		}
		JSONObject address = null;
		for (JSONObject a : addressesOf(uid)) {
			if (a.getString("address_id").equals(req.get("address_id"))) {
				address = a;
			}
		}
		if (address == null) {
			return error("请选择收货地址");
		}
		JSONArray goods = req.get("product").startsWith("[") ? JSON.parseArray(req.get("product")) : new JSONArray();
		if (goods.isEmpty() && !req.get("storage_id").isEmpty()) { // one product sent flat (ConfirmOrderActivity)
			goods.add(Json.obj("storage_id", req.get("storage_id"), "sku_id", req.get("sku_id"), "sku", req.get("sku"),
					"num", req.get("num"), "message", req.get("message")));
		}
		if (goods.isEmpty()) {
			return error("请选择要购买的商品");
		}
		String id = String.valueOf(nextOrderId++);
		BigDecimal total = BigDecimal.ZERO;
		String message = "";
		JSONArray items = new JSONArray();
		for (int i = 0; i < goods.size(); i++) {
			JSONObject g = goods.getJSONObject(i);
			JSONObject p = store.product(g.getString("storage_id"));
			JSONObject sku = sku(p, String.valueOf(g.getString("sku_id")), String.valueOf(g.getString("sku")));
			int num = g.getIntValue("num");
			if (sku == null || num < 1) {
				return error("商品已失效");
			}
			if (num > sku.getIntValue("stock")) {
				return error(p.getString("title") + "库存不足");
			}
			total = total.add(new BigDecimal(sku.getString("price")).multiply(new BigDecimal(num)));
			if (message.isEmpty() && g.getString("message") != null) {
				message = g.getString("message");
			}
			items.add(Json.obj("id", id + "0" + (i + 1), "product_id", p.getString("id"), "sku_id", sku.getString("sku_id"),
					"title", p.getString("title"), "pic_url", p.getString("pic_url"), "skus", sku.getString("props"),
					"price", sku.getString("price"), "num", num));
		}
		BigDecimal cut = BigDecimal.ZERO;
		JSONArray used = new JSONArray();
		for (JSONObject c : coupons(uid, false)) {
			if (c.getString("couponId").equals(req.get("platformCouponId")) && new BigDecimal(c.getString("fullPrice")).compareTo(total) <= 0) {
				cut = cut.add(new BigDecimal(c.getString("cutPrice")));
				used.add(c.getString("couponId"));
			}
		}
		for (JSONObject c : coupons(uid, true)) {
			if (c.getString("couponsn").equals(req.get("codeCouponSn")) && new BigDecimal(c.getString("fullPrice")).compareTo(total) <= 0) {
				cut = cut.add(new BigDecimal(c.getString("cutPrice")));
				used.add(c.getString("couponId"));
			}
		}
		BigDecimal amount = total.subtract(cut).max(BigDecimal.ZERO).setScale(2);
		JSONObject ship = Json.obj("name", address.getString("name"), "mobile", address.getString("mobile"), "province", address.getString("province"),
				"city", address.getString("city"), "district", address.getString("district"), "address", address.getString("address"));
		long now = Store.now();
		store.orders.add(Json.obj("id", id, "uid", uid, "status", Store.WAIT_PAY, "order_sn", "HYG" + now + id,
				"create_time", now, "pay_time", 0, "send_time", 0, "deal_time", 0, "amount", amount.toPlainString(),
				"goods_amount", total.setScale(2).toPlainString(), "cut", cut.setScale(2).toPlainString(), "express_fee", "0.00",
				"message", message, "address", ship, "items", items, "coupons", used));
		if (req.get("is_cart").equals("1")) {
			for (Iterator<JSONObject> it = cartOf(uid).iterator(); it.hasNext(); ) {
				JSONObject l = it.next();
				for (int i = 0; i < items.size(); i++) {
					if (l.getString("product_id").equals(items.getJSONObject(i).getString("product_id"))
							&& l.getString("sku_id").equals(items.getJSONObject(i).getString("sku_id"))) {
						it.remove();
						break;
					}
				}
			}
		}
		JSONObject answer = ok("订单提交成功");
		answer.put("data", id);
		answer.put("sign", sign(id, uid));
		return answer;
	}

	static String sign(String orderId, String uid) throws Exception {
		return SecuritySignature.signWithKey(orderId + "&" + uid, Req.APP_KEY);
	}

	/** ConfirmOrderData of the order that newto answered (data, sign): what the cashier shows. */
	Object isBuild(Req req) throws Exception {
		String uid = req.uid();
		JSONObject order = null;
		for (JSONObject o : store.orders) {
			if (o.getString("id").equals(req.get("data"))) {
				order = o;
			}
		}
		if (order == null || !order.getString("uid").equals(uid) || !sign(req.get("data"), uid).equals(req.get("sign"))) {
			return error("订单生成失败");
		}
		JSONArray items = order.getJSONArray("items");
		String title = items.getJSONObject(0).getString("title") + (items.size() > 1 ? "等" + items.size() + "件商品" : "");
		List<JSONObject> info = new ArrayList<JSONObject>();
		info.add(Json.obj("title", "商品金额", "content", "¥" + order.getString("goods_amount")));
		info.add(Json.obj("title", "优惠", "content", "-¥" + order.getString("cut")));
		info.add(Json.obj("title", "运费", "content", "免运费"));
		JSONObject answer = ok("订单已生成");
		answer.put("data", Json.obj("orderid", order.getString("id"), "order_sn", order.getString("order_sn"),
				"amount_order", order.getString("amount"), "title", title, "info", info));
		return answer;
	}

	/** AddressListBean: state, address_list. */
	Object addressList(Req req) {
		String uid = req.uid();
		if (store.user(uid) == null) {
			return Json.obj("state", "error", "msg", "请先登录", "address_list", new ArrayList<Object>());
		}
		return Json.obj("state", "ok", "address_list", addressesOf(uid));
	}

	/** Plain JSON {uid, name, mobile, province, city, district, address, is_default, address_id (0 = new)}. */
	Object saveAddress(Req req) {
		String uid = req.uid();
		if (store.user(uid) == null) {
			return Json.obj("state", "error", "msg", "请先登录");
		}
		if (req.get("name").trim().isEmpty()) {
			return Json.obj("state", "error", "msg", "请输入收件人姓名");
		}
		if (!req.get("mobile").matches("^1[3-9]\\d{9}$")) {
			return Json.obj("state", "error", "msg", "请输入正确的手机号码");
		}
		if (req.get("province").isEmpty() || req.get("address").trim().isEmpty()) {
			return Json.obj("state", "error", "msg", "请填写完整的收货地址");
		}
		List<JSONObject> book = addressesOf(uid);
		JSONObject address = null;
		for (JSONObject a : book) {
			if (a.getString("address_id").equals(req.get("address_id"))) {
				address = a;
			}
		}
		if (address == null) {
			if (!req.get("address_id").equals("0") && !req.get("address_id").isEmpty()) {
				return Json.obj("state", "error", "msg", "地址不存在");
			}
			address = Json.obj("address_id", nextAddressId++);
			book.add(address);
		}
		for (String key : new String[] {"name", "mobile", "province", "city", "district", "address"}) {
			address.put(key, req.get(key));
		}
		boolean isDefault = req.get("is_default").equals("true") || book.size() == 1;
		for (JSONObject a : book) {
			if (isDefault) {
				a.put("is_default", a == address);
			}
		}
		address.put("is_default", address.getBooleanValue("is_default") || isDefault);
		return Json.obj("state", "ok", "msg", "保存成功", "address_list", address);
	}

	/** Plain JSON {uid, address_id}; the first one left becomes the default when the default goes. */
	Object deleteAddress(Req req) {
		List<JSONObject> book = addressesOf(req.uid());
		for (JSONObject a : book) {
			if (a.getString("address_id").equals(req.get("address_id"))) {
				book.remove(a);
				if (a.getBooleanValue("is_default") && !book.isEmpty()) {
					book.get(0).put("is_default", true);
				}
				return Json.obj("state", "ok", "msg", "删除成功");
			}
		}
		return Json.obj("state", "error", "msg", "地址不存在");
	}

	/** uid, couponcode: a code coupon the user has not used yet. */
	Object checkCode(Req req) {
		for (JSONObject c : coupons(req.uid(), true)) {
			if (c.getString("couponsn").equalsIgnoreCase(req.get("couponcode").trim())) {
				JSONObject answer = ok("优惠码可用");
				answer.put("data", c);
				return answer;
			}
		}
		return error("此优惠码不可用");
	}

	/** PlatFormCouponsBean: data {platform_coupons, seller_coupons} for uid (and sj_uid, a shop without coupons). */
	Object platformCoupons(Req req) {
		if (store.user(req.uid()) == null) {
			return error("请先登录");
		}
		JSONObject answer = ok("ok");
		answer.put("data", Json.obj("platform_coupons", coupons(req.uid(), false), "seller_coupons", new ArrayList<Object>()));
		return answer;
	}
}
