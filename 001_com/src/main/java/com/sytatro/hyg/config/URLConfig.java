/*
 * Holds the server endpoints the app calls: fixed URLs kept as static strings, and a table of path
 * templates looked up by key. Every relative address is built on one web root, read from the
 * system property hyg.web_root or taken from the default. Named fields are joined to that root
 * once, when the class is first initialized. getTransPath instead adds the root each time it is
 * called, and only for templates that are not already absolute. Templates carry @name tokens such
 * as @page or @uid, which getTransPath returns unchanged.
 */
package com.sytatro.hyg.config;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static and nothing is final, so any code can reassign a URL or edit the map at
 * run time.
 */
public class URLConfig {
	public static String WEB_ROOT = System.getProperty("hyg.web_root", "http://api.shop.example");
	/**
	 * Static fields initialize in textual order, so these fields must stay below WEB_ROOT, or they
	 * would be built from null as "null/mobapi/...". Changing WEB_ROOT later does not update them,
	 * because their strings are already joined.
	 */
	public static String INDEX = WEB_ROOT + "/mobapi/info/index";
	public static String PRODUCTS_HTML = WEB_ROOT + "/mobapi/info/cate";
	public static String DISCOVERY_SECTION = WEB_ROOT + "/mobapi/discovery/index";
	public static String PPT_LIST = WEB_ROOT + "/mobapi/info/brandgrouplist";
	public static String CLICK_COUNT = WEB_ROOT + "/mobapi/product/productclicks";
	/**
	 * Uses the "/?r=" route form rather than a plain path, and both forms are used against the
	 * same root. The map's APP_START entry is a separate value with a different path.
	 */
	public static String APP_START = WEB_ROOT + "/?r=mobapi/info/startupads";
	/**
	 * The map's CATEGORY_LIST entry points to /mobapi/category/getlist, not to this path, so the
	 * field and the key are not interchangeable.
	 */
	public static String CATEGORY_LIST = WEB_ROOT + "/mobapi/info/catelist";
	/*** 获取首页商品列表 ***/
	public static String INDEX_PRODUCTS = WEB_ROOT + "/mobapi/product/list";
	// 校验优惠券
	public static String CHECK_COUPONS_NO = WEB_ROOT
			+ "/mobapi/tcoupon/verifycoupon";

	public static String ACTIVITY_LIST = WEB_ROOT + "/mobapi/info/aggregates";

	public static String GET_MSG_TYPE = WEB_ROOT + "/mobapi/news/index";

	public static String GET_MSG_LIST = WEB_ROOT + "/mobapi/news/lists";
	// 最新新消息
	public static String GET_NEW_MSG = WEB_ROOT + "/mobapi/news/notice";

	public static String SEND_TOKEN = WEB_ROOT + "/mobapi/uc/usertoken";

	public static String SIGNIN = WEB_ROOT + "/?r=mobapi/passport/signinfo";

	public static String GET_USER_CENTER = WEB_ROOT + "/mobapi/uc/eventlist";

	public static String GET_SCORE_CENTER = WEB_ROOT + "/mobapi/uc/sandc";

	public static String GET_SCORE_TASK = WEB_ROOT + "/mobapi/uc/sandctask";

	public static String GET_SCORE_DETAIL = WEB_ROOT + "/mobapi/uc/sandclist";

	public static String GET_SIGN_INFO = WEB_ROOT + "/mobapi/uc/sign";

	public static String LOGIN = WEB_ROOT + "/mobapi/uc/login";

	/**
	 * The map's OUTER_LOGIN key resolves to the passport route instead, so the two give different
	 * URLs.
	 */
	public static String OUTER_LOGIN = WEB_ROOT + "/mobapi/uc/outerlogin";

	public static String REGISTER = WEB_ROOT + "/mobapi/uc/reg";

	public static String GET_COUPOND_CHANNEL = WEB_ROOT
			+ "/mobapi/invent/channelchannecoupon";

	public static String PARSE_COMMAND = WEB_ROOT + "/mobapi/invent/command";

	public static String GET_APPTHEME = WEB_ROOT + "/mobapi/themes/info";

	// 上传淘宝订单
	public static String PUSH_TAOBAO_ORDER = WEB_ROOT
			+ "/mobapi/helper/savetaobaoorder";

	// 绑定淘宝
	public static String BIND_TAOBAO_UID = WEB_ROOT
			+ "/mobapi/hepler/savetaobaouser";

	// 首页自动弹出广告
	public static String INDEX_POP_AD = WEB_ROOT
			+ "/mobapi/advertise/adstoguidenew";
	
	public static String NEW_PPT_LIST = WEB_ROOT + "/mobapi/brandgroup/index";
	public static String PRODUCT_DATAIL_NEW = WEB_ROOT + "/mobapi/p/detailnew";
	// 添加收藏
	public static String ADD_COLLECTION = WEB_ROOT + "/mobapi/p/collection";
	
	public static String GET_PRODUCT_COMMENTS = WEB_ROOT + "/mobapi/p/comments";
	//获取我的收藏
	public static String GET_MY_COLLECTION = WEB_ROOT + "/mobapi/uc/collection";
	//取消收藏
	public static String DELETE_COLLECTION = WEB_ROOT + "/mobapi/uc/delcollection";
	//获取分类信息
	public static String GET_UD_CATEGORY = WEB_ROOT + "/mobapi/brandgroup/cat";
	public static String GET_LOGO_BRANDS = WEB_ROOT + "/mobapi/brandgroup/logo";
	/** 获取支付跳转链接 **/
	public static String GET_PAY_URL = WEB_ROOT + "/mobapi/paym/payurl";
	/** 提交拍照 **/
	public static String POST_RETURN_PHOTO = WEB_ROOT + "/mobapi/Aftermarket/list";
	public static String GET_EXPRESS_LIST = WEB_ROOT + "/mobapi/order/expressv2";
	/** 发送联系人信息 **/
	public static String POST_USER_CONTACT_INFO = WEB_ROOT + "/mobapi/uc/saveccontant";
	/** 保存签名 **/
	public static String POST_SIGNATURE = WEB_ROOT + "/mobapi/uc/savesigned";
	/**
	 * Maps a key to a path template. Lookups are by exact string, so a misspelled key finds
	 * nothing. Keys are used as spelled, CHECK_VRSION included.
	 */
	public static Map<String, String> transMap = new HashMap<String, String>();
	static {
		transMap.put("HPZ_MS", "/?r=mobapi/product/ms");
		transMap.put("HPZ_CATALOGUE",
				"/?r=mobapi/product/listnew&catalogue=@catalogue");
		transMap.put("HPZ_SUGGEST", "/?r=mobapi/system/suggest");
		transMap.put("HPZ_RESETPWD", "/?r=mobapi/passport/resetpwd");
		transMap.put("HPZ_REGISTER", "/?r=mobapi/passport/register");
		transMap.put("TO_EXCHANGE", "/?r=mobapi/score/toexchange");
		transMap.put("ORDER_DETAIL", "/?r=mobapi/score/orderdetail&data=@data");
		transMap.put("PPT_BRAND", "/?r=mobapi/product/brand1");
		transMap.put("CHECK_VRSION", "/?r=mobapi/system/version");
		transMap.put("CHECK_VRSION2", "/?r=mobapi/system/version2");
		transMap.put("HYG_LOGIN", "/?r=mobapi/passport/login");
		transMap.put("INTERGRAL_EXCHANGE", "/mobapi/score/change");
		transMap.put("EXCHANGEGOODS_DETAIL",
				"/?r=mobapi/score/exchangedetail&data=@data");
		transMap.put("CONFIRMPHONE_SENDCODE", "/?r=mobapi/passport/sendcode");
		transMap.put("CONFIRMPHONE_VERIFY", "/?r=mobapi/passport/verify");
		// Unlike the APP_START field, which points to startupads, this key resolves to the product
		// list route.
		transMap.put("APP_START", "/?r=mobapi/product/listnew");
		// These module entries differ only in their fixed id (2 to 6 here, 1 in HYG_JRTJ), and
		// that id is the only thing that selects the content.
		transMap.put("INDEX_FEATURE_GOODS", "/mobapi/product/module?id=2");
		transMap.put("INDEX_SJZB", "/mobapi/product/module?id=3");
		transMap.put("INDEX_99BY", "/mobapi/product/module?id=4");
		transMap.put("INDEX_PPJ", "/mobapi/product/module?id=5");
		transMap.put("INDEX_JRDP", "/mobapi/product/module?id=6");
		transMap.put("GATHER_MOD", "/?r=mobapi/product/banner");
		// Mixes a fixed id=1 with a @catid token, which the caller must replace.
		transMap.put("HYG_JRTJ", "/mobapi/product/module?id=1&catid=@catid");
		transMap.put("INDEX_GOODSLIST",
				"/?r=mobapi/product/listnew&catalogue=index&page=@page");
		transMap.put("INDEX_ZSQG", "/?r=mobapi/product/zsqg");
		transMap.put("SIGN_IN", "/?r=mobapi/passport/signin");
		transMap.put("SIGN_INFO", "/?r=mobapi/passport/signinfo&data=@data");
		transMap.put("ZSMS_GOODS", "/?r=mobapi/product/zsms");

		transMap.put("NEXT_SECTION", "/?r=mobapi/product/next&page=@page");

		// Unlike the bare DISCOVERY_SECTION field, this template needs three tokens filled: @page,
		// @uid and @is_associated.
		transMap.put("DISCOVERY_SECTION",
				"/mobapi/discovery/index?page=@page&uid=@uid&is_associated=@is_associated");

		transMap.put("DISCOVERY_SECTION__COUNT",
				"/mobapi/discovery/index?sizepage=@sizepage&uid=@uid&is_associated=@is_associated");
		transMap.put("INTRODUCER_DETAIL", "/mobapi/discovery/list");
		transMap.put("ITEMDETAIL_DETAIL",
				"/mobapi/discovery/detail?uid=@uid&id=@id&type=@type");
		transMap.put("COMMENTS_PID",
				"/mobapi/discovery/comments?id=@id&page=@page&type=@type");
		transMap.put("DEFAULT_COMMENTS", "/mobapi/helper/comments");
		transMap.put("POST_COMMENTS", "/mobapi/discovery/postcomments");
		transMap.put("FAVORITES_ADD_FAV", "/mobapi/favorites/fav");
		transMap.put("CATALOGUE_FLODERID",
				"/?r=mobapi/product/listnew&catalogue=@catalogue&page=@page");
		transMap.put("SWITCH_ROLE", "/?r=mobapi/passport/setrole&data=@data");
		// The OAuth entries are full URLs, so getTransPath returns them without the web root.
		transMap.put(
				"TAOBAO_AUTHORIZE",
				"https://oauth.taobao.com/authorize?response_type=token&client_id=YOUR_TAOBAO_APP_KEY&state=1212&scope=item&view=wap");
		// The redirect_uri value is percent-encoded, so it stays a single query parameter.
		// Unescaping it would break the outer query string.
		transMap.put(
				"SINA_AUTHORIZE",
				"https://open.weibo.cn/oauth2/authorize?client_id=YOUR_WEIBO_APP_KEY&redirect_uri=http%3A%2F%2Fwww.shop.example%2F%3Fr%3Dpassport%2Fsinaweibocallback&display=mobile");
		transMap.put(
				"QQ_AUTHORIZE",
				"https://graph.qq.com/oauth2.0/authorize?response_type=token&redirect_uri=http%3A%2F%2Fwww.shop.example%2F%3Fr%3Dpassport%2Fqqcallback&scope=get_user_info&display=mobile&client_id=YOUR_QQ_APP_ID");
		transMap.put("QQ_AUTHORIZE_OpenID",
				"https://graph.qq.com/oauth2.0/me?access_token=@access_token");
		// Needs both @access_token and @openid, so both values must be in hand before this URL is
		// filled.
		transMap.put("QQ_AUTHORIZE_UserInfo",
				"https://graph.qq.com/user/get_user_info?access_token=@access_token&oauth_consumer_key=YOUR_QQ_APP_ID&openid=@openid");
		transMap.put("GET_INTERGRAL_TREASURE", "/?r=mobapi/jifenbao/query");
		transMap.put("BIND_ALIPAY", "/?r=mobapi/jifenbao/bindalipay");
		transMap.put("BIND_PAY_ALIPAY", "/mobapi/pay/alipay");
		transMap.put("GET_INVITECODE", "/?r=mobapi/jifenbao/invitecode");
		transMap.put("OUTER_LOGIN", "/?r=mobapi/passport/outerlogin");
		transMap.put("DO_INVITE", "/?r=mobapi/jifenbao/doinvite");
		transMap.put("USER_INFO", "/?r=mobapi/passport/profile");
		transMap.put("GET_VERIFY_CODE", "/?r=mobapi/passport/sendcodenew");
		transMap.put("BIND_PHONE_NUM", "/?r=mobapi/passport/bindmobile");
		transMap.put("UPLOAD_PHOTO", "/?r=mobapi/passport/photo");
		transMap.put("JFB_SETTING", "/?r=mobapi/jifenbao/settings");
		transMap.put("EXCHANGE_HUIBI", "/mobapi/coupon/coins");
		transMap.put("REDPACKET_SWITCH", "/mobapi/coupon/switch");
		// Here the token sits in a path segment rather than a query, so its replacement must not
		// contain "/" or "?".
		transMap.put("REDPACKET_ACCOUNT", "/mobapi/account/@uid");
		transMap.put("REDPACKET_PACKAGE", "/mobapi/coupon/package");
		transMap.put("REDPACKET_OPACKAGE", "/mobapi/coupon/opackage");
		// Routes to mob/package rather than mobapi, unlike its neighbours.
		transMap.put("REDPACKET_SEND", "/?r=mob/package/index&code=@code");
		transMap.put("CATEGORY_LIST", "/mobapi/category/getlist");
		transMap.put("HELPER_DEVICE", "/mobapi/helper/device");
		transMap.put("COUPON_SHARE", "/mobapi/coupon/share");
		transMap.put("UPADDRESS", "/mobapi/score/upaddress");
		transMap.put("UPADDRESS_LIST", "/mobapi/score/Addresslist?uid=@uid");
		transMap.put("DELADDRESS", "/mobapi/score/deladdress");
		transMap.put("RENAME", "/mobapi/Passport/rename");
		transMap.put("SEARCHCHHTM", "/mobapi/product/searchhtm");
		transMap.put("SEARCH", "/?r=mobapi/product/search&s=@s");
		// Gives the same path as the CLICK_COUNT field, but resolved against WEB_ROOT as it is at
		// call time.
		transMap.put("CLICK_COUNT", "/mobapi/product/productclicks");
		transMap.put("ADD_FOLLOW", "/mobapi/attention/att");
		transMap.put("SEND_COMMENT", "/mobapi/discovery/postcomments");
		transMap.put("POST_SHARE", "/mobapi/discovery/share");
		transMap.put("MAIN_RECOMMEND", "/mobapi/advertise/adstoguide");
		transMap.put("SIGN_LIST", "/mobapi/passport/signcalendar");
		transMap.put("PUBLISH_GOODS", "/?r=mobapi/discovery/eidt");
		transMap.put("GET_COUPONS", "/mobapi/Tcoupon/opt");
		transMap.put("INDEX_PRODUCTS", "/mobapi/product/list");
		transMap.put("PRODUCTS_HTML", "/mobapi/info/cate");
		transMap.put("COUPONS_LIST", "/mobapi/tcoupon/list");
		transMap.put("COUPONS_SJ_PLATFORM", "/mobapi/tcoupon/plist");
		// 校验优惠券
		transMap.put("CHECK_COUPONS_NO", "/mobapi/tcoupon/verifycoupon");
		/** 优惠券下的商品列表 **/
		transMap.put("COUPONS_PRODUCTS", "/mobapi/Tcoupon/product");
		transMap.put("MALL_DETAIL", "/mobapi/p/detail");
		transMap.put("PRODUCT_ORDER", "/mobapi/order/list");
		transMap.put("PRODUCT_SERVICE", "/mobapi/aftermarket/list");
		transMap.put("PRODUCT_COMMENT", "/mobapi/order/comment");
		transMap.put("PRODUCT_EXPRESS", "/mobapi/order/express");
		transMap.put("PRODUCT_SKU", "/mobapi/p/getskus");
		transMap.put("PAY_CALLBACK", "/mobapi/paym/alinotify");
		transMap.put("SHOPPING_CART", "/mobapi/cart/opt");
		transMap.put("CHECK_NEW_NOTICE", "/mobapi/news/notice");
	}

	/**
	 * Turns a key into a URL by looking up its template and adding WEB_ROOT when the template is
	 * relative. Tokens are left in place for the caller to replace.
	 */
	public static String getTransPath(String pathKey) {
		// A key that is not in the map yields null, and the contains call below then throws
		// NullPointerException.
		String pathTemplet = transMap.get(pathKey);
		// Relative paths are resolved against WEB_ROOT; absolute URLs are used as is
		if (!pathTemplet.contains("http://")
				&& !pathTemplet.contains("https://")) {
			pathTemplet = WEB_ROOT + pathTemplet;
		}
		return pathTemplet;
	}
}
