/*
 * A ViewPager whose inner adapter shows one image per path, loaded by the shared ImageLoader. The
 * fromNet flag on the pager decides how each path becomes a URI. The flag is read when a page is
 * created, so it must be set before the adapter creates pages. The adapter is an inner class and
 * has to be created through a pager instance.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 大图浏览用的ViewPager，每页一张图片（本地路径或网络地址）
 */
public class AlbumViewPager extends ViewPager {

	/** true：图片地址是网络地址；false：本地文件路径 */
	private boolean fromNet;

	public AlbumViewPager(Context context) {
		super(context);
	}

	public AlbumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置图片来源
	 */
	public void setImgResourse(boolean fromNet) {
		this.fromNet = fromNet;
	}

	public class ViewPagerAdapter extends PagerAdapter {
		private List<String> paths;

		public ViewPagerAdapter(List<String> paths) {
			this.paths = paths;
		}

		@Override
		public int getCount() {
			// A null list gives an empty pager instead of failing.
			return paths == null ? 0 : paths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(container.getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String path = paths.get(position);
			String uri = fromNet || path.startsWith("file://") ? path : "file://" + path;
			ImageLoader.getInstance().displayImage(uri, imageView);
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
