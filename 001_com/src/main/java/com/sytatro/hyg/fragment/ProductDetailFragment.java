/*
 * Shows a product's description in a WebView and, below it, a strip of up to three recommended
 * products. initData takes either an image list (argument "url") or an HTML body (argument
 * "durl"), runs it through parseXML to fill the imgs field, and loads the wrapped HTML into the
 * WebView. Once the page finishes loading, addImageClickListner injects script that sends each
 * image tap to openImage, which opens ImagePreviewViewActivity at that image's index in imgs. The
 * recommendation strip comes from the host ProductDetailActivity's Reference_Product, and both the
 * "more" link and each cell hand that data to ALiBaiChuanUtil.
 */
package com.sytatro.hyg.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ImagePreviewViewActivity;
import com.sytatro.hyg.activity.ProductDetailActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.Reference_Product;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.StringUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ProductDetailFragment extends BaseFragment {

	/** 商品详情 */
	private WebView wv_product_detail;
	/** 大图地址 */
	private ArrayList<String> imgs;

	/**
	 * Set in initData; the click listeners added in initAction read it only when clicked, so it is
	 * in place by the time a tap can happen after initData has run.
	 */
	private ProductDetailActivity activity;
	// 容器
	private LinearLayout ll_recomment_container;
	// 标题
	private TextView tv_recommend_title;
	private TextView tv_more_recomment;
	private View view_divider;

	// 跳转实体
	private Reference_Product referenceProduct;

	@Override
	public int getMianLayout() {
		return R.layout.fragment_product_detail;
	}

	@Override
	public void initView() {
		wv_product_detail = (WebView) mianView
				.findViewById(R.id.wv_product_detail);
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

		// Opens the whole recommendation item (false) rather than one product; any exception,
		// including a null referenceProduct when the strip could not be built, is swallowed.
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

	/**
	 * Wraps a body fragment in a full page whose viewport meta fixes the width to the device and
	 * disables zoom, and whose CSS caps every img at the page width so large images scale down
	 * instead of overflowing sideways.
	 */
	private String getHtmlData(String bodyHTML) {

	 String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";

		return "<html>" + head + "<body align=\"center\">" + bodyHTML
				+ "</body></html>";
	}

	@SuppressLint({ "AddJavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	public void initData() {
		
		// The cast requires this fragment to be hosted by ProductDetailActivity; the activity is
		// also the Context for the JavaScript bridge and for every view built below.
		activity = (ProductDetailActivity) getActivity();
		

		// If "url" is non-empty it is used and "durl" is ignored; otherwise "durl" is used.
		Bundle bundle = getArguments();
		String durl = bundle.getString("durl");
		String url = bundle.getString("url");

		 WebSettings settings = wv_product_detail.getSettings();
		 settings.setUseWideViewPort(true);
         settings.setLoadWithOverviewMode(true);
         // TEXT_AUTOSIZING exists only from API 19, hence the version check.
         if(Build.VERSION.SDK_INT>=19) {
        	 settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
         }else {
        	 settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
         }

        // Applied after the branch above, so SINGLE_COLUMN is the algorithm in effect on every API
        // level.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
         wv_product_detail.setHorizontalScrollBarEnabled(false);
         wv_product_detail.setVerticalScrollBarEnabled(true);
         wv_product_detail.setVerticalScrollbarOverlay(true);
         wv_product_detail.setHorizontalScrollbarOverlay(false);
		wv_product_detail.getSettings().setJavaScriptEnabled(true);
		// The name "imagelistner" must match window.imagelistner in the script injected by
		// addImageClickListner; the bridge can be called only because JavaScript is enabled on the
		// line above.
		wv_product_detail.addJavascriptInterface(new JavascriptInterface(
				activity), "imagelistner");

		// Image-list path: parseXML with type 0 collects the text of each img element, setHtmlBody
		// turns that list into img tags, and the result is wrapped and loaded.
		if (!StringUtil.isEmpty(url)) {
			
			wv_product_detail.loadDataWithBaseURL(null,
					getHtmlData(setHtmlBody(parseXML(url, 0))), "text/html",
					"utf-8", null);
		} else {
			
			// HTML path: the return value is not used; the call only fills imgs from the src
			// attributes so openImage can find tap positions, while the raw HTML itself is what
			// gets loaded.
			parseXML(durl, 1);

			wv_product_detail.loadDataWithBaseURL(null,
					getHtmlData(durl), "text/html", "utf-8", null);
		}
		

		// Script injection has to wait until the page has finished, because it attaches handlers
		// to img elements that exist only once the document is built.
		wv_product_detail.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				addImageClickListner();
			}

		});
		
		
		/// 推荐
		try {
			

			referenceProduct = activity.getReferenceProduct();

			// The strip is shown only when recommendations are enabled (is_enable 1), have an item
			// and list at least one product; otherwise every part of the section is hidden.
			if (referenceProduct != null
					&& referenceProduct.getIs_enable() == 1
					&& referenceProduct.getItem() != null
					&& referenceProduct.getItem().getProducts().size() > 0) {
				tv_recommend_title.setText(referenceProduct.getItem()
						.getTitle());

				// Three equal columns, each with a 10dp left margin, so 30dp of the 40dp go to
				// margins. Example: a 1080px-wide screen at density 3 gives (1080 - 120) / 3 =
				// 320px per cell.
				int width = (HygApplication.getInstance().width - DisplayUtil
						.dip2px(activity, 40)) / 3;
				// At most three cells, fewer if the item lists fewer products.
				for (int i = 0; i < Math.min(3, referenceProduct.getItem().getProducts().size()); i++) {

					LinearLayout linearLayout = new LinearLayout(activity);
					linearLayout.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams linaerParams = new LinearLayout.LayoutParams(
							width, LinearLayout.LayoutParams.WRAP_CONTENT);
					linaerParams.leftMargin = DisplayUtil.dip2px(activity, 10);
					linearLayout.setLayoutParams(linaerParams);

					SimpleDraweeView draweeView = new SimpleDraweeView(activity);
					LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(width, width);
					draweeView.setLayoutParams(imgParams);
					// The placeholder stays when a product has no picture URL, because the image
					// URI is set only for non-empty URLs.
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
					// The price text is prefixed with the U+00A5 currency sign.
					price.setText("\u00a5"
							+ referenceProduct.getItem().getProducts().get(i)
									.getC_price());
					linearLayout.addView(price);

					// Final copy of the index for the anonymous listener, which opens that single
					// product (true).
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

			// Any failure while building the strip, such as a null product list, hides the whole
			// section the same way as the disabled case.
			tv_recommend_title.setVisibility(View.GONE);
			ll_recomment_container.setVisibility(View.GONE);
			tv_more_recomment.setVisibility(View.GONE);
			view_divider.setVisibility(View.GONE);
			e.printStackTrace();
		}
		
		
		
	}

	/**
	 * Builds one centred img tag per address, each followed by two non-breaking spaces; an empty
	 * list gives an empty body.
	 */
	private String setHtmlBody(List<String> list) {
		StringBuilder sbf = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sbf.append("<img align=\"absMiddle\" src=\"").append(list.get(i)).append(" \"/>");
			sbf.append("<txt>&nbsp;&nbsp;</txt>");
		}
		return sbf.toString();
	}

	/**
	 * Returns the imgs field itself. Type 0 takes each img element's text content, any other type
	 * its src attribute, so an img without src adds null. Parse errors are only logged, and the
	 * list keeps whatever images were found before the error.
	 */
	private List<String> parseXML(String xml, int type) {

		imgs = new ArrayList<String>();

		XmlPullParser xmlPullParser = Xml.newPullParser();

		try {
			xmlPullParser.setInput(new StringReader(xml));
			int eventType = xmlPullParser.getEventType();

			// 判断当前文档时间是否时文档结束事件
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_TAG:

					if (xmlPullParser.getName().equals("img")) {
						if (type == 0) {
							imgs.add(xmlPullParser.nextText());

						} else {
							imgs.add(xmlPullParser.getAttributeValue(null,
									"src"));
						}
					}

					break;

				}
				// 获取下一个事件类型
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return imgs;
	}

	public class JavascriptInterface {
		private final Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		@android.webkit.JavascriptInterface
		public void openImage(String img) {
			int position = 0;
			if (imgs.size() != 0) {
				Intent intent = new Intent();
				for (int i = 0; i < imgs.size(); i++) {
					if (imgs.get(i).equals(img)) {
						position = i;
					}
				}
				intent.putExtra("count", position);
				intent.putExtra("fromNet", true);
				intent.putStringArrayListExtra("imagePaths", imgs);
				intent.setClass(context, ImagePreviewViewActivity.class);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 注入js函数监听
	 */
	private void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
		wv_product_detail
				.loadUrl("javascript:(function(){"
						+ "var objs = document.getElementsByTagName(\"img\"); "
						+ "for(var i=0;i<objs.length;i++)  " + "{"
						+ "    objs[i].onclick=function()  " + "    {  "
						+ "        window.imagelistner.openImage(this.src);  "
						+ "    }  " + "}" + "})()");
	}

	/**
	 * No network request here: all content comes from the arguments and the host activity.
	 */
	@Override
	public void getRequest() {

	}
}
