package com.sytatro.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coupons (CouponsFragment, PlatFormCouponsAdapter) and red packets (RedPacketActivity, RedPackedSendActivity,
 * ReceivePerRedPacketActivity, DropShipActivity, ExchangeHuibiActivity). A user holds the platform coupons that are not
 * by code (as the checkout, CartApi, has it) and those claimed (users[].coupons); one is used once an order used it.
 * Red packets: users[].redbag_chance chances to send a packet of count shares (PACKET_COINS coins each, paid by the shop),
 * shared by a link whose page gives a share to each user who opens it; a share is opened for its coins. Coins
 * (users[].coin) go out to the Alipay account in lots of 1000 (EXCHANGE_HUIBI).
 */
public class CouponApi {

	static final int PACKET_COINS = 10, SYS_COINS = 20, MAX_SHARES = 30, CASH_LOT = 1000;

	private final Store store;
	private int nextPacket = 1;

	public CouponApi(Store store) {
		this.store = store;
	}

	public void register(ShopServer server) {
		server.route("/mobapi/tcoupon/list", this::myCoupons);           // COUPONS_LIST (mod=mycoupon)
		server.route("/mobapi/Tcoupon/product", this::couponProducts);   // COUPONS_PRODUCTS: the page of a coupon's goods
		server.route("/mobapi/Tcoupon/opt", this::claim);                // GET_COUPONS (mod=get)
		server.route("/mobapi/account/*", this::account);                // REDPACKET_ACCOUNT
		server.route("/mobapi/coupon/package", this::packet);            // REDPACKET_PACKAGE: POST makes one, PUT opens a share
		server.route("/mobapi/coupon/opackage", this::openSystemPacket); // REDPACKET_OPACKAGE
		server.route("/?r=mob/package/index", this::packetPage);         // REDPACKET_SEND: the page a friend opens
		server.route("/mobapi/coupon/coins", this::cashOut);             // EXCHANGE_HUIBI
		server.route("/mobapi/coupon/switch", this::switches);           // REDPACKET_SWITCH
	}

	/** The shop's switches, asked once at the app's start: {redpacket, coupons}, 1 on. */
	Object switches(Req req) {
		return Json.ok(store.seed.getJSONObject("redpacket_switch"));
	}

	boolean used(String uid, String couponId) {
		for (JSONObject order : store.orders) {
			if (order.getString("uid").equals(uid) && order.getJSONArray("coupons") != null && order.getJSONArray("coupons").contains(couponId)) {
				return true;
			}
		}
		return false;
	}

	boolean holds(JSONObject user, JSONObject coupon) {
		JSONArray claimed = user.getJSONArray("coupons");
		return coupon.getIntValue("by_code") != 1 || (claimed != null && claimed.contains(coupon.getString("couponId")));
	}

	/** Whether the user holds coupon c and may still use it: not used in an order, not expired. */
	boolean canUse(JSONObject user, JSONObject c) {
		return holds(user, c) && !used(user.getString("uid"), c.getString("couponId")) && c.getLongValue("endtime") >= Store.now();
	}

	/** How many coupons the user may use (myCoupons type 1): the total_coupon of the user's sign_info. */
	static int usableCount(Store store, JSONObject user) {
		CouponApi coupons = new CouponApi(store);
		JSONArray all = store.list("platform_coupons");
		int n = 0;
		for (int i = 0; i < all.size(); i++) {
			n += coupons.canUse(user, all.getJSONObject(i)) ? 1 : 0;
		}
		return n;
	}

	/**
	 * CouponsBean {errno, state, data {coupons, totalPage, hintWord}}: page (from 1) of the user's coupons, type 1 the
	 * usable ones, type 2 the history (used, expired).
	 */
	Object myCoupons(Req req) {
		JSONObject user = store.user(req.uid());
		if (user == null) {
			return Json.obj("errno", 0, "state", "fail", "msg", "请先登录");
		}
		boolean usable = req.getInt("type", 1) == 1;
		JSONArray all = store.list("platform_coupons");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < all.size(); i++) {
			JSONObject c = all.getJSONObject(i);
			boolean used = used(user.getString("uid"), c.getString("couponId"));
			if (!holds(user, c) || usable != canUse(user, c)) {
				continue;
			}
			JSONObject row = c.clone();
			row.put("isExpire", usable ? 0 : 1);
			row.put("couponColor", usable ? 3 : 0);
			row.put("stateworde", usable ? "立即使用" : used ? "已使用" : "已过期");
			row.put("fromSourceWord", c.getString("subtitleWord"));
			row.put("productsUrl", req.base() + "/mobapi/Tcoupon/product?couponId=" + c.getString("couponId"));
			rows.add(row);
		}
		int page = Math.max(1, req.getInt("page", 1)), size = HomeApi.PAGE_SIZE;
		List<JSONObject> items = new ArrayList<JSONObject>(rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size)));
		JSONObject answer = Json.ok(Json.obj("coupons", items, "totalPage", (rows.size() + size - 1) / size,
				"hintWord", usable ? "共" + rows.size() + "张可用" : ""));
		answer.put("state", "ok");
		return answer;
	}

	/** An HTML page of the goods a coupon takes: those whose price reaches its fullPrice. */
	Object couponProducts(Req req) {
		JSONObject c = Store.find(store.list("platform_coupons"), "couponId", req.get("couponId"));
		if (c == null) {
			return Json.fail("没有该优惠券");
		}
		StringBuilder html = new StringBuilder("<ul>");
		for (int i = 0; i < store.products.size(); i++) {
			JSONObject p = store.products.getJSONObject(i);
			if (p.getDoubleValue("c_price") >= c.getDoubleValue("fullPrice")) {
				html.append("<li>").append(p.getString("title")).append(" ¥").append(p.getString("c_price")).append("</li>");
			}
		}
		return UserCentreApi.page(c.getString("titleWord"), html.append("</ul>").toString());
	}

	/** mod=get, couponId: the user claims a coupon; errno 1 when it is new to the user. */
	Object claim(Req req) {
		JSONObject user = store.user(req.uid());
		JSONObject c = Store.find(store.list("platform_coupons"), "couponId", req.get("couponId"));
		if (user == null || c == null || c.getLongValue("endtime") < Store.now()) {
			return Json.fail(user == null ? "请先登录" : "优惠券不存在或已过期");
		}
		if (holds(user, c)) {
			return Json.fail("您已经领取过了");
		}
		if (user.getJSONArray("coupons") == null) {
			user.put("coupons", new JSONArray());
		}
		user.getJSONArray("coupons").add(c.getString("couponId"));
		JSONObject answer = Json.ok(null);
		answer.put("msg", "领取成功");
		return answer;
	}

	List<JSONObject> unopened(String uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject share : store.redShares) {
			if (share.getString("uid").equals(uid) && !share.getBooleanValue("opened")) {
				out.add(share);
			}
		}
		return out;
	}

	/** {state, coins, chance {count}, package {max}, rule {content}, unopened, victors}: the red packet account in the path. */
	Object account(Req req) {
		JSONObject user = store.user(req.route().substring(req.route().lastIndexOf('/') + 1));
		if (user == null) {
			return Json.obj("state", "fail", "msg", "请先登录");
		}
		List<String> victors = new ArrayList<String>();
		for (int i = store.redShares.size() - 1; i >= 0 && victors.size() < 5; i--) {
			JSONObject share = store.redShares.get(i);
			if (share.getBooleanValue("opened")) {
				victors.add(store.user(share.getString("uid")).getString("nickname") + "抢到" + share.getIntValue("coins") + "惠币");
			}
		}
		return Json.obj("state", "ok", "coins", String.valueOf(user.getIntValue("coin")),
				"chance", Json.obj("count", String.valueOf(user.getIntValue("redbag_chance"))), "package", Json.obj("max", String.valueOf(MAX_SHARES)),
				"rule", Json.obj("content", store.seed.getString("redpacket_rule")), "unopened", String.valueOf(unopened(user.getString("uid")).size()),
				"victors", victors);
	}

	/**
	 * POST {uid, count, type}: type 2 sends a packet of count shares (one chance), answered with its coins and redbag_code;
	 * type 1 is the shop's packet that DropShipActivity opens. PUT {uid} (no type): opens the user's oldest unopened share.
	 */
	Object packet(Req req) {
		JSONObject user = store.user(req.uid());
		if (user == null) {
			return Json.obj("state", "fail", "msg", "请先登录");
		}
		if (req.get("type").isEmpty()) {
			List<JSONObject> shares = unopened(user.getString("uid"));
			if (shares.isEmpty()) {
				return Json.obj("state", "fail", "msg", "您没有红包可拆！");
			}
			JSONObject share = shares.get(0);
			share.put("opened", true);
			change(user, share.getIntValue("coins"), "拆红包");
			return Json.obj("state", "ok", "prize", Json.obj("type", "2", "count", String.valueOf(share.getIntValue("coins"))));
		}
		int count = req.getInt("count", 0);
		boolean sys = req.get("type").equals("1");
		if (!sys && user.getIntValue("redbag_chance") <= 0) {
			return Json.obj("state", "fail", "msg", "您已经没有红包机会");
		}
		if (count < 1 || count > MAX_SHARES) {
			return Json.obj("state", "fail", "msg", "红包个数应在1到" + MAX_SHARES + "之间");
		}
		if (!sys) {
			user.put("redbag_chance", user.getIntValue("redbag_chance") - 1);
		}
		JSONObject p = Json.obj("code", "RB" + (nextPacket++), "uid", user.getString("uid"), "type", sys ? "sys" : "user",
				"count", count, "coins", (sys ? SYS_COINS : PACKET_COINS) * count, "takers", new JSONArray());
		store.redPackets.add(p);
		return Json.obj("state", "ok", "coins", String.valueOf(p.getIntValue("coins")), "redbag_code", p.getString("code"));
	}

	void change(JSONObject user, int coins, String title) {
		user.put("coin", user.getIntValue("coin") + coins);
		store.scoreLog.add(Json.obj("uid", user.getString("uid"), "type", 2, "amount", coins, "title", title, "time", Store.now()));
	}

	/**
	 * PUT {uid, package_code, type "sys"}: opens the shop's packet made for this user, once: a user without chances
	 * gets one (prize type 1), else its coins (type 2).
	 */
	Object openSystemPacket(Req req) {
		JSONObject user = store.user(req.uid());
		JSONObject p = packetOf(req.get("package_code"));
		if (user == null || p == null || !p.getString("type").equals("sys") || !p.getString("uid").equals(user.getString("uid"))) {
			return Json.obj("state", "fail", "msg", "红包不存在");
		}
		if (p.getJSONArray("takers").size() > 0) {
			return Json.obj("state", "fail", "msg", "红包已经拆过了");
		}
		p.getJSONArray("takers").add(user.getString("uid"));
		if (user.getIntValue("redbag_chance") <= 0) {
			user.put("redbag_chance", 1);
			return Json.obj("state", "ok", "prize", Json.obj("type", "1"));
		}
		change(user, p.getIntValue("coins"), "天降红包");
		return Json.obj("state", "ok", "prize", Json.obj("type", "2", "count", String.valueOf(p.getIntValue("coins"))));
	}

	JSONObject packetOf(String code) {
		for (JSONObject p : store.redPackets) {
			if (p.getString("code").equals(code)) {
				return p;
			}
		}
		return null;
	}

	/** The page of a sent packet (code); with uid of another user, gives that user one share while shares are left. */
	Object packetPage(Req req) {
		JSONObject p = packetOf(req.get("code"));
		String text;
		JSONObject taker = store.user(req.get("uid"));
		if (p == null || p.getString("type").equals("sys")) {
			text = "红包不存在";
		} else if (taker == null) {
			text = "您的好友给您发了一个红包，登录后领取";
		} else if (taker.getString("uid").equals(p.getString("uid")) || p.getJSONArray("takers").contains(taker.getString("uid"))) {
			text = "您已经领过这个红包了";
		} else if (p.getJSONArray("takers").size() >= p.getIntValue("count")) {
			text = "红包已被领完";
		} else {
			p.getJSONArray("takers").add(taker.getString("uid"));
			store.redShares.add(Json.obj("uid", taker.getString("uid"), "code", p.getString("code"),
					"coins", p.getIntValue("coins") / p.getIntValue("count"), "opened", false));
			text = "领取成功，到红包页拆开吧";
		}
		return UserCentreApi.page("红包", "<p>" + text + "</p>");
	}

	/** PUT {uid, count}: coins to the bound Alipay account in lots of 1000; code 3 done, 2 refused (msg), 1 no Alipay bound. */
	Object cashOut(Req req) {
		JSONObject user = store.user(req.uid());
		int count = req.getInt("count", 0);
		if (user == null) {
			return Json.obj("code", "2", "msg", "请先登录");
		}
		if (user.getString("alipay_account") == null || user.getString("alipay_account").isEmpty()) {
			return Json.obj("code", "1", "msg", "请先绑定支付宝");
		}
		if (count <= 0 || count % CASH_LOT != 0) {
			return Json.obj("code", "2", "msg", "兑换惠币数必须是1000的整数倍！");
		}
		if (user.getIntValue("coin") < count) {
			return Json.obj("code", "2", "msg", "惠币不足，当前只有" + user.getIntValue("coin") + "惠币");
		}
		change(user, -count, "兑换现金红包");
		store.redCashOuts.add(Json.obj("uid", user.getString("uid"), "coins", count, "yuan", count / CASH_LOT,
				"alipay_account", user.getString("alipay_account"), "time", Store.now()));
		return Json.obj("code", "3", "msg", "兑换成功，" + (count / CASH_LOT) + "元红包将发到您的支付宝");
	}
}
