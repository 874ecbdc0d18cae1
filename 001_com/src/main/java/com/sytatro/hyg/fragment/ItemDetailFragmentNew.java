/*
 * Shows one item's detail screen: an image pager over the item's product pictures with tag labels,
 * the name, price, like and share counts, a paged comment list and a row of recommended goods.
 * initData reads pid, type and clickPos from the arguments, and initContent sends a GET whose
 * reply reaches the handler. The handler routes each message code to showContent, showCommentsList
 * or addFavorite, or to a fresh page-1 comment load after a comment is posted. showContent parses
 * the JSON by hand into beans, fills the views, and enables the footer pull only while more
 * comment pages remain; each footer pull raises currentPage and appends the next page. The type
 * argument decides how pager pages map to products and which flag the server calls carry. When
 * leaving, the counts and the d_ values collected from likes, shares and comments go back to
 * ItemDetailActivity with result code 500.
 */
package com.sytatro.hyg.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.GoodsCommentsActivity;
import com.sytatro.hyg.activity.ItemDetailActivity;
import com.sytatro.hyg.activity.LoginActivity;
import com.sytatro.hyg.activity.ProductDetailActivity;
import com.sytatro.hyg.activity.WebActivity;
import com.sytatro.hyg.activity.pop.PopupEditActivity;
import com.sytatro.hyg.activity.pop.SocialActivityNew;
import com.sytatro.hyg.adapter.CommentListAdapter;
import com.sytatro.hyg.adapter.ImgsPagerAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncGet;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.ImageLabelBean;
import com.sytatro.hyg.jbean.ItemDetailBean;
import com.sytatro.hyg.jbean.ItemDetailComment;
import com.sytatro.hyg.jbean.ItemDetailComments;
import com.sytatro.hyg.jbean.ItemDetailProduct;
import com.sytatro.hyg.jbean.ItemDetailRandom;
import com.sytatro.hyg.jbean.Label;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.jbean.PageInfo;
import com.sytatro.hyg.jbean.TagItem;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.EffectUtil;
import com.sytatro.hyg.util.Logs;
import com.sytatro.hyg.util.ScreenUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.BannerViewPager;
import com.sytatro.hyg.view.LabelView;
import com.sytatro.hyg.view.ListViewInScrollView;
import com.sytatro.hyg.view.MyImageViewDrawableOverlay;
import com.sytatro.hyg.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the action buttons and as both refresh listeners of the
 * PullToRefreshView, so the header pull reloads everything and the footer pull loads further
 * comment pages.
 */
public class ItemDetailFragmentNew extends BaseFragment implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private final String TAG = this.getClass().getSimpleName();
	private ListViewInScrollView lv_in_sv_include;
	private RelativeLayout rl_comments;
	private TextView tv_comment_num;
	private LinearLayout take_sofa_ll;

	private ImageView iv_topbar_back;

	/**
	 * Counts as last reported by the server, kept as strings. They start from the detail reply and
	 * are then replaced by addFavorite, showCommentsList and updateShareNum.
	 */
	private String totalcomment = "";
	private String totalliked = "";
	private String totalshare = "";
	/**
	 * Counts handed in from the like reply or by updateShareNum and updateComNum; an empty string
	 * means none was received, and onClick and setResult then skip that key for type "2".
	 */
	private String d_totalliked = "";
	private String d_totalshare = "";
	private String d_totalcomment = "";
	private PullToRefreshView itemdetail_refresh_view_new;
	/**
	 * Total horizontal and vertical travel since ACTION_DOWN, added up move by move in the pager's
	 * touch listener to tell a sideways swipe from a vertical scroll.
	 */
	private float xDistance;
	private float yDistance;
	private float mLastMotionX;
	private float mLastMotionY;
	private boolean mIsBeingDragged = true;
	private String pid = "";
	private String type = "";
	/**
	 * Number of comment pages reported by the server; compared with currentPage, which is 1-based,
	 * to decide whether the footer pull stays enabled.
	 */
	private int pagecount;
	private int currentPage;
	private List<ItemDetailComment> commentsBeans;
	private CommentListAdapter commentListAdapter;
	/**
	 * False makes showCommentsList replace the comment list and true makes it append. Only
	 * onFooterRefresh sets it to true; initContent and updateComNum reset it.
	 */
	private boolean scrollToLoad;
	private BannerViewPager goods_img_viewpager;
	private TextView tv_goods_name;
	private TextView tv_goods_descript;
	private LinearLayout ll_edit_comment;
	private LinearLayout ll_add_like;
	private LinearLayout ll_share;
	private LinearLayout ll_go_buy;
	private ImageView iv_like_state;
	private TextView tv_like_num;
	private TextView tv_share_num;
	private LinearLayout ll_your_like;
	private TextView tv_goods_price;
	private TextView tv_pic_num;
	private TextView tv_go_buy;

	/**
	 * Index into products used by the share and buy buttons; onPageSelected moves it only for
	 * types other than "4" and "2", so for those two types it stays where it was, 0 at first.
	 */
	private int currentPosition;
	private ItemDetailActivity activity;
	/**
	 * Empty until addFavorite stores the server's is_fav value; it is passed back in the result
	 * intent.
	 */
	private String is_liked = "";

	@Override
	public int getMianLayout() {
		return R.layout.itemdetail_content_layout_new;
	}

	/**
	 * Looks up every view from mianView, so it must run before any method that touches these
	 * fields.
	 */
	@Override
	public void initView() {
		itemdetail_refresh_view_new = (PullToRefreshView) mianView.findViewById(R.id.itemdetail_refresh_view_new);

		iv_topbar_back = (ImageView) mianView.findViewById(R.id.iv_topbar_back);

		goods_img_viewpager = (BannerViewPager) mianView.findViewById(R.id.goods_img_viewpager);
		tv_goods_name = (TextView) mianView.findViewById(R.id.tv_goods_name);
		tv_goods_descript = (TextView) mianView.findViewById(R.id.tv_goods_descript);
		ll_edit_comment = (LinearLayout) mianView.findViewById(R.id.ll_edit_comment);
		ll_add_like = (LinearLayout) mianView.findViewById(R.id.ll_add_like);
		ll_share = (LinearLayout) mianView.findViewById(R.id.ll_share);
		ll_go_buy = (LinearLayout) mianView.findViewById(R.id.ll_go_buy);

		iv_like_state = (ImageView) mianView.findViewById(R.id.iv_like_state);
		tv_like_num = (TextView) mianView.findViewById(R.id.tv_like_num);
		tv_share_num = (TextView) mianView.findViewById(R.id.tv_share_num);

		rl_comments = (RelativeLayout) mianView.findViewById(R.id.rl_comments);
		tv_comment_num = (TextView) mianView.findViewById(R.id.tv_comment_num);
		
		ll_your_like = (LinearLayout) mianView.findViewById(R.id.ll_your_like);
		
		tv_goods_price = (TextView) mianView.findViewById(R.id.tv_goods_price);
		tv_pic_num = (TextView) mianView.findViewById(R.id.tv_pic_num);
		tv_go_buy = (TextView) mianView.findViewById(R.id.tv_go_buy);
		take_sofa_ll = (LinearLayout) mianView.findViewById(R.id.take_sofa_ll);
		lv_in_sv_include = (ListViewInScrollView) mianView.findViewById(R.id.lv_in_sv_include);

		lv_in_sv_include.setFocusable(false);
		
		// Sets the pager height to the width held by HygApplication; addLabel scales both label
		// coordinates by that same width, which only lines up because the page is this tall.
		RelativeLayout.LayoutParams Rparam = (RelativeLayout.LayoutParams) goods_img_viewpager.getLayoutParams();
		Rparam.height = HygApplication.getInstance().width ;
		goods_img_viewpager.setLayoutParams(Rparam);
	}

	/**
	 * Wires listeners and starts both pulls disabled, then hooks the pager so page changes update
	 * the counter and product text, and horizontal drags keep the parent from stealing touches.
	 */
	@Override
	public void initAction() {
		itemdetail_refresh_view_new.setOnHeaderRefreshListener(this);
		itemdetail_refresh_view_new.setOnFooterRefreshListener(this);
		// Both pull directions start disabled; showContent and showCommentsList enable the footer
		// only while more comment pages exist.
		itemdetail_refresh_view_new.disableFootRefresh();
		itemdetail_refresh_view_new.disableHeadRefresh();
		itemdetail_refresh_view_new.setLastUpdated(new Date().toLocaleString());
		iv_topbar_back.setOnClickListener(this);
		ll_edit_comment.setOnClickListener(this);
		ll_add_like.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_go_buy.setOnClickListener(this);
		take_sofa_ll.setOnClickListener(this);
		rl_comments.setOnClickListener(this);

		goods_img_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Positions are 0-based and the counter is 1-based: selecting position 2 of 5
				// pages shows "3/5".
				tv_pic_num.setText((arg0 + 1) + "/" + containers.size());
				try {
					// For types other than "4" and "2" each page is one product, so the position
					// indexes products directly; for those two types every page is an image of
					// products[0], so only the counter changes.
					if (!type.equals("4") && !type.equals("2")) {
						currentPosition = arg0;
						// The buy label turns gray when the product has no android_url, matching
						// onClick, where ll_go_buy does nothing in that case.
						if (products[currentPosition].getAndroid_url().equals("")) {
							tv_go_buy.setTextColor(getResources().getColor(R.color.txtColor_Gray));
						} else {
							tv_go_buy.setTextColor(getResources().getColor(R.color.txtColor_Red));
						}

						if (!StringUtil.isEmpty(products[arg0].getPrice())) {
							// A price that parses to zero hides the label: "0.00" gives 0.0 and
							// the label is gone, while "12.5" shows as the yuan sign plus the
							// formatted price.
							if (Float.valueOf(products[arg0].getPrice()).compareTo((float) 0) == 0) {
								tv_goods_price.setVisibility(View.GONE);
							} else {
								tv_goods_price.setVisibility(View.VISIBLE);
								tv_goods_price.setText("¥" + StringUtil.formatPrice(products[arg0].getPrice()));
							}
						} else {
							tv_goods_price.setVisibility(View.GONE);
						}
						tv_goods_name.setText(products[arg0].getItem_name());
						tv_goods_descript.setText(products[arg0].getItem_content());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Decides per gesture whether the pager or its scrolling parent owns the touch, by
		// comparing how far the finger moved sideways against how far it moved vertically.
		goods_img_viewpager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event reaches the pager's own gesture detector first, whatever is decided
				// below.
				goods_img_viewpager.getGestureDetector().onTouchEvent(event);

				final float x = event.getRawX();
				final float y = event.getRawY();

				switch (event.getAction()) {

				// There is no break here, so ACTION_DOWN runs the ACTION_MOVE code too. Both
				// differences are then 0, the totals tie at 0, and the tie branch marks a drag and
				// blocks parent interception from the first touch.
				case MotionEvent.ACTION_DOWN: {
					xDistance = yDistance = 0f;
					mLastMotionX = x;
					mLastMotionY = y;
				}
				case MotionEvent.ACTION_MOVE: {
					final float xDiff = Math.abs(x - mLastMotionX);
					final float yDiff = Math.abs(y - mLastMotionY);

					xDistance += xDiff;
					yDistance += yDiff;

					// Example: after 30 px sideways and 10 px down, xDistance 30 beats 10, so the
					// pager keeps the gesture; after 5 px sideways and 20 px down, the parent may
					// intercept and scroll. The last point only advances in the sideways branch.
					if (xDistance > yDistance || Math.abs(xDistance - yDistance) < 0.00001f) {
						mIsBeingDragged = true;
						mLastMotionX = x;
						mLastMotionY = y;

						v.getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						mIsBeingDragged = false;
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
					break;
				}

				// ACTION_UP has no case, so only a cancel releases the parent's interception here.
				case MotionEvent.ACTION_CANCEL:
					if (mIsBeingDragged) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
					break;
				}
				// Returning false leaves the event unconsumed so the ViewPager still performs its
				// own paging.
				return false;
			}
		});
	}

	@Override
	public void getRequest() {

	}

	/**
	 * Requires an arguments bundle and a host of type ItemDetailActivity; clickPos defaults to 0
	 * when absent. The lists are created here, before initContent clears them.
	 */
	@Override
	public void initData() {
		Bundle bundle = getArguments();
		pid = bundle.getString("pid");
		type = bundle.getString("type");
		clickPos = bundle.getInt("clickPos", 0);
		activity = (ItemDetailActivity) getActivity();
		commentsBeans = new ArrayList<ItemDetailComment>();
		containers = new LinkedList<ViewGroup>();
		initContent();
	}

	/**
	 * Resets paging to page 1 in replace mode and empties the comment and page lists, then
	 * requests the detail; the reply arrives as message code 0.
	 */
	private void initContent() {
		currentPage = 1;
		commentsBeans.clear();
		containers.clear();
		scrollToLoad = false;
		// replaceAll treats its replacement as a regex replacement string, so a '$' or '\' in the
		// user id, pid or type would be read as a group reference or escape.
		new AsyncGet().getRequest(
				getActivity(),
				handler,
				0,
				URLConfig.getTransPath("ITEMDETAIL_DETAIL").replaceAll("@uid", spUtil.getUserId())
						.replaceAll("@id", pid).replaceAll("@type", type));
	}

	/**
	 * Fills the whole screen from the detail JSON. Products, comments and recommended goods are
	 * each parsed into the bean, then views are set from it; any exception still completes the
	 * header refresh so the spinner stops.
	 */
	private void showContent(String result) {
		try {
			Logs.e(TAG, "length-->" + result);
			ItemDetailBean itemDetailBean = new ItemDetailBean();
			JSONObject obj = new JSONObject(result);

			// Missing keys fall back to 0 or "0", so a reply without counts still shows zero
			// counts instead of failing.
			itemDetailBean.setId(obj.optInt("id", 0));
			itemDetailBean.setIs_fav(obj.optInt("is_fav", 0));
			itemDetailBean.setTotalcomment(obj.optString("totalcomment", "0"));
			itemDetailBean.setTotalliked(obj.optString("totalliked", "0"));
			itemDetailBean.setTotalshare(obj.optString("totalshare", "0"));

			JSONArray array = obj.optJSONArray("products");

			parseProducts(itemDetailBean, array);

			parseComments(itemDetailBean, obj);

			parseRandom(itemDetailBean, obj);

			// products stays null when the reply has no "products" array; the pager and count
			// labels are then left as they were.
			products = itemDetailBean.getProducts();
			if (itemDetailBean.getComments() != null) {
				pagecount = itemDetailBean.getComments().getPagecount();
			}

			if (products != null) {
				setViewpager(products);
				tv_like_num.setText(itemDetailBean.getTotalliked() == null ? "点赞0" : "点赞"
						+ StringUtil.parseNum(itemDetailBean.getTotalliked()));
				// The share label also shows 0 when the server sends the literal text "null".
				tv_share_num.setText(itemDetailBean.getTotalshare() == null
						|| (itemDetailBean.getTotalshare() != null && itemDetailBean.getTotalshare().equals("null")) ? "分享0"
						: "分享" + StringUtil.parseNum(itemDetailBean.getTotalshare()));
				tv_comment_num.setText(itemDetailBean.getTotalcomment() == null ? "0条评论" : StringUtil
						.parseNum(itemDetailBean.getTotalcomment()) + "条评论");
				// Appending "" turns a null count into the string "null", so these fields are
				// never null afterwards.
				totalcomment = itemDetailBean.getTotalcomment() + "";
				totalliked = itemDetailBean.getTotalliked() + "";
				totalshare = itemDetailBean.getTotalshare() + "";
			}

			if (itemDetailBean.getIs_fav() == 0) {
				iv_like_state.setImageResource(R.mipmap.discovery_like_normal);
			} else {
				iv_like_state.setImageResource(R.mipmap.discovery_like_pressed);
			}

			// parseComments always sets a comments object, so only its list can be missing here;
			// pagecount is then 0.
			if (itemDetailBean.getComments() != null && itemDetailBean.getComments().getList() != null) {
				for (int i = 0; i < itemDetailBean.getComments().getList().size(); i++) {
					commentsBeans.add(itemDetailBean.getComments().getList().get(i));
				}
			}
			// The adapter is only created when comments exist; otherwise take_sofa_ll stays
			// visible.
			if (commentsBeans.size() > 0) {
				take_sofa_ll.setVisibility(View.GONE);
				commentListAdapter = new CommentListAdapter(getActivity(), commentsBeans, false, 0);
				lv_in_sv_include.setAdapter(commentListAdapter);
			}

			if (itemDetailBean.getRandom_products() != null && itemDetailBean.getRandom_products().length > 0) {
				setRecommendLayout(itemDetailBean.getRandom_products());
			}

			// Example: pagecount 3 with currentPage 1 enables the footer pull; pagecount 0 or 1
			// disables it.
			if (pagecount <= currentPage) {
				itemdetail_refresh_view_new.disableFootRefresh();
			} else {
				itemdetail_refresh_view_new.enableFootRefresh();
			}
			itemdetail_refresh_view_new.onHeaderRefreshComplete(new Date().toLocaleString());

			// Type "5" only changes the buy label's text.
			if (type.equals("5")) {
				tv_go_buy.setText("去逛逛");
			}
		} catch (Exception e) {
			e.printStackTrace();
			itemdetail_refresh_view_new.onHeaderRefreshComplete(new Date().toLocaleString());
		}
	}

	/**
	 * Leaves random_products null when the array is missing or empty, and showContent then skips
	 * the recommendation row.
	 */
	private void parseRandom(ItemDetailBean itemDetailBean, JSONObject obj) {
		// 解析推荐品
		JSONArray array1 = obj.optJSONArray("random_products");
		ItemDetailRandom[] random_products = null;
		ItemDetailRandom ran;
		if (array1 != null && array1.length() > 0) {
			random_products = new ItemDetailRandom[array1.length()];
			JSONObject obj1;
			for (int i = 0; i < array1.length(); i++) {
				obj1 = array1.optJSONObject(i);
				ran = new ItemDetailRandom();
				ran.setId(obj1.optString("id"));
				ran.setPid(obj1.optString("pid"));
				ran.setcPrice(obj1.optString("cPrice"));
				ran.setoPrice(obj1.optString("oPrice"));
				ran.setName(obj1.optString("name"));
				ran.setPicUrl(obj1.optString("picUrl"));
				ran.setDetailUrlandroid(obj1.optString("detailUrlandroid"));
				ran.setDetailUrlIos(obj1.optString("detailUrlIos"));
				ran.setSource(obj1.optInt("source"));
				random_products[i] = ran;
			}
		}
		itemDetailBean.setRandom_products(random_products);
	}

	/**
	 * Always stores a comments object, even without a "comments" key; pageinfo and list stay null
	 * when their parts are absent or empty, and elements that are not objects are skipped.
	 */
	private void parseComments(ItemDetailBean itemDetailBean, JSONObject obj) {
		// 解析评论
		JSONObject obj1;
		ItemDetailComments comments = new ItemDetailComments();
		obj1 = obj.optJSONObject("comments");
		PageInfo pageinfo = null;
		if (obj1 != null) {
			comments.setTotal(obj1.optString("total", "0"));
			comments.setPagecount(obj1.optInt("pagecount", 0));
			comments.setPagesize(obj1.optInt("pagesize", 0));
			JSONObject obj3 = obj1.optJSONObject("pageinfo");
			if (obj3 != null) {
				pageinfo = new PageInfo();
				pageinfo.setTotal(obj3.optInt("total", 0));
				pageinfo.setPagesize(obj3.optInt("pagesize", 0));
				pageinfo.setPagecount(obj3.optInt("pagecount", 0));
				pageinfo.setPage(obj3.optInt("page", 0));
				pageinfo.setPreurl(obj3.optString("preurl"));
				pageinfo.setNexturl(obj3.optString("nexturl"));
				pageinfo.setTplurl(obj3.optString("tplurl"));
			}
		}
		comments.setPageinfo(pageinfo);
		JSONArray array1 = obj1 != null ? obj1.optJSONArray("list") : null;
		List<ItemDetailComment> list = null;
		if (array1 != null && array1.length() > 0) {
			list = new ArrayList<ItemDetailComment>();
			for (int i = 0; i < array1.length(); i++) {
				JSONObject obj2 = array1.optJSONObject(i);
				if (obj2 != null) {
					ItemDetailComment com = new ItemDetailComment();
					com.setId(obj2.optString("id", "0"));
					// A comment without a nick gets the default nick shown here.
					com.setNick(obj2.optString("nick", "佚名"));
					com.setComments(obj2.optString("comments"));
					com.setCreatetime(obj2.optString("createtime"));
					com.setPhoto(obj2.optString("photo"));
					com.setFloor_count(obj2.optString("floor_count"));
					list.add(com);
				}
			}
		}
		comments.setList(list);
		itemDetailBean.setComments(comments);
	}

	/**
	 * Sets products only when the array exists, with one entry per element in order. "imgurl" may
	 * be an object carrying img and tag labels or a plain URL string; "imgurls" is an optional
	 * gallery.
	 */
	private void parseProducts(ItemDetailBean itemDetailBean, JSONArray array) {
		if (array != null) {
			ItemDetailProduct[] products = new ItemDetailProduct[array.length()];
			JSONObject obj1;
			ItemDetailProduct itemDetailProduct;
			ImageLabelBean be;
			for (int i = 0; i < array.length(); i++) {
				obj1 = (JSONObject) array.opt(i);
				itemDetailProduct = new ItemDetailProduct();
				itemDetailProduct.setCat_id(obj1.optString("cat_id"));
				itemDetailProduct.setItem_content(obj1.optString("item_content"));
				itemDetailProduct.setItem_id(obj1.optString("item_id"));
				itemDetailProduct.setItem_name(obj1.optString("item_name"));
				itemDetailProduct.setPrice(obj1.optString("price"));
				itemDetailProduct.setTaobao_price(obj1.optString("taobao_price"));
				itemDetailProduct.setSource(obj1.optString("source"));
				itemDetailProduct.setAndroid_url(obj1.optString("android_url"));

				ImageLabelBean bean = new ImageLabelBean();
				JSONObject imgurlObj = obj1.optJSONObject("imgurl");
				// A label whose x or y is missing or not numeric throws NumberFormatException;
				// this catch then leaves the product's imgurl unset and parsing goes on.
				try {
					if (imgurlObj != null) {
						bean.setImg(imgurlObj.optString("img"));
						JSONArray array3 = imgurlObj.optJSONArray("label");
						Label lab;
						if (array3 != null) {
							Label[] llist = new Label[array3.length()];
							for (int l = 0; l < array3.length(); l++) {
								JSONObject obj4 = (JSONObject) array3.opt(l);
								lab = new Label();
								lab.setId(obj4.optString("id"));
								lab.setImg_id(obj4.optString("img_id"));
								lab.setTitle(obj4.optString("title"));
								// Label coordinates are fractions of the image width, later scaled
								// by addLabel.
								lab.setX(Float.parseFloat(obj4.optString("x")));
								lab.setY(Float.parseFloat(obj4.optString("y")));
								llist[l] = lab;
							}
							bean.setLabels(llist);
						} else {
							bean.setLabels(null);
						}
					} else {
						bean.setImg(obj1.optString("imgurl"));
						bean.setLabels(null);
					}
					itemDetailProduct.setImgurl(bean);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The gallery has no catch of its own, so a bad label coordinate here aborts the
				// whole showContent parse.
				JSONArray array1 = obj1.optJSONArray("imgurls");
				if (array1 != null) {
					ImageLabelBean[] beans = new ImageLabelBean[array1.length()];
					JSONObject obj2;
					for (int j = 0; j < array1.length(); j++) {
						obj2 = (JSONObject) array1.opt(j);
						be = new ImageLabelBean();
						be.setImg(obj2.optString("img"));
						JSONArray array2 = obj2.optJSONArray("label");
						Label lab;
						if (array2 != null) {
							Label[] lbs = new Label[array2.length()];
							JSONObject obj3;
							for (int k = 0; k < array2.length(); k++) {
								obj3 = (JSONObject) array2.opt(k);
								lab = new Label();
								lab.setId(obj3.optString("id"));
								lab.setImg_id(obj3.optString("img_id"));
								lab.setTitle(obj3.optString("title"));
								lab.setX(Float.parseFloat(obj3.optString("x")));
								lab.setY(Float.parseFloat(obj3.optString("y")));
								lbs[k] = lab;
							}
							be.setLabels(lbs);
						} else {
							be.setLabels(null);
						}
						beans[j] = be;
					}
					itemDetailProduct.setImgurls(beans);
				}
				products[i] = itemDetailProduct;
			}
			itemDetailBean.setProducts(products);
		}
	}

	/**
	 * One inflated page view per pager image, in page order; onPageSelected and setViewpager use
	 * its size for the counter.
	 */
	private List<ViewGroup> containers;
	private ItemDetailProduct[] products;
	/**
	 * Argument index of the page to open first, used by types "3" and "4".
	 */
	private int clickPos;

	/**
	 * Builds one page per image and binds the adapter, then shows the starting page's product
	 * text. Types "4" and "2" use products[0]: its main image (if non-empty) followed by each
	 * gallery image, or, without a gallery, one page per product. Example: main image plus 3
	 * gallery images gives 4 pages.
	 */
	private void setViewpager(ItemDetailProduct[] products) {
		ViewGroup continer;
		SimpleDraweeView img;
		Label[] labels;
		// Every branch reads products[0], so the array must not be empty.
		if (type.equals("4") || type.equals("2")) {
			if (products[0].getImgurls() != null) {
				if (products[0].getImgurl().getImg() != null && !products[0].getImgurl().getImg().equals("")) {
					continer = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.facebook_imageview, null);
					img = (SimpleDraweeView) continer.findViewById(R.id.facebook_imageview);
					img.setImageURI(Uri.parse(products[0].getImgurl().getImg()));
					labels = products[0].getImgurl().getLabels();
					if (labels != null && labels.length > 0) {
						for (Label label : labels) {
							if (label != null) {
								addLabel(continer, null, label);
							}
						}
					}
					containers.add(continer);
				}
				for (int i = 0; i < products[0].getImgurls().length; i++) {
					continer = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.facebook_imageview, null);
					img = (SimpleDraweeView) continer.findViewById(R.id.facebook_imageview);
					img.setImageURI(Uri.parse(products[0].getImgurls()[i].getImg()));

					labels = products[0].getImgurls()[i].getLabels();
					if (labels != null && labels.length > 0) {
						for (Label label : labels) {
							if (label != null) {
								addLabel(continer, null, label);
							}
						}
					}
					containers.add(continer);
				}
			} else {
				for (ItemDetailProduct product : products) {
					continer = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.facebook_imageview, null);
					img = (SimpleDraweeView) continer.findViewById(R.id.facebook_imageview);
					img.setImageURI(Uri.parse(product.getImgurl().getImg()));

					labels = product.getImgurl().getLabels();
					if (labels != null && labels.length > 0) {
						for (Label label : labels) {
							if (label != null) {
								addLabel(continer, null, label);
							}
						}
					}
					containers.add(continer);
				}
			}
		} else {
			for (ItemDetailProduct product : products) {
				continer = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.facebook_imageview, null);
				img = (SimpleDraweeView) continer.findViewById(R.id.facebook_imageview);
				img.setImageURI(Uri.parse(product.getImgurl().getImg()));

				labels = product.getImgurl().getLabels();
				if (labels != null && labels.length > 0) {
					for (Label label : labels) {
						if (label != null) {
							addLabel(continer, null, label);
						}
					}
				}
				containers.add(continer);
			}
		}
		ImgsPagerAdapter pagerAdapter = new ImgsPagerAdapter(containers);
		goods_img_viewpager.setAdapter(pagerAdapter);
		// Type "3" opens at clickPos and shows that product; type "4" opens at clickPos but shows
		// products[0], since all pages belong to it; every other type, "2" included, opens at page
		// 0.
		switch (type) {
		case "3":
			// clickPos must be a valid index into products, or the text updates below throw and
			// showContent's catch ends the fill.
			goods_img_viewpager.setCurrentItem(clickPos);
			tv_pic_num.setText((clickPos + 1) + "/" + containers.size());
			if (!StringUtil.isEmpty(products[clickPos].getPrice())) {
				if (Float.valueOf(products[clickPos].getPrice()).compareTo((float) 0) == 0) {
					tv_goods_price.setVisibility(View.GONE);
				} else {
					tv_goods_price.setVisibility(View.VISIBLE);
					tv_goods_price.setText("¥" + StringUtil.formatPrice(products[clickPos].getPrice()));
				}
			} else {
				tv_goods_price.setVisibility(View.GONE);
			}
			tv_goods_name.setText(products[clickPos].getItem_name());
			tv_goods_descript.setText(products[clickPos].getItem_content());
			if (products[clickPos].getAndroid_url().equals("")) {
				tv_go_buy.setTextColor(getResources().getColor(R.color.txtColor_Gray));
			} else {
				tv_go_buy.setTextColor(getResources().getColor(R.color.txtColor_Red));
			}
			break;
		case "4":
			goods_img_viewpager.setCurrentItem(clickPos);
			if (!StringUtil.isEmpty(products[0].getPrice())) {
				if (Float.valueOf(products[0].getPrice()).compareTo((float) 0) == 0) {
					tv_goods_price.setVisibility(View.GONE);
				} else {
					tv_goods_price.setVisibility(View.VISIBLE);
					tv_goods_price.setText("¥" + StringUtil.formatPrice(products[0].getPrice()));
				}
			} else {
				tv_goods_price.setVisibility(View.GONE);
			}
			tv_pic_num.setText((clickPos + 1) + "/" + containers.size());
			tv_goods_name.setText(products[0].getItem_name());
			tv_goods_descript.setText(products[0].getItem_content());
			break;
		default:
			goods_img_viewpager.setCurrentItem(0);
			if (!StringUtil.isEmpty(products[0].getPrice())) {
				if (Float.valueOf(products[0].getPrice()).compareTo((float) 0) == 0) {
					tv_goods_price.setVisibility(View.GONE);
				} else {
					tv_goods_price.setVisibility(View.VISIBLE);
					tv_goods_price.setText("¥" + StringUtil.formatPrice(products[0].getPrice()));
				}
			} else {
				tv_goods_price.setVisibility(View.GONE);
			}
			tv_pic_num.setText("1/" + containers.size());
			tv_goods_name.setText(products[0].getItem_name());
			tv_goods_descript.setText(products[0].getItem_content());
			break;
		}
	}

	// 添加标签，并且可以选择标签
	private void addLabel(ViewGroup container, MyImageViewDrawableOverlay mImageView, Label bean) {
		// Both coordinates are multiplied by the width because the pager is square: x 0.25 and y
		// 0.5 on a width of 1080 place the label at left 270, top 540. Every caller here passes
		// null for mImageView.
		int left = (int) (bean.getX() * HygApplication.getInstance().width);
		int top = (int) (bean.getY() * HygApplication.getInstance().width);
		LabelView label = new LabelView(activity);
		TagItem item = new TagItem(0, bean.getTitle());
		label.init(item);
		EffectUtil.addLabelEditable(mImageView, container, label, left, top, true);
	}

	/**
	 * Adds one column per recommended item to ll_your_like, each 40% of the screen wide with an
	 * image of ratio 1.48: on a 1080 px screen that is 432 px wide and 291 px tall.
	 */
	private void setRecommendLayout(final ItemDetailRandom[] recommends) {
		android.widget.LinearLayout.LayoutParams paramIv = new android.widget.LinearLayout.LayoutParams(
				(int) (ScreenUtil.getScreenWidth(getActivity()) * 0.4), LayoutParams.WRAP_CONTENT);
		paramIv.leftMargin = DisplayUtil.dpToPx(getResources(), 10);
		for (int i = 0; i < recommends.length; i++) {
			// A final copy of the index, so each click listener reads its own recommendation.
			final int position = i;
			android.widget.LinearLayout item = new android.widget.LinearLayout(getActivity());
			item.setOrientation(android.widget.LinearLayout.VERTICAL);
			item.setLayoutParams(paramIv);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(activity).inflate(
					R.layout.simpledraweeview, null);
			imageView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
					(int) (ScreenUtil.getScreenWidth(getActivity()) * 0.4), (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.4 / 1.48)));
			imageView.setPadding(1, 1, 1, 1);
			imageView.setImageURI(Uri.parse(recommends[i].getPicUrl()));

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NewProduct newProduct = new NewProduct();
					newProduct.setId(recommends[position].getPid());
					newProduct.setItem_id(recommends[position].getPid());
					newProduct.setShare_url(recommends[position].getShareurl());
					newProduct.setC_price(recommends[position].getcPrice());
					newProduct.setO_price(recommends[position].getoPrice());
					newProduct.setFrom_source(recommends[position].getSource());
					newProduct.setPic_url(recommends[position].getPicUrl());
					newProduct.setTitle(recommends[position].getName());
					newProduct.setDetail_url_android(recommends[position].getDetailUrlandroid());
					// Source 99 opens ProductDetailActivity by id with event type 14; any other
					// source opens the Android detail URL through ALiBaiChuanUtil with event type
					// 18. Both paths then record the item in history and update the click count by
					// pid.
					if (recommends[position].getSource() == 99) {
						Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
						intent.putExtra("title", recommends[position].getName());
						intent.putExtra("pid", recommends[position].getId());
						newProduct.setEvent_type(14);
						activity.startParallaxSwipeBackActivty(activity, intent);
					} else {
						newProduct.setEvent_type(18);
						ALiBaiChuanUtil.showPage(recommends[position].getDetailUrlandroid(), getActivity());
					}
					HygApplication.getInstance().getCollectionDB()
							.addHistoryGoods(newProduct, System.currentTimeMillis() + "");
					HygApplication.getInstance().getClickDB()
					.addORupdate(recommends[position].getPid());
				}
			});

			android.widget.LinearLayout priceLl = new android.widget.LinearLayout(getActivity());
			priceLl.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			TextView realPrice = new TextView(getActivity());
			realPrice.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			realPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			realPrice.setText("¥" + StringUtil.formatPrice(recommends[i].getcPrice()));
			realPrice.setTextColor(getActivity().getResources().getColor(R.color.txtColor_Red));

			TextView taobaoPrice = new TextView(getActivity());

			android.widget.LinearLayout.LayoutParams paramtaobaoPrice = new android.widget.LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramtaobaoPrice.leftMargin = DisplayUtil.dpToPx(getResources(), 9);
			taobaoPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			// setFlags replaces all paint flags, so anti-aliasing must be set here alongside the
			// strike-through on the original price.
			taobaoPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			taobaoPrice.setLayoutParams(paramtaobaoPrice);
			taobaoPrice.setText("¥" + StringUtil.formatPrice(recommends[i].getoPrice()));
			taobaoPrice.setTextColor(getActivity().getResources().getColor(R.color.txtColor_Gray));

			priceLl.addView(realPrice);
			priceLl.addView(taobaoPrice);

			item.addView(imageView);
			item.addView(priceLl);
			// Appended without clearing the row, so each detail reply that carries recommendations
			// adds more columns.
			ll_your_like.addView(item);
		}
	}

	/**
	 * Handles the back button, like, share, comment, buy and comment-list actions; actions that
	 * need an account send a user who is not logged in to LoginActivity instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_back:
			// needResult is set only by addFavorite, updateShareNum and updateComNum, so without
			// one of those the screen closes without a result.
			if (needResult) {
				Intent intent = new Intent();
				// Type "2" returns a d_ value only when it is larger than the loaded count:
				// totalcomment "5" with d_totalcomment "7" sends "7", while equal values send
				// nothing. is_liked is sent only when the activity is at position 0.
				if (type.equals("2")) {
					if (!d_totalcomment.equals("")) {
						if (Integer.parseInt(totalcomment) < Integer.parseInt(d_totalcomment)) {
							intent.putExtra("totalcomment", d_totalcomment);
						}
					}
					if (!d_totalshare.equals("")) {
						if (Integer.parseInt(totalshare) < Integer.parseInt(d_totalshare)) {
							intent.putExtra("totalshare", d_totalshare);
						}
					}

					if (!d_totalliked.equals("")) {
						if (Integer.parseInt(totalliked) < Integer.parseInt(d_totalliked)) {
							intent.putExtra("totalliked", d_totalliked);
						}
					}
					if (activity.getPosition() == 0) {
						intent.putExtra("is_liked", is_liked);
					}
				} else {
					intent.putExtra("totalcomment", totalcomment);
					intent.putExtra("totalshare", totalshare);
					intent.putExtra("totalliked", totalliked);
					intent.putExtra("is_liked", is_liked);
				}
				activity.setResult(500, intent);
			}
			activity.finish();
			break;
		case R.id.ll_add_like:
			MobclickAgent.onEvent(activity, "discovery_product_like");
			// The like request carries uid, pid and the type flag; the reply comes back as message
			// code 2 to addFavorite.
			if (spUtil.getUserLogined()) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("uid", spUtil.getUserId());
					jsonObject.put("pid", pid);
					jsonObject.put("type", getFlag());
					new AsyncPost().postRequest(getActivity(), URLConfig.getTransPath("FAVORITES_ADD_FAV"),
							jsonObject.toString(), handler, 2, false, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				activity.startParallaxSwipeBackActivty(activity, intent);
			}
			break;
		case R.id.ll_share:
			if (products != null) {
				MobclickAgent.onEvent(activity, "discovery_product_share");
				Intent intent = new Intent(getActivity(), SocialActivityNew.class);
				// Shares the product at currentPosition with request code 102.
				intent.putExtra("imgurl", products[currentPosition].getImgurl().getImg());
				intent.putExtra("item_name", products[currentPosition].getItem_name());
				intent.putExtra("detail_url", products[currentPosition].getAndroid_url());
				startActivityForResult(intent, 102);
			}
			break;
		case R.id.ll_edit_comment:
			if (spUtil.getUserLogined()) {
				MobclickAgent.onEvent(activity, "discovery_product_comment");
				Intent intent = new Intent(getActivity(), PopupEditActivity.class);
				intent.putExtra("pid", pid);
				intent.putExtra("type", getFlag());
				// Opens the comment editor with request code 100; onActivityResult acts on result
				// code 11.
				startActivityForResult(intent, 100);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				activity.startParallaxSwipeBackActivty(activity, intent);
			}
			break;
		case R.id.ll_go_buy:
			if (products != null) {
				// An empty android_url makes the buy button do nothing, matching the gray label.
				if (!products[currentPosition].getAndroid_url().equals("")) {
					Intent intent = new Intent(activity, WebActivity.class);
					intent.putExtra("url", products[currentPosition].getAndroid_url());
					intent.putExtra("title", products[currentPosition].getItem_name());
					intent.putExtra("shareurl", products[currentPosition].getShareurl());
					intent.putExtra("imgurl", products[currentPosition].getImgurl());
					activity.startParallaxSwipeBackActivty(activity, intent);
				}
			}
			break;

		case R.id.rl_comments:
			Intent intent = new Intent(getActivity(), GoodsCommentsActivity.class);
			intent.putExtra("type", getFlag());
			intent.putExtra("pid", pid);
			// Opens the full comment list through the host activity with request code 101.
			activity.startForResultParallaxSwipeBackActivty(activity, intent, 101);

			break;

		case R.id.take_sofa_ll:
			if (spUtil.getUserLogined()) {
				MobclickAgent.onEvent(activity, "discovery_product_comment");
				Intent intent1 = new Intent(getActivity(), PopupEditActivity.class);
				intent1.putExtra("pid", pid);
				intent1.putExtra("type", getFlag());
				startActivityForResult(intent1, 100);
			} else {
				Intent intent2 = new Intent(getActivity(), LoginActivity.class);
				activity.startParallaxSwipeBackActivty(activity, intent2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the screen type to the server flag: "1", "3" and "5" give "1", "2" and "4" give "0",
	 * and any other type gives an empty flag.
	 */
	private String getFlag() {
		String flag = "";
		if (type.equals("1") || type.equals("3") || type.equals("5")) {
			flag = "1";
		} else if (type.equals("2") || type.equals("4")) {
			flag = "0";
		}
		return flag;
	}

	/**
	 * Switches on the result code, not the request code: any result of 11 is taken as a new
	 * comment. It reads the "comments" extra from data, and the POST reply is message code 3,
	 * which reloads the comments without reading the reply.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 11:
			try {
				JSONObject jObject = new JSONObject();
				jObject.put("uid", spUtil.getUserId());
				jObject.put("nick", spUtil.getNick());
				jObject.put("pid", pid);
				jObject.put("comments", data.getExtras().getString("comments"));
				jObject.put("avator", spUtil.getHeadImg());
				jObject.put("type", getFlag());
				
				new AsyncPost().postRequest(getActivity(), URLConfig.getTransPath("POST_COMMENTS"),
						jObject.toString(), handler, 3, false, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Created without a looper, so it binds to the looper of the thread building the fragment.
	 * Codes: 0 detail, 1 comment page, 2 like reply, 3 comment posted; exceptions such as a null
	 * msg.obj are printed and dropped.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					showContent(msg.obj.toString());
					break;
				case 1:
					showCommentsList(msg.obj.toString());
					break;
				case 2:
					addFavorite(msg.obj.toString());
					break;
				case 3:
					initCommentsList();
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * True once a like, share or comment has happened on this screen; onClick returns a result
	 * only then.
	 */
	private boolean needResult;

	/**
	 * Takes the like state and count from the server reply rather than toggling locally. Any
	 * "is_fav" other than "0" shows the pressed icon; "count" replaces totalliked for every type,
	 * and d_totalliked may come back empty.
	 */
	private void addFavorite(String result) {
		try {
			needResult = true;
			JSONObject jsonObject = new JSONObject(result);
			ToastUtil.showCostumToast(getActivity(), jsonObject.optString("msg", ""));
			is_liked = jsonObject.optString("is_fav", "0");
			if (is_liked.equals("0")) {
				iv_like_state.setImageResource(R.mipmap.discovery_like_normal);
			} else {
				iv_like_state.setImageResource(R.mipmap.discovery_like_pressed);
			}
			totalliked = jsonObject.optString("count", "0");
			tv_like_num.setText("点赞" + StringUtil.parseNum(totalliked));
			d_totalliked = jsonObject.optString("d_totalliked", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses one comment page with fastjson and updates pagecount and the total. In replace mode
	 * the list is cleared first; the adapter is created on first use and only notified afterwards.
	 * A page without a list throws and leaves the footer spinner running.
	 */
	private void showCommentsList(String result) {
		try {
			Logs.e(TAG, result);
			ItemDetailComments itemComments = JSON.parseObject(result, ItemDetailComments.class);
			pagecount = itemComments.getPagecount();
			totalcomment = itemComments.getTotal() + "";
			tv_comment_num.setText(StringUtil.parseNum(itemComments.getTotal()) + "条评论");
			// Replace mode is used for page-1 reloads after posting a comment; append mode is used
			// for footer pulls.
			if (scrollToLoad == false) {
				commentsBeans.clear();
			}
			for (int i = 0; i < itemComments.getList().size(); i++) {
				commentsBeans.add(itemComments.getList().get(i));
			}
			if (commentsBeans.size() > 0) {
				take_sofa_ll.setVisibility(View.GONE);
				// No child rows means no adapter has shown comments yet, so one is created and
				// attached; otherwise the existing adapter already holds commentsBeans and only
				// needs notifying.
				if (lv_in_sv_include.getChildCount() == 0) {
					commentListAdapter = new CommentListAdapter(getActivity(), commentsBeans, false, 0);
					lv_in_sv_include.setAdapter(commentListAdapter);
				} else {
					commentListAdapter.notifyDataSetChanged();
				}
			}
			if (pagecount <= currentPage) {
				itemdetail_refresh_view_new.disableFootRefresh();
			} else {
				itemdetail_refresh_view_new.enableFootRefresh();
			}
			itemdetail_refresh_view_new.onFooterRefreshComplete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests page currentPage of the comments for this pid, with the type flag appended as a
	 * query parameter; the reply arrives as message code 1.
	 */
	private void initCommentsList() {
		String url = URLConfig.getTransPath("COMMENTS_PID").replaceAll("@id", pid)
				.replaceAll("@page", String.valueOf(currentPage));
		url = url + "&type=" + getFlag();
		new AsyncGet().getRequest(getActivity(), handler, 1, url);
	}

	/**
	 * A header pull reloads the full detail through initContent, which resets paging.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		initContent();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Asks for the next page, which showCommentsList appends to the list.
		currentPage++;
		scrollToLoad = true;
		initCommentsList();
	}

	/**
	 * Starts or ends the analytics page timer as the fragment becomes visible or hidden inside its
	 * pager.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			MobclickAgent.onPageStart(getClass().getSimpleName());
		} else {
			MobclickAgent.onPageEnd(getClass().getSimpleName());
		}
	}

	/**
	 * Builds the same result intent as the back button, but without the needResult check and
	 * without is_liked for type "2", then sets it on the host with code 500.
	 */
	public void setResult() {
		Intent intent = new Intent();
		if (type.equals("2")) {
			if (!d_totalcomment.equals("")) {
				if (Integer.parseInt(totalcomment) < Integer.parseInt(d_totalcomment)) {
					intent.putExtra("totalcomment", d_totalcomment);
				}
			}
			if (!d_totalshare.equals("")) {
				if (Integer.parseInt(totalshare) < Integer.parseInt(d_totalshare)) {
					intent.putExtra("totalshare", d_totalshare);
				}
			}

			if (!d_totalliked.equals("")) {
				if (Integer.parseInt(totalliked) < Integer.parseInt(d_totalliked)) {
					intent.putExtra("totalliked", d_totalliked);
				}
			}
		} else {
			intent.putExtra("totalcomment", totalcomment);
			intent.putExtra("totalshare", totalshare);
			intent.putExtra("totalliked", totalliked);
			intent.putExtra("is_liked", is_liked);
		}
		activity.setResult(500, intent);
	}

	/**
	 * Shows num in the share label for every type; the null check lets this run before initView
	 * has found the view. An empty d_num keeps the earlier d_totalshare.
	 */
	public void updateShareNum(String num, String d_num) {
		needResult = true;
		// Type "2" compares the loaded count with d_totalshare when returning, so it keeps the
		// loaded value; the other types return totalshare itself.
		if (!"2".equals(type)) {
			totalshare = num;
		}
		if (tv_share_num != null) {
			tv_share_num.setText("分享" + StringUtil.parseNum(num));
		}
		if (!d_num.equals("")) {
			d_totalshare = d_num;
		}
	}

	/**
	 * Keeps the earlier value when d_num is empty, then reloads page 1 of the comments, which
	 * replaces any pages loaded so far, so the new one appears first.
	 */
	public void updateComNum(String d_num) {
		needResult = true;
		if (!d_num.equals("")) {
			d_totalcomment = d_num;
		}
		currentPage = 1;
		scrollToLoad = false;
		initCommentsList();
	}

}
