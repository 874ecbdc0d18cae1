package com.sytatro.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Points (score) and coins (惠币): the score centre, daily sign-in and its calendar, the points log, the weather
 * for the sign-in screen, and exchanging goods for points (MyScoreActivity, SignInActivity, ScoreDetailFragment,
 * ExchangeFragment, ExchangeGoodsActivity, OrderDetailsActivity, RecordFragment). Balances are users[].score and
 * users[].coin; an exchange good (seed exchange_goods) costs its score (type 1), its coin (type 2) or both (type 3).
 */
public class ScoreApi {

	static final int SIGN_SCORE = 10, SIGN_COIN = 5;

	private final Store store;

	public ScoreApi(Store store) {
		this.store = store;
	}

	public void register(ShopServer server) {
		server.route("/mobapi/uc/sandc", this::center);                           // GET_SCORE_CENTER
		server.route("/mobapi/uc/sandctask", this::tasks);                        // GET_SCORE_TASK
		server.route("/mobapi/uc/sandclist", this::detail);                       // GET_SCORE_DETAIL
		server.route("/mobapi/uc/sign", this::sign);                              // GET_SIGN_INFO
		server.route("/?r=mobapi/passport/signin", this::sign);                  // SIGN_IN (MyAccountFragment, data {uid})
		server.route("/mobapi/passport/signcalendar", this::calendar);            // SIGN_LIST
		server.route("/apistore/weatherservice/cityname", this::weather);         // SignInActivity's weather
		server.route("/mobapi/score/change", this::exchangeList);                 // INTERGRAL_EXCHANGE (IntegralExchangeActivity)
		server.route("/mobapi/score/change", "list", this::exchangeGoods);        // list, or one good with pid
		server.route("/mobapi/score/change", "order", this::order);               // GET: the form; POST data: the exchange
		server.route("/mobapi/score/change", "userorder", this::records);         // the user's exchanges
		server.route("/?r=mobapi/jifenbao/query", this::treasure);                // GET_INTERGRAL_TREASURE
		server.route("/?r=mobapi/jifenbao/invitecode", this::inviteCode);         // GET_INVITECODE
		server.route("/?r=mobapi/jifenbao/doinvite", this::invite);               // DO_INVITE
	}

	static String today() {
		return LocalDate.now().toString();
	}

	boolean signedToday(String uid) {
		return store.signDaysOf(uid).contains(today());
	}

	/** Adds amount (may be negative) to the user's score (type 1) or coin (type 2), and logs it. */
	void change(JSONObject user, int type, int amount, String title) {
		String key = type == 1 ? "score" : "coin";
		user.put(key, user.getIntValue(key) + amount);
		store.scoreLog.add(Json.obj("uid", user.getString("uid"), "type", type, "amount", amount, "title", title, "time", Store.now()));
	}

	/** ScoreBean: account_info (the balance of type 1 score / 2 coin), event_info (links), product_info (goods to exchange). */
	Object center(Req req) {
		JSONObject user = store.user(req.uid());
		if (user == null) {
			return Json.fail("请先登录");
		}
		int type = req.getInt("type", 1);
		JSONObject account = Json.obj("title", String.valueOf(user.getIntValue(type == 1 ? "score" : "coin")),
				"subtitle", "明日签到 +" + (type == 1 ? SIGN_SCORE : SIGN_COIN), "rule_content", store.seed.getString("sign_rule"),
				"is_sign", signedToday(user.getString("uid")) ? 1 : 0);
		List<JSONObject> links = new ArrayList<JSONObject>();
		links.add(Json.obj("id", "d", "title", type == 1 ? "积分明细" : "惠币明细", "event_type", type == 1 ? 28 : 29));
		links.add(Json.obj("id", "t", "title", type == 1 ? "赚积分" : "赚惠币", "event_type", type == 1 ? 30 : 31));
		List<JSONObject> goods = new ArrayList<JSONObject>();
		JSONArray all = store.list("exchange_goods");
		for (int i = 0; i < all.size(); i++) {
			JSONObject g = all.getJSONObject(i);
			goods.add(Json.obj("id", g.getString("pid"), "title", g.getString("name"), "pic_url", g.getString("picUrl"),
					"coin", String.valueOf(g.getIntValue(g.getIntValue("type") == 1 ? "score" : "coin")), "event_type", 32,
					"hint_tag", "1", "hint_word", "去兑换", "current_time", Store.now(), "start_time", 0, "end_time", 4102444800L));
		}
		JSONObject products = Json.obj("is_enable", goods.isEmpty() ? 0 : 1, "total_page", 1, "total_count", goods.size(), "products", goods);
		return Json.ok(Json.obj("account_info", account, "event_info", Json.block(links), "banner_info", Json.obj("is_enable", 0),
				"task_info", Json.obj("is_enable", 0), "product_info", products));
	}

	/** ScoreBean with task_info: the ways to earn score (type 1) or coin (type 2). */
	Object tasks(Req req) {
		int type = req.getInt("type", 1);
		String unit = type == 1 ? "积分" : "惠币";
		List<JSONObject> items = new ArrayList<JSONObject>();
		items.add(Json.obj("id", "sign", "title", "每日签到", "subtitle", "+" + (type == 1 ? SIGN_SCORE : SIGN_COIN) + unit, "event_type", 5));
		items.add(Json.obj("id", "invite", "title", "邀请好友", "subtitle", "+" + setting(1) + "惠币", "event_type", 26));
		return Json.ok(Json.obj("task_info", Json.block(items)));
	}

	/** ScoresBean: page (from 1) of the user's log of type; s "get" = in, "use" = out, "out" = expired (none expire), "" = all. */
	Object detail(Req req) {
		String uid = req.uid();
		int type = req.getInt("type", 1), page = Math.max(1, req.getInt("page", 1));
		String s = req.get("s");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = store.scoreLog.size() - 1; i >= 0; i--) {
			JSONObject e = store.scoreLog.get(i);
			int amount = e.getIntValue("amount");
			if (!e.getString("uid").equals(uid) || e.getIntValue("type") != type || s.equals("out")
					|| (s.equals("get") && amount < 0) || (s.equals("use") && amount >= 0)) {
				continue;
			}
			rows.add(Json.obj("id", String.valueOf(i), "title", e.getString("title"), "start_time", e.getLongValue("time"),
					"hint_tag", amount < 0 ? "-1" : "1", "subtitle", (amount < 0 ? "" : "+") + amount));
		}
		int totalPage = (rows.size() + HomeApi.PAGE_SIZE - 1) / HomeApi.PAGE_SIZE;
		List<JSONObject> items = rows.subList(Math.min(rows.size(), (page - 1) * HomeApi.PAGE_SIZE), Math.min(rows.size(), page * HomeApi.PAGE_SIZE));
		return Json.ok(Json.obj("scores_info", Json.block(new ArrayList<JSONObject>(items)), "total_page", totalPage));
	}

	/** Signs the user in for today: score and coin added once a day; data.sign_info (SignInfo) has the new totals. */
	Object sign(Req req) {
		JSONObject user = store.user(req.uid());
		if (user == null) {
			return Json.fail("请先登录");
		}
		if (req.getInt("type", 1) == 0) {
			// type=0 (UserCenterFragment) only reads the totals and whether today is signed; type=1 signs
			return Json.ok(Json.obj("sign_info", Json.obj("total_scores", user.getIntValue("score"), "total_coin", user.getIntValue("coin"),
					"total_coupon", CouponApi.usableCount(store, user), "is_sign", signedToday(user.getString("uid")))));
		}
		if (signedToday(user.getString("uid"))) {
			return Json.fail("今天已经签到过了");
		}
		store.signDaysOf(user.getString("uid")).add(today());
		change(user, 1, SIGN_SCORE, "每日签到");
		change(user, 2, SIGN_COIN, "每日签到");
		JSONObject info = Json.obj("get_scores", SIGN_SCORE, "get_coin", SIGN_COIN, "tom_scores", SIGN_SCORE, "tom_coin", SIGN_COIN,
				"total_scores", user.getIntValue("score"), "total_coin", user.getIntValue("coin"),
				"total_coupon", CouponApi.usableCount(store, user), "is_sign", true);
		JSONObject answer = Json.ok(Json.obj("sign_info", info));
		answer.put("msg", "签到成功，积分+" + SIGN_SCORE + "，惠币+" + SIGN_COIN);
		return answer;
	}

	/** CalendarSignBean: this month's signed days ("3,5,16"), whether today is signed, the rule and three products. */
	Object calendar(Req req) {
		String uid = req.uid();
		if (store.user(uid) == null) {
			return Json.fail("请先登录");
		}
		String month = today().substring(0, 8);
		StringBuilder days = new StringBuilder();
		for (String day : store.signDaysOf(uid)) {
			if (day.startsWith(month)) {
				days.append(days.length() == 0 ? "" : ",").append(Integer.parseInt(day.substring(8)));
			}
		}
		List<JSONObject> random = new ArrayList<JSONObject>();
		for (int i = 0; i < store.products.size() && i < 3; i++) {
			JSONObject p = store.products.getJSONObject(i);
			random.add(Json.obj("id", p.getString("id"), "pid", p.getString("id"), "name", p.getString("title"), "picUrl", p.getString("pic_url"),
					"cPrice", p.getString("c_price"), "oPrice", p.getString("o_price"), "source", 99));
		}
		return Json.ok(Json.obj("signlist", days.toString(), "sign_rule", store.seed.getString("sign_rule"),
				"signed", signedToday(uid) ? 1 : 0, "random_products", random));
	}

	/** WeatherBean {errNum, retData {city, weather, temp, l_tmp, h_tmp, WD}} for cityname, from the seed's weather. */
	Object weather(Req req) {
		String city = req.get("cityname");
		JSONObject w = store.seed.getJSONObject("weather") == null ? null : store.seed.getJSONObject("weather").getJSONObject(city);
		if (w == null) {
			return Json.obj("errNum", -1, "errMsg", "没有该城市的天气");
		}
		JSONObject data = w.clone();
		data.put("city", city);
		return Json.obj("errNum", 0, "retData", data);
	}

	JSONObject good(String pid) {
		return Store.find(store.list("exchange_goods"), "pid", pid);
	}

	boolean exchanged(String uid, String pid) {
		for (JSONObject e : store.exchanges) {
			if (e.getString("uid").equals(uid) && e.getString("pid").equals(pid)) {
				return true;
			}
		}
		return false;
	}

	/** Whether user can exchange g: 1 yes, -1 done already, -2 none left, -3 too few points (ExchangeGoodsActivity). */
	int restate(JSONObject user, JSONObject g) {
		if (user != null && exchanged(user.getString("uid"), g.getString("pid"))) {
			return -1;
		}
		if (g.getIntValue("sold") >= g.getIntValue("quantity")) {
			return -2;
		}
		int type = g.getIntValue("type");
		if (user == null || (type != 2 && user.getIntValue("score") < g.getIntValue("score"))
				|| (type != 1 && user.getIntValue("coin") < g.getIntValue("coin"))) {
			return -3;
		}
		return 1;
	}

	/** ExchangeGoodsBean of g for user. */
	JSONObject goodItem(JSONObject user, JSONObject g) {
		return Json.obj("pid", g.getString("pid"), "name", g.getString("name"), "picUrl", g.getString("picUrl"),
				"type", g.getIntValue("type"), "score", g.getIntValue("score"), "coin", g.getIntValue("coin"),
				"restate", restate(user, g), "block_id", g.getIntValue("block_id"), "sold", g.getIntValue("sold"), "quantity", g.getIntValue("quantity"));
	}

	/** The body is the bare array of goods (IntegralExchangeActivity wraps it as goodsArray itself). */
	Object exchangeList(Req req) {
		JSONObject user = store.user(req.uid());
		List<JSONObject> items = new ArrayList<JSONObject>();
		JSONArray all = store.list("exchange_goods");
		for (int i = 0; i < all.size(); i++) {
			items.add(goodItem(user, all.getJSONObject(i)));
		}
		return items;
	}

	/** ExchangeBean data.goodsArray; with pid, ExchangeGoodsDetailsNew data (one good with detail, rule, inventory). */
	Object exchangeGoods(Req req) {
		JSONObject user = store.user(req.uid());
		if (req.get("pid").isEmpty()) {
			return Json.ok(Json.obj("goodsArray", exchangeList(req)));
		}
		JSONObject g = good(req.get("pid"));
		if (g == null) {
			return Json.fail("没有该商品");
		}
		JSONObject d = goodItem(user, g);
		d.put("detail", g.getString("detail"));
		d.put("oPrice", g.getString("oPrice"));
		d.put("inventory", g.getIntValue("quantity") - g.getIntValue("sold"));
		d.put("android_url", "");
		JSONObject answer = Json.ok(d);
		answer.put("rule", store.seed.getString("exchange_rule"));
		return answer;
	}

	/**
	 * GET (no data): OrderDetailsNew data {product {type: the good's skus}, userinfo: the user's address (users[].address)}.
	 * POST data {sku_id, uid, pid, name, mobile, address}: takes the points off and records the exchange;
	 * data.restate 1 done, -1 too few points, -2 none left, -3 done already; totalcoin is the coins left.
	 */
	Object order(Req req) {
		JSONObject user = store.user(req.uid());
		JSONObject g = good(req.get("pid"));
		if (user == null || g == null) {
			return Json.fail(user == null ? "请先登录" : "没有该商品");
		}
		if (req.json() == null) {
			return Json.ok(Json.obj("product", Json.obj("type", g.getJSONArray("skus")), "userinfo", user.getJSONObject("address")));
		}
		if (req.get("name").isEmpty() || req.get("mobile").isEmpty() || req.get("address").isEmpty()) {
			return Json.fail("请填写收货地址");
		}
		int state = restate(user, g);
		int restate = state == 1 ? 1 : state == -3 ? -1 : state == -1 ? -3 : -2;
		if (restate == 1) {
			int type = g.getIntValue("type");
			if (type != 2) {
				change(user, 1, -g.getIntValue("score"), "兑换" + g.getString("name"));
			}
			if (type != 1) {
				change(user, 2, -g.getIntValue("coin"), "兑换" + g.getString("name"));
			}
			g.put("sold", g.getIntValue("sold") + 1);
			store.exchanges.add(Json.obj("uid", user.getString("uid"), "pid", g.getString("pid"), "title", g.getString("name"),
					"score", type != 2 ? g.getIntValue("score") : 0, "coins", type != 1 ? g.getIntValue("coin") : 0, "state", 1, "time", Store.now(),
					"sku_id", req.get("sku_id"), "logistics", Json.obj("company", "", "logistics_num", "", "consignee", req.get("name"),
							"phone", req.get("mobile"), "address", req.get("address"))));
		}
		JSONObject answer = Json.ok(Json.obj("restate", restate));
		answer.put("totalcoin", String.valueOf(user.getIntValue("coin")));
		return answer;
	}

	/** ExchangeRecord data {exchanges, raffles}: the user's exchanges, newest first (null when none). */
	Object records(Req req) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject e : store.exchanges) {
			if (e.getString("uid").equals(req.uid())) {
				mine.add(0, e);
			}
		}
		return Json.ok(Json.obj("exchanges", mine.isEmpty() ? null : mine, "raffles", null));
	}

	/** JFB_SETTING (UserCentreApi) by position, as IntergralTreasureActivity reads it: 1 the inviter's coins, 2 the new user's. */
	int setting(int index) {
		return Integer.parseInt(store.list("jfb_settings").getJSONObject(index).getString("value"));
	}

	static String codeOf(JSONObject user) {
		return "Y" + user.getString("uid");
	}

	/** {total (coins), invite_total (coins had from invites), invite_times (friends who took the user's code)}. */
	JSONObject totals(JSONObject user) {
		int times = 0;
		for (int i = 0; i < store.users.size(); i++) {
			if (user.getString("uid").equals(store.users.getJSONObject(i).getString("invited_by"))) {
				times++;
			}
		}
		return Json.obj("total", String.valueOf(user.getIntValue("coin")), "invite_total", String.valueOf(times * setting(1)),
				"invite_times", String.valueOf(times));
	}

	Object treasure(Req req) {
		JSONObject user = store.user(req.uid());
		return user == null ? Json.fail("请先登录") : totals(user);
	}

	/** {code}: the user's own invite code. */
	Object inviteCode(Req req) {
		JSONObject user = store.user(req.uid());
		return user == null ? Json.fail("请先登录") : Json.obj("code", codeOf(user));
	}

	/** Takes another user's invite_code once: the inviter gets setting 1 coins, this user setting 2; state "ok" or "fail". */
	Object invite(Req req) {
		JSONObject user = store.user(req.uid());
		JSONObject inviter = null;
		for (int i = 0; i < store.users.size(); i++) {
			if (codeOf(store.users.getJSONObject(i)).equalsIgnoreCase(req.get("invite_code").trim())) {
				inviter = store.users.getJSONObject(i);
			}
		}
		String error = user == null ? "请先登录" : inviter == null ? "邀请码不存在" : inviter == user ? "不能使用自己的邀请码！"
				: user.containsKey("invited_by") ? "您已经填写过邀请码了" : null;
		if (error != null) {
			return Json.obj("state", "fail", "msg", error);
		}
		user.put("invited_by", inviter.getString("uid"));
		change(inviter, 2, setting(1), "邀请好友");
		change(user, 2, setting(2), "填写邀请码");
		JSONObject answer = totals(user);
		answer.put("state", "ok");
		answer.put("coins", String.valueOf(setting(2)));
		answer.put("msg", "领取成功，惠币+" + setting(2));
		return answer;
	}
}
