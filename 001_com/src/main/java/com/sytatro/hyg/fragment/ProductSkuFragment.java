/*
 * Shows a product's SKU property list together with the same strip of up to three recommended
 * products used on the description page, and sizes the page so it fills at least the visible area.
 * initData reads Property_Info and Reference_Product from the host ProductDetailActivity and
 * builds the strip. It then adds the measured list height to the strip's fixed allowance and
 * compares the sum with the space left below the fixed bars, choosing between an explicit height
 * and MATCH_PARENT. Taps go to ALiBaiChuanUtil, as single products from the cells and as the whole
 * item from the "more" link.
 */
package com.sytatro.hyg.fragment;

import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ProductDetailActivity;
import com.sytatro.hyg.adapter.ProductSkuAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.Property_Info;
import com.sytatro.hyg.jbean.Reference_Product;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.ListViewUtils;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.view.ListViewInScrollView;

public class ProductSkuFragment extends BaseFragment {
	/**
	 * Its total height, measured through ListViewUtils, decides how tall the page container is
	 * made.
	 */
	private ListViewInScrollView product_sku_list;
	private LinearLayout ll_fragment_sku;
	private LinearLayout ll_recomment_container;
	// 标题
	private TextView tv_recommend_title;
	private TextView tv_more_recomment;
	/**
	 * Fixed 297dp allowance for the recommendation section; it stays 0 when the section is hidden,
	 * so then only the list counts in the height check.
	 */
	private int bottomHeight;
	private View view_divider;
	// 跳转实体
	private Reference_Product referenceProduct;
	private ProductDetailActivity activity;

	public ProductSkuFragment() {
	}

	public int getMianLayout() {
		return R.layout.fragment_product_sku;
	}

	@Override
	public void initView() {
		product_sku_list = (ListViewInScrollView) mianView
				.findViewById(R.id.product_sku_list);
		ll_fragment_sku = (LinearLayout) mianView
				.findViewById(R.id.ll_fragment_sku);
		ll_recomment_container = (LinearLayout) mianView
				.findViewById(R.id.ll_recomment_container);
		tv_recommend_title = (TextView) mianView
				.findViewById(R.id.tv_recommend_title);
		tv_more_recomment = (TextView) mianView
				.findViewById(R.id.tv_more_recomment);
		view_divider = mianView.findViewById(R.id.view_divider);

	}

	@Override
	public void initAction() {

		// Opens the whole recommendation item; errors, including a null referenceProduct, are
		// ignored.
		tv_more_recomment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					ALiBaiChuanUtil.toUIByEventType(activity,
							referenceProduct.getItem(), false);
				} catch (Exception e) {
				}

			}
		});

	}

	@Override
	public void initData() {
		activity = (ProductDetailActivity) getActivity();

		Property_Info propertyInfo = activity.getPropertyInfo();

		// Visible height for the page: screen height minus 96dp of fixed bars, and from KitKat on
		// also minus the status bar. Example: a 1920px screen at density 3 with a 72px status bar
		// gives 1920 - 288 - 72 = 1560px.
		int height = 0;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			height = HygApplication.getInstance().height
					- DisplayUtil.dip2px(activity, 96)
					- DisplayUtil.getStatusBarHeight(activity);
		} else {
			height = HygApplication.getInstance().height
					- DisplayUtil.dip2px(activity, 96);
		}
		
		/// 推荐
		try {
			

			referenceProduct = activity.getReferenceProduct();

			// Same conditions as on the description page: enabled flag 1, non-null item and at
			// least one product.
			if (referenceProduct != null
					&& referenceProduct.getIs_enable() == 1
					&& referenceProduct.getItem() != null
					&& referenceProduct.getItem().getProducts().size() > 0) {
				
				// Set before the strip is built, so it counts toward the height check even if
				// building the cells later fails.
				bottomHeight = DisplayUtil.dip2px(activity, 297);
				
				tv_recommend_title.setText(referenceProduct.getItem()
						.getTitle());

				// (screen width - 40dp) / 3 per cell, with a 10dp left margin on each of the three
				// cells.
				int width = (HygApplication.getInstance().width - DisplayUtil
						.dip2px(activity, 40)) / 3;
				for (int i = 0; i < 3
						&& i < referenceProduct.getItem().getProducts().size(); i++) {

					LinearLayout linearLayout = new LinearLayout(activity);
					linearLayout.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams linaerParams = new LinearLayout.LayoutParams(
							width, LinearLayout.LayoutParams.WRAP_CONTENT);
					linaerParams.leftMargin = DisplayUtil.dip2px(activity, 10);
					linearLayout.setLayoutParams(linaerParams);

					SimpleDraweeView draweeView = new SimpleDraweeView(activity);
					LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(width, width);
					draweeView.setLayoutParams(imgParams);
					draweeView.getHierarchy().setPlaceholderImage(
							R.drawable.hyg_loading);

					if (!StringUtil.isEmpty(referenceProduct.getItem()
							.getProducts().get(i).getPic_url())) {
						draweeView.setImageURI(Uri.parse(referenceProduct
								.getItem().getProducts().get(i).getPic_url()));
					}
					linearLayout.addView(draweeView);

					TextView title = new TextView(activity);
					LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(width,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					titleParams.topMargin = DisplayUtil.dip2px(activity, 5);
					title.setLayoutParams(titleParams);
					title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					title.setTextColor(getResources().getColor(
							R.color.accountTxtcolor));
					title.setText(referenceProduct.getItem().getProducts()
							.get(i).getTitle());

					linearLayout.addView(title);

					TextView price = new TextView(activity);
					LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(width,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					price.setLayoutParams(priceParams);
					price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					price.setTextColor(getResources().getColor(
							R.color.txtColor_Red));
					price.setText("\u00a5"
							+ referenceProduct.getItem().getProducts().get(i)
									.getC_price());
					linearLayout.addView(price);

					// Captures the index for the click handler, which opens that one product
					// (true).
					final int j = i;

					linearLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {

								ALiBaiChuanUtil.toUIByEventType(activity,
										referenceProduct.getItem()
												.getProducts().get(j), true);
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

			// On any error the section is hidden; bottomHeight may already be 297dp at this point
			// and still counts in the height check below.
			tv_recommend_title.setVisibility(View.GONE);
			ll_recomment_container.setVisibility(View.GONE);
			tv_more_recomment.setVisibility(View.GONE);
			view_divider.setVisibility(View.GONE);
			e.printStackTrace();
		}
		
		
		// The cast requires ll_fragment_sku's parent to be a FrameLayout.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ll_fragment_sku.getLayoutParams();
		
		if (propertyInfo != null && propertyInfo.getIs_enable() == 1
				&& propertyInfo.getItems() != null) {

			ProductSkuAdapter adapter = new ProductSkuAdapter(activity,
					propertyInfo.getItems());
			product_sku_list.setAdapter(adapter);
			
			// Short content gets an explicit height so the page still spans the visible area.
			// Example: height 1560px and bottomHeight 891px (297dp at density 3); a 500px list
			// gives 1391 < 1560, so the height becomes 1560px, while a 700px list gives 1591 and
			// MATCH_PARENT is used.
			if(ListViewUtils.getTotalHeightofListView(product_sku_list)+bottomHeight <height) {
				
				params.height = height;
				
			}else {
				params.height = FrameLayout.LayoutParams.MATCH_PARENT;
			}
			
			
			ll_fragment_sku.setLayoutParams(params);
			
		} else {
			
			
			// Without SKU data the container still gets the visible height, so the empty page
			// spans the visible area.
			params.height = height;
			ll_fragment_sku.setLayoutParams(params);
		}

	}

	@Override
	public void getRequest() {
	}
}
