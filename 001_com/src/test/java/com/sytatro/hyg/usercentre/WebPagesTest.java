/*
 * Tests the in-app web pages and the event_type routing they share. next describes the next
 * started Intent by its short class name or, for an Intent with no component, by action and data.
 * link calls the page's WebViewClient directly and returns whether the app took over the URL. The
 * tests cover a server-sent service entry opening WebActivity on a page the test server really
 * serves, OtherWebActivity's handling of app, sytatro and plain http links, and a table of
 * event_type values mapped to screens by ALiBaiChuanUtil.toUIByEventType.
 */
package com.sytatro.hyg.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.*;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.shopserver.Json;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	private static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// For example, a dial Intent yields "android.intent.action.DIAL tel:4000000000", and a
		// LoginActivity Intent yields ".activity.LoginActivity". If nothing was started, it
		// returns null.
		return i == null ? null : i.getComponent() == null ? i.getAction() + " " + i.getData() : i.getComponent().getShortClassName();
	}

	private static boolean link(Activity a, String url) {
		WebView web = (WebView) a.findViewById(R.id.webview);
		// A true result means the app consumed the link; false leaves the page to load it.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	@Test
	public void serviceEntryOpensServerPageAndItsLinks() throws Exception {
		// the seed's grid is not enabled; here the server sends one of a service entry
		JSONArray events = TestServer.get().store().list("user_center_events");
		events.add(Json.obj("id", "uc3", "title", "在线客服", "pic_url", "/img/uc-service.png", "event_type", 3, "detail_url", "/?r=mobapi/passport/faq"));
		TestServer.signIn("10001");
		final NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, new Intent().putExtra("position", "4")).setup().get();
		final GridView grid = (GridView) main.findViewById(R.id.gridView_menus);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A count of 1 means the server's single entry replaced the eleven built-in ones
				// the other tab test sees.
				return grid.getAdapter().getCount() == 1;
			}
		}));
		// Clearing the shared list right after loading leaves the server's grid empty for other
		// tests.
		events.clear();
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		String url = open.getStringExtra("url");
		assertEquals(TestServer.get().root() + "/?r=mobapi/passport/faq", url);

		WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// The Robolectric WebView only records the loaded URL, so the page is fetched over HTTP
		// here to check it is the service page.
		InputStream in = new URL(url).openStream();
		assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>在线客服</title>"));
		in.close();
		// The part after "openproduct:" becomes the product id, so product 1 opens
		// ProductDetailActivity with pid "1".
		assertTrue(link(web, "app://openproduct:1"));
		Intent product = shadowOf(web).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1", product.getStringExtra("pid"));
		assertTrue(link(web, "app://login"));
		assertEquals(".activity.LoginActivity", next(web));
	}

	@Test
	public void otherWebPageHandlesSchemes() throws Exception {
		String url = TestServer.get().root() + "/html/h5_1/index.html";
		Intent open = new Intent().putExtra("url", url).putExtra("title", "商家入驻");
		OtherWebActivity web = Robolectric.buildActivity(OtherWebActivity.class, open).setup().get();
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// The number after "callphone:" is turned into a tel: dial Intent.
		assertTrue(link(web, "app://callphone:4000000000"));
		assertEquals(Intent.ACTION_DIAL + " tel:4000000000", next(web));
		// A sytatro link's event_type takes the same route as the table below, so 27 opens
		// feedback.
		assertTrue(link(web, "sytatro://open?event_type=27"));
		assertEquals(".activity.SuggestActivity", next(web));
		// A plain http link returns false and starts nothing, leaving the WebView to load it.
		assertTrue(!link(web, "http://example.org/page.html"));
		assertNull(next(web));
		link(web, "app://close");
		assertTrue(web.isFinishing());
	}

	@Test
	public void eventTypesRouteToTheirScreens() throws Exception {
		// No one is signed in yet, so event type 5 routes to login instead of its own screen.
		TestServer.get();
		SettingActivity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
		NewProduct p = new NewProduct();
		p.setId("1");
		p.setEvent_type(5);
		ALiBaiChuanUtil.toUIByEventType(host, p, false);
		assertEquals(".activity.LoginActivity", next(host));

		TestServer.signIn("10001");
		// Pairs of event_type and expected screen, read two at a time by the loop. Several types
		// share a screen, for example 6, 7 and 24 all open VIPMallActivity.
		String[] expect = {"3", "WebActivity", "4", "PPTActivity", "5", "SignInActivity", "6", "VIPMallActivity", "7", "VIPMallActivity",
				"9", "ZsqgActivity", "10", "NewMainActivity", "11", "NextForecastActivity", "12", "NewMainActivity", "13", "JrtjActivity",
				"14", "ProductDetailActivity", "15", "ExpressListActivity", "16", "ProductOrderDetailActivity", "19", "CategoryActivity",
				"20", "MyCollectionsActivity", "21", "BrowsingRecordActivity", "22", "TakePhotoActivity", "23", "pop.PrivateIdentityActivity",
				"24", "VIPMallActivity", "25", "ChooseAddressActivity", "26", "IntergralTreasureActivity", "27", "SuggestActivity",
				"28", "ScoreDetailActivity", "29", "ScoreDetailActivity", "30", "ScoreTaskActivity", "31", "ScoreTaskActivity",
				"32", "ExchangeGoodsActivity", "33", "ExchangeGoodsActivity", "34", "RegisterActivity"};
		for (int i = 0; i < expect.length; i += 2) {
			p.setEvent_type(Integer.parseInt(expect[i]));
			ALiBaiChuanUtil.toUIByEventType(host, p, false);
			assertEquals("event_type " + expect[i], ".activity." + expect[i + 1], next(host));
		}
		// These event types start no screen, so next must return null for each.
		for (int type : new int[] {1, 2, 8, 18}) {
			p.setEvent_type(type);
			ALiBaiChuanUtil.toUIByEventType(host, p, false);
			assertNull("event_type " + type, next(host));
		}
	}
}
