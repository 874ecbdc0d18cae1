/*
 * Routes a tapped NewProduct to a screen chosen by its event type, and opens trade pages from the
 * Alibaba SDK's TradeService: an item detail page, any URL, the cart and the order list. It also
 * logs the user out through LoginService. The item-detail and URL pages share one callback pattern
 * that hands each paid order id to HygTool.pushTaoBaoOrder. The cart and order pages instead open
 * an in-app web page when the SDK reports failure. toUIByEventType can first record the click in
 * the application's local databases, and types 1, 2 and 18 store the clicked product and item ids
 * on the application before opening a trade page.
 */
package com.sytatro.hyg.util;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.alibaba.sdk.android.trade.page.MyCartsPage;
import com.alibaba.sdk.android.trade.page.MyOrdersPage;
import com.alibaba.sdk.android.trade.page.Page;
import com.sytatro.hyg.activity.BrowsingRecordActivity;
import com.sytatro.hyg.activity.CategoryActivity;
import com.sytatro.hyg.activity.ChooseAddressActivity;
import com.sytatro.hyg.activity.ExchangeGoodsActivity;
import com.sytatro.hyg.activity.ExpressListActivity;
import com.sytatro.hyg.activity.IntergralTreasureActivity;
import com.sytatro.hyg.activity.JrtjActivity;
import com.sytatro.hyg.activity.LoginActivity;
import com.sytatro.hyg.activity.MyCollectionsActivity;
import com.sytatro.hyg.activity.NewMainActivity;
import com.sytatro.hyg.activity.NextForecastActivity;
import com.sytatro.hyg.activity.OtherWebActivity;
import com.sytatro.hyg.activity.PPTActivity;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.activity.ProductDetailActivity;
import com.sytatro.hyg.activity.ProductOrderDetailActivity;
import com.sytatro.hyg.activity.RegisterActivity;
import com.sytatro.hyg.activity.ScoreDetailActivity;
import com.sytatro.hyg.activity.ScoreTaskActivity;
import com.sytatro.hyg.activity.SignInActivity;
import com.sytatro.hyg.activity.SuggestActivity;
import com.sytatro.hyg.activity.TakePhotoActivity;
import com.sytatro.hyg.activity.VIPMallActivity;
import com.sytatro.hyg.activity.WebActivity;
import com.sytatro.hyg.activity.ZsqgActivity;
import com.sytatro.hyg.activity.pop.PrivateIdentityActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.NewProduct;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阿里百川
 */
public class ALiBaiChuanUtil {

	/**
	 * 商品详情
	 * 
	 * @param activity
	 * @param itemId
	 */
	public static void showItemDetailPage(Activity activity, String itemId) {
		// ------------------------------------------------------------------------------
		// 第一步：通过SDK实例上下文获得TradeService，之后所有动作皆通过TradeService执行
		// ------------------------------------------------------------------------------
		TradeService tradeService = AlibabaSDK
				.getService(TradeService.class);
		// ------------------------------------------------------------------------------
		// 第二步：构造具体的页面对象（详情/购物车/订单），这里选择详情
		// ------------------------------------------------------------------------------
		ItemDetailPage detailPage = new ItemDetailPage(itemId, null);

		TaokeParams taokeParams = new TaokeParams();
		taokeParams.pid = "YOUR_TAOKE_PID";
		// 如果要进行淘客打点，则必须配置taokeParams
		// ------------------------------------------------------------------------------
		// 第三步：使用第一步得到的TradeService，和第二步得到的页面对象，配合必要的页面控制参数和回调函数
		// ------------------------------------------------------------------------------
		tradeService.show(
				detailPage, // 第一个参数：指定要打开的页面
				null, // 第二个参数：控制淘客参数，这里传null
				activity, // 第三个参数：传出发起页面
				null, // 第四个参数：SDK内嵌webview初始化参数（多数情况下，都传null)
				new TradeProcessCallback() { // 第五个参数：交易结果回调
					// Failures are ignored here: code and msg are not logged or shown, and nothing
					// else runs.
					@Override
					public void onFailure(int code, String msg) {
						// 参数说明
						// code：返回码 msg：描述

					}

					@Override
					public void onPaySuccess(TradeResult tradeResult) {
						// 交易成功，上报支付成功的订单
						try {

							// paySuccessOrders holds the ids of the orders paid in this trade;
							// each is passed to HygTool.pushTaoBaoOrder in list order.
							List<Long> oids = tradeResult.paySuccessOrders;
							for (Long oid : oids) {
								HygTool.pushTaoBaoOrder(oid);
							}

						} catch (Exception e) {
							// Any exception is printed and ends the loop, so ids after the one
							// that failed are not pushed.
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 通用url
	 * 
	 * @param url
	 * @param activity
	 */
	public static void showPage(final String url, Activity activity) {
		// The page carries one extra parameter, isv_code, in this map alongside the given url.
		Map<String, Object> exParams = new HashMap<String, Object>();
		exParams.put("isv_code", "YOUR_ISV_CODE");
		final Page urlPage = new Page(url, exParams);

		// Unlike showItemDetailPage, this method passes these TaokeParams to show as the second
		// argument.
		TaokeParams taokeParams = new TaokeParams();
		taokeParams.pid = "YOUR_TAOKE_PID";

		AlibabaSDK.getService(TradeService.class).show(
				urlPage, // 第一个参数：页面参数
				taokeParams, // 淘客参数
				activity, // 传出发起页面
				null, // SDK内嵌webview初始化参数（多数情况下，都传null)
				new TradeProcessCallback() {
					// Same reporting as in showItemDetailPage: each paid order id goes to
					// HygTool.pushTaoBaoOrder until an exception stops the loop.
					@Override
					public void onPaySuccess(TradeResult tradeResult) {
						// 交易成功，上报支付成功的订单
						try {

							List<Long> oids = tradeResult.paySuccessOrders;
							for (Long oid : oids) {
								HygTool.pushTaoBaoOrder(oid);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// A failed trade on this page is ignored, with no fallback page.
					@Override
					public void onFailure(int code, String msg) {

					}
				});

	}

	/**
	 * 根据事件类型进行不同界面的跳转 类型：1、公用详情(宝贝使用);2、淘宝详情(mix_id);3、浏览器;4、专题;5、签到;6、VIP商城;7、专属特卖;8详情(无跳转);9专属秒杀;
	 * 10分类;11预告;12发现页;13 JrtjActivity; 14 商品详情; 15 物流详情;
	 * 16 订单详情;
	 * 18url地址 跳转阿里百川(详情);19分类页面;20 我的收藏;21 浏览记录;22 提交拍品;23 用户审核;24 用户充值(VIP);
	 * 25 地址管理;26 积分夺宝;27 意见反馈;28 积分明细;29 圈币明细;30、31 积分任务;32 现金换购;33 换购(type 3);34 注册
	 * 
	 * @param activity
	 * @param product
	 * @param addDB 是否存入点击记录
	 */
	public static void toUIByEventType(ParallaxSwipeBackActivity activity,
			NewProduct product, boolean addDB) {

		// When addDB is true, the product id is counted in the click database and the product is
		// added to the browsing history with the current time in milliseconds as a string. Any
		// failure here is swallowed, so navigation below still runs.
		if(addDB){
			//存入点击记录的本地数据库
			try {
				HygApplication.getInstance().getClickDB()
				.addORupdate(product.getId());
				HygApplication.getInstance().getCollectionDB().addHistoryGoods(product, "" + System.currentTimeMillis());
			} catch (Exception e) {
				
			}
			
		}

		// The event type is tested in three separate chains (1 to 14, 15 and 16, 18 to 34); a
		// product has one type, so at most one branch runs. Types 8 and 17 and values outside 1 to
		// 34 open nothing. Any exception, for example from a null product, is printed and the tap
		// has no further effect.
		try {
			// Type 1 stores the product id and item id on the application, counts the click, then
			// opens the trade detail page for item_id.
			if (product.getEvent_type() == 1) {
				// 公用详情
				HygApplication.getInstance().setClickPid(product.getId());
				HygApplication.getInstance().setClickItemId(
						product.getItem_id());
				HygApplication.getInstance().getClickDB()
						.addORupdate(product.getId());
				showItemDetailPage(activity, product.getItem_id());
			} else if(product.getEvent_type() == 2){
				// 淘宝详情根据mix_id打开
				HygApplication.getInstance().setClickPid(product.getId());
				HygApplication.getInstance().setClickItemId(
						product.getItem_id());
				HygApplication.getInstance().getClickDB()
						.addORupdate(product.getId());
				// Type 2 repeats the steps of type 1, still storing item_id as the clicked item,
				// but opens the detail page for mix_id.
				showItemDetailPage(activity, product.getMix_id());
			}else if (product.getEvent_type() == 3) {
				// 如果设置了浏览器，则跳转浏览器
				Intent intent = new Intent(activity, WebActivity.class);
				intent.putExtra("title", product.getTitle());
				// The page address comes from StringUtil.getUrl, which picks among the Android,
				// iOS and generic detail URL fields of the product.
				intent.putExtra(
						"url",
						StringUtil.getUrl(product.getDetail_url_android(),
								product.getDetail_url_ios(),
								product.getDetail_url()));
				// The image and share URLs are added only when non-empty, so for such products the
				// extras are absent rather than blank.
				if (!StringUtil.isEmpty(product.getPic_url())) {
					intent.putExtra("imgurl", product.getPic_url());
				}
				if (!StringUtil.isEmpty(product.getShare_url())) {
					intent.putExtra("shareurl", product.getShare_url());
				}
				activity.startParallaxSwipeBackActivty(activity, intent);
			} else if (product.getEvent_type() == 4) {
				// 专题
				Intent intent = new Intent(activity, PPTActivity.class);
				// For topics, request_type is passed unconverted, and the product id travels as
				// brandgroupid.
				intent.putExtra("request_type", product.getRequest_type());
				intent.putExtra("brandgroupid", product.getId());
				intent.putExtra("title", product.getTitle());
				activity.startParallaxSwipeBackActivty(activity, intent);

			} else if (product.getEvent_type() == 5) {
				// 签到
				Map<String, String> value = new HashMap<String, String>();
				// All index_activity_menu events use one key with different values: "1" for
				// sign-in, "2" for types 6 and 7, "3" for type 11 and "4" for type 9.
				value.put("index_activity_menu", "1");
				MobclickAgent.onEvent(activity, "index_activity_menu", value);

				// Only logged-in users reach SignInActivity; others are sent to LoginActivity.
				// Types 20 to 26 use the same gate.
				if (HygApplication.getInstance().getSpUtil().getUserLogined()) {
					// 已登录
					Intent intent = new Intent(activity, SignInActivity.class);
					activity.startParallaxSwipeBackActivty(activity, intent);
				} else {
					// 未登录，到登录页
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startParallaxSwipeBackActivty(activity, intent);
				}

			} else if (product.getEvent_type() == 6) {
				// VIP商城
				Map<String, String> value = new HashMap<String, String>();
				value.put("index_activity_menu", "2");
				MobclickAgent.onEvent(activity, "index_activity_menu", value);
				
				Intent intent = new Intent(activity, VIPMallActivity.class);
				// VIPMallActivity gets event_type as the string "1" here and "2" for type 7. Type
				// 24 opens the same activity with no extra.
				intent.putExtra("event_type", "" + 1);
				activity.startParallaxSwipeBackActivty(activity, intent);
			} else if (product.getEvent_type() == 7) {
				// 专属特卖
				Map<String, String> value = new HashMap<String, String>();
				value.put("index_activity_menu", "2");
				MobclickAgent.onEvent(activity, "index_activity_menu", value);
				
				Intent intent = new Intent(activity, VIPMallActivity.class);
				intent.putExtra("event_type", "" + 2);
				activity.startParallaxSwipeBackActivty(activity, intent);
			} else if (product.getEvent_type() == 8) {
				// 详情

			} else if (product.getEvent_type() == 9) {
				// 专属秒杀
				Map<String, String> value = new HashMap<String, String>();
				value.put("index_activity_menu", "4");
				MobclickAgent.onEvent(activity, "index_activity_menu", value);
				
				Intent intent = new Intent(activity, ZsqgActivity.class);
				activity.startParallaxSwipeBackActivty(activity, intent);
			} else if (product.getEvent_type() == 10) {
				// 分类
				try {
					// The analytics event is sent before the cast to NewMainActivity and its tab
					// switch to index 1, so it is recorded even when the cast fails.
					Map<String, String> value = new HashMap<String, String>();
					value.put("brand_banner", "5");
					MobclickAgent.onEvent(activity, "brand_banner", value);
					
					((NewMainActivity) activity).onClickListener(1, true);
				} catch (Exception e) {
					// Reached when activity is not a NewMainActivity and the cast throws. A new
					// NewMainActivity is started with position "1" as a string extra instead of
					// switching tabs in place.
					Intent intent = new Intent(activity, NewMainActivity.class);
					intent.putExtra("position", "1");
					activity.startActivity(intent);
				}
			} else if (product.getEvent_type() == 11) {
				// 预告
				Map<String, String> value = new HashMap<String, String>();
				value.put("index_activity_menu", "3");
				MobclickAgent.onEvent(activity, "index_activity_menu", value);
				
				Intent intent = new Intent(activity, NextForecastActivity.class);
				// Here request_type is turned into a string, while type 4 passes it unconverted.
				intent.putExtra("request_type", "" + product.getRequest_type());
				activity.startParallaxSwipeBackActivty(activity, intent);
			} else if (product.getEvent_type() == 12) {
				// 发现页
				try {
					Map<String, String> value = new HashMap<String, String>();
					value.put("index_discovery", "1");
					MobclickAgent.onEvent(activity, "index_discovery", value);
					((NewMainActivity) activity).onClickListener(2, true);
				} catch (Exception e) {
					// Same fallback as type 10, with position "2" for the tab at index 2.
					Intent intent = new Intent(activity, NewMainActivity.class);
					intent.putExtra("position", "2");
					activity.startActivity(intent);
				}
			} else if (product.getEvent_type() == 13) {
				// This event is sent without a value map.
				MobclickAgent.onEvent(activity, "index_module_01");
				
				Intent intent = new Intent(activity, JrtjActivity.class);
				activity.startParallaxSwipeBackActivty(activity, intent);
			} else if (product.getEvent_type() == 14) {
				// productdetailactivity
				Intent intent = new Intent(activity, ProductDetailActivity.class);
				// The product id is sent as pid for the detail screen to load by.
				intent.putExtra("pid", product.getId());
				intent.putExtra("title", product.getTitle());
				activity.startParallaxSwipeBackActivty(activity, intent);
			}

			// 15 物流详情、16 订单详情
			if (product.getEvent_type() == 15) {
				Intent intent = new Intent(activity, ExpressListActivity.class);
				// For types 15 and 16 the product id is sent as orderid.
				intent.putExtra("orderid", product.getId());
				activity.startParallaxSwipeBackActivty(activity, intent);
			} else if (product.getEvent_type() == 16) {
				Intent intent = new Intent(activity, ProductOrderDetailActivity.class);
				intent.putExtra("orderid", product.getId());
				activity.startParallaxSwipeBackActivty(activity, intent);
			}

			// 18
			if (product.getEvent_type() == 18) {
				// Type 18 stores the click ids as types 1 and 2 do, but does not count the click.
				// It opens the chosen detail URL through showPage, which adds isv_code and the
				// taoke pid.
				HygApplication.getInstance().setClickPid(product.getId());
				HygApplication.getInstance().setClickItemId(
						product.getItem_id());
				showPage(StringUtil.getUrl(product.getDetail_url_android(),
						product.getDetail_url_ios(), product.getDetail_url()),
						activity);
			} else if (product.getEvent_type() == 19) {
				Map<String, String> value = new HashMap<String, String>();
				value.put("index_search", "5");
				MobclickAgent.onEvent(activity, "index_search", value);
				
				// 分类
				Intent intent = new Intent(activity, CategoryActivity.class);
				activity.startParallaxSwipeBackActivty(activity, intent);
			} else if (product.getEvent_type() == 20) {
				// 我的收藏
				if (HygApplication.getInstance().getSpUtil().getUserLogined()) {
					// 已登录
					Intent intent = new Intent(activity, MyCollectionsActivity.class);
					activity.startParallaxSwipeBackActivty(activity, intent);
				} else {
					// 未登录，到登录页
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startParallaxSwipeBackActivty(activity, intent);
				}
			} else if (product.getEvent_type() == 21) {
				// 浏览记录
				if (HygApplication.getInstance().getSpUtil().getUserLogined()) {
					// 已登录
					Intent intent = new Intent(activity, BrowsingRecordActivity.class);
					activity.startParallaxSwipeBackActivty(activity, intent);
				} else {
					// 未登录，到登录页
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startParallaxSwipeBackActivty(activity, intent);
				}
			} else if (product.getEvent_type() == 22) {
				// 提交拍品
				if (HygApplication.getInstance().getSpUtil().getUserLogined()) {
					// 已登录
					Intent intent = new Intent(activity, TakePhotoActivity.class);
					activity.startParallaxSwipeBackActivty(activity, intent);
				} else {
					// 未登录，到登录页
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startParallaxSwipeBackActivty(activity, intent);
				}
			} else if (product.getEvent_type() == 23) {
				// 用户认证
				if (HygApplication.getInstance().getSpUtil().getUserLogined()) {
					// 已登录
					Intent intent = new Intent(activity, PrivateIdentityActivity.class);
					// Unlike the other gated types, the identity screen starts with plain
					// startActivity, not startParallaxSwipeBackActivty.
					activity.startActivity(intent);
				} else {
					// 未登录，到登录页
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startParallaxSwipeBackActivty(activity, intent);
				}
			} else if (product.getEvent_type() == 24) {
				// 用户充值
				if (HygApplication.getInstance().getSpUtil().getUserLogined()) {
					// 已登录
					Intent intent = new Intent(activity, VIPMallActivity.class);
					activity.startParallaxSwipeBackActivty(activity, intent);
				} else {
					// 未登录，到登录页
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startParallaxSwipeBackActivty(activity, intent);
				}
			} else if (product.getEvent_type() == 25) {
				// 地址管理
				if (HygApplication.getInstance().getSpUtil().getUserLogined()) {
					// 已登录
					Intent intent = new Intent(activity, ChooseAddressActivity.class);
					activity.startParallaxSwipeBackActivty(activity, intent);
				} else {
					// 未登录，到登录页
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startParallaxSwipeBackActivty(activity, intent);
				}
			} else if (product.getEvent_type() == 26) {
				// 积分夺宝
				if (HygApplication.getInstance().getSpUtil().getUserLogined()) {
					// 已登录
					Intent intent = new Intent(activity,
							IntergralTreasureActivity.class);
					activity.startParallaxSwipeBackActivty(activity, intent);
				} else {
					// 未登录，到登录页
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startParallaxSwipeBackActivty(activity, intent);
				}
			} else if (product.getEvent_type() == 27) {
				// 意见反馈
				activity.startParallaxSwipeBackActivty(activity, new Intent(activity,
						SuggestActivity.class));
			} else if (product.getEvent_type() == 28) {
				// 积分明细
				Intent intent = new Intent(activity, ScoreDetailActivity.class);
				// ScoreDetailActivity shows points when type is "1" and coins when it is "2" (type
				// 29 below).
				intent.putExtra("type", "1");
				activity.startParallaxSwipeBackActivty(activity, intent);
			} else if (product.getEvent_type() == 29) {
				// 圈币明细
				Intent intent = new Intent(activity, ScoreDetailActivity.class);
				intent.putExtra("type", "2");
				activity.startParallaxSwipeBackActivty(activity, intent);
			} else if (product.getEvent_type() == 30) {
				Intent intent = new Intent(activity ,ScoreTaskActivity.class);
				// The extra is the int 30 or 31 itself, not a string, and it is the only thing
				// that separates the two types.
				intent.putExtra("event_type", product.getEvent_type());
				activity.startParallaxSwipeBackActivty(activity, intent);
			} else if (product.getEvent_type() == 31) {
				Intent intent = new Intent(activity ,ScoreTaskActivity.class);
				intent.putExtra("event_type", product.getEvent_type());
				activity.startParallaxSwipeBackActivty(activity, intent);
			} else if (product.getEvent_type() == 32) {
				Intent intent = new Intent(activity ,ExchangeGoodsActivity.class);
				// Type 32 sends no type extra; type 33 sends the same pid plus type "3".
				intent.putExtra("pid", product.getId());
				activity.startParallaxSwipeBackActivty(activity, intent);
			} else if (product.getEvent_type() == 33) {
				Intent intent = new Intent(activity ,ExchangeGoodsActivity.class);
				intent.putExtra("pid", product.getId());
				intent.putExtra("type", "3");
				activity.startParallaxSwipeBackActivty(activity, intent);
			} else if (product.getEvent_type() == 34) {
				// Registration opens with no login check.
				activity.startParallaxSwipeBackActivty(activity, new Intent(activity ,RegisterActivity.class));
			}

		} catch (Exception e) {
			// Exceptions from any branch, including a failed start of an activity, are printed and
			// swallowed.
			e.printStackTrace();
		}
	}

	/**
	 * 跳到我的购物车
	 * 
	 * @param activity
	 */
	public static void showMyCartsPage(final ParallaxSwipeBackActivity activity) {
		// The activity is final because the failure callback uses it to start the fallback page.
		final TradeService tradeService = AlibabaSDK
				.getService(TradeService.class);

		MyCartsPage myCartsPage = new MyCartsPage();

		tradeService.show(myCartsPage, // 第一个参数：页面参数
				null, // 第二个参数：控制淘客参数,如果传null则走SDK内部默认值
				activity, // 第三个参数：传出发起页面
				null, // 第四个参数：SDK内嵌webview初始化参数（多数情况下，都传null)
				// 第五个参数：交易结果回调
				new TradeProcessCallback() {
					@Override
					public void onPaySuccess(TradeResult tradeResult) {

					}

					@Override
					public void onFailure(int code, String msg) {
						
						// When the SDK cannot show the cart, a fixed mobile web page opens in
						// OtherWebActivity under the cart title.
						Intent intent = new Intent(activity ,OtherWebActivity.class);
						intent.putExtra("title", "淘宝购物车");
						intent.putExtra("url", "http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/olist.htm?sta=4");
						activity.startParallaxSwipeBackActivty(activity, intent);
					}
				});
	}

	/**
	 * 我的淘宝订单
	 * 
	 * @param activity
	 */
	public static void showMyOrdersPage(final ParallaxSwipeBackActivity activity) {
		// Same pattern as showMyCartsPage: show the SDK page and fall back to a web page on
		// failure.
		final TradeService tradeService = AlibabaSDK
				.getService(TradeService.class);
		MyOrdersPage myOrdersPage = new MyOrdersPage(0, false);

		tradeService.show(myOrdersPage, // 第一个参数：页面参数
				null, // 第二个参数：控制淘客参数,如果传null则走SDK内部默认值
				activity, // 第三个参数：传出发起页面
				null, // 第四个参数：SDK内嵌webview初始化参数（多数情况下，都传null)
				new TradeProcessCallback() {
					@Override
					public void onPaySuccess(TradeResult tradeResult) {
					}

					@Override
					public void onFailure(int code, String msg) {
						// 交易失败，改用网页打开订单
						Intent intent = new Intent(activity ,OtherWebActivity.class);
						intent.putExtra("title", "淘宝订单");
						// The fallback address is the same fixed string that showMyCartsPage uses.
						intent.putExtra("url", "http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/olist.htm?sta=4");
						activity.startParallaxSwipeBackActivty(activity, intent);
					}
				});
	}
	
	/**
	 * 登出淘宝
	 * @param activity
	 */
	public static void logout(final Activity activity) {
		// Logout works through the SDK's LoginService, apart from the trade pages above.
		LoginService loginService = AlibabaSDK.getService(LoginService.class);
		loginService.logout(activity, new LogoutCallback() {
			
			@Override
			public void onSuccess() {
				// On success a toast is shown through the application context, and the stored
				// Taobao session-changed flag is reset to false.
				ToastUtil.showCostumToast(HygApplication.getInstance(), "退出登录");
				HygApplication.getInstance().getSpUtil().setTaoBaoSessionChanged(false);
			}
			
			// A failed logout is ignored; the toast and flag stay unchanged.
			@Override
			public void onFailure(int code, String msg) {
				
			}
		});
	}

}
