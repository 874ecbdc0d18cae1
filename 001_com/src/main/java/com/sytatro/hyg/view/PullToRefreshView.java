/*
 * A FrameLayout that adds a header bar at its top and a footer bar at its bottom, and moves them
 * and its content child together by one shared offset through translationY. A drag that starts
 * when the content cannot scroll further that way is taken over by onInterceptTouchEvent or
 * onTouchEvent and moves the views at half the finger distance. On release the drag either starts
 * a refresh or springs back to 0. While either side is refreshing, new pulls are refused, and the
 * offset stays at the bar height until the matching complete method sets it back to 0.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载。里面的内容（布局中的子View）滚到顶部后继续下拉露出头部，
 * 拉过头部高度松手即回调 OnHeaderRefreshListener；滚到底部后继续上拉同理回调
 * OnFooterRefreshListener。刷新中的头部/尾部一直显示，直到 onHeaderRefreshComplete /
 * onFooterRefreshComplete。
 */
public class PullToRefreshView extends FrameLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * Each side keeps its own state; RELEASE_TO_REFRESH means the bar is fully shown, so letting
	 * go starts a refresh.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	private LinearLayout mHeaderView, mFooterView;
	private TextView mHeaderTextView, mHeaderUpdateTextView, mFooterTextView;
	private ProgressBar mHeaderProgressBar, mFooterProgressBar;
	private int mHeaderState = PULL_TO_REFRESH, mFooterState = PULL_TO_REFRESH;
	private boolean mEnableHeadRefresh = true, mEnableFootRefresh = true;
	/** 内容的纵向偏移：正数露出头部，负数露出尾部 */
	private int mOffset;
	private float mDownY, mLastY;
	private boolean mDragging;
	private int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Header and footer are both 60dp tall, which is also the pull distance needed to trigger
		// a refresh.
		int height = dp(60);

		mHeaderProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderTextView = newText(context, 14);
		mHeaderUpdateTextView = newText(context, 12);
		mHeaderView = newBar(context, mHeaderProgressBar, mHeaderTextView, mHeaderUpdateTextView);
		// The last-updated line stays hidden until setLastUpdated receives a non-null text.
		mHeaderUpdateTextView.setVisibility(GONE);
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.TOP));

		mFooterProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterTextView = newText(context, 14);
		mFooterView = newBar(context, mFooterProgressBar, mFooterTextView, null);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));

		// Sets the initial idle captions and hides both spinners.
		setHeaderState(PULL_TO_REFRESH);
		setFooterState(PULL_TO_REFRESH);
	}

	private TextView newText(Context context, int sp) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(Color.GRAY);
		return tv;
	}

	private LinearLayout newBar(Context context, ProgressBar progressBar, TextView text, TextView subText) {
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER);
		progressBar.setVisibility(GONE);
		bar.addView(progressBar, new LinearLayout.LayoutParams(dp(20), dp(20)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(dp(10), 0, 0, 0);
		texts.addView(text);
		if (subText != null) {
			texts.addView(subText);
		}
		bar.addView(texts);
		return bar;
	}

	private int dp(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public void setLastUpdated(CharSequence lastUpdated) {
		// Null hides the last-updated line; any other value shows it.
		if (lastUpdated != null) {
			mHeaderUpdateTextView.setVisibility(VISIBLE);
			mHeaderUpdateTextView.setText(lastUpdated);
		} else {
			mHeaderUpdateTextView.setVisibility(GONE);
		}
	}

	public View getFooterView() {
		return mFooterView;
	}

	public void enableFootRefresh() {
		mEnableFootRefresh = true;
	}

	public void disableFootRefresh() {
		mEnableFootRefresh = false;
	}

	public void disableHeadRefresh() {
		mEnableHeadRefresh = false;
	}

	/**
	 * 直接开始加载更多（显示尾部并回调 onFooterRefresh），已在刷新时不重复
	 */
	public void footerRefreshing() {
		// Does nothing while either side is refreshing, so two refreshes never overlap and the
		// listener is not called twice.
		if (mFooterState == REFRESHING || mHeaderState == REFRESHING) {
			return;
		}
		setFooterState(REFRESHING);
		// A negative offset of one footer height shows the whole footer below the shifted content.
		setOffset(-mFooterView.getHeight());
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * No state check here; it is reached only from a release while the header is in
	 * RELEASE_TO_REFRESH.
	 */
	private void headerRefreshing() {
		setHeaderState(REFRESHING);
		setOffset(mHeaderView.getHeight());
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/**
	 * Resets the header caption and offset whatever the current state is, and passes lastUpdated
	 * on to the update line.
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		setLastUpdated(lastUpdated);
		setHeaderState(PULL_TO_REFRESH);
		setOffset(0);
	}

	public void onFooterRefreshComplete() {
		setFooterState(PULL_TO_REFRESH);
		setOffset(0);
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		mHeaderProgressBar.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		mHeaderTextView.setText(state == REFRESHING ? "加载中..." : state == RELEASE_TO_REFRESH ? "松开后刷新" : "下拉刷新");
	}

	private void setFooterState(int state) {
		mFooterState = state;
		mFooterProgressBar.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		mFooterTextView.setText(state == REFRESHING ? "加载中..." : state == RELEASE_TO_REFRESH ? "松开后加载" : "上拉加载更多");
	}

	/**
	 * Returns the first child that is neither bar; the bars are added in the constructor, so
	 * children inflated from a layout come after them. Returns null when there is no content.
	 */
	private View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView && child != mFooterView) {
				return child;
			}
		}
		return null;
	}

	/** 内容按偏移移动，头部在内容上方、尾部在内容下方跟着移动 */
	private void setOffset(int offset) {
		mOffset = offset;
		applyOffset();
	}

	/**
	 * The header sits one header height above the offset, and the footer one footer height below
	 * it. With a 120px header, offset 0 puts it at −120, out of view; offset 120 puts it at 0 and
	 * pushes the content down 120.
	 */
	private void applyOffset() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == mHeaderView) {
				child.setTranslationY(mOffset - mHeaderView.getHeight());
			} else if (child == mFooterView) {
				child.setTranslationY(mOffset + mFooterView.getHeight());
			} else {
				child.setTranslationY(mOffset);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Translation is applied again after layout because the bar heights are known only once
		// laid out.
		applyOffset();
	}

	/** 判断这次手势是否由本View处理：内容到顶后下拉，或到底后上拉 */
	private boolean canPull(float dy) {
		// Pulls are refused while refreshing, and before the finger has moved past touch slop.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || Math.abs(dy) <= mTouchSlop) {
			return false;
		}
		View content = getContentView();
		if (dy > 0) {
			// Pulling down needs the content to be at its top; with no content child it is always
			// allowed.
			return mEnableHeadRefresh && (content == null || !content.canScrollVertically(-1));
		}
		// Pulling up needs a content child that is already at its bottom.
		return mEnableFootRefresh && content != null && !content.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The pull is measured from the down point; returning true sends the children a cancel
			// and routes later events to onTouchEvent.
			if (canPull(ev.getY() - mDownY)) {
				mDragging = true;
				mLastY = ev.getY();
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
			mDownY = mLastY = ev.getY();
			// A down that reaches here was not taken by any child; returning true keeps the rest
			// of the gesture coming.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				if (!canPull(ev.getY() - mDownY)) {
					return true;
				}
				mDragging = true;
			}
			// 阻尼：手指移动的一半
			int offset = mOffset + (int) ((ev.getY() - mLastY) / 2);
			mLastY = ev.getY();
			// At or above zero the header is pulled; with a 120px header, an offset of 130
			// switches it to RELEASE_TO_REFRESH and resets the footer.
			if (offset >= 0 && mEnableHeadRefresh) {
				setOffset(offset);
				setFooterState(PULL_TO_REFRESH);
				setHeaderState(offset >= mHeaderView.getHeight() ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			} else if (offset < 0 && mEnableFootRefresh) {
				setOffset(offset);
				setHeaderState(PULL_TO_REFRESH);
				setFooterState(-offset >= mFooterView.getHeight() ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			} else {
				setOffset(0);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The header is checked first on release; when neither side is ready, the views spring
			// back to 0.
			if (mDragging) {
				mDragging = false;
				if (mHeaderState == RELEASE_TO_REFRESH) {
					headerRefreshing();
				} else if (mFooterState == RELEASE_TO_REFRESH) {
					// footerRefreshing checks again that nothing is refreshing before it shows the
					// footer and calls the listener.
					footerRefreshing();
				} else {
					setOffset(0);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
