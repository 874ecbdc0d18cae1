package com.sytatro.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Paths the app calls at start-up (Appstart, SplashActivity, CheckVersionUtil). */
public class StartApi {

	private final Store store;

	public StartApi(Store store) {
		this.store = store;
	}

	public void register(ShopServer server) {
		server.route("/?r=mobapi/info/startupads", this::startupAds);           // APP_START
		server.route("/mobapi/themes/info", this::theme);                         // GET_APPTHEME
		server.route("/mobapi/product/productclicks", this::clicks);              // CLICK_COUNT
		server.route("/mobapi/uc/usertoken", this::pushToken);                    // SEND_TOKEN
		server.route("/mobapi/helper/device", this::device);                      // HELPER_DEVICE
		server.route("/mobapi/info/catelist", this::categories);                  // CATEGORY_LIST
		server.route("/mobapi/invent/channelchannecoupon", this::channelCoupons); // GET_COUPOND_CHANNEL
		server.route("/?r=mobapi/system/version2", this::version);                // CHECK_VRSION2
	}

	/** ADBean: data.ad_info {is_enable, item}: the first start-up ad running now. */
	Object startupAds(Req req) {
		List<JSONObject> ads = store.active("startup_ads");
		return Json.ok(Json.obj("ad_info", Json.single(ads.isEmpty() ? null : ads.get(0))));
	}

	/** ThemeBean: data.theme_info {is_enable, version, android_theme_name, android_path}. */
	Object theme(Req req) {
		JSONObject theme = store.seed.getJSONObject("theme");
		return Json.ok(Json.obj("theme_info", theme == null ? Json.obj("is_enable", 0) : theme));
	}

	/**
	 * The app package at a release's url (a zip holding version.json: no signed package, so the app offers no install).
	 * The theme package at the theme's android_path (/dl/NAME.apk) while the theme is offered, else null (404):
	 * the file at the system property shop.theme_apk (default 001_com/target/HpzTheme_male.apk, the theme part
	 * 002_hpzthememale as the build packs it); without that file, a zip holding theme.json (the theme's info),
	 * in which the app's theme loader finds no resources.
	 */
	static byte[] download(Store store, String path) throws IOException {
		JSONObject release = Store.find(store.list("versions"), "url", path);
		if (release != null) {
			return zip("version.json", release);
		}
		JSONObject theme = store.seed.getJSONObject("theme");
		if (theme == null || theme.getIntValue("is_enable") != 1 || !path.equals(theme.getString("android_path"))) {
			return null;
		}
		File apk = new File(System.getProperty("shop.theme_apk", "001_com/target/HpzTheme_male.apk"));
		if (apk.isFile()) {
			return Files.readAllBytes(apk.toPath());
		}
		return zip("theme.json", theme);
	}

	/** A zip holding one JSON entry. */
	private static byte[] zip(String name, JSONObject info) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry(name));
		zip.write(info.toJSONString().getBytes(StandardCharsets.UTF_8));
		zip.close();
		return bytes.toByteArray();
	}

	/** Plain JSON {uid, device_no, device_type, items:[{id, count}]}; the app reads state "ok". */
	Object clicks(Req req) {
		JSONArray items = req.json() == null ? null : req.json().getJSONArray("items");
		if (items == null) {
			return Json.obj("state", "fail", "errno", 0, "msg", "没有点击数据");
		}
		for (int i = 0; i < items.size(); i++) {
			String id = items.getJSONObject(i).getString("id");
			Integer old = store.clicks.get(id);
			store.clicks.put(id, (old == null ? 0 : old) + items.getJSONObject(i).getIntValue("count"));
		}
		return Json.obj("state", "ok", "errno", 1, "msg", "ok");
	}

	/** token, type, dcode: keeps the device's push token. */
	Object pushToken(Req req) {
		String token = req.get("token");
		if (token.isEmpty() || token.equals("null")) {
			return Json.fail("token为空");
		}
		store.pushTokens.put(req.get("dcode"), token);
		return Json.ok(null);
	}

	/** Plain JSON {device_no, platform, type, model}: records the device; data.is_new says if it was unknown. */
	Object device(Req req) {
		String deviceNo = req.get("device_no");
		if (req.json() == null || deviceNo.isEmpty()) {
			return Json.fail("缺少设备号");
		}
		boolean isNew = !store.devices.containsKey(deviceNo);
		store.devices.put(deviceNo, req.json());
		return Json.ok(Json.obj("is_new", isNew ? 1 : 0));
	}

	/** CateListBean: data.category_info {version, items:[{id, title, request_type, pic_url}]}. */
	Object categories(Req req) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < store.categories.size(); i++) {
			JSONObject c = store.categories.getJSONObject(i);
			items.add(Json.obj("id", c.getString("id"), "title", c.getString("title"),
					"request_type", c.getIntValue("request_type"), "pic_url", c.getString("pic_url")));
		}
		JSONObject info = Json.block(items);
		info.put("version", store.seed.getString("category_version"));
		return Json.ok(Json.obj("category_info", info));
	}

	/** ChannelBean: data.channel_info {is_enable, items}: channel activities running now (sn ends with the channel). */
	Object channelCoupons(Req req) {
		return Json.ok(Json.obj("channel_info", Json.block(store.active("channel_activities"))));
	}

	/** VersionJson {version, url, desc}: the release for the app_market sent, else the one for "*". */
	Object version(Req req) {
		JSONArray versions = store.list("versions");
		JSONObject v = Store.find(versions, "app_market", req.get("app_market"));
		if (v == null) {
			v = Store.find(versions, "app_market", "*");
		}
		if (v == null) {
			return Json.fail("没有版本信息");
		}
		return Json.obj("errno", 1, "version", v.getString("version"), "url", v.getString("url"), "desc", v.getString("desc"));
	}
}
