package com.sytatro.shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The discovery feed (DiscoveryFragment, DiscoveryDetailActivity, MyPublishActivity), a post's detail
 * (ItemDetailFragmentNew), its comments, likes, follows, shares, and publishing (PublishPhotoService).
 * Posts are kept in the seed list "posts": {id, type, author_id, recommendation, createtime, sn, source,
 * totalview, totalshare, liked:[uid], comments:[...], items:[{id, imgurl, android_url, product_id,
 * imgurls:[{img, label}]}]}; follows in "follows": {uid, author_id}.
 */
public class DiscoveryApi {

	static final int PAGE_SIZE = 6, COMMENT_PAGE = 10;

	private final Store store;

	public DiscoveryApi(Store store) {
		this.store = store;
	}

	public void register(ShopServer server) {
		server.route("/mobapi/discovery/index", this::feed);              // DISCOVERY_SECTION
		server.route("/mobapi/discovery/list", this::author);             // INTRODUCER_DETAIL
		server.route("/mobapi/discovery/detail", this::detail);           // ITEMDETAIL_DETAIL
		server.route("/mobapi/discovery/comments", this::comments);       // COMMENTS_PID
		server.route("/mobapi/discovery/postcomments", this::postComment); // POST_COMMENTS, SEND_COMMENT
		server.route("/mobapi/favorites/fav", this::like);                // FAVORITES_ADD_FAV
		server.route("/mobapi/attention/att", this::follow);              // ADD_FOLLOW
		server.route("/mobapi/discovery/share", this::share);             // POST_SHARE
		server.route("/?r=mobapi/discovery/eidt", this::publish);         // PUBLISH_GOODS
	}

	/** Seconds as the app's TimeUtil.getTime reads them. */
	static String date(String seconds) {
		return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(Long.parseLong(seconds) * 1000));
	}

	JSONArray posts() {
		return store.list("posts");
	}

	/** The post of a post id, or of one of its items' ids (types 2 and 4 address the item). */
	JSONObject post(String id) {
		JSONObject post = Store.find(posts(), "id", id);
		for (int i = 0; post == null && i < posts().size(); i++) {
			if (Store.find(posts().getJSONObject(i).getJSONArray("items"), "id", id) != null) {
				post = posts().getJSONObject(i);
			}
		}
		return post;
	}

	boolean follows(String uid, String authorId) {
		JSONArray follows = store.list("follows");
		for (int i = 0; i < follows.size(); i++) {
			if (follows.getJSONObject(i).getString("uid").equals(uid) && follows.getJSONObject(i).getString("author_id").equals(authorId)) {
				return true;
			}
		}
		return false;
	}

	/** DiscoveryBean as the feed parser reads it, for the user uid. */
	JSONObject feedItem(JSONObject post, String uid) {
		JSONObject author = store.user(post.getString("author_id"));
		String nick = author == null ? "" : author.getString("nickname");
		List<JSONObject> items = new ArrayList<JSONObject>();
		JSONArray list = post.getJSONArray("items");
		for (int i = 0; i < list.size(); i++) {
			JSONObject item = list.getJSONObject(i);
			items.add(Json.obj("id", item.getString("id"), "did", post.getString("id"), "imgurl", item.getString("imgurl"),
					"android_url", item.getString("android_url"), "detail_url", item.getString("android_url"),
					"createtime", date(post.getString("createtime")), "imgurls", item.getJSONArray("imgurls")));
		}
		return Json.obj("id", post.getString("id"), "type", post.getString("type"), "sn", post.getString("sn"),
				"recommendation", post.getString("recommendation"), "createtime", date(post.getString("createtime")),
				"author_id", post.getString("author_id"), "nick", nick, "author_name", nick,
				"photo", author == null ? "" : author.getString("head_img"), "main_img", list.isEmpty() ? "" : list.getJSONObject(0).getString("imgurl"),
				"source", post.getIntValue("source"), "totalview", post.getString("totalview"),
				"totalcomment", String.valueOf(post.getJSONArray("comments").size()),
				"totalliked", String.valueOf(post.getJSONArray("liked").size()), "totalshare", post.getString("totalshare"),
				"is_liked", post.getJSONArray("liked").contains(uid) ? 1 : 0,
				"is_associated", follows(uid, post.getString("author_id")) ? "1" : "0", "d_status", "1", "list", items);
	}

	/** {total, pagecount, pagesize, list} of the posts (newest first) that pass the filter, page from 1. */
	JSONObject page(List<JSONObject> posts, int page, String uid) {
		Collections.reverse(posts);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < posts.size() && i < page * PAGE_SIZE; i++) {
			list.add(feedItem(posts.get(i), uid));
		}
		return Json.obj("errno", 1, "total", String.valueOf(posts.size()), "pagecount", (posts.size() + PAGE_SIZE - 1) / PAGE_SIZE,
				"pagesize", PAGE_SIZE, "list", list);
	}

	/** page, uid, is_associated (1 = authors the user follows), category_id (no categories here). */
	Object feed(Req req) {
		List<JSONObject> posts = new ArrayList<JSONObject>();
		for (int i = 0; i < posts().size(); i++) {
			JSONObject post = posts().getJSONObject(i);
			if (!req.get("is_associated").equals("1") || follows(req.uid(), post.getString("author_id"))) {
				posts.add(post);
			}
		}
		JSONObject answer = page(posts, req.getInt("page", 1), req.uid());
		answer.put("category_info", Json.obj("is_enable", 0));
		return answer;
	}

	/** AuthorDetailList: the author's posts and profile; uid, page, author_id. */
	Object author(Req req) {
		String authorId = req.get("author_id");
		JSONObject author = store.user(authorId);
		if (author == null) {
			return Json.fail("没有这个用户");
		}
		List<JSONObject> posts = new ArrayList<JSONObject>();
		int fans = 0, attention = 0;
		for (int i = 0; i < posts().size(); i++) {
			if (posts().getJSONObject(i).getString("author_id").equals(authorId)) {
				posts.add(posts().getJSONObject(i));
			}
		}
		JSONArray follows = store.list("follows");
		for (int i = 0; i < follows.size(); i++) {
			fans += follows.getJSONObject(i).getString("author_id").equals(authorId) ? 1 : 0;
			attention += follows.getJSONObject(i).getString("uid").equals(authorId) ? 1 : 0;
		}
		JSONObject answer = page(posts, req.getInt("page", 1), req.uid());
		answer.putAll(Json.obj("is_associated", follows(req.uid(), authorId) ? "1" : "0", "author_name", author.getString("nickname"),
				"author_picurl", author.getString("head_img"), "main_photo", author.getString("profile_bg_url"), "author_sex", 0,
				"attention_count", String.valueOf(attention), "fans_count", fans, "description", ""));
		return answer;
	}

	/** ItemDetailBean: uid, id (post or item), type; the post's items as products, its comments, random goods. */
	Object detail(Req req) {
		JSONObject post = post(req.get("id"));
		if (post == null) {
			return Json.fail("内容不存在");
		}
		post.put("totalview", post.getIntValue("totalview") + 1);
		List<JSONObject> products = new ArrayList<JSONObject>();
		List<String> matched = new ArrayList<String>();
		JSONArray items = post.getJSONArray("items");
		for (int i = 0; i < items.size(); i++) {
			JSONObject item = items.getJSONObject(i);
			JSONObject p = item.getString("product_id") == null ? null : store.product(item.getString("product_id")); // a published post's item has none
			matched.add(item.getString("product_id"));
			JSONArray imgurls = item.getJSONArray("imgurls");
			// the app's type-1 pager shows one page per product, so a published item answers once per photo
			int pages = p == null ? Math.max(1, imgurls.size()) : 1;
			for (int j = 0; j < pages; j++) {
				products.add(Json.obj("item_id", item.getString("id"), "cat_id", p == null ? "" : p.getString("category_id"),
						"item_name", p == null ? post.getString("recommendation") : p.getString("title"),
						"item_content", post.getString("recommendation"), "price", p == null ? "" : p.getString("c_price"),
						"taobao_price", p == null ? "" : p.getString("o_price"), "source", "1", "android_url", item.getString("android_url"),
						"imgurl", imgurls.isEmpty() ? item.getString("imgurl") : imgurls.getJSONObject(j), "imgurls", imgurls));
			}
		}
		List<JSONObject> random = new ArrayList<JSONObject>();
		for (int i = 0; i < store.products.size(); i++) {
			JSONObject p = store.products.getJSONObject(i);
			if (!matched.contains(p.getString("id"))) {
				random.add(Json.obj("id", p.getString("id"), "pid", p.getString("id"), "name", p.getString("title"),
						"cPrice", p.getString("c_price"), "oPrice", p.getString("o_price"), "picUrl", p.getString("pic_url"),
						"detailUrlandroid", "hyg://product?id=" + p.getString("id")));
			}
		}
		Collections.shuffle(random);
		return Json.obj("id", post.getIntValue("id"), "is_fav", post.getJSONArray("liked").contains(req.uid()) ? 1 : 0,
				"totalcomment", String.valueOf(post.getJSONArray("comments").size()),
				"totalliked", String.valueOf(post.getJSONArray("liked").size()), "totalshare", post.getString("totalshare"),
				"products", products, "comments", commentPage(post, 1), "random_products", random.subList(0, Math.min(3, random.size())));
	}

	/** ItemDetailComments of a post, newest first, page from 1. */
	JSONObject commentPage(JSONObject post, int page) {
		List<Object> all = new ArrayList<Object>(post.getJSONArray("comments"));
		Collections.reverse(all);
		List<Object> list = new ArrayList<Object>();
		for (int i = (page - 1) * COMMENT_PAGE; i >= 0 && i < all.size() && i < page * COMMENT_PAGE; i++) {
			JSONObject comment = ((JSONObject) all.get(i)).clone();
			comment.put("createtime", date(comment.getString("createtime")));
			comment.remove("uid"); // ItemDetailComment has no uid (the older detail's strict parser)
			list.add(comment);
		}
		int pages = (all.size() + COMMENT_PAGE - 1) / COMMENT_PAGE;
		return Json.obj("total", String.valueOf(all.size()), "pagecount", pages, "pagesize", COMMENT_PAGE, "list", list,
				"pageinfo", Json.obj("total", all.size(), "pagesize", COMMENT_PAGE, "pagecount", pages, "page", page));
	}

	/** id, page, type. */
	Object comments(Req req) {
		JSONObject post = post(req.get("id"));
		return post == null ? Json.fail("内容不存在") : commentPage(post, req.getInt("page", 1));
	}

	/** uid, pid, type, comments (plain JSON from the detail, signed data from PopupEditActivity). */
	Object postComment(Req req) {
		JSONObject user = store.user(req.uid());
		JSONObject post = post(req.get("pid"));
		String text = req.get("comments").trim();
		if (user == null) {
			return Json.obj("state", "fail", "errno", 0, "msg", "请先登录");
		}
		if (post == null || text.isEmpty() || text.equals("null")) {
			return Json.obj("state", "fail", "errno", 0, "msg", post == null ? "内容不存在" : "评论内容不能为空");
		}
		JSONArray comments = post.getJSONArray("comments");
		comments.add(Json.obj("id", post.getString("id") + "-" + (comments.size() + 1), "uid", user.getString("uid"),
				"nick", user.getString("nickname"), "photo", user.getString("head_img"), "comments", text,
				"createtime", String.valueOf(Store.now()), "floor_count", String.valueOf(comments.size() + 1)));
		String total = String.valueOf(comments.size());
		return Json.obj("state", "ok", "errno", 1, "msg", "评论成功", "total", total, "d_totalcomment", total);
	}

	/** uid, pid, type: likes the post, or takes the like back. */
	Object like(Req req) {
		JSONObject post = post(req.get("pid"));
		if (store.user(req.uid()) == null || post == null) {
			return Json.obj("state", "fail", "errno", 0, "msg", post == null ? "内容不存在" : "请先登录", "is_fav", 0);
		}
		JSONArray liked = post.getJSONArray("liked");
		boolean now = !liked.remove(req.uid());
		if (now) {
			liked.add(req.uid());
		}
		String count = String.valueOf(liked.size());
		return Json.obj("state", "ok", "errno", 1, "msg", now ? "点赞成功" : "已取消点赞", "is_fav", now ? 1 : 0,
				"count", count, "d_totalliked", count);
	}

	/** uid, author_id: follows the author, or stops following. */
	Object follow(Req req) {
		String authorId = req.get("author_id");
		if (store.user(req.uid()) == null || store.user(authorId) == null || authorId.equals(req.uid())) {
			return Json.obj("state", "fail", "errno", 0, "msg", "不能关注");
		}
		JSONArray follows = store.list("follows");
		boolean was = follows(req.uid(), authorId);
		for (int i = follows.size() - 1; was && i >= 0; i--) {
			if (follows.getJSONObject(i).getString("uid").equals(req.uid()) && follows.getJSONObject(i).getString("author_id").equals(authorId)) {
				follows.remove(i);
			}
		}
		if (!was) {
			follows.add(Json.obj("uid", req.uid(), "author_id", authorId));
		}
		return Json.obj("state", "ok", "errno", 1, "msg", was ? "已取消关注" : "关注成功", "is_associated", was ? "0" : "1");
	}

	/** uid, pid, type: counts a share. */
	Object share(Req req) {
		JSONObject post = post(req.get("pid"));
		if (post == null) {
			return Json.obj("state", "fail", "errno", 0, "msg", "内容不存在");
		}
		post.put("totalshare", String.valueOf(post.getIntValue("totalshare") + 1));
		return Json.obj("state", "ok", "errno", 1, "msg", "分享成功", "tatolcount", post.getString("totalshare"),
				"d_totalshare", post.getString("totalshare"));
	}

	/**
	 * One photo of a post (multipart): uid, order (from 1), time (the batch), total, content, labels
	 * (JSON [{title, x, y}]), goods_url, Filedata. The first photo of a batch makes the post; the
	 * others join it. PublishResult {errno, data:{order}}.
	 */
	Object publish(Req req) {
		int order = req.getInt("order", 0);
		JSONObject answer = Json.obj("errno", 0, "msg", "", "data", Json.obj("order", order));
		if (store.user(req.uid()) == null) {
			answer.put("msg", "请先登录");
		} else if (!req.files().containsKey("Filedata") || req.files().get("Filedata").length == 0) {
			answer.put("msg", "没有图片");
		} else {
			String sn = "pub_" + req.uid() + "_" + req.get("time");
			JSONObject post = Store.find(posts(), "sn", sn);
			if (post == null) {
				String id = String.valueOf(posts().size() + 100);
				post = Json.obj("id", id, "type", "1", "sn", sn, "author_id", req.uid(), "recommendation", req.get("content"),
						"createtime", String.valueOf(Store.now()), "source", 0, "totalview", "0", "totalshare", "0",
						"liked", new JSONArray(), "comments", new JSONArray(), "items", new JSONArray());
				post.getJSONArray("items").add(Json.obj("id", id + "01", "imgurl", "", "android_url", req.get("goods_url"),
						"imgurls", new JSONArray()));
				posts().add(post);
			}
			String img = "/img/post-" + post.getString("id") + "-" + order + ".png";
			JSONArray labels = req.get("labels").startsWith("[") ? JSON.parseArray(req.get("labels")) : new JSONArray();
			for (int i = 0; i < labels.size(); i++) {
				labels.getJSONObject(i).put("img_id", img);
			}
			post.getJSONArray("items").getJSONObject(0).getJSONArray("imgurls").add(Json.obj("img", img, "label", labels));
			answer.put("errno", 1);
			answer.put("msg", "ok");
		}
		return answer;
	}
}
