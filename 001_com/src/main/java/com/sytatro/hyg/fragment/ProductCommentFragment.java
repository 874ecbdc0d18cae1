/*
 * Fills the consultation tab of a product detail screen: a list of question-and-answer pairs, and
 * above it up to three recommended product tiles. All data comes from the host
 * ProductDetailActivity rather than the network, so getRequest is empty. initData reads the
 * reference product and help info from the activity, builds the product tiles in code, and sizes
 * the root container so the content fills at least the screen area left below 96dp of fixed bars.
 * initAction wires the help link and the "more" link. The click handlers and the adapter read the
 * activity field at run time, and that field is only set in initData.
 */
package com.sytatro.hyg.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.OtherWebActivity;
import com.sytatro.hyg.activity.ProductDetailActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.Index_Info;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.jbean.Reference_Product;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.ListViewUtils;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.view.ListViewInScrollView;
import com.sytatro.hyg.view.MultiTextView;

import java.util.List;

public class ProductCommentFragment extends BaseFragment {
	private ListViewInScrollView product_question_list;
	private RelativeLayout nodata_relative;
	private List<NewProduct> index_items;
	private RelativeLayout rl_fragment_comment;
	private TextView tv_consult;
	private TextView tv_help;
	/**
	 * Assigned in initData; the click listeners and QuestionAdapter dereference it when they run,
	 * so they depend on initData having run first.
	 */
	private ProductDetailActivity activity;
	private LinearLayout ll_question_content;
	private LinearLayout ll_recomment_container;
	private Reference_Product referenceProduct;
	/**
	 * Stays 0 when no recommendations are shown, so only the list height counts in the sizing
	 * check at the end of initData.
	 */
	private int bottomHeight;
	private TextView tv_recommend_title;
	private TextView tv_more_recomment;
	private View view_divider;

	@Override
	public int getMianLayout() {
		return R.layout.fragment_product_comment;
	}

	@Override
	public void initView() {
		product_question_list = (ListViewInScrollView) mianView.findViewById(R.id.product_question_list);
		nodata_relative = (RelativeLayout) mianView.findViewById(R.id.nodata_relative);
		TextView textView1 = (TextView) mianView.findViewById(R.id.textView1);
		TextView textView2 = (TextView) mianView.findViewById(R.id.textView2);
		textView1.setText("该商品暂无咨询");
		textView2.setVisibility(View.GONE);

		rl_fragment_comment = (RelativeLayout) mianView.findViewById(R.id.rl_fragment_comment);
		tv_consult = (TextView) mianView.findViewById(R.id.tv_consult);
		tv_help = (TextView) mianView.findViewById(R.id.tv_help);
		ll_question_content = (LinearLayout) mianView.findViewById(R.id.ll_question_content);
		ll_recomment_container = (LinearLayout) mianView.findViewById(R.id.ll_recomment_container);
		tv_recommend_title = (TextView) mianView.findViewById(R.id.tv_recommend_title);
		tv_more_recomment = (TextView) mianView.findViewById(R.id.tv_more_recomment);
		view_divider = mianView.findViewById(R.id.view_divider);

	}

	@Override
	public void initAction() {
		tv_consult.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		tv_help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, OtherWebActivity.class);
				intent.putExtra("title", "在线客服");
				intent.putExtra("url", "http://www.shop.example/?r=mobapi/passport/faq");
				activity.startParallaxSwipeBackActivty(activity, intent);
			}
		});
		tv_more_recomment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When initData found no reference product this throws a NullPointerException,
				// which is swallowed so the tap does nothing; in that case the link is normally
				// hidden.
				try {
					ALiBaiChuanUtil.toUIByEventType(activity, referenceProduct.getItem(), false);
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void initData() {
		activity = (ProductDetailActivity) getActivity();
		try {
			referenceProduct = activity.getReferenceProduct();
			// The section is built only when enabled is 1, the item exists and its product list is
			// non-empty; a null product list throws here and the catch hides the section like the
			// else branch.
			if (referenceProduct != null && referenceProduct.getIs_enable() == 1
					&& referenceProduct.getItem() != null
					&& referenceProduct.getItem().getProducts().size() > 0) {
				// Reserved height for the recommendation block: 130 + 52 + 115 = 297dp, converted
				// to pixels.
				bottomHeight = DisplayUtil.dip2px(activity, 130 + 52 + 115);
				tv_recommend_title.setText(referenceProduct.getItem().getTitle());
				// Tile width is the screen width less 40dp, split three ways. For example, at
				// 1080px and 3x density: (1080 − 120) / 3 = 320px. Each tile also gets a 10dp left
				// margin.
				int width = (HygApplication.getInstance().width - DisplayUtil.dip2px(activity, 40)) / 3;
				// Up to three tiles are built, one per available product.
				for (int i = 0; i < Math.min(3, referenceProduct.getItem().getProducts().size()); i++) {
					LinearLayout linearLayout = new LinearLayout(activity);
					linearLayout.setOrientation(LinearLayout.VERTICAL);
					LayoutParams layoutParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
					layoutParams.leftMargin = DisplayUtil.dip2px(activity, 10);
					linearLayout.setLayoutParams(layoutParams);
					SimpleDraweeView draweeView = new SimpleDraweeView(getActivity());
					// The image is square, width by width, so the tiles line up in one row of
					// equal cells.
					LayoutParams params = new LayoutParams(width, width);
					draweeView.setLayoutParams(params);
					draweeView.getHierarchy().setPlaceholderImage(R.drawable.hyg_loading);
					// With an empty URL the tile keeps the loading placeholder.
					if (!StringUtil.isEmpty(referenceProduct.getItem().getProducts().get(i).getPic_url())) {
						draweeView.setImageURI(Uri.parse(referenceProduct.getItem().getProducts().get(i).getPic_url()));
					}
					linearLayout.addView(draweeView);

					TextView title = new TextView(activity);
					LayoutParams params2 = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
					params2.topMargin = DisplayUtil.dip2px(activity, 5);
					title.setLayoutParams(params2);
					title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					title.setTextColor(getResources().getColor(R.color.accountTxtcolor));
					title.setText(referenceProduct.getItem().getProducts().get(i).getTitle());
					linearLayout.addView(title);
					
					TextView price = new TextView(activity);
					LayoutParams params3 = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
					price.setLayoutParams(params3);
					price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					price.setTextColor(getResources().getColor(R.color.txtColor_Red));
					price.setText("¥" + referenceProduct.getItem().getProducts().get(i).getC_price());
					linearLayout.addView(price);
					// A final copy of the loop index lets each tile's listener open its own
					// product.
					final int j = i;
					linearLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								ALiBaiChuanUtil.toUIByEventType(activity, referenceProduct.getItem().getProducts().get(j), true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					ll_recomment_container.addView(linearLayout);
				}
			} else {
				tv_recommend_title.setVisibility(View.GONE);
				ll_recomment_container.setVisibility(View.GONE);
				tv_more_recomment.setVisibility(View.GONE);
				view_divider.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			tv_recommend_title.setVisibility(View.GONE);
			ll_recomment_container.setVisibility(View.GONE);
			tv_more_recomment.setVisibility(View.GONE);
			view_divider.setVisibility(View.GONE);
			e.printStackTrace();
		}
		Index_Info index_info = activity.getHelp_info();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rl_fragment_comment.getLayoutParams();
		// Available height is the screen height less 96dp, and on KitKat and later less the status
		// bar too. For example, 1920 − 288 − 72 = 1560px at 3x density with a 72px status bar.
		int height = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			height = HygApplication.getInstance().height - DisplayUtil.dip2px(activity, 96) - DisplayUtil.getStatusBarHeight(activity);
		} else {
			height = HygApplication.getInstance().height - DisplayUtil.dip2px(activity, 96);
		}
		if (index_info != null && index_info.getItems() != null) {
			index_items = index_info.getItems();
			QuestionAdapter adapter = new QuestionAdapter();
			product_question_list.setAdapter(adapter);

			// If the measured list plus the recommendation block fits in the available height, the
			// container is forced to exactly that height to fill the screen; otherwise it matches
			// its parent. The cast assumes the container's parent is a FrameLayout.
			if (ListViewUtils.getTotalHeightofListView(product_question_list) + bottomHeight < height) {
				params.height = height;
			} else {
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			rl_fragment_comment.setLayoutParams(params);
		} else {
			// With no help info, the empty-state message replaces the question area, and the
			// container still gets the full available height.
			nodata_relative.setVisibility(View.VISIBLE);
			ll_question_content.setVisibility(View.GONE);
			params.height = height;
			rl_fragment_comment.setLayoutParams(params);
		}
	}

	/**
	 * Reads index_items on every call, so it works only after that list is assigned just before
	 * setAdapter.
	 */
	private class QuestionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return index_items.size();
		}

		@Override
		public Object getItem(int position) {
			return index_items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "InflateParams", "ViewHolder" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused; with a null root,
			// the XML root's layout params are not applied.
			View view = LayoutInflater.from(activity).inflate(R.layout.adapter_question_consult, null);
			MultiTextView tv_question = (MultiTextView) view.findViewById(R.id.tv_question);
			MultiTextView tv_consult = (MultiTextView) view.findViewById(R.id.tv_consult);
			tv_question.setText(index_items.get(position).getTitle());
			tv_consult.setText(index_items.get(position).getSubtitle());
			return view;
		}
	}

	/**
	 * Left empty because all data here comes from the host activity in initData.
	 */
	@Override
	public void getRequest() {

	}

}
