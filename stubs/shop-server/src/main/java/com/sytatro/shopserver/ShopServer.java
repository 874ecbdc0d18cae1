package com.sytatro.shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The stub shop server: a small working replacement for the app's shop server (URLConfig.WEB_ROOT).
 * Listens on 127.0.0.1; state in memory (Store), seeded from shop-data.json. Each URLConfig path is
 * a route to a handler; handlers are grouped by area (StartApi, HomeApi). Image paths /img/NAME.png
 * are served as small solid-colour PNGs. Answer strings that start with /img/ or /dl/ are made
 * absolute against the Host the request came to.
 */
public class ShopServer {

	/** One path: reads the request and the store, returns the answer (serialized with fastjson). */
	public interface Handler {
		Object handle(Req req) throws Exception;
	}

	/** An answer sent as an HTML page (the pages that the app's links open). */
	public static final class Html {
		final String text;

		public Html(String text) {
			this.text = text;
		}
	}

	private final Store store;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private HttpServer http;

	public ShopServer(Store store) {
		this.store = store;
		new StartApi(store).register(this);
		new HomeApi(store).register(this);
		new CartApi(store).register(this);
		new OrderApi(store).register(this);
		new BrandApi(store).register(this);
		new ProductApi(store).register(this);
		new UserApi(store).register(this);
		new DiscoveryApi(store).register(this);
		new ScoreApi(store).register(this);
		new CouponApi(store).register(this);
		new UserCentreApi(store).register(this);
		new SearchApi(store).register(this);
	}

	/** Starts a server with a fresh store on 127.0.0.1:port (0 = any free port). */
	public static ShopServer start(int port) throws IOException {
		ShopServer server = new ShopServer(Store.load());
		server.listen(port);
		return server;
	}

	public static void main(String[] args) throws IOException {
		System.setProperty("java.awt.headless", "true");
		ShopServer server = start(Integer.getInteger("shop.port", 8089));
		System.out.println("shop server listening at " + server.root() + "  (run the app with -Dhyg.web_root=" + server.root() + ")");
	}

	/** Adds a route; path as in URLConfig after WEB_ROOT, either "/mobapi/x/y" or "/?r=mobapi/x/y"; "/mobapi/x/*" takes any last segment. */
	public void route(String path, Handler handler) {
		routes.put(routeKey(path.startsWith("/?r=") ? "/" + path.substring(4) : path), handler);
	}

	/** Adds a route for one "mod" of a path that several areas share (e.g. PRODUCT_ORDER); it goes before the path's own route. */
	public void route(String path, String mod, Handler handler) {
		route(path + "#" + mod, handler);
	}

	public void listen(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The value for the app's hyg.web_root. */
	public String root() {
		return "http://127.0.0.1:" + port();
	}

	public Store store() {
		return store;
	}

	public void stop() {
		http.stop(0);
	}

	static String routeKey(String path) {
		String key = path.toLowerCase(Locale.ROOT);
		while (key.length() > 1 && key.endsWith("/")) {
			key = key.substring(0, key.length() - 1);
		}
		return key;
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/img/") && path.endsWith(".png")) {
				send(exchange, 200, "image/png", png(path.substring(5, path.length() - 4)));
				return;
			}
			if (path.startsWith("/dl/")) {
				byte[] file = StartApi.download(store, path);
				send(exchange, file == null ? 404 : 200, "application/vnd.android.package-archive", file == null ? new byte[0] : file);
				return;
			}
			Req req = new Req(exchange);
			Handler handler = routes.get(routeKey(req.route() + "#" + req.get("mod")));
			if (handler == null) {
				handler = routes.get(routeKey(req.route()));
			}
			if (handler == null && req.route().lastIndexOf('/') > 0) {
				handler = routes.get(routeKey(req.route().substring(0, req.route().lastIndexOf('/')) + "/*"));
			}
			Object answer;
			int status = 200;
			if (handler == null) {
				status = 404;
				answer = Json.fail("no such path: " + req.route());
			} else if (req.badData() != null) {
				answer = Json.fail(req.badData());
			} else {
				synchronized (store) {
					answer = handler.handle(req);
				}
			}
			if (answer instanceof Html) {
				send(exchange, status, "text/html; charset=utf-8", ((Html) answer).text.getBytes(StandardCharsets.UTF_8));
				return;
			}
			// plain JSON: an object met twice is written twice, not as a fastjson "$ref" the app's parsers can't read
			String text = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).replace("\"/img/", "\"" + req.base() + "/img/").replace("\"/dl/", "\"" + req.base() + "/dl/");
			send(exchange, status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "application/json; charset=utf-8", JSON.toJSONString(Json.fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A 16x16 PNG of one colour picked from the name. */
	static byte[] png(String name) throws IOException {
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f);
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 16; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
