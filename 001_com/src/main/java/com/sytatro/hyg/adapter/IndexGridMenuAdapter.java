/*
 * Shows menu items like IndexBrandAdapter but with square icons.
 */
package com.sytatro.hyg.adapter;

import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.jbean.NewProduct;

import java.util.List;

/**
 * 首页宫格菜单：方形图标加名称，点击按事件类型跳转。
 */
public class IndexGridMenuAdapter extends IndexBrandAdapter {

	public IndexGridMenuAdapter(ParallaxSwipeBackActivity context, List<NewProduct> menus) {
		super(context, menus);
		// Setting aspectRatio after super is in time, because cells are inflated later, in
		// getView.
		aspectRatio = 1f;
	}
}
