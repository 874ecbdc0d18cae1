/*
 * Reuses SplashPagerAdapter to page ready-made image containers in list order.
 */
package com.sytatro.hyg.adapter;

import android.view.ViewGroup;

import java.util.List;

/**
 * 图片浏览：每页一个图片容器
 */
public class ImgsPagerAdapter extends SplashPagerAdapter {

	public ImgsPagerAdapter(List<ViewGroup> containers) {
		super(containers);
	}
}
