/*
 * A ViewPager that pages through a list of image URLs on a timer. A main-thread Handler holds one
 * delayed message at a time; each message advances a page and schedules the next, for as long as
 * isAutoScroll is set. A touch down pauses the timer, and a touch up or cancel resumes it.
 * Detaching from the window drops the pending message, and reattaching schedules a new one if
 * scrolling is still on. The built-in adapter reads the shared URL list and rebuilds every page
 * whenever the list is replaced.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的图片ViewPager（首页banner等）
 */
public class AutoScrollViewPager extends ViewPager {

	private static final int MSG_SCROLL = 0;

	/** 轮播间隔，毫秒 */
	private long interval = 3000;
	private boolean isAutoScroll;
	/** 手指按下时暂停，抬起后继续 */
	private boolean stopByTouch;
	/**
	 * The pager's own copy of the caller's URLs. setImgUrls replaces its contents, so later
	 * changes to the caller's list do not show here.
	 */
	private final List<String> imgUrls = new ArrayList<String>();
	private final ImgAdapter adapter = new ImgAdapter();
	private OnPageClickListener onPageClickListener;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SCROLL && isAutoScroll) {
				int count = adapter.getCount();
				if (count > 1) {
					// Example with 3 images: from page 1 the next is page 2, with animation. From
					// page 2 the next is 3, so it jumps back to 0 without animation. With one
					// image or none, the page stays but the timer keeps running.
					int next = getCurrentItem() + 1;
					// 到最后一张后回到第一张
					setCurrentItem(next >= count ? 0 : next, next < count);
				}
				sendScrollMessage();
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
		setAdapter(adapter);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(adapter);
	}

	/**
	 * banner点击回调，position为图片下标
	 */
	public interface OnPageClickListener {
		void onPageClick(int position);
	}

	public void setOnPageClickListener(OnPageClickListener listener) {
		this.onPageClickListener = listener;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	/**
	 * 设置轮播图片，替换原有图片并回到第一张
	 */
	public void setImgUrls(List<String> urls) {
		imgUrls.clear();
		if (urls != null) {
			imgUrls.addAll(urls);
		}
		adapter.notifyDataSetChanged();
		// Moves without animation, so a new list always starts at its first image.
		setCurrentItem(0, false);
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		sendScrollMessage();
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeMessages(MSG_SCROLL);
	}

	private void sendScrollMessage() {
		// Removing first keeps at most one pending scroll message, so repeated starts do not speed
		// up paging. interval is read here, so setInterval takes effect from the next scheduling.
		handler.removeMessages(MSG_SCROLL);
		handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Only a running auto-scroll is paused, and stopByTouch records that, so lifting the
		// finger restarts scrolling only if this touch paused it.
		if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
			stopByTouch = true;
			stopAutoScroll();
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stopByTouch) {
			stopByTouch = false;
			startAutoScroll();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// isAutoScroll is left unchanged so that onAttachedToWindow can resume scrolling.
		handler.removeMessages(MSG_SCROLL);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isAutoScroll) {
			sendScrollMessage();
		}
	}

	private class ImgAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// 图片列表替换后重新创建页面
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(container.getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onPageClickListener != null) {
						// position is fixed when the page is created. Pages are recreated on every
						// list change, so it stays in step with imgUrls.
						onPageClickListener.onPageClick(position);
					}
				}
			});
			ImageLoader.getInstance().displayImage(imgUrls.get(position), imageView);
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
