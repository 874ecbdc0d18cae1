/*
 * The pull distance is kept in mOffset and applied as a vertical translation to every child, with
 * the header lifted by its own height so it sits just above the content. A gesture runs through
 * onInterceptTouchEvent, which recognises a downward pull once the content cannot scroll further
 * up. onTouchEvent then turns half the finger motion into offset and flips the ready state at the
 * header's height. Release either starts a refresh or snaps back. The refreshing, loading, ready
 * and dragging flags gate one another, and mResetHeader is the one delayed action, cancelled when
 * a new pull or refresh starts and on detach.
 */
package com.sytatro.hyg.view.xrefreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.sytatro.hyg.callback.IHeaderCallBack;

/**
 * 下拉刷新、滚到底自动加载更多的容器。
 * 内容（布局中的子View）滚到顶部后继续下拉露出头部（setCustomHeaderView，实现 IHeaderCallBack
 * 时跟随状态变化），拉过头部高度松手回调 onRefresh，stopRefresh 后头部再停留 pinnedTime 毫秒收起。
 * 内容为 RecyclerView 时，滚到底部回调 onLoadMore，列表中的 XRefreshViewFooter 显示加载状态，
 * stopLoadMore 结束本次加载，setLoadComplete(true) 后不再加载。
 */
public class XRefreshView extends FrameLayout {

	public interface XRefreshViewListener {
		void onRefresh();

		void onLoadMore(boolean isSilence);
	}

	public static class SimpleXRefreshListener implements XRefreshViewListener {
		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore(boolean isSilence) {
		}
	}

	private View mHeaderView;
	private IHeaderCallBack mHeaderCallBack;
	private XRefreshViewListener mListener;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = false;
	private boolean mLoadComplete;
	/**
	 * mReady means the current pull has passed the header height, so releasing it starts a
	 * refresh.
	 */
	private boolean mRefreshing, mLoading, mReady;
	private int mPinnedTime;
	/**
	 * Pixels the content is pushed down: 0 hides the header and the header height shows it fully.
	 */
	private int mOffset;
	/**
	 * mDownY fixes where the gesture began, for the slop test; mLastY is the previous move's Y, so
	 * each move adds only its own delta.
	 */
	private float mDownY, mLastY;
	/**
	 * Set once a pull is recognised; it stops onLayout from overwriting the offset mid-drag.
	 */
	private boolean mDragging;
	private final int mTouchSlop;
	private RecyclerView mRecyclerView;
	/**
	 * Last footer seen among the list's attached children. It is kept so stopLoadMore can still
	 * update it after it has scrolled out of view.
	 */
	private XRefreshViewFooter mFooter;
	/**
	 * Posted by stopRefresh to hide the header and return it to its normal state once the pinned
	 * time has passed.
	 */
	private final Runnable mResetHeader = new Runnable() {
		@Override
		public void run() {
			setOffset(0);
			if (mHeaderCallBack != null) {
				mHeaderCallBack.onStateNormal();
			}
		}
	};

	public XRefreshView(Context context) {
		this(context, null);
	}

	public XRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setCustomHeaderView(View header) {
		if (mHeaderView != null) {
			removeView(mHeaderView);
		}
		mHeaderView = header;
		// Only a header that implements IHeaderCallBack is told about state changes; otherwise the
		// ready flag is tracked silently.
		mHeaderCallBack = header instanceof IHeaderCallBack ? (IHeaderCallBack) header : null;
		// Index 0 draws the header first, and getContentView skips it, so the content stays the
		// first other child.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (mHeaderCallBack != null) {
			mHeaderCallBack.onStateNormal();
		}
	}

	public void setXRefreshViewListener(XRefreshViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
	}

	/** 刷新结束后头部停留的时间（毫秒） */
	public void setPinnedTime(int pinnedTime) {
		mPinnedTime = pinnedTime;
	}

	/** 开始刷新：显示头部并回调 onRefresh */
	public void startRefresh() {
		if (mRefreshing || mHeaderView == null) {
			return;
		}
		// A reset still pending from an earlier stopRefresh is cancelled, so it cannot hide the
		// header of this new refresh.
		removeCallbacks(mResetHeader);
		mRefreshing = true;
		mReady = false;
		// Before the header is measured its height is 0; onLayout re-pins the offset once the
		// height is known, because mRefreshing is already set.
		setOffset(mHeaderView.getHeight());
		if (mHeaderCallBack != null) {
			mHeaderCallBack.onStateRefreshing();
		}
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	public void stopRefresh() {
		if (!mRefreshing) {
			return;
		}
		mRefreshing = false;
		if (mHeaderCallBack != null) {
			mHeaderCallBack.onStateFinish();
		}
		// Even with a pinned time of 0 the header hides on a later message, not within this call.
		postDelayed(mResetHeader, mPinnedTime);
	}

	public void stopLoadMore() {
		mLoading = false;
		XRefreshViewFooter footer = findFooter();
		if (footer != null) {
			// The footer shows the no-more state when setLoadComplete(true) was called earlier,
			// and the idle state otherwise.
			if (mLoadComplete) {
				footer.onStateComplete();
			} else {
				footer.onStateFinish();
			}
		}
	}

	/** true：已全部加载，不再回调 onLoadMore */
	public void setLoadComplete(boolean complete) {
		mLoadComplete = complete;
		// Completing also clears mLoading; passing false leaves mLoading as it is.
		if (complete) {
			mLoading = false;
		}
		XRefreshViewFooter footer = findFooter();
		if (footer != null) {
			if (complete) {
				footer.onStateComplete();
			} else {
				footer.onStateFinish();
			}
		}
	}

	private void startLoadMore() {
		mLoading = true;
		XRefreshViewFooter footer = findFooter();
		if (footer != null) {
			footer.onStateRefreshing();
		}
		if (mListener != null) {
			mListener.onLoadMore(false);
		}
	}

	/** 列表中的加载更多View（滚到过底部时记下） */
	private XRefreshViewFooter findFooter() {
		if (mRecyclerView != null) {
			for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
				// The loop keeps the last match, and mFooter keeps its old value when no footer is
				// attached.
				if (mRecyclerView.getChildAt(i) instanceof XRefreshViewFooter) {
					mFooter = (XRefreshViewFooter) mRecyclerView.getChildAt(i);
				}
			}
		}
		return mFooter;
	}

	private View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			// The content is the first child that is not the header.
			if (getChildAt(i) != mHeaderView) {
				return getChildAt(i);
			}
		}
		return null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View content = getContentView();
		// The scroll listener is attached once per RecyclerView instance, when that list first
		// shows up at layout.
		if (content instanceof RecyclerView && content != mRecyclerView) {
			mRecyclerView = (RecyclerView) content;
			mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					// Load-more fires only on a downward scroll (dy > 0) that reaches the bottom,
					// and only when it is enabled, not yet complete, and no load or refresh is
					// running.
					if (dy > 0 && mPullLoadEnable && !mLoadComplete && !mLoading && !mRefreshing
							&& !recyclerView.canScrollVertically(1)) {
						startLoadMore();
					}
				}
			});
		}
		// During a refresh each layout re-pins the offset to the header height, unless the user is
		// dragging.
		if (mRefreshing && mHeaderView != null && !mDragging) {
			mOffset = mHeaderView.getHeight();
		}
		// Reapplied after every layout so that new children, and a header whose height changed,
		// get the current offset.
		applyOffset();
	}

	private void setOffset(int offset) {
		mOffset = offset;
		applyOffset();
	}

	/** 头部在内容上方，和内容一起按偏移下移 */
	private void applyOffset() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The header sits at offset minus its height: with a 120 px header and offset 60, its
			// lower half shows while the content drops 60 px.
			child.setTranslationY(child == mHeaderView ? mOffset - child.getHeight() : mOffset);
		}
	}

	private boolean canPull(float dy) {
		// The pull must go downward by more than the touch slop; upward or smaller moves are left
		// to the content.
		if (!mPullRefreshEnable || mRefreshing || mHeaderView == null || dy <= mTouchSlop) {
			return false;
		}
		View content = getContentView();
		// A pull is allowed only when the content is already at its top, or when there is no
		// content.
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (canPull(ev.getY() - mDownY)) {
				mDragging = true;
				mLastY = ev.getY();
				// Cancelling here stops a pending header reset from snapping the header away
				// mid-pull.
				removeCallbacks(mResetHeader);
				// Returning true takes the rest of the gesture away from the content.
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A DOWN reaching here means no child took it; returning true keeps the later events
			// coming to this view.
			mDownY = mLastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				// Moves that do not amount to a pull are consumed and ignored.
				if (!canPull(ev.getY() - mDownY)) {
					return true;
				}
				mDragging = true;
				removeCallbacks(mResetHeader);
			}
			// Half the finger motion becomes offset, truncated toward zero: an 81 px move adds 40
			// px.
			int deltaY = (int) ((ev.getY() - mLastY) / 2);
			mLastY = ev.getY();
			// Clamped at 0, so pushing back up cannot move the content above its resting place.
			setOffset(Math.max(0, mOffset + deltaY));
			int headerHeight = mHeaderView.getHeight();
			if (mHeaderCallBack != null) {
				// The first value is the fraction of the header pulled, for example 60/120 = 0.5,
				// or 0 while the header has no height.
				mHeaderCallBack.onHeaderMove(headerHeight > 0 ? (double) mOffset / headerHeight : 0, mOffset, deltaY);
				// The ready and normal callbacks fire only when the threshold is crossed, not on
				// every move.
				if (mOffset >= headerHeight && !mReady) {
					mReady = true;
					mHeaderCallBack.onStateReady();
				} else if (mOffset < headerHeight && mReady) {
					mReady = false;
					mHeaderCallBack.onStateNormal();
				}
			} else {
				mReady = mOffset >= headerHeight;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// Release past the header height starts a refresh, which pins the offset at the
				// header height; otherwise the offset drops to 0 at once, with no animation.
				if (mReady) {
					startRefresh();
				} else {
					setOffset(0);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops any pending header reset so it does not run after the view leaves the window.
		removeCallbacks(mResetHeader);
		super.onDetachedFromWindow();
	}
}
