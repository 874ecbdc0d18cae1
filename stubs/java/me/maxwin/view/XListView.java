/* Stand-in for the XListView pull-to-refresh list (not served by any registry): only the members this app calls.
 * A working list on the platform ListView: a built-in refresh header is always row 0 (so the screens' positions
 * count it), pulling down at the top past 60 dp and letting go calls onRefresh(), the footer "查看更多" calls
 * onLoadMore() when tapped or through startLoadMore(). With setColumnNumber(n > 1) the items are laid out n to
 * a row, and a click is reported with the item's own position (header rows + item index). */
package me.maxwin.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;

/**
 * Pull state lives in the header's height and two flags. Moving a finger down at the top grows the
 * header by the travel divided by 1.8. Letting go past the ready height calls startRefresh, which
 * holds the header open until the screen calls stopRefresh. startLoadMore sets pullLoading, which
 * blocks further loads until stopLoadMore or setPullLoadEnable(true) clears it. With more than one
 * column, the screen's adapter is wrapped in RowAdapter, and a row click is mapped back to its
 * item using the x of the last touch-down.
 */
public class XListView extends PLA_AbsListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float OFFSET_RATIO = 1.8f;
	private static final String HINT_NORMAL = "下拉刷新";
	private static final String HINT_READY = "松开刷新数据";
	private static final String HINT_REFRESHING = "正在刷新...";
	private static final String FOOTER_NORMAL = "查看更多";
	private static final String FOOTER_LOADING = "正在加载...";

	private IXListViewListener listener;
	private boolean enablePullRefresh = true;
	private boolean enablePullLoad;
	private boolean pullRefreshing;
	private boolean pullLoading;
	private int columnNumber = 1;
	private ListAdapter userAdapter;
	private float lastY = -1;
	private float lastDownX;
	private int readyHeight;

	private LinearLayout headerContent;
	private ImageView headerImage;
	private ImageView headerArrow;
	private ImageView headerProgress;
	private TextView headerHint;
	private TextView headerTime;
	private TextView footerHint;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		readyHeight = (int) (60 * density);
		int padding = (int) (10 * density);

		LinearLayout header = new LinearLayout(context);
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.HORIZONTAL);
		headerContent.setGravity(Gravity.CENTER);
		headerImage = new ImageView(context);
		headerArrow = new ImageView(context);
		headerProgress = new ImageView(context);
		headerProgress.setVisibility(View.GONE);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		texts.setPadding(padding, 0, padding, 0);
		headerHint = new TextView(context);
		headerHint.setText(HINT_NORMAL);
		headerTime = new TextView(context);
		texts.addView(headerHint);
		texts.addView(headerTime);
		headerContent.addView(headerImage);
		headerContent.addView(headerArrow);
		headerContent.addView(headerProgress);
		headerContent.addView(texts);
		header.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		footerHint = new TextView(context);
		footerHint.setGravity(Gravity.CENTER);
		footerHint.setPadding(padding, padding, padding, padding);
		footerHint.setText(FOOTER_NORMAL);
		footerHint.setVisibility(View.GONE);
		footerHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(footerHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setColumnNumber(int columnNumber) {
		this.columnNumber = Math.max(1, columnNumber);
		if (userAdapter != null) {
			setAdapter(userAdapter);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		userAdapter = adapter;
		if (adapter != null && columnNumber > 1) {
			super.setAdapter(new RowAdapter(adapter, columnNumber));
		} else {
			super.setAdapter(adapter);
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		if (!enable && !pullRefreshing) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			pullLoading = false;
			footerHint.setText(FOOTER_NORMAL);
			footerHint.setVisibility(View.VISIBLE);
		} else {
			footerHint.setVisibility(View.GONE);
		}
	}

	public boolean isPullLoadEnable() {
		return enablePullLoad;
	}

	public void stopRefresh() {
		pullRefreshing = false;
		setHeaderHeight(0);
		headerArrow.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
	}

	public void startLoadMore() {
		if (!enablePullLoad || pullLoading) {
			return;
		}
		pullLoading = true;
		footerHint.setText(FOOTER_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	public void stopLoadMore() {
		pullLoading = false;
		footerHint.setText(FOOTER_NORMAL);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void onThemeChanged(Drawable image, Drawable progress, Drawable arrow) {
		headerImage.setImageDrawable(image);
		headerProgress.setImageDrawable(progress);
		headerArrow.setImageDrawable(arrow);
	}

	private void startRefresh() {
		pullRefreshing = true;
		setHeaderHeight(readyHeight);
		headerHint.setText(HINT_REFRESHING);
		headerArrow.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private int headerHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
		if (!pullRefreshing) {
			headerHint.setText(lp.height > readyHeight ? HINT_READY : HINT_NORMAL);
		}
	}

	/** The first row shows whole; the pull header (row 0) is left out of the children while it has no height. */
	private boolean atTop() {
		return (getFirstVisiblePosition() == 0 || getFirstVisiblePosition() == 1 && headerHeight() == 0)
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastDownX = ev.getX();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// once the pull has begun, it goes on until the finger lifts, the header kept in sight
			if (enablePullRefresh && !pullRefreshing && (headerHeight() > 0 || deltaY > 0 && atTop())) {
				setHeaderHeight(headerHeight() + (int) (deltaY / OFFSET_RATIO));
				setSelection(0);
				return true;
			}
			break;
		default:
			lastY = -1;
			if (!pullRefreshing && headerHeight() > 0) {
				// The pull was ours: the list must not take it as a tap on a row.
				if (enablePullRefresh && headerHeight() > readyHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void performPlaItemClick(View view, int position, long id) {
		int headers = getHeaderViewsCount();
		if (columnNumber > 1 && userAdapter != null && position >= headers && view instanceof ViewGroup) {
			int rows = (userAdapter.getCount() + columnNumber - 1) / columnNumber;
			if (position - headers < rows) {
				int column = getWidth() > 0 ? (int) (lastDownX * columnNumber / getWidth()) : 0;
				column = Math.max(0, Math.min(columnNumber - 1, column));
				int item = (position - headers) * columnNumber + column;
				if (item >= userAdapter.getCount()) {
					return;
				}
				View cell = ((ViewGroup) view).getChildAt(column);
				super.performPlaItemClick(cell != null ? cell : view, headers + item, userAdapter.getItemId(item));
				return;
			}
		}
		super.performPlaItemClick(view, position, id);
	}

	/** Puts the items of the screen's adapter {@code columns} to a row, each cell taking an equal width. */
	private static class RowAdapter extends BaseAdapter {

		private static final int PLACEHOLDER = Integer.MIN_VALUE;

		private final ListAdapter items;
		private final int columns;

		RowAdapter(ListAdapter items, int columns) {
			this.items = items;
			this.columns = columns;
			items.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return (items.getCount() + columns - 1) / columns;
		}

		@Override
		public Object getItem(int row) {
			return items.getItem(row * columns);
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			LinearLayout rowView;
			int[] types;
			if (convertView instanceof LinearLayout && convertView.getTag() instanceof int[]) {
				rowView = (LinearLayout) convertView;
				types = (int[]) convertView.getTag();
			} else {
				rowView = new LinearLayout(parent.getContext());
				rowView.setOrientation(LinearLayout.HORIZONTAL);
				types = new int[columns];
				rowView.setTag(types);
			}
			for (int i = 0; i < columns; i++) {
				int position = row * columns + i;
				View old = i < rowView.getChildCount() ? rowView.getChildAt(i) : null;
				View cell;
				if (position < items.getCount()) {
					int type = items.getItemViewType(position);
					boolean reuse = old != null && types[i] == type && type != IGNORE_ITEM_VIEW_TYPE;
					cell = items.getView(position, reuse ? old : null, rowView);
					types[i] = type;
				} else {
					cell = old != null && types[i] == PLACEHOLDER ? old : new View(parent.getContext());
					types[i] = PLACEHOLDER;
				}
				if (cell != old) {
					if (old != null) {
						rowView.removeViewAt(i);
					}
					if (cell.getParent() instanceof ViewGroup) {
						((ViewGroup) cell.getParent()).removeView(cell);
					}
					ViewGroup.LayoutParams lp = cell.getLayoutParams();
					int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
					rowView.addView(cell, Math.min(i, rowView.getChildCount()), new LinearLayout.LayoutParams(0, height, 1f));
				}
			}
			return rowView;
		}
	}
}
