package com.sytatro.hyg.cart;

import java.util.concurrent.Callable;

import com.squareup.okhttp.Request;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.shopserver.Json;

import hpz.okhttp_utils.callback.StringCallback;

/** A new signed-in user, and the cart requests the product screens send (SHOPPING_CART mod=save), the way they send them. */
final class Shop {
	private static int next = 3000;

	private Shop() {
	}

	static String newUser() throws Exception {
		String uid = String.valueOf(++next);
		TestServer.get().store().users.add(Json.obj("uid", uid, "username", "u" + uid, "password", "pw", "nickname", "新用户"));
		TestServer.signIn(uid);
		return uid;
	}

	/** Saves a new address for the signed-in user as the address screen sends it (UPADDRESS, plain JSON). */
	static String saveAddress(String name, String mobile) throws Exception {
		org.json.JSONObject address = new org.json.JSONObject();
		address.put("uid", HygApplication.getInstance().getSpUtil().getUserId());
		address.put("name", name);
		address.put("mobile", mobile);
		address.put("province", "广东");
		address.put("city", "广州市");
		address.put("district", "天河区");
		address.put("address", "体育西路1号");
		address.put("is_default", false);
		address.put("address_id", 0);
		return post(URLConfig.getTransPath("UPADDRESS"), address.toString());
	}

	/** Adds num of a product's SKU to the signed-in user's cart; answers the server's reply. */
	static String addToCart(String productId, String sku, int num) throws Exception {
		return send("SHOPPING_CART", "mod=save&storage_id=" + productId + "&attrinfo=&num=" + num + "&sku=" + sku);
	}

	/** Posts params of the signed-in user, signed and encrypted as the app sends them, to a URLConfig path. */
	static String send(String pathKey, String params) throws Exception {
		params += "&uid=" + HygApplication.getInstance().getSpUtil().getUserId() + "&tcode=" + System.currentTimeMillis() / 1000;
		String kcode = SecurityUtil.sign(HygApplication.getInstance(), params, "UTF-8");
		return post(URLConfig.getTransPath(pathKey), SecurityUtil.encrypt(HygApplication.getInstance(), params + "&k=" + kcode, "UTF-8"));
	}

	private static String post(String url, String data) throws Exception {
		final String[] reply = new String[1];
		OKHttpUtil.post().url(url).addParams("data", data).build()
				.execute(new StringCallback() {
					public void onError(Request request, Exception e) {
						reply[0] = "error";
					}

					public void onResponse(String response) {
						reply[0] = response;
					}
				});
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reply[0] != null;
			}
		});
		return reply[0];
	}
}
