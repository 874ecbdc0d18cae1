package com.sytatro.hyg.order;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sytatro.hyg.TestServer;
import com.sytatro.shopserver.Json;
import com.sytatro.shopserver.ShopServer;
import com.sytatro.shopserver.Store;

/**
 * An order of product 1 (2 x SKU 101) made by the checkout (PRODUCT_ORDER mod=newto) for a user, then moved on to
 * a state: payment is a stand-in that answers unpaid and the stub has no seller, so paid, shipped and received
 * are set in Store.orders directly.
 */
final class Orders {

	private Orders() {
	}

	static JSONObject seed(String uid, int status) throws Exception {
		ShopServer server = TestServer.get();
		Store store = server.store();
		synchronized (store) {
			if (!store.addresses.containsKey(uid)) {
				List<JSONObject> book = new ArrayList<JSONObject>();
				book.add(Json.obj("address_id", "7" + uid, "name", "张三", "mobile", "13800000001", "province", "北京",
						"city", "北京市", "district", "朝阳区", "address", "建国路1号", "is_default", true));
				store.addresses.put(uid, book);
			}
		}
		String data = JSON.toJSONString(Json.obj("mod", "newto", "uid", uid, "address_id", "7" + uid, "is_cart", "0",
				"product", "[{\"storage_id\":\"1\",\"sku\":\"101\",\"num\":2,\"message\":\"\"}]"));
		HttpURLConnection http = (HttpURLConnection) new URL(server.root() + "/mobapi/order/list").openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = http.getOutputStream();
		out.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
		out.close();
		JSONObject answer = JSON.parseObject(new String(http.getInputStream().readAllBytes(), "UTF-8"));
		assertEquals(answer.toJSONString(), 1, answer.getIntValue("errno"));
		JSONObject order = null;
		for (JSONObject o : store.orders) {
			order = o.getString("id").equals(answer.getString("data")) ? o : order;
		}
		long now = Store.now();
		order.put("status", status);
		order.put("pay_time", status > Store.WAIT_PAY ? now - 50 : 0);
		order.put("send_time", status > Store.WAIT_SEND ? now - 40 : 0);
		order.put("deal_time", status > Store.WAIT_RECEIVING ? now - 30 : 0);
		return order;
	}
}
