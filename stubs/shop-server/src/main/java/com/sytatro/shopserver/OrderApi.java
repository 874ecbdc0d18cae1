/*
 * Serves order and after-sale requests by reading and changing the JSON order records in the
 * shared store's orders list, matching each one to the caller's uid. order() finds an order by
 * orderid and item() finds an order and one of its items by orderid2. The handlers that change an
 * order check its status first: cancel moves WAIT_PAY to CLOSED, confirm moves WAIT_RECEIVING to
 * WAIT_COMMENT, and comment moves the order to DONE once every item has a comment. Each refund
 * keeps its history in a nodes array with the newest entry at index 0, so refundState reads only
 * node 0, and state 10 (withdrawn) counts as closed. For a return (type 2), applyRefund adds the
 * seller's reply node in the same call as the buyer's request node. upload only counts calls in an
 * instance field to build the returned path, and does not keep the file's bytes.
 */
package com.sytatro.shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * My orders and after-sale (MyOrderActivity, ProductOrderDetailActivity, ExpressListActivity,
 * CommentProductActivity, RefundServiceActivity, ApplyRefund(Again)Activity, EditRefundInfoActivity) on
 * Store.orders, the orders the checkout made. States: Store.WAIT_PAY .. WAIT_COMMENT, CLOSED (cancelled),
 * DONE (every item commented). An item's refund is items[].refund {type, reson, amount, return_num,
 * remakes, img1..3, express_name, express_sn, remakes2, nodes [{state, title, reson, time, pic_urls}],
 * newest first}. The stand-in seller agrees at once to a return (type 2, state 2: fill in the return's
 * express), but refuses "七天无理由退货" more than 7 days after receipt (state 7: change the request).
 */
public class OrderApi {

	static final int CLOSED = 0, DONE = 6;
	static final int PAGE_SIZE = 10;
	static final long PAY_SECONDS = 30 * 60, WEEK = 7 * 24 * 3600;
	static final String ORDER = "/mobapi/order/list", SERVICE = "/mobapi/aftermarket/list";

	private final Store store;
	private int uploads;

	public OrderApi(Store store) {
		this.store = store;
	}

	public void register(ShopServer server) {
		server.route(ORDER, "list", this::list);                  // PRODUCT_ORDER: the list of one tab
		server.route(ORDER, "detail", this::detail);
		server.route(ORDER, "remove", this::cancel);
		server.route(ORDER, "del", this::delete);
		server.route(ORDER, "confirm", this::confirm);
		server.route(ORDER, "extend", this::extend);
		server.route(ORDER, "remind", this::remind);
		server.route(ORDER, "result", this::payResult);
		server.route(ORDER, "undo", this::undo);                  // RefundServiceActivity: withdraw the refund
		server.route("/mobapi/order/comment", "to", this::comment); // PRODUCT_COMMENT
		server.route("/mobapi/order/expressv2", this::express);     // GET_EXPRESS_LIST
		server.route(SERVICE, "list", this::refundList);          // PRODUCT_SERVICE
		server.route(SERVICE, "returns", this::applyRefund);
		server.route(SERVICE, "returninfo", this::returnInfo);
		server.route(SERVICE, "getinfo", this::refundInfo);
		server.route(SERVICE, "upload", this::upload);            // POST_RETURN_PHOTO (same path)
	}

	// ---- lookups

	JSONObject order(Req req) {
		for (JSONObject o : store.orders) {
			if (o.getString("id").equals(req.get("orderid")) && o.getString("uid").equals(req.uid())) {
				return o;
			}
		}
		return null;
	}

	/** The order holding item orderid2 of the user, and that item: {order, item}, or null. */
	JSONObject[] item(Req req) {
		for (JSONObject o : store.orders) {
			JSONArray items = o.getJSONArray("items");
			for (int i = 0; o.getString("uid").equals(req.uid()) && i < items.size(); i++) {
				if (items.getJSONObject(i).getString("id").equals(req.get("orderid2"))) {
					return new JSONObject[] { o, items.getJSONObject(i) };
				}
			}
		}
		return null;
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static double itemTotal(JSONObject item) {
		return item.getDoubleValue("price") * item.getIntValue("num");
	}

	static JSONObject refundOf(JSONObject item) {
		return item.getJSONObject("refund");
	}

	/** The state of an item's refund (newest node), 0 when none. */
	static int refundState(JSONObject item) {
		JSONObject r = refundOf(item);
		return r == null ? 0 : r.getJSONArray("nodes").getJSONObject(0).getIntValue("state");
	}

	static boolean refundOpen(JSONObject item) {
		int s = refundState(item);
		return s != 0 && s != 10;
	}

	static JSONObject button(String title, int color, int event) {
		return Json.obj("title", title, "color", color, "event", event, "no_contant", 0, "word", "");
	}

	static String stateWord(int status) {
		switch (status) {
		case Store.WAIT_PAY: return "等待付款";
		case Store.WAIT_SEND: return "等待发货";
		case Store.WAIT_RECEIVING: return "卖家已发货";
		case Store.WAIT_COMMENT: return "交易成功";
		case DONE: return "已评价";
		default: return "交易关闭";
		}
	}

	/** The order's buttons (OrderButton.event: 1 express, 2 extend, 3 confirm, 4 remind, 5 cancel, 6 delete, 7 detail, 9 pay). */
	static List<JSONObject> buttons(JSONObject o) {
		List<JSONObject> b = new ArrayList<JSONObject>();
		switch (o.getIntValue("status")) {
		case Store.WAIT_PAY:
			b.add(button("取消订单", 1, 5));
			b.add(button("立即付款", 2, 9));
			break;
		case Store.WAIT_SEND:
			b.add(button("提醒发货", 1, 4));
			break;
		case Store.WAIT_RECEIVING:
			b.add(button("查看物流", 1, 1));
			b.add(button("延长收货", 1, 2));
			JSONObject confirm = button("确认收货", 2, 3);
			confirm.put("word", "确认收到全部商品了吗？");
			b.add(confirm);
			break;
		case Store.WAIT_COMMENT:
			b.add(button("删除订单", 1, 6));
			b.add(button("评价", 2, 7));
			break;
		default:
			b.add(button("删除订单", 1, 6));
		}
		return b;
	}

	/** An item's button in the detail (P.button: 101 refund detail, 103 refund, 104 return, 105 comment; after-sale once commented). */
	static List<JSONObject> itemButtons(JSONObject o, JSONObject item) {
		List<JSONObject> b = new ArrayList<JSONObject>();
		int status = o.getIntValue("status");
		if (refundOf(item) != null) {
			b.add(button(refundOpen(item) ? "退款中" : "退款详情", 1, 101));
		} else if (status == Store.WAIT_SEND) {
			b.add(button("退款", 1, 103));
		} else if (status == Store.WAIT_RECEIVING) {
			b.add(button("退货退款", 1, 104));
		} else if (status == Store.WAIT_COMMENT && item.getJSONObject("comment") == null) {
			b.add(button("评价", 2, 105));
		} else if (status == Store.WAIT_COMMENT || status == DONE) {
			b.add(button("申请售后", 1, 104));
		}
		return b;
	}

	long payLeft(JSONObject o) {
		return Math.max(0, o.getLongValue("create_time") + PAY_SECONDS - Store.now());
	}

	/** ProductData: one order of the list. */
	JSONObject listOrder(JSONObject o) {
		JSONArray items = o.getJSONArray("items");
		List<JSONObject> products = new ArrayList<JSONObject>();
		int num = 0;
		double refund = 0;
		boolean refunding = false;
		for (int i = 0; i < items.size(); i++) {
			JSONObject it = items.getJSONObject(i);
			num += it.getIntValue("num");
			if (refundOf(it) != null) {
				refund += refundOf(it).getDoubleValue("amount");
				refunding |= refundOpen(it);
			}
			products.add(Json.obj("orderid2", it.getString("id"), "name", it.getString("title"), "img", it.getString("pic_url"),
					"price", it.getString("price"), "num", it.getString("num"), "skus", it.getString("skus"),
					"storage_id", it.getString("product_id"), "extended_receipt", o.getBooleanValue("extended") ? "-1" : "0",
					"productstateword", refundOf(it) == null ? "" : refundOpen(it) ? "退款中" : "退款关闭"));
		}
		int status = o.getIntValue("status");
		return Json.obj("orderid", o.getString("id"), "order_sn", o.getString("order_sn"), "state", status,
				"stateword", stateWord(status), "seller", "自营", "seller_headerimg", "/img/seller.png",
				"price", o.getString("amount"), "express", o.getString("express_fee"), "total_num", String.valueOf(num),
				"products", products, "button", buttons(o), "time_create", o.getLongValue("create_time"),
				"surplus", status == Store.WAIT_PAY ? String.valueOf(payLeft(o)) : "",
				"remain_paytime_word", status == Store.WAIT_PAY ? "剩余" + (payLeft(o) + 59) / 60 + "分钟自动关闭" : "",
				"extended_receipt", o.getBooleanValue("extended") ? "-1" : "0",
				"selectshow", refund == 0 ? 1 : refunding ? 2 : 3, "rebackamount", money(refund));
	}

	/** Whether the order belongs in the tab: 0 all, 1 to pay, 5 to ship, 2 to receive, 3 to comment, 4 after-sale. */
	static boolean inTab(JSONObject o, int type) {
		int status = o.getIntValue("status");
		switch (type) {
		case 0: return true;
		case 1: return status == Store.WAIT_PAY;
		case 5: return status == Store.WAIT_SEND;
		case 2: return status == Store.WAIT_RECEIVING;
		case 3: return status == Store.WAIT_COMMENT;
		case 4:
			JSONArray items = o.getJSONArray("items");
			for (int i = 0; i < items.size(); i++) {
				if (refundOf(items.getJSONObject(i)) != null) {
					return true;
				}
			}
			return false;
		default: return false;
		}
	}

	// ---- PRODUCT_ORDER

	/** OrderListBean: the user's orders of the tab, newest first, PAGE_SIZE a page; data empty past the end. */
	Object list(Req req) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (int i = store.orders.size() - 1; i >= 0; i--) {
			JSONObject o = store.orders.get(i);
			if (o.getString("uid").equals(req.uid()) && inTab(o, req.getInt("type", 0))) {
				all.add(listOrder(o));
			}
		}
		int page = Math.max(1, req.getInt("page", 1));
		return Json.ok(all.subList(Math.min(all.size(), (page - 1) * PAGE_SIZE), Math.min(all.size(), page * PAGE_SIZE)));
	}

	/** OrderDetailBean: one order. */
	Object detail(Req req) {
		JSONObject o = order(req);
		if (o == null) {
			return Json.fail("订单不存在");
		}
		int status = o.getIntValue("status");
		JSONArray items = o.getJSONArray("items");
		List<JSONObject> ps = new ArrayList<JSONObject>();
		double goods = 0;
		for (int i = 0; i < items.size(); i++) {
			JSONObject it = items.getJSONObject(i);
			goods += itemTotal(it);
			ps.add(Json.obj("orderid2", it.getString("id"), "name", it.getString("title"), "imgurl", it.getString("pic_url"),
					"price", it.getString("price"), "num", it.getString("num"), "skus", it.getString("skus"),
					"storage_id", it.getString("product_id"), "send_state", o.getLongValue("send_time") > 0 ? 1 : 0,
					"extended_receipt", o.getBooleanValue("extended") ? "-1" : "0", "max_return_amount", money(itemTotal(it)),
					"refund", refundOf(it) == null ? "0" : refundOf(it).getString("amount"), "button", itemButtons(o, it)));
		}
		JSONObject stateword = Json.obj("title", stateWord(status), "color", status == Store.WAIT_PAY ? 2 : status == CLOSED ? 1 : 3,
				"type", status == Store.WAIT_PAY ? 1 : 0, "time", payLeft(o),
				"detail", status == Store.WAIT_PAY ? "剩余付款时间" : status == Store.WAIT_SEND ? "等待卖家发货" : stateWord(status));
		JSONObject ret = store.seed.getJSONObject("return_config");
		JSONObject data = Json.obj("orderid", o.getString("id"), "ordernum", o.getString("order_sn"), "paynum",
				o.getLongValue("pay_time") > 0 ? "P" + o.getString("order_sn") : "", "state", status,
				"createtime", o.getString("create_time"), "paytime", String.valueOf(o.getLongValue("pay_time")),
				"sendtime", String.valueOf(o.getLongValue("send_time")), "dealtime", String.valueOf(o.getLongValue("deal_time")),
				"total_price", o.getString("amount"), "stateword", stateword, "userinfo", o.getJSONObject("address"),
				"seller", "自营", "seller_headerimg", "/img/seller.png", "button", buttons(o),
				"products", new Object[] { Json.obj("message", items.getJSONObject(0).getString("message"), "p", ps) },
				"infos", new Object[] { Json.obj("title", "商品总价", "content", "¥" + money(goods)),
						Json.obj("title", "运费", "content", "¥" + o.getString("express_fee")) },
				"configs_info", ret);
		if (o.getLongValue("send_time") > 0) {
			JSONArray track = tracking(o);
			JSONObject last = track.getJSONObject(0);
			data.put("expressinfo", Json.obj("location", last.getString("content"), "updatetime", last.getString("time")));
		}
		return Json.ok(data);
	}

	Object changed(JSONObject o, String msg) {
		JSONObject answer = Json.ok(listOrder(o));
		answer.put("msg", msg);
		return answer;
	}

	Object cancel(Req req) {
		JSONObject o = order(req);
		if (o == null || o.getIntValue("status") != Store.WAIT_PAY) {
			return Json.fail("该订单不能取消");
		}
		o.put("status", CLOSED);
		o.put("deal_time", Store.now());
		return changed(o, "订单已取消");
	}

	Object delete(Req req) {
		JSONObject o = order(req);
		int status = o == null ? -1 : o.getIntValue("status");
		if (status != CLOSED && status != Store.WAIT_COMMENT && status != DONE) {
			return Json.fail("该订单不能删除");
		}
		store.orders.remove(o);
		return Json.ok(null);
	}

	Object confirm(Req req) {
		JSONObject o = order(req);
		if (o == null || o.getIntValue("status") != Store.WAIT_RECEIVING) {
			return Json.fail("该订单不能确认收货");
		}
		o.put("status", Store.WAIT_COMMENT);
		o.put("deal_time", Store.now());
		return changed(o, "确认收货成功");
	}

	Object extend(Req req) {
		JSONObject o = order(req);
		if (o == null || o.getIntValue("status") != Store.WAIT_RECEIVING || o.getBooleanValue("extended")) {
			return Json.fail("亲，你已经使用过延长收货了！");
		}
		o.put("extended", true);
		JSONObject answer = Json.ok(null);
		answer.put("msg", "已延长收货7天");
		return answer;
	}

	Object remind(Req req) {
		JSONObject o = order(req);
		if (o == null || o.getIntValue("status") != Store.WAIT_SEND) {
			return Json.fail("该订单不需要提醒发货");
		}
		o.put("reminded", o.getIntValue("reminded") + 1);
		JSONObject answer = Json.ok(null);
		answer.put("msg", "已提醒卖家尽快发货");
		return answer;
	}

	/** Whether the order (by order_sn) is paid. */
	Object payResult(Req req) {
		for (JSONObject o : store.orders) {
			if (o.getString("order_sn").equals(req.get("order_sn")) && o.getString("uid").equals(req.uid())) {
				return o.getLongValue("pay_time") > 0 ? Json.ok(null) : Json.fail("未支付");
			}
		}
		return Json.fail("订单不存在");
	}

	// ---- comment, express

	Object comment(Req req) {
		JSONObject[] found = item(req);
		if (found == null || found[0].getIntValue("status") != Store.WAIT_COMMENT || refundOpen(found[1])) {
			return Json.fail("该商品不能评价");
		}
		if (found[1].getJSONObject("comment") != null) {
			return Json.fail("已经评价过了");
		}
		int level = req.getInt("level", 0);
		if (level < 1 || level > 5) {
			return Json.fail("请给商品打分");
		}
		String img = req.get("img");
		found[1].put("comment", Json.obj("level", level, "comments", req.get("comments"),
				"img", img.startsWith("[") ? JSON.parseArray(img) : new JSONArray(), "time", Store.now()));
		JSONArray items = found[0].getJSONArray("items");
		boolean all = true;
		for (int i = 0; i < items.size(); i++) {
			all &= items.getJSONObject(i).getJSONObject("comment") != null;
		}
		if (all) {
			found[0].put("status", DONE);
		}
		JSONObject answer = Json.ok(null);
		answer.put("msg", "评价成功");
		return answer;
	}

	/** The tracking of a shipped order, newest first: shipped, then signed for when received. */
	static JSONArray tracking(JSONObject o) {
		JSONArray list = new JSONArray();
		if (o.getLongValue("deal_time") > 0 && o.getIntValue("status") != CLOSED) {
			list.add(Json.obj("time", time(o.getLongValue("deal_time")), "content", "已签收，签收人：" + o.getJSONObject("address").getString("name")));
		}
		list.add(Json.obj("time", time(o.getLongValue("send_time")), "content", "卖家已发货，快递已揽件"));
		return list;
	}

	static String time(long seconds) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(seconds * 1000));
	}

	/** ExpressBean: base_info and the tracking items; no items before the order is shipped. */
	Object express(Req req) {
		JSONObject o = order(req);
		if (o == null) {
			return Json.fail("订单不存在");
		}
		boolean sent = o.getLongValue("send_time") > 0;
		int num = 0;
		for (int i = 0; i < o.getJSONArray("items").size(); i++) {
			num += o.getJSONArray("items").getJSONObject(i).getIntValue("num");
		}
		JSONObject base = Json.obj("company", sent ? "顺丰速运" : "", "express_num", sent ? "SF" + o.getString("order_sn") : "",
				"express_status", !sent ? "未发货" : o.getLongValue("deal_time") > 0 ? "已签收" : "运输中", "company_phone", "95338",
				"count", num, "pic_url", o.getJSONArray("items").getJSONObject(0).getString("pic_url"));
		return Json.ok(Json.obj("base_info", base, "list_info", Json.obj("items", sent ? tracking(o) : new JSONArray()),
				"postman_info", Json.obj("is_enable", 0), "provider_info", Json.obj("is_enable", 0)));
	}

	// ---- after-sale (PRODUCT_SERVICE)

	static void node(JSONObject refund, int state, String title, String reson) {
		JSONArray pics = new JSONArray();
		for (String k : new String[] { "img1", "img2", "img3" }) {
			if (!refund.getString(k).isEmpty()) {
				pics.add(refund.getString(k));
			}
		}
		refund.getJSONArray("nodes").add(0, Json.obj("state", state, "title", title, "reson", reson,
				"time", String.valueOf(Store.now()), "pic_urls", state == 1 ? pics : new JSONArray()));
	}

	/** RefundServiceBean: the refund's nodes, newest first. */
	Object refundList(Req req) {
		JSONObject[] found = item(req);
		if (found == null || refundOf(found[1]) == null) {
			return Json.fail("没有售后记录");
		}
		JSONArray nodes = (JSONArray) refundOf(found[1]).getJSONArray("nodes").clone();
		for (int i = 0; i < nodes.size(); i++) {
			JSONObject n = nodes.getJSONObject(i).clone();
			n.put("orderid2", found[1].getString("id"));
			n.put("ordernum", found[0].getString("order_sn"));
			nodes.set(i, n);
		}
		int state = refundState(found[1]);
		JSONObject answer = Json.ok(Json.obj("showcancelbtn", state == 1 || state == 2 || state == 6 || state == 7 ? 1 : 0,
				"list", nodes, "configs_info", store.seed.getJSONObject("return_config")));
		answer.put("state", "ok");
		return answer;
	}

	/** A refund request (ApplyRefundActivity) or its change (ApplyRefundAgainActivity, or state 6/7). */
	Object applyRefund(Req req) {
		JSONObject[] found = item(req);
		if (found == null) {
			return Json.fail("订单不存在");
		}
		int status = found[0].getIntValue("status");
		if (status != Store.WAIT_SEND && status != Store.WAIT_RECEIVING && status != Store.WAIT_COMMENT && status != DONE) {
			return Json.fail("该订单不能申请售后");
		}
		int state = refundState(found[1]);
		if (refundOpen(found[1]) && state != 6 && state != 7) {
			return Json.fail("售后正在处理中");
		}
		if (req.get("reson").trim().isEmpty()) {
			return Json.fail("请选择退款原因");
		}
		double amount;
		try {
			amount = Double.parseDouble(req.get("amount"));
		} catch (NumberFormatException e) {
			return Json.fail("请填写退款金额");
		}
		int num = req.getInt("return_num", found[1].getIntValue("num"));
		if (num < 1 || num > found[1].getIntValue("num")) {
			return Json.fail("退货数量不正确");
		}
		if (amount <= 0 || amount > found[1].getDoubleValue("price") * num + 0.001) {
			return Json.fail("退款金额不能超过" + money(found[1].getDoubleValue("price") * num) + "元");
		}
		int type = req.getInt("type", 1) == 2 ? 2 : 1;
		JSONObject refund = refundOf(found[1]);
		if (refund == null || state == 10) {
			refund = Json.obj("nodes", new JSONArray());
			found[1].put("refund", refund);
		}
		for (String k : new String[] { "reson", "remakes", "img1", "img2", "img3", "express_name", "express_sn" }) {
			refund.put(k, req.get(k));
		}
		refund.put("type", type);
		refund.put("amount", money(amount));
		refund.put("return_num", num);
		String reson = (type == 2 ? "退货退款" : "仅退款") + "，原因：" + req.get("reson") + "\\n退款金额：" + money(amount) + "元"
				+ (req.get("remakes").isEmpty() ? "" : "\\n说明：" + req.get("remakes"));
		node(refund, 1, state == 0 || state == 10 ? "买家申请售后" : "买家修改了申请", reson);
		long received = found[0].getLongValue("deal_time");
		if (type == 2 && req.get("reson").equals("七天无理由退货") && received > 0 && Store.now() - received > WEEK) {
			node(refund, 7, "卖家拒绝了申请", "已签收超过七天，不支持七天无理由退货，请修改申请");
		} else if (type == 2) {
			node(refund, 2, "卖家同意退货", "请退回商品并填写退货物流信息");
			if (!refund.getString("express_sn").trim().isEmpty()) {
				node(refund, 4, "买家已退货", "快递：" + refund.getString("express_name") + "\\n运单号：" + refund.getString("express_sn"));
			}
		}
		JSONObject answer = Json.ok(null);
		answer.put("msg", "申请已提交");
		return answer;
	}

	/** EditRefundInfoActivity: the return's express, once the seller agreed (state 2). */
	Object returnInfo(Req req) {
		JSONObject[] found = item(req);
		if (found == null || refundState(found[1]) != 2) {
			return Json.fail("当前不能填写退货信息");
		}
		if (req.get("express_name").isEmpty() || req.get("express_sn").trim().isEmpty()) {
			return Json.fail("请填写快递公司和运单号");
		}
		JSONObject refund = refundOf(found[1]);
		refund.put("express_name", req.get("express_name"));
		refund.put("express_sn", req.get("express_sn").trim());
		refund.put("remakes2", req.get("remakes2"));
		node(refund, 4, "买家已退货", "快递：" + req.get("express_name") + "\\n运单号：" + req.get("express_sn").trim());
		JSONObject answer = Json.ok(null);
		answer.put("msg", "提交成功");
		return answer;
	}

	/** ApplyRefundAgainActivity: the request as it stands. */
	Object refundInfo(Req req) {
		JSONObject[] found = item(req);
		if (found == null || refundOf(found[1]) == null) {
			return Json.fail("没有售后记录");
		}
		JSONObject r = refundOf(found[1]);
		return Json.ok(Json.obj("type", r.getIntValue("type"), "amount", r.getString("amount"), "remakes", r.getString("remakes"),
				"remakes2", r.getString("remakes2") == null ? "" : r.getString("remakes2"), "reson", r.getString("reson"),
				"express_name", r.getString("express_name"), "express_sn", r.getString("express_sn"),
				"return_num", r.getIntValue("return_num"), "img1", r.getString("img1"), "img2", r.getString("img2"), "img3", r.getString("img3")));
	}

	/** RefundServiceActivity: withdraws an open refund. */
	Object undo(Req req) {
		JSONObject[] found = item(req);
		if (found == null || !refundOpen(found[1])) {
			return Json.fail("没有可撤销的申请");
		}
		node(refundOf(found[1]), 10, "买家撤销了申请", "售后已关闭");
		JSONObject answer = Json.ok(null);
		answer.put("msg", "已撤销申请");
		return answer;
	}

	/** PostPhotoBean: a photo (file field Filedata) kept as /img/upload-N.png. */
	Object upload(Req req) {
		byte[] file = req.files().get("Filedata");
		if (file == null || file.length == 0) {
			return Json.fail("没有图片");
		}
		uploads++;
		return Json.ok(Json.obj("url", "/img/upload-" + uploads + ".png"));
	}
}
