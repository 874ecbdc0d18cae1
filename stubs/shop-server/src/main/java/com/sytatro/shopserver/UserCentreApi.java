package com.sytatro.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Paths of the user centre: its grid of entries, messages, feedback, the points-treasure settings,
 * the coupon share, and the small HTML pages that the app's links open (FAQ, merchant join, a notice).
 */
public class UserCentreApi {

	/** Messages a page (GET_MSG_LIST). */
	static final int PAGE_SIZE = 10;
	/** Message types the app shows (MessageListActivity): activity, express, notice, deal. */
	static final int ACTIVITY = 101, EXPRESS = 102, NOTICE = 104, DEAL = 105;

	private final Store store;

	public UserCentreApi(Store store) {
		this.store = store;
	}

	public void register(ShopServer server) {
		server.route("/mobapi/uc/eventlist", this::events);                 // GET_USER_CENTER
		server.route("/mobapi/news/index", this::msgTypes);                 // GET_MSG_TYPE
		server.route("/mobapi/news/lists", this::msgList);                  // GET_MSG_LIST
		server.route("/?r=mobapi/system/suggest", this::suggest);           // HPZ_SUGGEST
		server.route("/?r=mobapi/jifenbao/settings", this::jfbSettings);    // JFB_SETTING
		server.route("/?r=mobapi/passport/signinfo", this::signInfo);       // SIGN_INFO (MyAccountFragment)
		server.route("/mobapi/coupon/share", this::couponShare);            // COUPON_SHARE
		server.route("/?r=mobapi/passport/faq", this::faqPage);             // the 在线客服 page
		server.route("/html/h5_1/index.html", this::joinPage);              // the 商家入驻 page
		server.route("/html/news", this::newsPage);                         // a notice's page
	}

	/** EventBean: errmo 1, data.event_info {is_enable, items}: the grid entries of the user centre. */
	Object events(Req req) {
		List<JSONObject> items = store.active("user_center_events");
		for (JSONObject item : items) {
			if (item.containsKey("detail_url")) {
				item.put("detail_url", req.base() + item.getString("detail_url"));
			}
		}
		return Json.obj("errmo", 1, "msg", "ok", "data", Json.obj("event_info", Json.block(items)));
	}

	/** The messages of one type for a signed-in user, newest first; each has a key for read marks. */
	List<JSONObject> messages(String uid, int type, String base) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (type == NOTICE || type == ACTIVITY) {
			JSONArray list = store.list(type == NOTICE ? "news" : "activity_news");
			for (int i = list.size() - 1; i >= 0; i--) {
				JSONObject n = list.getJSONObject(i);
				JSONObject m = Json.obj("id", n.getString("id"), "title", n.getString("title"),
						"description", n.getString("content"), "pic_url", n.containsKey("pic_url") ? n.getString("pic_url") : "/img/msg-notice.png",
						"create_time", n.getLongValue("create_time"));
				if (type == NOTICE) {
					m.put("event_type", 3);
					m.put("detail_url", base + "/html/news?id=" + n.getString("id"));
					m.put("key", n.getString("id"));
				} else {
					m.put("event_type", n.getIntValue("event_type"));
					m.put("key", "a:" + n.getString("id"));
				}
				out.add(m);
			}
			return out;
		}
		for (int i = store.orders.size() - 1; i >= 0; i--) {
			JSONObject order = store.orders.get(i);
			int status = order.getIntValue("status");
			if (!uid.equals(order.getString("uid"))) {
				continue;
			}
			String title = null;
			if (type == DEAL && status == Store.WAIT_PAY) {
				title = "订单待付款";
			} else if (type == DEAL && status == Store.WAIT_SEND) {
				title = "订单已付款，等待发货";
			} else if (type == EXPRESS && (status == Store.WAIT_RECEIVING || status == Store.WAIT_COMMENT)) {
				title = status == Store.WAIT_RECEIVING ? "订单已发货" : "订单已签收";
			}
			if (title != null) {
				String id = order.getString("id");
				out.add(Json.obj("id", id, "title", title, "subtitle", "订单号 " + id, "description", "订单号 " + id,
						"pic_url", order.containsKey("pic_url") ? order.getString("pic_url") : "/img/msg-order.png",
						"create_time", order.getLongValue("create_time"), "event_type", type == DEAL ? 16 : 15,
						"key", (type == DEAL ? "d:" : "e:") + id + ":" + status));
			}
		}
		return out;
	}

	/** MessageBean: data.msg_info.list: one entry a type, subtitle the unread count, event_type the type. */
	Object msgTypes(Req req) {
		String uid = req.uid();
		if (store.user(uid) == null) {
			return Json.fail("请先登录");
		}
		String[] titles = {"活动消息", "物流消息", "公告消息", "交易消息"};
		int[] types = {ACTIVITY, EXPRESS, NOTICE, DEAL};
		Set<String> read = store.readNewsOf(uid);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int t = 0; t < types.length; t++) {
			List<JSONObject> msgs = messages(uid, types[t], req.base());
			int unread = 0;
			for (JSONObject m : msgs) {
				if (!read.contains(m.getString("key"))) {
					unread++;
				}
			}
			list.add(Json.obj("id", String.valueOf(types[t]), "title", titles[t], "event_type", types[t],
					"pic_url", "/img/msg-type-" + types[t] + ".png",
					"subtitle", unread > 0 ? unread + "条未读" : (msgs.isEmpty() ? "暂无消息" : msgs.get(0).getString("title")),
					"create_time", msgs.isEmpty() ? 0 : msgs.get(0).getLongValue("create_time")));
		}
		return Json.ok(Json.obj("msg_info", Json.obj("list", list, "total_page", 1)));
	}

	/** page, type: one page of a type's messages; the messages given are marked read. */
	Object msgList(Req req) {
		String uid = req.uid();
		if (store.user(uid) == null) {
			return Json.fail("请先登录");
		}
		List<JSONObject> msgs = messages(uid, req.getInt("type", 0), req.base());
		int page = Math.max(1, req.getInt("page", 1));
		int totalPage = Math.max(1, (msgs.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = (page - 1) * PAGE_SIZE; i < msgs.size() && i < page * PAGE_SIZE; i++) {
			list.add(msgs.get(i));
			store.readNewsOf(uid).add(msgs.get(i).getString("key"));
		}
		return Json.ok(Json.obj("msg_info", Json.obj("list", list, "total_page", totalPage)));
	}

	/** Plain JSON {uid, type, device, content, contact}: SuggestReturn {state, message}; empty content refused. */
	Object suggest(Req req) {
		String content = req.get("content").trim();
		int type = req.getInt("type", 0);
		if (type < 1 || type > 7) {
			return Json.obj("state", "fail", "message", "请选择反馈类型");
		}
		if (content.isEmpty()) {
			return Json.obj("state", "fail", "message", "反馈内容不能为空");
		}
		store.suggestions.add(Json.obj("uid", req.uid(), "type", type, "content", content,
				"contact", req.get("contact"), "time", Store.now()));
		return Json.obj("state", "ok", "message", "感谢您的反馈");
	}

	/** data {"uid"}: IdentityName {totalcredit, totalcoin, state (1 signed today, 2 not yet, -1 no user), num (points of a sign-in)}. */
	Object signInfo(Req req) {
		JSONObject user = store.user(req.uid());
		if (user == null) {
			return Json.obj("state", -1, "totalcredit", "0", "totalcoin", "0");
		}
		boolean signed = store.signDaysOf(user.getString("uid")).contains(ScoreApi.today());
		return Json.obj("state", signed ? 1 : 2, "num", String.valueOf(ScoreApi.SIGN_SCORE),
				"totalcredit", String.valueOf(user.getIntValue("score")), "totalcoin", String.valueOf(user.getIntValue("coin")));
	}

	/** A JSON array of {name, value}; the app reads entry 3 (积分宝) as "on" or "off". */
	Object jfbSettings(Req req) {
		return store.list("jfb_settings");
	}

	/** Plain JSON {uid, device_no}: a signed-in user's share of the coupon gives 5 coins (once a day). */
	Object couponShare(Req req) {
		JSONObject user = store.user(req.uid());
		if (user == null) {
			return Json.obj("state", "fail", "msg", "请先登录");
		}
		String day = String.valueOf(Store.now() / 86400);
		if (day.equals(user.getString("coupon_share_day"))) {
			return Json.obj("state", "fail", "msg", "今天已经领过了");
		}
		user.put("coupon_share_day", day);
		user.put("coin", user.getIntValue("coin") + 5);
		store.scoreLog.add(Json.obj("uid", user.getString("uid"), "type", 2, "amount", 5, "title", "分享领惠币", "time", Store.now()));
		return Json.obj("state", "ok", "msg", "恭喜你获得5个惠币", "coin", 5, "totalcoin", String.valueOf(user.getIntValue("coin")));
	}

	Object faqPage(Req req) {
		return page("在线客服", "<p>工作时间：9:00-21:00</p><p><a href=\"app://openproduct:1\">看看热卖</a></p>");
	}

	Object joinPage(Req req) {
		return page("商家入驻", "<p>欢迎品牌商家入驻</p><p><a href=\"app://callphone:4000000000\">联系我们</a></p>");
	}

	Object newsPage(Req req) {
		JSONObject n = Store.find(store.list("news"), "id", req.get("id"));
		return n == null ? page("公告", "<p>公告不存在</p>") : page(n.getString("title"), "<p>" + n.getString("content") + "</p>");
	}

	static ShopServer.Html page(String title, String body) {
		return new ShopServer.Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
	}
}
