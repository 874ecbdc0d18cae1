package com.sytatro.shopserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;
import java.util.regex.Pattern;

/**
 * Accounts: login, register, verification codes, password reset, phone binding and the profile
 * (LoginActivity, RegisterActivity, FindPwdActivity, ResetPswActivity, ConfirmPhoneNumActivity, both
 * BindPhoneActivity screens, EditUserInfoActivity, PrivateIdentityActivity, BindAlipayActivity).
 * No SMS goes out: the code sent to a phone is kept in Store.codes and written to the server's output.
 */
public class UserApi {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private final Store store;
	private final Random random = new Random();

	public UserApi(Store store) {
		this.store = store;
	}

	public void register(ShopServer server) {
		server.route("/mobapi/uc/login", this::login);                       // LOGIN
		server.route("/mobapi/uc/outerlogin", this::outerLogin);             // OUTER_LOGIN
		server.route("/mobapi/uc/reg", this::register);                      // REGISTER
		server.route("/?r=mobapi/passport/sendcodenew", this::sendCode);     // GET_VERIFY_CODE
		server.route("/?r=mobapi/passport/resetpwd", this::resetPassword);   // HPZ_RESETPWD
		server.route("/?r=mobapi/passport/sendcode", this::confirmSendCode); // CONFIRMPHONE_SENDCODE
		server.route("/?r=mobapi/passport/verify", this::confirmVerify);     // CONFIRMPHONE_VERIFY
		server.route("/?r=mobapi/passport/bindmobile", this::bindMobile);    // BIND_PHONE_NUM
		server.route("/mobapi/Passport/rename", this::rename);               // RENAME
		server.route("/mobapi/uc/savesigned", this::signature);              // POST_SIGNATURE
		server.route("/mobapi/uc/saveccontant", this::contact);              // POST_USER_CONTACT_INFO
		server.route("/?r=mobapi/passport/setrole", this::setRole);          // SWITCH_ROLE
		server.route("/mobapi/pay/alipay", this::bindAlipay);                // BIND_PAY_ALIPAY
	}

	/** LoginData: data {person_info, sign_info} of the user with that user name or phone, if the password matches. */
	Object login(Req req) {
		String name = req.get("username");
		JSONObject user = Store.find(store.users, "username", name);
		if (user == null && !name.isEmpty()) {
			user = Store.find(store.users, "mobile", name);
		}
		if (user == null || req.get("password").isEmpty() || !req.get("password").equals(user.getString("password"))) {
			return Json.fail("用户名或密码错误");
		}
		return loginData(user);
	}

	/** outer_id, nick, from: the account kept for that outside login, made on first use (without a phone). */
	Object outerLogin(Req req) {
		if (req.get("outer_id").isEmpty() || req.get("from").isEmpty()) {
			return Json.fail("登录失败");
		}
		String outer = req.get("from") + ":" + req.get("outer_id");
		JSONObject user = Store.find(store.users, "outer", outer);
		if (user == null) {
			user = newUser(outer.replace(':', '_'), "", "");
			user.put("outer", outer);
			user.put("nickname", req.get("nick"));
		}
		return loginData(user);
	}

	/** code, password, repassword, mobile: a new user named by the phone, when the code sent to it matches. */
	Object register(Req req) {
		String mobile = req.get("mobile"), password = req.get("password");
		String error = checkMobile(mobile);
		if (error == null && Store.find(store.users, "mobile", mobile) != null) {
			error = "该手机号已注册";
		}
		if (error == null) {
			error = checkCode(mobile, req.get("code"));
		}
		if (error == null) {
			error = checkPassword(password, req.get("repassword"));
		}
		if (error != null) {
			return Json.fail(error);
		}
		store.codes.remove(mobile);
		JSONObject user = newUser(mobile, password, mobile);
		user.put("role_type", req.getInt("scode", 0) > 0 ? req.getInt("scode", 0) : 1);
		return loginData(user);
	}

	/** Plain JSON {mobile, type}: type "reg" needs a phone no user holds, "pwd" one that a user holds. */
	Object sendCode(Req req) {
		String mobile = req.get("mobile");
		String error = checkMobile(mobile);
		JSONObject user = Store.find(store.users, "mobile", mobile);
		if (error == null && req.get("type").equals("pwd") && user == null) {
			error = "该手机号未注册";
		} else if (error == null && !req.get("type").equals("pwd") && user != null) {
			error = "该手机号已注册";
		}
		return codeSent(mobile, error);
	}

	/** ResetReturn {type, state, msg}: the new password of the user with that phone, when the code matches. */
	Object resetPassword(Req req) {
		String mobile = req.get("mobile");
		JSONObject user = Store.find(store.users, "mobile", mobile);
		String error = user == null ? "该手机号未注册" : checkCode(mobile, req.get("code"));
		if (error == null) {
			error = checkPassword(req.get("password"), req.get("repassword"));
		}
		if (error != null) {
			return Json.obj("type", "resetpwd", "state", "fail", "msg", error);
		}
		store.codes.remove(mobile);
		user.put("password", req.get("password"));
		return Json.obj("type", "resetpwd", "state", "ok", "msg", "重置密码成功");
	}

	/** VerifyReturn: a code for the phone of a registered user. */
	Object confirmSendCode(Req req) {
		String mobile = req.get("mobile");
		String error = checkMobile(mobile);
		if (error == null && Store.find(store.users, "mobile", mobile) == null) {
			error = "该手机号未注册";
		}
		return codeSent(mobile, error);
	}

	/** VerifyReturn: data [{id, username, msg}] of the user with that phone, when the code matches. */
	Object confirmVerify(Req req) {
		String mobile = req.get("mobile");
		JSONObject user = Store.find(store.users, "mobile", mobile);
		String error = user == null ? "该手机号未注册" : checkCode(mobile, req.get("code"));
		if (error != null) {
			return Json.obj("type", "verify", "state", "fail", "data", new Object[] { Json.obj("msg", error) });
		}
		store.codes.remove(mobile);
		return Json.obj("type", "verify", "state", "ok", "data", new Object[] {
				Json.obj("id", user.getString("uid"), "username", user.getString("username"), "msg", "校验成功") });
	}

	/** Plain JSON {uid, device_no, mobile, code, pwd}: binds the phone to the user and sets the password. */
	Object bindMobile(Req req) {
		JSONObject user = store.user(req.get("uid"));
		String mobile = req.get("mobile");
		String error = user == null ? "请先登录" : checkMobile(mobile);
		JSONObject holder = Store.find(store.users, "mobile", mobile);
		if (error == null && holder != null && holder != user) {
			error = "该手机号已绑定其他账号";
		}
		if (error == null) {
			error = checkCode(mobile, req.get("code"));
		}
		if (error == null) {
			error = checkPassword(req.get("pwd"), req.get("pwd"));
		}
		if (error != null) {
			return Json.obj("state", "fail", "msg", error);
		}
		store.codes.remove(mobile);
		user.put("mobile", mobile);
		user.put("password", req.get("pwd"));
		return Json.obj("state", "ok", "msg", "绑定成功");
	}

	/** Plain JSON {uid, nick}: {state, msg, nick}. */
	Object rename(Req req) {
		JSONObject user = store.user(req.get("uid"));
		String nick = req.get("nick").trim();
		if (user == null || nick.isEmpty() || nick.length() > 20) {
			return Json.obj("state", "fail", "msg", user == null ? "请先登录" : "昵称须为1~20个字");
		}
		user.put("nickname", nick);
		return Json.obj("state", "ok", "msg", "修改成功", "nick", nick);
	}

	/** signed, ucode: the user's signature. */
	Object signature(Req req) {
		JSONObject user = store.user(req.uid());
		if (user == null) {
			return Json.fail("请先登录");
		}
		user.put("signed", req.get("signed"));
		return Json.ok(Json.obj("signed", req.get("signed")));
	}

	/** qq, wechat or aliwangwang, ucode: one contact of the user. */
	Object contact(Req req) {
		JSONObject user = store.user(req.uid());
		if (user == null) {
			return Json.fail("请先登录");
		}
		for (String key : new String[] { "qq", "wechat", "aliwangwang" }) {
			if (!req.get(key).isEmpty()) {
				user.put(key, req.get(key));
				return Json.ok(Json.obj(key, req.get(key)));
			}
		}
		return Json.fail("内容为空");
	}

	/** data {uid, role} in the query: RoleType {state}: 1 set, -1 not signed in, -2 no such role. */
	Object setRole(Req req) {
		JSONObject user = store.user(req.get("uid"));
		int role = req.getInt("role", 0);
		if (user == null) {
			return Json.obj("state", -1);
		}
		if (role < 1 || role > 6) {
			return Json.obj("state", -2);
		}
		user.put("role_type", role);
		return Json.obj("state", 1);
	}

	/** Plain JSON {uid, device_no, alipay_account}: {state, msg}. */
	Object bindAlipay(Req req) {
		JSONObject user = store.user(req.get("uid"));
		String account = req.get("alipay_account").trim();
		if (user == null || account.isEmpty()) {
			return Json.obj("state", "fail", "msg", user == null ? "请先登录" : "支付宝账号不能为空");
		}
		user.put("alipay_account", account);
		return Json.obj("state", "ok", "msg", "绑定成功");
	}

	private JSONObject newUser(String username, String password, String mobile) {
		long uid = 10000;
		for (int i = 0; i < store.users.size(); i++) {
			uid = Math.max(uid, store.users.getJSONObject(i).getLongValue("uid"));
		}
		JSONObject user = Json.obj("uid", String.valueOf(uid + 1), "username", username, "password", password,
				"mobile", mobile, "nickname", "", "head_img", "", "role_type", 1, "score", 0);
		store.users.add(user);
		return user;
	}

	/** {errno 1, data {person_info, sign_info}} as LoginData reads it. */
	private Object loginData(JSONObject user) {
		JSONObject person = Json.obj("id", user.getString("uid"), "username", user.getString("username"),
				"nick", user.getString("nickname"), "profile_url", user.getString("head_img"),
				"phone_num", user.getString("mobile"), "alipay_account", user.getString("alipay_account"),
				"signed", user.getString("signed"), "qq", user.getString("qq"),
				"aliwangwang", user.getString("aliwangwang"), "wechat", user.getString("wechat"),
				"role", user.getIntValue("role_type"));
		JSONObject sign = Json.obj("total_coin", user.getIntValue("coin"), "total_scores", user.getIntValue("score"),
				"total_coupon", CouponApi.usableCount(store, user), "is_sign", false);
		return Json.ok(Json.obj("person_info", person, "sign_info", sign));
	}

	/** A code answer as RegisterReturn and VerifyReturn read it; keeps a new code when there is no error. */
	private Object codeSent(String mobile, String error) {
		if (error != null) {
			return Json.obj("type", "sendcode", "state", "fail", "data", new Object[] { Json.obj("msg", error) });
		}
		store.codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
		// the SMS: the code goes to the server's output
		System.out.println("SMS to " + mobile + ": verification code " + store.codes.get(mobile));
		return Json.obj("type", "sendcode", "state", "ok", "data", new Object[] { Json.obj("msg", "验证码已发送") });
	}

	private static String checkMobile(String mobile) {
		return MOBILE.matcher(mobile).matches() ? null : "手机号码格式不正确";
	}

	private String checkCode(String mobile, String code) {
		return !code.isEmpty() && code.equals(store.codes.get(mobile)) ? null : "验证码错误";
	}

	private static String checkPassword(String password, String again) {
		if (password.length() < 6 || password.length() > 16) {
			return "请输入6~16位密码";
		}
		return password.equals(again) ? null : "两次密码不一致";
	}
}
