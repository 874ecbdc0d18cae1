/*
 * Fades a page's top bar in as its scroll view scrolls down, and reports its edges to the snap
 * layout it belongs to. The constructor registers a scroll listener that writes to the bar views
 * stored by setTitleView, so setTitleView has to run before the first scroll. isAtBottom also
 * forces the bar fully opaque once the end of the content is reached.
 */
package com.sytatro.hyg.view.snapscrollview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.util.DisplayUtil;

public class McoyProductDetailInfoPage implements McoySnapPageLayout.McoySnapPage {

	private View rootView = null;
	private McoyScrollView mcoyScrollView = null;
	private Drawable drawable;
	private ImageView iv_topbar_back;
	private ImageView iv_topbar_share;
	private TextView tv_topbar_title;
	private Drawable bg_divider;
    private int height;
	public McoyProductDetailInfoPage(Context context, View rootView) {
		this.rootView = rootView;
		mcoyScrollView = (McoyScrollView) this.rootView
				.findViewById(R.id.product_scrollview);
		
		// Scroll distance is measured against 290 dp, converted to pixels for this screen.
		height = DisplayUtil.dip2px(context, 290);
		
		mcoyScrollView.setOnJDScrollListener(new McoyScrollView.OnJDScrollListener() {
			@Override
			public void onScroll(int l, int t, int oldl, int oldt) {
				// The division happens before the multiply by 5, so alpha moves in steps of 5.
				// With height 580 and t 58, 14790/580 is 25, and times 5 gives 125.
				int alph = 255 * t / height * 5;// fully opaque after a fifth of the height, so multiply 5
			    if(alph > 255) alph = 255;
			    if(alph < 0) alph = 0;
			    // Below 50 the bar is nearly transparent, so the circled icon variants are shown.
			    if(alph < 50){
					iv_topbar_back.setImageResource(R.mipmap.btn_back_circle);
					iv_topbar_share.setImageResource(R.mipmap.web_share_circle);
			    } else {
			    	iv_topbar_back.setImageResource(R.mipmap.btn_back);
			    	iv_topbar_share.setImageResource(R.mipmap.web_share);
			    }
			    try {
					drawable.setAlpha(alph);
					bg_divider.setAlpha(alph);
	
					if (Build.VERSION.SDK_INT >= 11) { // Version.HONEYCOMB = 11
						// View alpha is in the range 0..1
						tv_topbar_title.setAlpha(alph / 255f);
					}
				} catch (NoSuchMethodError e) {
					e.printStackTrace(); //没有找到该方法则捕获异常
				}
			}
		});
	}
	
	public void setTitleView(View topView, String titleName) {
		 // Starting the background and divider at alpha 0 matches a page scrolled to the top.
		 drawable = topView.getBackground(); 
         drawable.setAlpha(0);  
         iv_topbar_back = (ImageView) topView.findViewById(R.id.iv_topbar_back);
		 iv_topbar_share = (ImageView) topView.findViewById(R.id.iv_topbar_share);
		 tv_topbar_title = (TextView) topView.findViewById(R.id.tv_topbar_title);
		 iv_topbar_back.setImageResource(R.mipmap.btn_back);
		 iv_topbar_share.setImageResource(R.mipmap.web_share);
		 bg_divider = topView.findViewById(R.id.view_divider).getBackground();
		 bg_divider.setAlpha(0); 
		 tv_topbar_title.setText(titleName);
		if (Build.VERSION.SDK_INT >= 11) { // Version.HONEYCOMB = 11
			tv_topbar_title.setAlpha(0);
		}
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	@Override
	public boolean isAtTop() {
		// Always true, so the layout always treats this page as at its top edge.
		return true;
	}

	@Override
	public boolean isAtBottom() {
		boolean bResult = false;
		int scrollY = mcoyScrollView.getScrollY();
		int height = mcoyScrollView.getHeight();
		int scrollViewMeasuredHeight = mcoyScrollView.getChildAt(0).getMeasuredHeight();

		// True when the visible bottom edge reaches the measured height of the scroll view's first
		// child.
		if ((scrollY + height) >= scrollViewMeasuredHeight) {
			bResult = true;
			try {
				drawable.setAlpha(255);
				bg_divider.setAlpha(255);
				if (Build.VERSION.SDK_INT >= 11) { // Version.HONEYCOMB = 11
					tv_topbar_title.setAlpha(1f);
				}
			} catch (Exception e) {
			}
		}

		return bResult;
	}

}
