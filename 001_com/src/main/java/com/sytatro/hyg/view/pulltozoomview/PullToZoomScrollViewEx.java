package com.sytatro.hyg.view.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 顶部大图可下拉放大的滚动页面：ScrollView 里依次是头部（放大图 zoomView，其上叠 headerView）
 * 和内容 scrollContentView。在顶部继续下拉时头部变高、大图随之放大，松手后弹回。
 * 向上滚动时，工具栏背景由透明渐变为不透明（头部滚出工具栏下方时完全不透明），
 * 透明度通过 OnScrollChangeCallBack.setAlpha 通知出去。
 */
public class PullToZoomScrollViewEx extends FrameLayout {

	public interface OnScrollChangeCallBack {
		void onScrollChange(int l, int t, int oldl, int oldt);

		void setAlpha(int alpha);
	}

	private final InternalScrollView mScrollView;
	private final FrameLayout mHeaderContainer;
	private final FrameLayout mContentContainer;
	private View mZoomView, mHeaderView;
	private int mHeaderHeight;
	private Toolbar mToolbar;
	private OnScrollChangeCallBack mCallBack;
	private int mAlpha = -1;

	public PullToZoomScrollViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScrollView = new InternalScrollView(context);
		mScrollView.setVerticalScrollBarEnabled(false);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer = new FrameLayout(context);
		mContentContainer = new FrameLayout(context);
		root.addView(mHeaderContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		root.addView(mContentContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mScrollView.addView(root, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 随滚动渐变的工具栏。图标和标题由调用方按 setAlpha 回调的透明度自行切换
	 */
	public void setToobarViews(Toolbar toolbar, ImageView leftView, ImageView rightView, TextView titleView, ImageView moreView) {
		mToolbar = toolbar;
	}

	public void setHeaderView(View headerView) {
		if (mHeaderView != null) {
			mHeaderContainer.removeView(mHeaderView);
		}
		mHeaderView = headerView;
		mHeaderContainer.addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setZoomView(View zoomView) {
		if (mZoomView != null) {
			mHeaderContainer.removeView(mZoomView);
		}
		mZoomView = zoomView;
		// 放大图在最底层，headerView 叠在上面
		mHeaderContainer.addView(zoomView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setScrollContentView(View contentView) {
		mContentContainer.removeAllViews();
		mContentContainer.addView(contentView);
	}

	public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
		mHeaderHeight = params.height;
		mHeaderContainer.setLayoutParams(params);
	}

	public void setOnScrollChangeCallBack(OnScrollChangeCallBack callBack) {
		mCallBack = callBack;
	}

	public ScrollView getPullRootView() {
		return mScrollView;
	}

	/**
	 * 滚动到纵坐标 y，smooth 为 true 时平滑滚动
	 */
	public void setPosition(boolean smooth, int y) {
		if (smooth) {
			mScrollView.smoothScrollTo(0, y);
		} else {
			mScrollView.scrollTo(0, y);
		}
	}

	private void onScrolled(int l, int t, int oldl, int oldt) {
		int headerHeight = mHeaderHeight > 0 ? mHeaderHeight : mHeaderContainer.getHeight();
		int range = headerHeight - (mToolbar != null ? mToolbar.getHeight() : 0);
		int alpha = range <= 0 ? 255 : Math.max(0, Math.min(255, 255 * t / range));
		if (alpha != mAlpha) {
			mAlpha = alpha;
			if (mToolbar != null) {
				Drawable bg = mToolbar.getBackground();
				if (bg != null) {
					bg.mutate().setAlpha(alpha);
				}
			}
			if (mCallBack != null) {
				mCallBack.setAlpha(alpha);
			}
		}
		if (mCallBack != null) {
			mCallBack.onScrollChange(l, t, oldl, oldt);
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	/** 内部的ScrollView：报告滚动，并在顶部下拉时放大头部 */
	private class InternalScrollView extends ScrollView {
		private float mLastY = -1;
		private boolean mZooming;
		private int mBaseHeight;

		InternalScrollView(Context context) {
			super(context);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			onScrolled(l, t, oldl, oldt);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float y = ev.getY();
				if (mLastY < 0) {
					mLastY = y;
				}
				if (!mZooming) {
					if (getScrollY() == 0 && y > mLastY && mZoomView != null) {
						// 从这里开始放大，mLastY 作为起点
						mZooming = true;
						mBaseHeight = mHeaderHeight > 0 ? mHeaderHeight : mHeaderContainer.getHeight();
					} else {
						mLastY = y;
						break;
					}
				}
				// 阻尼：手指移动的一半
				int height = mBaseHeight + (int) ((y - mLastY) / 2);
				if (height <= mBaseHeight) {
					setHeaderHeight(mBaseHeight);
					mZooming = false;
					mLastY = y;
					break;
				}
				setHeaderHeight(height);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				if (mZooming) {
					mZooming = false;
					ValueAnimator animator = ValueAnimator.ofInt(mHeaderContainer.getHeight(), mBaseHeight);
					animator.setDuration(200);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							setHeaderHeight((Integer) animation.getAnimatedValue());
						}
					});
					animator.start();
					return true;
				}
				break;
			}
			return super.onTouchEvent(ev);
		}
	}
}
