/*
 * Reuses SplashPagerAdapter to page product pictures, one view a page.
 */
package com.sytatro.hyg.adapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 商品详情顶部图片：每页一张图片
 */
public class ProductImgsPageAdapter extends SplashPagerAdapter {

	public ProductImgsPageAdapter(List<SimpleDraweeView> imgs) {
		super(imgs);
	}
}
