/*
 * Binds a list of discovery posts to list rows and sends each tap to a detail, comment, share,
 * login or image-preview screen. getView picks one of three layouts for each row: a matching
 * layout for type "3", a single-item layout with either a big image or a grid of extra images with
 * labels, or a multi-item grid. Every click stores its row's bean in checkBean, and the update
 * methods and the handler's replies later change that bean and refresh the list. Follow and
 * favorite requests run through AsyncPost, whose replies come back to the shared handler as
 * messages 11 and 12.
 */
package com.sytatro.hyg.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.DiscoveryDetailActivity;
import com.sytatro.hyg.activity.GoodsCommentsActivity;
import com.sytatro.hyg.activity.ItemDetailActivity;
import com.sytatro.hyg.activity.LoginActivity;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.activity.WebActivity;
import com.sytatro.hyg.activity.pop.ImagePreviewActivity;
import com.sytatro.hyg.activity.pop.SocialActivityNew;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.callback.AnimateFirstDisplayListener;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.DiscoveryBean;
import com.sytatro.hyg.jbean.DiscoveryItem;
import com.sytatro.hyg.jbean.DiscoveryMatchItem;
import com.sytatro.hyg.jbean.ImageLabelBean;
import com.sytatro.hyg.jbean.Label;
import com.sytatro.hyg.jbean.TagItem;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.EffectUtil;
import com.sytatro.hyg.util.ImageUtil;
import com.sytatro.hyg.util.ScreenUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.TimeUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.AutoBRLinearLayout;
import com.sytatro.hyg.view.LabelView;
import com.sytatro.hyg.view.ResizableImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现中心发现列表数据适配器
 */
public class DiscoveryAdapter extends BaseAdapter {

	//获取当前执行类名
	private String TAG = getClass().getSimpleName();

	//加载数据Model
	private List<DiscoveryBean> discoveryList;
	/**
	 * Host screen used to inflate rows, read resources and start every follow-up screen, most of
	 * them through its parallax swipe-back helpers.
	 */
	private ParallaxSwipeBackActivity activity;
	/**
	 * Holds the holder of the row most recently bound by getView. checkToAddLabel and notLiked
	 * read this field, so they must run inside getView after it has been assigned for the current
	 * row.
	 */
	private ViewHolder holder = null;
	private LayoutInflater inflater;
	/**
	 * One Intent field reused by several click handlers, each of which replaces it before starting
	 * a screen.
	 */
	private Intent intent;
	/**
	 * Set to true when the first favorite reply arrives, even if that reply fails; nothing in this
	 * adapter sets it back to false.
	 */
	private boolean changed;	
	private DisplayImageOptions goodsOptions;
	private DisplayImageOptions bannerOptions;
	/**
	 * Square edge size of the like image that notLiked adds, equal to one eleventh of the screen
	 * width.
	 */
	private int avator_size;
	/**
	 * Ten dp in pixels; checkToAddLabel uses it to widen the label overlay.
	 */
	private int padding;
	private AddLikeCallBack addLike;
	/**
	 * When true, the row-wide click is not set and the follow button is hidden.
	 */
	private boolean isDetail;
	
	/**
	 * The message-11 reply reads this to choose which row's follow state to overwrite.
	 */
	private int pos; //关注操作对应的位置
	
	/**
	 * Each click handler assigns this before opening another screen, so updateNum, updateShareNum,
	 * updateComNum, updateIsassociated and the message-12 reply all change the bean of the last
	 * row tapped.
	 */
	private DiscoveryBean checkBean;//存入选中项，用于同步更新数据

	private AnimateFirstDisplayListener animatePlayer;//防止图片闪烁

	public DiscoveryAdapter(ParallaxSwipeBackActivity activity, List<DiscoveryBean> discoveryList, AddLikeCallBack addLike, boolean isDetail) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.discoveryList = discoveryList;
		goodsOptions = ImageUtil.getImageOptions(R.mipmap.hyg_loading_square, false);
		bannerOptions = ImageUtil.getImageOptions(R.mipmap.banner_loading, false);
		// Example: on a 1080-pixel-wide screen, 1080 / 11 gives 98 pixels.
		avator_size = ScreenUtil.getScreenWidth(activity) / 11;
		padding = DisplayUtil.dip2px(activity, 10);
		this.addLike = addLike;
		this.isDetail = isDetail;
		animatePlayer = new AnimateFirstDisplayListener();
	}

	@Override
	public int getCount() {
		// The row count follows the current list, which updateData can replace.
		return discoveryList.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns null at every position; row data is read only from discoveryList.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		// A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row is
		// first inflated.
		if (view == null) {
			view = inflater.inflate(R.layout.hyg_discovery_list_item, null);
			this.holder = new ViewHolder();
			holder.find_listitem_avatar = (SimpleDraweeView) view.findViewById(R.id.discovery_listitem_avatar);
			holder.find_listitem_introducer_txt = (TextView) view.findViewById(R.id.discovery_listitem_introducer_txt);
			holder.find_listitem_updateTime_txt = (TextView) view.findViewById(R.id.discovery_listitem_updateTime_txt);
			holder.find_listitem_abstract_txt = (TextView) view.findViewById(R.id.discovery_listitem_abstract_txt);
			holder.find_autoBRLinear = (AutoBRLinearLayout) view.findViewById(R.id.discovery_autoBRLinear);
			holder.discovery_item_single_iv = (ResizableImageView) view.findViewById(R.id.discovery_item_single_iv);
			holder.discovery_info_ll = (LinearLayout) view.findViewById(R.id.discovery_info_ll);
			holder.discovery_match_ll = (LinearLayout) view.findViewById(R.id.discovery_match_ll);
			holder.vertical_3iv_ll = (LinearLayout) view.findViewById(R.id.vertical_3iv_ll);
			holder.hor_praise_iv_ll = (LinearLayout) view.findViewById(R.id.hor_praise_iv_ll);
			holder.discovery_other_rl = (RelativeLayout) view.findViewById(R.id.discovery_other_rl);
			holder.rl_label_container = (RelativeLayout) view.findViewById(R.id.rl_label_container);
			holder.tv_is_associated = (TextView) view.findViewById(R.id.tv_is_associated);
			holder.discovery_adapter_divider = view.findViewById(R.id.discovery_adapter_divider);
			holder.tv_read_num = (TextView) view.findViewById(R.id.tv_read_num);
			holder.ll_add_like = (LinearLayout) view.findViewById(R.id.ll_add_like);
			holder.tv_like_num = (TextView) view.findViewById(R.id.tv_like_num);
			holder.ll_watch_comment = (LinearLayout) view.findViewById(R.id.ll_watch_comment);
			holder.tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
			holder.ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
			holder.tv_share_num = (TextView) view.findViewById(R.id.tv_share_num);
			holder.iv_like_state = (ImageView) view.findViewById(R.id.iv_like_state);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Recycled rows may still carry labels and padding from a previous post, so the overlay is
		// emptied and hidden before binding. Only checkToAddLabel shows it again.
		holder.rl_label_container.removeAllViews();
		holder.rl_label_container.setPadding(0, 0, 0, 0);
		holder.rl_label_container.setVisibility(View.GONE);//主要解决reuse 时label显示在大图情况下
		// The last row hides its divider. Every other row shows it, because a recycled view may
		// have been the last row earlier.
		if (position == discoveryList.size() - 1) {
			holder.discovery_adapter_divider.setVisibility(View.GONE);
		} else {
			holder.discovery_adapter_divider.setVisibility(View.VISIBLE);
		}

		try {
			//type为0时按图片数量区分单图(1)和多图(2)
			if (discoveryList.get(position).getType().equals("0")) {
				// Type "0" is rewritten in the bean itself. A post with one item becomes "1"
				// (single layout) and one with more items becomes "2" (grid). Later binds
				// therefore never see "0" again for that bean.
				if (discoveryList.get(position).getList().length == 1) {
					discoveryList.get(position).setType("1");
				} else {
					discoveryList.get(position).setType("2");
				}
			}

			//判断是否收藏
			//show like button selected state
			if (discoveryList.get(position).getIs_liked() == 0) {
				// An is_liked value of 0 shows the normal heart; any other value shows the pressed
				// one.
				holder.iv_like_state.setImageResource(R.mipmap.discovery_like_normal);
			} else {
				holder.iv_like_state.setImageResource(R.mipmap.discovery_like_pressed);
			}

			//推介中心特殊判断：匹配样式
			ResizableImageView discovery_match_main_iv = (ResizableImageView) view.findViewById(R.id.discovery_match_main_iv);
			//初始化用户头像
			try {
				// The empty catch lets binding continue when the photo URL cannot be parsed, for
				// example when it is null.
				holder.find_listitem_avatar.setImageURI(Uri.parse(discoveryList.get(position).getPhoto()));
			} catch (Exception e) {
			}
			//绑定用户昵称
			holder.find_listitem_introducer_txt.setText(discoveryList.get(position).getNick());
			//绑定发布时间
			holder.find_listitem_updateTime_txt.setText(TimeUtil.getTime(discoveryList.get(position).getCreatetime(), 1) + "发布");
			//绑定推荐语，按状态添加热门/置顶图标

			String text = discoveryList.get(position).getRecommendation();
			// d_status "0" shows the plain text, "1" adds a hot badge, "2" adds a pinned badge,
			// and any other value clears the text.
			if (discoveryList.get(position).getD_status().equals("0")) {
				holder.find_listitem_abstract_txt.setText(text);
			} else if (discoveryList.get(position).getD_status().equals("1")) {
				// A leading space is added so the ImageSpan can cover character 0 to 1. For
				// example, "abc" becomes " abc", and the badge is drawn in place of the space.
				SpannableString span = new SpannableString(" " + text);
				Drawable d = activity.getResources().getDrawable(R.mipmap.iv_lable_hot);
				d.setBounds(0,0,d.getIntrinsicWidth(),d.getIntrinsicHeight());
				ImageSpan is = new ImageSpan(d,ImageSpan.ALIGN_BASELINE);
				span.setSpan(is, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.find_listitem_abstract_txt.setText(span);
			}
			else if(discoveryList.get(position).getD_status().equals("2")){

				SpannableString span = new SpannableString(" " + text);
				Drawable d = activity.getResources().getDrawable(R.mipmap.iv_lable_top);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ImageSpan is = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
				span.setSpan(is, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.find_listitem_abstract_txt.setText(span);

			}
			else{
				holder.find_listitem_abstract_txt.setText("");
			}
			//阅读量
			holder.tv_read_num.setText(discoveryList.get(position).getTotalview() == null ? "0" : StringUtil.parseNum(discoveryList
					.get(position).getTotalview()));
			//赞量
			holder.tv_like_num.setText(discoveryList.get(position).getTotalliked() == null ? "0" : StringUtil.parseNum(discoveryList.get(
					position).getTotalliked()));
			//评论量
			holder.tv_comment_num
					.setText(discoveryList.get(position).getTotalcomment() == null ? "0" : StringUtil.parseNum(discoveryList.get(
							position).getTotalcomment()));
			//分享量
			holder.tv_share_num
					.setText(discoveryList.get(position).getTotalshare() == null ? "0" : StringUtil.parseNum(discoveryList.get(position).getTotalshare()));

			// Favorite button. A user who is not logged in is sent to LoginActivity and nothing is
			// posted.
			holder.ll_add_like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					checkBean = discoveryList.get(position);

					if (HygApplication.getInstance().getSpUtil().getUserLogined()) {
						JSONObject obj = new JSONObject();
						try {
							obj.put("uid", HygApplication.getInstance().getSpUtil().getUserId());
							// Types "4" and "2" favorite the first item by its id with type "0".
							// Every other type favorites the post itself with type "1". The
							// comment and share buttons use the same mapping.
							if (discoveryList.get(position).getType().equals("4") || discoveryList.get(position).getType().equals("2")) {
								obj.put("type", "0");
								obj.put("pid", discoveryList.get(position).getList()[0].getId());
							} else {
								obj.put("type", "1");
								obj.put("pid", discoveryList.get(position).getId());
							}
							// The reply comes back to the handler as message 12, which updates
							// checkBean's like count and state.
							new AsyncPost().postRequest(activity, URLConfig.getTransPath("FAVORITES_ADD_FAV"), obj.toString(),
									handler, 12, false, false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						intent = new Intent(activity, LoginActivity.class);
						activity.startParallaxSwipeBackActivty(activity, intent);
					}
				}

			});

			// Opens the comment list for the same pid/type pair that the favorite button would
			// use.
			holder.ll_watch_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					checkBean = discoveryList.get(position);

					Intent intent = new Intent(activity, GoodsCommentsActivity.class);
					if (discoveryList.get(position).getType().equals("2") || discoveryList.get(position).getType().equals("4")) {
						intent.putExtra("type", "0");
						intent.putExtra("pid", discoveryList.get(position).getList()[0].getId());
					} else {
						intent.putExtra("type", "1");
						intent.putExtra("pid", discoveryList.get(position).getId());
					}
					// Request code 101 is shared with the item-detail launches, so the host screen
					// receives all of these results under one code.
					activity.startForResultParallaxSwipeBackActivty(activity, intent, 101);
				}
			});

			// Share button. It passes the recommendation text and the first item's image as share
			// content.
			holder.ll_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					checkBean = discoveryList.get(position);

					Intent intent = new Intent(activity, SocialActivityNew.class);

					if (discoveryList.get(position).getType().equals("2") || discoveryList.get(position).getType().equals("4")) {

						intent.putExtra("type", "0");
						intent.putExtra("pid", discoveryList.get(position).getList()[0].getId());

					} else {
						intent.putExtra("type", "1");
						intent.putExtra("pid", discoveryList.get(position).getId());
					}

					intent.putExtra("item_name", discoveryList.get(position).getRecommendation());
					intent.putExtra("social_icon", discoveryList.get(position).getList()[0].getImgurl());
					// Posts with source 1 share a fixed app page link; all others share the first
					// item's android_url.
					if (discoveryList.get(position).getSource() == 1) {
						intent.putExtra("detail_url", "http://m.vendor.example/app");
					} else {
						intent.putExtra("detail_url", discoveryList.get(position).getList()[0].getAndroid_url());
					}

					// Uses plain startActivityForResult with code 102 rather than the parallax
					// helper.
					activity.startActivityForResult(intent, 102);

				}
			});

			//设置匹配样式
			if (discoveryList.get(position).getType().equals("3")) {

				// Matching layout: the first item fills the main image and each later item gets
				// its own image in the vertical column.
				holder.discovery_info_ll.setVisibility(View.VISIBLE);
				holder.discovery_other_rl.setVisibility(View.GONE);
				holder.discovery_match_ll.setVisibility(View.VISIBLE);
				holder.rl_label_container.setVisibility(View.GONE);

				//绑定主ImageView数据
				ImageLoader.getInstance().displayImage(discoveryList.get(position).getList()[0].getImgurl(), discovery_match_main_iv,
						goodsOptions,animatePlayer);

				//添加主ImageView点击事件
				discovery_match_main_iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						checkBean = discoveryList.get(position);

						HashMap<String, String> map = new HashMap<>();
						map.put("sn", discoveryList.get(position).getSn());
						MobclickAgent.onEvent(activity, "browse showing", map);

						//跳转到单图Activity
						intent = new Intent(activity, ItemDetailActivity.class);
						intent.putExtra("author_id", discoveryList.get(position).getList()[0].getDid());
						intent.putExtra("type", discoveryList.get(position).getType());
						intent.putExtra("position", 0);
						activity.startForResultParallaxSwipeBackActivty(activity, intent, 101);
					}
				});

				// Cleared on every bind, so a recycled row never keeps images added for an earlier
				// post.
				holder.vertical_3iv_ll.removeAllViews();

				//设置垂直ImageView
				for (int j = 1; j < discoveryList.get(position).getList().length; j++) {
					// A final copy of j, so that each click handler opens its own item index.
					final int mark = j;
					ResizableImageView imageView = new ResizableImageView(activity);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					// The loop starts at 1. The first added image (j == 1) gets 6 px above and
					// below, and each later one gets 6 px above only.
					if (j == 0) {
						params.bottomMargin = 6;
					} else if (j == 1) {
						params.topMargin = 6;
						params.bottomMargin = 6;
					} else {
						params.topMargin = 6;
					}
					imageView.setLayoutParams(params);
					ImageLoader.getInstance().displayImage(discoveryList.get(position).getList()[j].getImgurl(), imageView, goodsOptions,animatePlayer);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							
							checkBean = discoveryList.get(position);

							HashMap<String, String> map = new HashMap<>();
							map.put("sn", discoveryList.get(position).getSn());
							MobclickAgent.onEvent(activity, "browse showing", map);

							//跳转到单图Activity
							intent = new Intent(activity, ItemDetailActivity.class);
							intent.putExtra("author_id", discoveryList.get(position).getList()[mark].getDid());
							intent.putExtra("type", discoveryList.get(position).getType());
							intent.putExtra("position", mark);
							activity.startForResultParallaxSwipeBackActivty(activity, intent, 101);
						}

					});

					holder.vertical_3iv_ll.addView(imageView);
				}

				holder.hor_praise_iv_ll.removeAllViews(); //每一次加载前先清空，解决滑动 重复 bug

			} else {
				//绑定非匹配类型详细数据
				holder.discovery_info_ll.setVisibility(View.VISIBLE);
				// Every non-matching type shares the info block; the matching block is hidden.
				holder.discovery_match_ll.setVisibility(View.GONE);

				//绑定其他布局
				if (discoveryList.get(position).getList() == null || discoveryList.get(position).getList().length <= 0) {
					// A post with a null or empty item array shows no image area at all.
					holder.discovery_other_rl.setVisibility(View.GONE);
				} else {
					holder.discovery_other_rl.setVisibility(View.VISIBLE);
					// The single-item layout is used when there is one item or the type is "1",
					// even if a type-"1" post carries more items; only the first item is shown.
					if (discoveryList.get(position).getList().length == 1 || discoveryList.get(position).getType().equals("1")) {
					//存在就进行
					if (discoveryList.get(position).getList()[0].getImgurls() != null) {

						// An item with extra images is laid out as a grid, in place of the big
						// single image.
						holder.discovery_item_single_iv.setVisibility(View.GONE);
						holder.find_autoBRLinear.setVisibility(View.VISIBLE);
						holder.find_autoBRLinear.removeAllViews();


						if (discoveryList.get(position).getList()[0].getImgurl() != null && !discoveryList.get(position).getList()[0].getImgurl().equals("")) {
							// When a cover URL exists it becomes child 0. Example: three extra
							// images plus a cover give four children.
							holder.find_autoBRLinear.setChildNum(discoveryList.get(position).getList()[0].getImgurls().length + 1);
							ImageView firstIv = new ImageView(activity);
							firstIv.setPadding(5, 5, 5, 5);
							holder.find_autoBRLinear.addView(firstIv);
							firstIv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									
									checkBean = discoveryList.get(position);
									
									//跳转至图片浏览
									toDetailActivity(position, 0);
								}
							});
							ImageLoader.getInstance().displayImage(discoveryList.get(position).getList()[0].getImgurl(),firstIv, goodsOptions,animatePlayer);
						} else {
							holder.find_autoBRLinear.setChildNum(discoveryList.get(position).getList()[0].getImgurls().length);
						}
						for (int j = 0; j < discoveryList.get(position).getList()[0].getImgurls().length; j++) {
							final int flag = j;
							
							ImageView imageView = new ImageView(activity);
							ImageLoader.getInstance().displayImage(discoveryList.get(position).getList()[0].getImgurls()[j].getImg(), imageView, goodsOptions,animatePlayer);
							imageView.setPadding(5, 5, 5, 5);
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									
									checkBean = discoveryList.get(position);
									
									if (discoveryList.get(position).getList()[0].getImgurl() != null && !discoveryList.get(position).getList()[0].getImgurl().equals("")) {
										// With a cover, image j sits at grid index j + 1. Example:
										// tapping the second extra image (flag 1) opens index 2,
										// which matches the array toDetailActivity builds with the
										// cover in front.
										toDetailActivity(position, flag + 1);
									} else {
										toDetailActivity(position, flag);
									}
								}
							});
							holder.find_autoBRLinear.addView(imageView);
						}
						
						// Adds tag labels only when this item has exactly one extra image; see
						// checkToAddLabel.
						checkToAddLabel(discoveryList.get(position).getList()[0]);

					} else {

						// With no extra images, the first item is shown as one large image using
						// the banner placeholder.
						holder.find_autoBRLinear.setVisibility(View.GONE);
						holder.discovery_item_single_iv.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(discoveryList.get(position).getList()[0].getImgurl(),
								holder.discovery_item_single_iv, bannerOptions,animatePlayer);
						holder.discovery_item_single_iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								checkBean = discoveryList.get(position);

								// Types other than "4" and "2" open the first item's android_url
								// in WebActivity. Types "4" and "2" open ItemDetailActivity.
								if (!discoveryList.get(position).getType().equals("4") && !discoveryList.get(position).getType().equals("2")) {
									HashMap<String, String> map = new HashMap<>();
									map.put("sn", discoveryList.get(position).getSn());
									MobclickAgent.onEvent(activity, "browse showing", map);

									intent = new Intent(activity, WebActivity.class);
									intent.putExtra("url", discoveryList.get(position).getList()[0].getAndroid_url());
									intent.putExtra("from_discovery", true);
									intent.putExtra("pid", discoveryList.get(position).getId());
									intent.putExtra("type", discoveryList.get(position).getType());
									intent.putExtra("imgurl", discoveryList.get(position).getList()[0].getImgurl());
									
									checkBean = discoveryList.get(position);
									
									intent.putExtra("is_liked", discoveryList.get(position).getIs_liked()+ "");
									intent.putExtra("totalcomment", discoveryList.get(position).getTotalcomment());
									intent.putExtra("totalliked", discoveryList.get(position).getTotalliked());
									intent.putExtra("totalshare", discoveryList.get(position).getTotalshare());
									// The current like state and counts are passed along, and
									// result code 500 lets the host return changed values, for
									// example through updateNum.
									activity.startForResultParallaxSwipeBackActivty(activity, intent, 500);
								} else {
									HashMap<String, String> map = new HashMap<>();
									map.put("sn", discoveryList.get(position).getSn());
									MobclickAgent.onEvent(activity, "browse showing", map);

									//跳转到单图详情
									intent = new Intent(activity, ItemDetailActivity.class);
									intent.putExtra("type", discoveryList.get(position).getType());
									intent.putExtra("author_id", discoveryList.get(position).getList()[0].getId());
									activity.startForResultParallaxSwipeBackActivty(activity, intent, 101);
								}
							}
						});

						}

					} else {
						//多图样式
						holder.discovery_item_single_iv.setVisibility(View.GONE);
						// Multi-item layout: one grid cell for each item in the post.
						holder.find_autoBRLinear.setVisibility(View.VISIBLE);
						holder.find_autoBRLinear.removeAllViews();
						// Example: a post with five items sets a child count of 5 before the five
						// images are added.
						holder.find_autoBRLinear.setChildNum(discoveryList.get(position).getList().length);
						for (int j = 0; j < discoveryList.get(position).getList().length; j++) {
							final int flag = j;

							ImageView imageView = new ImageView(activity);
							// Builds a thumbnail address by putting the image URL in front of the
							// size suffix. Example: "a.jpg" becomes "a.jpg_160x160.jpg".
							ImageLoader.getInstance().displayImage("@url_160x160.jpg".replaceAll("@url", discoveryList.get(position).getList()[j].getImgurl()),
									imageView, goodsOptions,animatePlayer);
							imageView.setPadding(5, 5, 5, 5);
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									checkBean = discoveryList.get(position);

									HashMap<String, String> map = new HashMap<>();
									map.put("sn", discoveryList.get(position).getSn());
									MobclickAgent.onEvent(activity, "browse showing", map);

									intent = new Intent(activity, ItemDetailActivity.class);

									// Passes every item id in list order, plus the tapped index,
									// so the detail screen can page through the whole post.
									JSONArray jsonArray = new JSONArray();
									for (int i = 0; i < discoveryList.get(position).getList().length; i++) {
										jsonArray.put(discoveryList.get(position).getList()[i].getId());
									}
									intent.putExtra("position", flag);
									intent.putExtra("idArray", jsonArray.toString());
									intent.putExtra("type", discoveryList.get(position).getType());
									activity.startForResultParallaxSwipeBackActivty(activity, intent, 101);
								}
							});
							holder.find_autoBRLinear.addView(imageView);
						}

						checkToAddLabel(discoveryList.get(position).getList()[0]);
					}
				}
			}

			// In list mode, a tap on the row opens the author's discovery page. The follow flag is
			// sent as a boolean that is true only for is_associated "1".
			if (!isDetail) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						checkBean = discoveryList.get(position);
						
						HashMap<String, String> map = new HashMap<>();
						map.put("sn", discoveryList.get(position).getSn());
						MobclickAgent.onEvent(activity, "browse showing", map);

						intent = new Intent(activity, DiscoveryDetailActivity.class);
						intent.putExtra("uid", discoveryList.get(position).getAuthor_id());
						intent.putExtra("nick", discoveryList.get(position).getNick());
						if (discoveryList.get(position).getIs_associated() != null && discoveryList.get(position).getIs_associated().equals("1")) {
							intent.putExtra("is_associated", true);
						} else {
							intent.putExtra("is_associated", false);
						}

						activity.startForResultParallaxSwipeBackActivty(activity, intent, 501);
					}

				});
			}

		} catch (Exception e) {
			// Any exception while binding is printed, and the rest of that row's binding is
			// skipped. The follow button below is still bound.
			e.printStackTrace();
		}

		// Follow button, shown only in list mode.
		if (!isDetail) {
			holder.tv_is_associated.setVisibility(View.VISIBLE);
			// When the last tapped row belongs to the same author, its follow state is copied
			// here. A follow made from one post then shows on the author's other posts as they are
			// rebound.
			if(checkBean != null && checkBean.getAuthor_id().equals(discoveryList.get(position).getAuthor_id())){//同步选中项的关注情况
				discoveryList.get(position).setIs_associated(checkBean.getIs_associated());
			}
			if (discoveryList.get(position).getIs_associated() != null && discoveryList.get(position).getIs_associated().equals("1")) {
				holder.tv_is_associated.setTextColor(activity.getResources().getColor(R.color.txtColor_Gray));
				holder.tv_is_associated.setText("已关注");
			} else {
				holder.tv_is_associated.setTextColor(activity.getResources().getColor(R.color.accountTxtcolor));
				holder.tv_is_associated.setText("关注ta");
			}

			holder.tv_is_associated.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (HygApplication.getInstance().getSpUtil().getUserLogined()) {
						// The row index is saved for the message-11 reply, which runs after this
						// click has returned.
						pos = position;
						
						
						checkBean = discoveryList.get(position);
						
						JSONObject obj = new JSONObject();
						try {

							obj.put("uid", HygApplication.getInstance().getSpUtil().getUserId());
							obj.put("author_id", discoveryList.get(position).getAuthor_id());
							String type = "";
							// Same type mapping as the favorite button: "2" and "4" send type "0",
							// and the rest send type "1".
							if (discoveryList.get(position).getType().equals("2") || discoveryList.get(position).getType().equals("4")) {
								type = "0";
							} else {
								type = "1";
							}
							obj.put("type", type);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The reply arrives at the handler as message 11.
						new AsyncPost().postRequest(activity, URLConfig.getTransPath("ADD_FOLLOW"), obj.toString(), handler, 11, false, false);
					} else {
						Intent intent = new Intent(activity, LoginActivity.class);
						activity.startParallaxSwipeBackActivty(activity, intent);
					}

				}

			});
		} else {
			holder.tv_is_associated.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Shows tag labels over a grid that holds exactly one extra image. It sizes the label overlay
	 * to the grid's height and places one LabelView for each label that has a non-empty title. Any
	 * other case leaves the overlay empty, unpadded and hidden.
	 */
	private void checkToAddLabel(DiscoveryItem discoveryItem) {
		ImageLabelBean[] imgurls = discoveryItem.getImgurls();

		if (imgurls != null && imgurls.length == 1) { // 仅单图模式显示标签

			// Copying the grid's layout height makes the label overlay cover the same area as the
			// images.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.find_autoBRLinear.getLayoutParams();
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) holder.rl_label_container.getLayoutParams();
			params1.height = params.height;
			holder.rl_label_container.setLayoutParams(params1);
			holder.rl_label_container.removeAllViews();
			holder.rl_label_container.setVisibility(View.VISIBLE);
			// Negative horizontal padding widens the overlay past the row's side margins. Example:
			// with padding at 30 px, each side gets -35 px.
			holder.rl_label_container.setPadding(-(padding + 5), 0, -(padding + 5), 0);
			Label labels[] = imgurls[0].getLabels();
			
			// A null or empty label array undoes the padding and hides the overlay again.
			if (labels == null || labels.length <= 0) {
				holder.rl_label_container.setPadding(0, 0, 0, 0);
				holder.rl_label_container.setVisibility(View.GONE);
				
			}else {
				for (Label label : labels) {
					if (label != null && !(StringUtil.isEmpty(label.getTitle()))) {
						addLabel(holder.rl_label_container, label);
					}
				}
			}

		} else {
			holder.rl_label_container.setPadding(0, 0, 0, 0);
			holder.rl_label_container.removeAllViews();
			holder.rl_label_container.setVisibility(View.GONE);
			
		}

	}

	/**
	 * Opens the screen for image flag of the post at position. A type-"4", source-1 post whose
	 * first item has no android_url goes to ImagePreviewActivity. Every other post goes to
	 * ItemDetailActivity, which receives the index as position and returns its result under
	 * request code 101.
	 */
	private void toDetailActivity(int position, int flag) {
		try {
			//type为4、来源为1且没有android_url时，跳转到内部图片预览
			if (discoveryList.get(position).getType().equals("4") && discoveryList.get(position).getSource() == 1 && StringUtil.isEmpty(discoveryList.get(position).getList()[0].getAndroid_url())) {
				// The preview is started without a result, so its changes do not come back through
				// the update methods.
				intent = new Intent(activity, ImagePreviewActivity.class);
				intent.putExtra("position", flag);
				DiscoveryItem item = new DiscoveryItem();
				if (!StringUtil.isEmpty(discoveryList.get(position).getList()[0].getImgurl())) {

					ImageLabelBean[] imgurls1 = discoveryList.get(position).getList()[0].getImgurls();
					// The cover is put in front with no labels, and the extra images are copied in
					// after it, shifted by one. Example: three extra images give a four-entry
					// array with the cover at index 0.
					ImageLabelBean[] imgurls = new ImageLabelBean[imgurls1.length + 1];

					ImageLabelBean imageLabelBean = new ImageLabelBean();
					imageLabelBean.setLabels(null);
					imageLabelBean.setImg(discoveryList.get(position).getList()[0].getImgurl());
					//front add
					imgurls[0]=imageLabelBean;
					System.arraycopy(imgurls1, 0, imgurls, 1, imgurls1.length);

					item.setImgurls(imgurls);
				}else {
					ImageLabelBean[] imgurls = discoveryList.get(position).getList()[0].getImgurls();
					item.setImgurls(imgurls);
				}
				intent.putExtra("imglabelbeans", item);
				activity.startActivity(intent);
			} else {
				// Each route to ItemDetailActivity logs the analytics event with the post's sn
				// first.
				HashMap<String, String> map = new HashMap<>();
				map.put("sn", discoveryList.get(position).getSn());
				MobclickAgent.onEvent(activity, "browse showing", map);

				// 跳转到单图详情
				intent = new Intent(activity, ItemDetailActivity.class);

				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < discoveryList.get(position).getList().length; i++) {
					jsonArray.put(discoveryList.get(position).getList()[0].getId());
				}
				intent.putExtra("position", flag);
				intent.putExtra("idArray", jsonArray.toString());
				intent.putExtra("type", discoveryList.get(position).getType());
				activity.startForResultParallaxSwipeBackActivty(activity, intent, 101);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the index of the last array element whose uid equals the logged-in user's id, or -1
	 * if there is none. Example: with uids [a, me, me], it returns 2. An empty array also gives
	 * -1.
	 */
	public static int containInArray(DiscoveryMatchItem[] array) {
		int contained = -1;
		String uid = HygApplication.getInstance().getSpUtil().getUserId();
		for (int i = 0; i < array.length; i++) {
			if (uid.equals(array[i].getUid())) {
				contained = i;
			}
		}
		return contained;
	}

	/**
	 * 未点赞添加事件
	 */
	private void notLiked(final int position) {
		// Adds a like image of avator_size on each side to the praise row of the current holder.
		// Tapping it goes through addFavClick.
		ResizableImageView imageView = new ResizableImageView(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(avator_size, avator_size);
		params.leftMargin = 5;
		params.rightMargin = 5;
		imageView.setLayoutParams(params);
		imageView.setImageResource(R.mipmap.match_like_img);
		addFavClick(imageView, position);
		holder.hor_praise_iv_ll.addView(imageView);
	}

	/**
	 * A user who is not logged in is sent to login. Otherwise the host's AddLikeCallBack handles
	 * the like for this position.
	 */
	private void addFavClick(View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!HygApplication.getInstance().getSpUtil().getUserLogined()) {
					activity.startParallaxSwipeBackActivty(activity, new Intent(activity, LoginActivity.class));
				} else {
					addLike.addLike(position);
				}
			}
		});
	}

	//为保持详情与列表实时同步更新数据
	public void updateNum(String isliked, String cnum, String lnum, String snum) {
		// Each count whose value is null or empty is left as it is. A non-numeric isliked makes
		// Integer.parseInt throw before any field has changed. Nothing happens when no row has
		// been tapped.
		if(checkBean != null){
			if(isliked != null && !isliked.equals(""))
				checkBean.setIs_liked(Integer.parseInt(isliked));
			if(cnum != null && !cnum.equals(""))
				checkBean.setTotalcomment(cnum);
			if(lnum != null && !lnum.equals(""))
				checkBean.setTotalliked(lnum);
			if(snum != null && !snum.equals(""))
				checkBean.setTotalshare(snum);
			
			notifyDataSetChanged();
		}
	}
	
	/**
	 * The list is refreshed even when checkBean or the value is null.
	 */
	public void updateIsassociated(String is_associated){
		if(checkBean != null){
			if(is_associated != null){
				checkBean.setIs_associated(is_associated);
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * Replaces the backing list with the given reference. checkBean may still point at a bean from
	 * the old list.
	 */
	public void updateData(List<DiscoveryBean> discoveryList){
		this.discoveryList = discoveryList;
		notifyDataSetChanged();
	}

	public void updateShareNum(String total) {
		// Also ignores the literal text "null", so a missing server value never reaches the share
		// count.
		if(checkBean != null && total != null && !total.equals("null")){
			checkBean.setTotalshare(total);
			notifyDataSetChanged();
		}
	}

	public void updateComNum(String total) {
		// Unlike updateShareNum, only a null total is ignored here.
		if(checkBean != null && total != null){
			checkBean.setTotalcomment(total);
			notifyDataSetChanged();
		}
	}

	/**
	 * Lets the host tell whether any favorite reply has arrived since this adapter was created.
	 */
	public boolean getChanged() {
		return changed;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 11 is the follow reply. On state "ok", it shows the server message and
			// stores the returned is_associated (defaulting to "0") on the row saved in pos.
			if (msg.what == 11) {
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if (jsonObject.optString("state").equals("ok")) {
						Toast.makeText(activity, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
						discoveryList.get(pos).setIs_associated(jsonObject.optString("is_associated","0"));
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 12) {
				try {
					// Set before the reply is parsed, so a failed or malformed reply still counts
					// as a change.
					changed = true;
					JSONObject obj = new JSONObject(msg.obj.toString());
					ToastUtil.showCostumToast(activity, obj.optString("msg"));
					if (obj.optString("state").equals("ok")) {
						// For type "2", d_totalliked is used when present; otherwise the plain
						// count is used.
						if (checkBean.getType().equals("2") && !obj.optString("d_totalliked").equals("")) {
							checkBean.setTotalliked(obj.optString("d_totalliked"));
						} else {
							checkBean.setTotalliked(obj.optString("count"));
						}
						// Integer.parseInt throws NumberFormatException when is_fav is missing or
						// non-numeric. That exception is not caught here.
						checkBean.setIs_liked(Integer.parseInt(obj.optString("is_fav")));
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Implemented by the host to handle a like on a given row position, and called from
	 * addFavClick.
	 */
	public interface AddLikeCallBack {
		void addLike(int position);
	}
	private void addLabel(ViewGroup container, Label bean) {
		// Label coordinates are fractions that are both scaled by the app's stored width. Example:
		// with a width of 1080, x 0.25 and y 0.5 place the label at 270, 540.
		int left = (int) (bean.getX() * HygApplication.getInstance().width);
		int top = (int) (bean.getY() * HygApplication.getInstance().width );
		LabelView label = new LabelView(activity) ;
		TagItem item = new TagItem(0, bean.getTitle());
		label.init(item);
		// Labels are added in their non-editable form.
		EffectUtil.addLabelEditable(null, container, label, left, top, true);
	}
	/**
	 * Cached child views for one row, stored in the row view's tag. The find_list_addnotice and
	 * find_list_addnoticed fields are never assigned in getView.
	 */
	class ViewHolder {
		AutoBRLinearLayout find_autoBRLinear;
		SimpleDraweeView find_listitem_avatar;
		TextView find_listitem_introducer_txt;
		TextView find_listitem_updateTime_txt;
		TextView find_listitem_abstract_txt;
		LinearLayout find_list_addnotice_lin;
		ImageView find_list_addnoticed_img;
		TextView find_list_addnoticed_txt;
		ResizableImageView discovery_item_single_iv;
		LinearLayout discovery_info_ll;
		RelativeLayout discovery_other_rl;
		LinearLayout discovery_match_ll;
		LinearLayout vertical_3iv_ll;
		LinearLayout hor_praise_iv_ll;
		RelativeLayout rl_label_container;
		TextView tv_is_associated;
		View discovery_adapter_divider;
		TextView tv_read_num;
		LinearLayout ll_add_like;
		TextView tv_like_num;
		LinearLayout ll_watch_comment;
		TextView tv_comment_num;
		LinearLayout ll_share;
		TextView tv_share_num;
		ImageView iv_like_state;
	}
}
