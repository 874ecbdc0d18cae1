/*
 * Shows one product's detail screen: a pull-to-refresh sticky scroll view with the product image,
 * name and prices, a like count, a row of variant thumbnails for type "3", and a paged comment
 * list. Every network request passes the handler and a message code, and the handler routes each
 * reply to showContent, showCommentsList, addFavorite or a comment reload. currentPage, pagecount,
 * scrollToLoad and commentsBeans hold the shared paging state. initContent resets them and
 * onFooterRefresh advances the page, while the two show methods append or replace comments and
 * then enable or disable the footer pull. The product field holds the selected variant, which the
 * web, share and thumbnail actions read.
 */
package com.sytatro.hyg.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.LoginActivity;
import com.sytatro.hyg.activity.WebActivity;
import com.sytatro.hyg.activity.pop.CommentActivity;
import com.sytatro.hyg.activity.pop.SocialActivity;
import com.sytatro.hyg.adapter.CommentListAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncGet;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.callback.AnimateFirstDisplayListener;
import com.sytatro.hyg.config.ContentConfig;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.ItemDetailBean;
import com.sytatro.hyg.jbean.ItemDetailComment;
import com.sytatro.hyg.jbean.ItemDetailComments;
import com.sytatro.hyg.jbean.ItemDetailProduct;
import com.sytatro.hyg.util.ImageUtil;
import com.sytatro.hyg.util.Logs;
import com.sytatro.hyg.util.ScreenUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.HuiBiBagView;
import com.sytatro.hyg.view.ListViewInScrollView;
import com.sytatro.hyg.view.PullToRefreshView;
import com.sytatro.hyg.view.PullToRefreshView.OnFooterRefreshListener;
import com.sytatro.hyg.view.PullToRefreshView.OnHeaderRefreshListener;
import com.sytatro.hyg.view.ResizableImageView;
import com.sytatro.hyg.view.StickyScrollView;
import com.sytatro.hyg.view.StickyScrollView.StickyHeadListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ItemDetailFragment extends BaseFragment implements
		OnClickListener, OnHeaderRefreshListener, OnFooterRefreshListener {
	/**
	 * Tag for the Logs calls in showContent and showCommentsList.
	 */
	private String TAG = getClass().getSimpleName();
	private PullToRefreshView itemdetail_refresh_view;
	private StickyScrollView itemdetail_sv;
	private ImageView topbar_left_iv;
	private TextView topbar_name_tv;
	private LinearLayout itemDetail_middle_ll, take_sofa_ll;
	/**
	 * Both default to empty strings, so the type.equals checks stay valid when the fragment has no
	 * arguments. The (pid, type) constructor also puts them in the arguments, which initData reads
	 * back, so a fragment rebuilt through the no-argument constructor keeps its item.
	 */
	private String pid = "", type = "";
	private LinearLayout itemdetail_like_ll, itemdetail_comment_ll,
			itemdetail_social_ll;// 喜欢，晒单，分享
	private Intent intent;
	private DisplayImageOptions imgOptions;//商品大图
	private DisplayImageOptions cornerOptions;//商品小图
	private AnimateFirstDisplayListener displayListener;//动画效果

	private ImageView itemdetail_like_iv, itemdetail_icon_iv;
	private TextView itemdetail_comment_tv, itemdetail_price,
			itemdetail_taobao_price, itemdetail_itemname;
	private ListViewInScrollView lv_in_sv_include;

	private LinearLayout itemDetail_products_ll;

	private TextView itemdetail_like_txt, comment_total_txt;

	private CommentListAdapter commentListAdapter;
	/**
	 * Backs the comment adapter and is cleared and refilled in place, so the adapter sees each
	 * change once notifyDataSetChanged runs.
	 */
	private List<ItemDetailComment> commentsBeans;
	private ObjectMapper mapper = new ObjectMapper();

	/**
	 * One-based number of the comment page last requested.
	 */
	private int currentPage;
	/**
	 * Overwritten by each detail or comment reply. The footer pull stays enabled only while
	 * currentPage is below it.
	 */
	private int pagecount = 0;// 评论总页数
	/**
	 * True while a footer load is pending, so showCommentsList appends the reply. False makes it
	 * replace the whole list.
	 */
	private boolean scrollToLoad = false;
	private ResizableImageView itemdetail_show_img;
	/**
	 * Set in initData only for type "3": the selected thumbnail is scaleSize square and the others
	 * are productSize square.
	 */
	private int productSize, scaleSize;// 正常商品规格尺寸,缩放尺寸

	/**
	 * Starts as products[0] of each detail reply and is replaced when a thumbnail is tapped. It
	 * stays null until the first detail reply parses.
	 */
	private ItemDetailProduct product;
	
	
	
	/*
	 * Constructors
	 */
	public ItemDetailFragment() {
		super();
	}

	/**
	 * Stores the item in the fields and also in the arguments, which initData later reads back.
	 */
	public ItemDetailFragment(String pid, String type) {
		super();
		this.pid = pid;
		this.type = type;
		Bundle bundle = new Bundle();
		bundle.putString("pid", pid);
		bundle.putString("type", type);
		setArguments(bundle);
	}

	/**
	 * Dispatches request results by message code: 0 is the detail, 1 is a comment page, 2 is the
	 * favorite reply, 3 means a comment was posted (reload page 1 of comments), and 4 is the coupon
	 * share reply. Any exception while handling one is printed and dropped.
	 */
	Handler handler = new Handler() {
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
					// The new comment heads page 1, which replaces any pages loaded so far.
					currentPage = 1;
					scrollToLoad = false;
					initCommentsList();
					break;
				
				case 4:
					handleCuponShare(msg.obj.toString());
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public int getMianLayout() {
		return R.layout.itemdetail_frag_layout;
	}

	@Override
	public void initView() {
		itemdetail_refresh_view = (PullToRefreshView) mianView
				.findViewById(R.id.itemdetail_refresh_view);
		itemdetail_sv = (StickyScrollView) mianView
				.findViewById(R.id.itemdetail_sv);
		topbar_left_iv = (ImageView) mianView.findViewById(R.id.topbar_left_iv);
		topbar_name_tv = (TextView) mianView.findViewById(R.id.topbar_name_tv);

		itemDetail_middle_ll = (LinearLayout) mianView
				.findViewById(R.id.itemDetail_middle_ll);
		lv_in_sv_include = (ListViewInScrollView) mianView
				.findViewById(R.id.lv_in_sv_include);
		lv_in_sv_include.setFocusable(false);

		itemdetail_like_ll = (LinearLayout) mianView
				.findViewById(R.id.itemdetail_like_ll);

		itemdetail_like_iv = (ImageView) mianView
				.findViewById(R.id.itemdetail_like_iv);

		itemdetail_like_txt = (TextView) mianView
				.findViewById(R.id.itemdetail_like_txt);

		itemdetail_comment_ll = (LinearLayout) mianView
				.findViewById(R.id.itemdetail_comment_ll);
		itemdetail_social_ll = (LinearLayout) mianView
				.findViewById(R.id.itemdetail_social_ll);

		itemdetail_comment_tv = (TextView) mianView
				.findViewById(R.id.itemdetail_comment_tv);
		itemdetail_price = (TextView) mianView
				.findViewById(R.id.itemdetail_price);
		itemdetail_taobao_price = (TextView) mianView
				.findViewById(R.id.itemdetail_taobao_price);

		comment_total_txt = (TextView) mianView
				.findViewById(R.id.comment_total_txt);

		itemdetail_show_img = (ResizableImageView) mianView
				.findViewById(R.id.itemdetail_show_img);

		itemdetail_icon_iv = (ImageView) mianView
				.findViewById(R.id.itemdetail_icon_iv);

		itemdetail_itemname = (TextView) mianView
				.findViewById(R.id.itemdetail_itemname);

		take_sofa_ll = (LinearLayout) mianView.findViewById(R.id.take_sofa_ll);

		itemDetail_products_ll = (LinearLayout) mianView
				.findViewById(R.id.itemDetail_products_ll);

	}

	@Override
	public void initAction() {
		itemdetail_refresh_view.setOnHeaderRefreshListener(this);

		itemdetail_refresh_view.setOnFooterRefreshListener(this);

		// Sets the pull header's last-updated label to the current time in the device's locale
		// format.
		itemdetail_refresh_view.setLastUpdated(new Date().toLocaleString());

		topbar_left_iv.setOnClickListener(this);

		itemdetail_like_ll.setOnClickListener(this);
		itemdetail_comment_ll.setOnClickListener(this);
		itemdetail_social_ll.setOnClickListener(this);
		itemdetail_comment_tv.setOnClickListener(this);

		itemDetail_middle_ll.setOnClickListener(this);

		itemDetail_middle_ll.setOnClickListener(this);

		take_sofa_ll.setOnClickListener(this);

		// The comment bar itemdetail_comment_tv is shown only while the sticky head is on. It is
		// also a click target that leads to gotoComment.
		itemdetail_sv.setOnStickyHeadListener(new StickyHeadListener() {

			@Override
			public void stickyHeadOn() {
				itemdetail_comment_tv.setVisibility(View.VISIBLE);
			}

			@Override
			public void stickyHeadOff() {
				itemdetail_comment_tv.setVisibility(View.GONE);

			}
		});

	}

	@Override
	public void initData() {
		if (getArguments() != null) {
			pid = getArguments().getString("pid");
			type = getArguments().getString("type");
		}
		// A fresh list is made on each initData. Any adapter built earlier keeps its reference to
		// the old list.
		commentsBeans = new ArrayList<ItemDetailComment>();
		// 商品图片
		imgOptions = ImageUtil.getImageOptions(R.drawable.hyg_loading_square,
				false);
		cornerOptions = ImageUtil.getWhiteOptions(
				R.drawable.hyg_loading_square, R.drawable.hyg_loading_square, 4);

		// Type "3" sizes thumbnails from the screen width. For a width of 1080, productSize =
		// (int) 172.8 = 172 and scaleSize = (int) 189.2 = 189.
		if (type.equals("3")) {

			// 多图商品布局
			productSize = (int) (0.16 * ScreenUtil
					.getScreenWidth(getActivity()));
			scaleSize = (int) (1.1 * productSize);

			// The strip's height is set to scaleSize so the enlarged selected thumbnail fits
			// without clipping.
			LinearLayout.LayoutParams lpParams = (LinearLayout.LayoutParams) itemDetail_products_ll
					.getLayoutParams();
			lpParams.height = this.scaleSize;
			itemDetail_products_ll.setLayoutParams(lpParams);
		} else {
			// Items of any other type hide the thumbnail strip entirely.
			itemDetail_products_ll.setVisibility(View.GONE);
		}

		initContent();

		displayListener = new AnimateFirstDisplayListener();

	}

	/**
	 * 初始化详情内容信息
	 */
	private void initContent() {
		// Resets paging state before the request. Page 1 is about to be reloaded, and showContent
		// appends its comments to an empty list. The list backs the adapter, so it is told at once.
		currentPage = 1;
		commentsBeans.clear();
		if (commentListAdapter != null) {
			commentListAdapter.notifyDataSetChanged();
		}
		scrollToLoad = false;

		// Fills the @uid, @id and @type placeholders of the detail URL template. The reply comes
		// back as message 0, which calls showContent.
		new AsyncGet().getRequest(
				getActivity(),
				handler,
				0,
				URLConfig.getTransPath("ITEMDETAIL_DETAIL")
						.replaceAll("@uid", spUtil.getUserId())
						.replaceAll("@id", pid).replaceAll("@type", type));
	}

	/**
	 * 显示商品详情内容
	 * 
	 * @param result
	 */
	private void showContent(String result) {
		try {
			Logs.e(TAG, "length-->" + result);
			// Jackson reads the reply as a sequence of ItemDetailBean values, and only the first
			// one is used.
			MappingIterator<ItemDetailBean> mapperIter = mapper.readValues(
					new JsonFactory().createParser(result), ItemDetailBean.class);

			final ItemDetailBean itemDetailBean = mapperIter.next();

			// The first product is the default variant. An empty array throws here, and the catch
			// below leaves the fields and widgets unchanged.
			product = itemDetailBean.getProducts()[0];
			pagecount = itemDetailBean.getComments().getPagecount();

			// The large image takes the product's base image URL with "_460x460.jpg" appended. The
			// icon below uses "_80x80.jpg".
			ImageLoader.getInstance().displayImage(
					"@url_460x460.jpg".replaceAll("@url", product.getImgurl().getImg()),
					itemdetail_show_img, imgOptions, displayListener);

			ImageLoader.getInstance().displayImage(
					"@url_80x80.jpg".replaceAll("@url", product.getImgurl().getImg()),
					itemdetail_icon_iv, imgOptions,
					new AnimateFirstDisplayListener());

			itemdetail_itemname.setText(product.getItem_name());
			topbar_name_tv.setText(product.getItem_name());

			itemdetail_like_txt.setText(itemDetailBean.getTotalliked());
			itemdetail_price.setText("￥@price".replaceAll("@price",
					product.getPrice()));

			itemdetail_taobao_price.setText("￥@taobao_price".replaceAll(
					"@taobao_price", product.getTaobao_price()));
			// Draws the reference price struck through.
			itemdetail_taobao_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);

			comment_total_txt.setText(itemDetailBean.getComments().getTotal());

			changeFav_Status(itemDetailBean.getIs_fav());

			// Appends to the list that initContent cleared, so page 1 is never doubled.
			for (int i = 0; i < itemDetailBean.getComments().getList().size(); i++) {

				commentsBeans.add(itemDetailBean.getComments().getList().get(i));

			}

			// With no comments, no adapter is made here and take_sofa_ll keeps its visibility,
			// leaving a tap target that opens the comment page.
			if (commentsBeans.size() > 0) {
				take_sofa_ll.setVisibility(View.GONE);

				commentListAdapter = new CommentListAdapter(getActivity(),
						commentsBeans, false, 0);
				lv_in_sv_include.setAdapter(commentListAdapter);
			}

			if (type.equals("3")) {

				// Clears the thumbnails from an earlier reply so a header refresh does not
				// duplicate them.
				itemDetail_products_ll.removeAllViews();

				// One thumbnail per product. Index 0 starts selected: scaleSize square, padding 3,
				// red frame, and a left margin only. The others are productSize square with 10 on
				// each side, padding 2, and the plain frame.
				for (int i = 0; i < itemDetailBean.getProducts().length; i++) {

					// Captures the loop index, because the click listener needs a final copy to
					// know which variant it stands for.
					final int mark = i;
					ResizableImageView img = new ResizableImageView(
							getActivity());
					if (i == 0) {
						LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
								scaleSize, scaleSize);
						ll.leftMargin = 10;
						img.setPadding(3, 3, 3, 3);
						img.setBackgroundResource(R.drawable.mainred_d4_frame);
						img.setLayoutParams(ll);

					} else {
						LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
								productSize, productSize);
						ll.leftMargin = 10;
						ll.rightMargin = 10;
						img.setLayoutParams(ll);
						img.setPadding(2, 2, 2, 2);
						img.setBackgroundResource(R.drawable.d4_frame_drawable);
					}
					ImageLoader.getInstance().displayImage(
							"@url_80x80.jpg".replaceAll("@url",
									itemDetailBean.getProducts()[i].getImgurl().getImg()),
							img, cornerOptions, new AnimateFirstDisplayListener());
					img.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Restyles every child on each tap. The tapped one is enlarged by
							// editing its existing params, so it keeps its margins. Each other
							// child gets fresh productSize params with margins of 10.
							for (int i = 0; i < itemDetail_products_ll
									.getChildCount(); i++) {
								if (i == mark) {

									LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) itemDetail_products_ll
											.getChildAt(i).getLayoutParams();
									ll.width = scaleSize;
									ll.height = scaleSize;
									itemDetail_products_ll.getChildAt(i)
											.setPadding(3, 3, 3, 3);

									itemDetail_products_ll.getChildAt(i)
											.setBackgroundResource(
													R.drawable.mainred_d4_frame);
									itemDetail_products_ll.getChildAt(i)
											.setLayoutParams(ll);

								} else {

									LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
											productSize, productSize);
									ll.leftMargin = 10;
									ll.rightMargin = 10;
									itemDetail_products_ll.getChildAt(i)
											.setLayoutParams(ll);

									itemDetail_products_ll.getChildAt(i)
											.setPadding(2, 2, 2, 2);
									itemDetail_products_ll.getChildAt(i)
											.setBackgroundResource(
													R.drawable.d4_frame_drawable);
								}
							}

							// Switches the selected variant so the web, share and price views use
							// it from now on.
							product = itemDetailBean.getProducts()[mark];

							itemdetail_itemname.setText(product.getItem_name());
							topbar_name_tv.setText(product.getItem_name());

							itemdetail_price.setText("￥@price".replaceAll(
									"@price", product.getPrice()));
							itemdetail_taobao_price.setText("￥@taobao_price"
									.replaceAll("@taobao_price",
											product.getTaobao_price()));
							itemdetail_taobao_price.getPaint().setFlags(
									Paint.STRIKE_THRU_TEXT_FLAG);

							// Only the small icon is reloaded for the new variant, with a listener
							// built from (true, 1500). The large image is not changed.
							ImageLoader.getInstance().displayImage(
									"@url_80x80.jpg".replaceAll("@url",
											product.getImgurl().getImg()),
									itemdetail_icon_iv, imgOptions,
									new AnimateFirstDisplayListener(true, 1500));
						}

					});

					itemDetail_products_ll.addView(img);
				}

			}

			// Footer paging depends on whether more pages exist. With pagecount 3 and currentPage
			// 1 it is enabled. With pagecount 0 or 1 it is disabled.
			if (pagecount <= currentPage) {
				itemdetail_refresh_view.disableFootRefresh();
			} else {
				itemdetail_refresh_view.enableFootRefresh();
			}

			itemdetail_refresh_view.onHeaderRefreshComplete(new Date()
					.toLocaleString());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shows the scroll view even when parsing failed, so the screen never stays hidden
			// after a reply.
			itemdetail_sv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 改变喜欢的标记
	 * 
	 * @param fav_status
	 */
	private void changeFav_Status(int fav_status) {
		// Zero shows the normal heart. Any other value shows the pressed one.
		if (fav_status == 0) {
			itemdetail_like_iv
					.setImageResource(R.drawable.itemdetail_like_normal);
		} else {
			itemdetail_like_iv
					.setImageResource(R.drawable.itemdetail_like_press);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itemDetail_middle_ll:
			// Before the detail has loaded, product is null; the exception is caught and printed,
			// and nothing opens.
			try {
				intent = new Intent();
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("title", product.getItem_name());
				intent.putExtra("url", product.getAndroid_url());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

			} catch (Exception e) {
				 e.printStackTrace();
			}
			break;
		case R.id.topbar_left_iv:		
			// Passes the click to the hosting listener with the view id and false.
			fragmentListener.onClickListener(v.getId(), false);
			break;

		case R.id.itemdetail_like_ll:
			// The analytics event is counted before the login check, so taps by logged-out users
			// are counted too.
			MobclickAgent.onEvent(activity,"discovery_product_like");
			if (spUtil.getUserLogined()) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("uid", spUtil.getUserId());
					jsonObject.put("pid", pid);
					// Type "3" items send "type":"1" and other items send no type field. The reply
					// comes back as message 2, which calls addFavorite.
					if (type.equals("3"))

						jsonObject.put("type", "1");
					new AsyncPost().postRequest(getActivity(),
							URLConfig.getTransPath("FAVORITES_ADD_FAV"),
							jsonObject.toString(), handler, 2, false, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.itemdetail_social_ll:
			MobclickAgent.onEvent(activity,"discovery_product_share");
			try {
				intent = new Intent(getActivity(), SocialActivity.class);
				intent.putExtra("imgurl", product.getImgurl().getImg());
				intent.putExtra("item_name", product.getItem_name());
				intent.putExtra("detail_url", product.getAndroid_url());
				startActivity(intent);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.itemdetail_comment_ll:
		case R.id.take_sofa_ll:
		case R.id.itemdetail_comment_tv:
			MobclickAgent.onEvent(activity,"discovery_product_comment");
			gotoComment();
			break;

		default:
			break;
		}
	}

	/**
	 * 弹出评论页面
	 */
	private void gotoComment() {
		// A logged-out user is sent to LoginActivity without a result request, so nothing reopens
		// the comment page after login.
		if (spUtil.getUserLogined()) {
			intent = new Intent(getActivity(), CommentActivity.class);
			intent.putExtra("pid", pid);
			startActivityForResult(intent, ContentConfig.COMMENT_POST);
			
		} else {
			intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode only. Any returning activity that gives COMMENT_POST_RETURN
		// triggers a post, and its data must carry a "comments" extra.
		switch (resultCode) {
		case ContentConfig.COMMENT_POST_RETURN:
			try {
				JSONObject jObject = new JSONObject();
				jObject.put("uid", spUtil.getUserId());
				jObject.put("nick", spUtil.getNick());
				jObject.put("pid", pid);
				jObject.put("comments", data.getExtras().getString("comments"));
				jObject.put("avator", spUtil.getHeadImg());
				if (type.equals("3"))
					jObject.put("type", "1");
				// The reply comes back as message 3, which reloads comment page 1.
				new AsyncPost().postRequest(getActivity(),
						URLConfig.getTransPath("POST_COMMENTS"),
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
	 * 分享优惠券绑定
	 * @param result
	 */
	private void handleCuponShare(String result){
		try{
			JSONObject jsonObject = new JSONObject(result);
			// Acts only when state is "ok": it resets the stored coupon share count to 0 and shows
			// the coin view with coin and totalcoin.
			if (jsonObject.optString("state", "").equals("ok")) {
				spUtil.setCounponShareCount(0);
				HuiBiBagView.getInstence().setCoinsNum(
						jsonObject.optInt("coin", 0),
						jsonObject.optString("totalcoin", ""));
				HuiBiBagView.getInstence().addBugView(getActivity());
		
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收藏该商品
	 * 
	 * @param result
	 */
	private void addFavorite(String result) {
		try {

			JSONObject jsonObject = new JSONObject(result);
			// Missing fields fall back to empty text and to is_fav 0, which shows the normal
			// heart.
			ToastUtil
					.showCostumToast(getActivity(), jsonObject
							.optString("msg", ""));
			itemdetail_like_txt.setText(jsonObject.optString("count", ""));
			changeFav_Status(jsonObject.optInt("is_fav", 0));

			// Each trigger the application holds is told the pid and its new favorite state. A
			// trigger that is null is skipped.
			if (HygApplication.getInstance().getTriggerDis() != null) {
				HygApplication.getInstance().getTriggerDis()
						.triggerNotify(pid, jsonObject.optInt("is_fav", 0));
			}
			if (HygApplication.getInstance().getTriggerDet() != null) {
				HygApplication.getInstance().getTriggerDet()
						.triggerNotify(pid, jsonObject.optInt("is_fav", 0));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示评论列表
	 * 
	 * @param result
	 */
	private void showCommentsList(String result) {
		try {
			Logs.e(TAG, result);
			MappingIterator<ItemDetailComments> mapperIter = null;
			ItemDetailComments itemComments = null;
			mapperIter = mapper.readValues(new JsonFactory()
					.createParser(result), ItemDetailComments.class);
			itemComments = mapperIter.next();
			// Refreshes the page count from each reply, so a new comment that adds a page
			// re-enables the footer.
			pagecount = itemComments.getPagecount();

			comment_total_txt.setText(itemComments.getTotal());

			// After a comment is posted, scrollToLoad is false, so page 1 replaces everything
			// loaded so far.
			if (!scrollToLoad) {
				commentsBeans.clear();
			}

			for (int i = 0; i < itemComments.getList().size(); i++) {
				commentsBeans.add(itemComments.getList().get(i));
			}

			if (commentsBeans.size() > 0) {
				take_sofa_ll.setVisibility(View.GONE);

				// No list rows yet means no adapter is in use, so one is built on the shared list.
				// Otherwise the existing adapter is told that the list changed.
				if (lv_in_sv_include.getChildCount() == 0) {
					commentListAdapter = new CommentListAdapter(getActivity(),
							commentsBeans, false, 0);
					lv_in_sv_include.setAdapter(commentListAdapter);
				} else {
					commentListAdapter.notifyDataSetChanged();
				}
			}

			if (pagecount <= currentPage) {
				itemdetail_refresh_view.disableFootRefresh();
			} else {
				itemdetail_refresh_view.enableFootRefresh();
			}

			itemdetail_refresh_view.onFooterRefreshComplete();
			// Scrolls to a vertical offset equal to the main image's height.
			itemdetail_sv.smoothScrollTo(0, itemdetail_show_img.getHeight());

		} catch (Exception e) {
			e.printStackTrace();
		}

	};

	/**
	 * Requests the current page of comments, appending "&type=1" for type "3". The reply comes
	 * back as message 1.
	 */
	private void initCommentsList() {
		String url = URLConfig.getTransPath("COMMENTS_PID")
				.replaceAll("@id", pid)
				.replaceAll("@page", String.valueOf(currentPage));

		if (type.equals("3")) {
			url += ("&type=1");
		}
		new AsyncGet().getRequest(getActivity(), handler, 1, url);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		initContent();
	}

	@Override
	public void getRequest() {

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advances before building the URL. From page 1 the request asks for page 2, and
		// showContent or showCommentsList later compares that page with pagecount.
		currentPage++;
		String url = URLConfig.getTransPath("COMMENTS_PID")
				.replaceAll("@id", pid)
				.replaceAll("@page", String.valueOf(currentPage));

		if (type.equals("3")) {
			url += ("&type=1");
		}
		new AsyncGet().getRequest(getActivity(), handler, 1, url);
		// Set after the request is sent. showCommentsList reads the flag when the reply arrives
		// through the handler and appends the page instead of replacing the list.
		scrollToLoad = true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Starts or ends analytics page timing, keyed by the class's simple name, as the fragment
		// becomes visible or hidden.
		if (isVisibleToUser) {
			// 统计页面
			MobclickAgent.onPageStart(getClass().getSimpleName());
		} else {
			MobclickAgent.onPageEnd(getClass().getSimpleName());
		}
	}


}
