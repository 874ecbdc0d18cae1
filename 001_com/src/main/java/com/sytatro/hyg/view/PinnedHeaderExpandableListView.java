/*
 * Expandable list that keeps the header of the top group floating in a separate application
 * window. Each scroll maps the first visible row to a group and child and asks the adapter, which
 * must also implement HeaderAdapter, for a state. Gone removes the floating view, visible lets the
 * adapter build or update it and adds it, and pushed-up only updates it. Window adds and removes
 * are posted to a Handler and guarded by headAdded. Taps on groups and on the floating header
 * toggle expansion, except for the adapter's current group.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.sytatro.hyg.util.ScreenUtil;

public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {
	private String TAG = getClass().getSimpleName();

	// ――――接口――――
	public interface HeaderAdapter {

		/**
		 * 头部为空
		 */
		int PINNED_HEADER_GONE = 0;
		/**
		 * 显示头部
		 */
		int PINNED_HEADER_VISIBLE = 1;
		/**
		 * 头部被被顶上去
		 */
		int PINNED_HEADER_PUSHED_UP = 2;

		/**
		 * 返回指定你的某个组和和它的子节点的状态
		 * 
		 * @param groupPosition
		 *            组位置
		 * @param childPosition
		 *            子节点位置
		 * @return {@link #PINNED_HEADER_GONE}{@link #PINNED_HEADER_VISIBLE}{
		 *         @link #PINNED_HEADER_PUSHED_UP}.
		 */
		int getHeaderState(int groupPosition, int childPosition);

		/**
		 * Configures the pinned header view to match the first visible list
		 * item.
		 * 
		 * @param header
		 *            pinned header view.
		 * @param groupPosition
		 *            弹性列表视图组的位置
		 * @param childPosition
		 *            弹性列表的子节点位置
		 */
		View configureHeader(View header, int groupPosition, int childPosition);

		/**
		 * Group the adapter marks as current. Clicks on that group never toggle it.
		 */
		int getCurrentGroup();

	}

	private View mHeaderView;
	private HeaderAdapter mAdapter;
	private int expandFlag = -1;
	/**
	 * Full-width, content-height params applied to the header view each time it becomes visible.
	 */
	private AbsListView.LayoutParams lp;
	private WindowManager mWM;
	private WindowManager.LayoutParams mParams;
	private int currentGroup = 0;
	private Handler mHandler = new Handler();

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		registerListener();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerListener();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		registerListener();
	}

	private void registerListener() {
		lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		setOnScrollListener(this);
		setOnGroupClickListener(this);
	}

	private void headerViewClick() {
		if (mAdapter != null) {
			currentGroup = mAdapter.getCurrentGroup();
		}
		// The floating header shows the group of the first visible row, so a tap on it acts on
		// that group.
		long packedPosition = getExpandableListPosition(getFirstVisiblePosition());
		int groupPosition = getPackedPositionGroup(packedPosition);
		if (groupPosition != currentGroup) {
			if (isGroupExpanded(groupPosition)) {
				collapseGroup(groupPosition);
			} else {
				expandGroup(groupPosition);
				// Selecting after expanding scrolls the list so the opened group sits at the top.
				setSelectedGroup(groupPosition);
			}
		}
	}

	/**
	 * 把适配器赋值给自定义的弹性列表
	 * 
	 * @param adapter
	 */
	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must also implement HeaderAdapter. Any other adapter makes this cast throw
		// ClassCastException.
		mAdapter = (HeaderAdapter) adapter;
	}


	/**
	 * 点击组时切换其展开状态（当前组除外）
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (mAdapter != null) {
			currentGroup = mAdapter.getCurrentGroup();
		}
		if (currentGroup != groupPosition) {
			if (isGroupExpanded(groupPosition)) {
				collapseGroup(groupPosition);
			} else {
				expandGroup(groupPosition);
				setSelectedGroup(groupPosition);
			}
		}
		// Returning true consumes the click, so the list's built-in expand and collapse handling
		// does not also run.
		return true;
	}

	/**
	 * 初始化布局参数
	 */
	private void init() {
		// 添加头部标题组
		mParams = new WindowManager.LayoutParams();
		// 窗口不获取焦点
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// 系统自动识别图片，使得图片中透明的部分透出
		mParams.format = PixelFormat.TRANSLUCENT;
		// 普通应用窗口
		mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		// 填满窗体的宽
		mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		// 高度包裹内容
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 置顶
		mParams.gravity = Gravity.TOP;
		// 填充到ExpandableListView顶部
		int[] loc = new int[2];
		// Window y is the list's screen top minus the status bar height. For example, a list at
		// 300 px with a 75 px bar puts the header at 225. It is computed once, on the first
		// visible state.
		getLocationOnScreen(loc);
		mParams.y = loc[1] - ScreenUtil.getStatusBarHeight(getContext());
		mWM = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * 处理最顶部的组显示问题
	 * 
	 * @param groupPosition
	 * @param childPosition
	 */
	public void configureHeaderView(int groupPosition, int childPosition) {
		// There is nothing to pin when there is no adapter or no groups.
		if (mAdapter == null || ((ExpandableListAdapter) mAdapter).getGroupCount() == 0) {
			return;
		}
		int state = mAdapter.getHeaderState(groupPosition, childPosition);

		switch (state) {
		case HeaderAdapter.PINNED_HEADER_GONE:
			// Posted, so the removal runs on a later pass of the message loop after this scroll
			// callback returns.
			mHandler.post(removeHead);
			break;

		case HeaderAdapter.PINNED_HEADER_VISIBLE:
			if (mWM == null) {
				init();
			}
			// The adapter receives the previous view (null on first use) and returns the view to
			// show, so it can reuse that view or create a new one.
			mHeaderView = mAdapter.configureHeader(mHeaderView, groupPosition, childPosition);

			mHeaderView.setLayoutParams(lp);
			mHeaderView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					headerViewClick();
				}
			});

			// If the header is already in the window, addHead does nothing and the reconfigured
			// view updates in place.
			mHandler.post(addHead);
			break;

		case HeaderAdapter.PINNED_HEADER_PUSHED_UP:
			// Pushed-up only refreshes the existing view's content. It falls through to default
			// and neither adds nor removes the window.
			mAdapter.configureHeader(mHeaderView, groupPosition, childPosition);
		default:
			break;
		}
	}

	// 滑动监听
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The packed position is unpacked into group and child. The child is -1 when the first
		// visible row is a group row.
		long flatPos = getExpandableListPosition(firstVisibleItem);
		int groupPosition = getPackedPositionGroup(flatPos);
		int childPosition = getPackedPositionChild(flatPos);
		configureHeaderView(groupPosition, childPosition);
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Tracks whether mHeaderView is currently in the window, so repeated add or remove posts have
	 * no further effect.
	 */
	private boolean headAdded = false;
	Runnable addHead = new Runnable() {
		@Override
		public void run() {
			if (!headAdded) {
				mWM.addView(mHeaderView, mParams);
				headAdded = true;
			}
		}
	};
	Runnable removeHead = new Runnable() {
		@Override
		public void run() {
			if (headAdded) {
				mWM.removeView(mHeaderView);
				headAdded = false;
			}
		}
	};

	/**
	 * 移除悬浮头部
	 */
	public void removeHeader() {
		// Same guarded removal as the gone state, for callers outside scrolling.
		mHandler.post(removeHead);
	}
}
