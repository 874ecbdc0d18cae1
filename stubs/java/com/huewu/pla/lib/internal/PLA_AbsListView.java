/* Stand-in for the PLA (multi-column list) library (not served by any registry): only the members this app
 * calls. Its OnScrollListener is also a platform AbsListView.OnScrollListener, so the list's own scroll events
 * reach it and it can be wrapped by listeners written for platform lists (e.g. PauseOnScrollListener). */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

	public interface OnScrollListener extends android.widget.AbsListView.OnScrollListener {

		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

		@Override
		default void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
			onScrollStateChanged((PLA_AbsListView) view, scrollState);
		}

		@Override
		default void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			onScroll((PLA_AbsListView) view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public PLA_AbsListView(Context context) {
		super(context);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
