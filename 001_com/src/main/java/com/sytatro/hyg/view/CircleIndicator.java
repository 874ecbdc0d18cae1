/*
 * Draws one dot per page of a bound ViewPager and highlights the current page. setViewPager
 * attaches a page listener that moves the highlight, and an adapter listener that follows adapter
 * swaps. observeAdapter keeps a DataSetObserver on at most one adapter at a time, so data changes
 * rebuild the dots. createIndicators rebuilds the dots from the page count and then calls
 * selectDot for the current page.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * ViewPager的圆点指示器，当前页圆点为白色
 */
public class CircleIndicator extends LinearLayout {

	private ViewPager viewPager;
	/**
	 * The adapter currently observed, kept so the observer can be unregistered when the pager gets
	 * a new adapter.
	 */
	private PagerAdapter observedAdapter;
	private int dotSize;
	private int dotMargin;

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			createIndicators();
		}
	};

	private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			selectDot(position);
		}
	};

	private final ViewPager.OnAdapterChangeListener adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
		@Override
		public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
			observeAdapter(newAdapter);
			createIndicators();
		}
	};

	public CircleIndicator(Context context) {
		super(context);
		init();
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		float density = getResources().getDisplayMetrics().density;
		// 6dp dots with 3dp on each side; at density 2 that means 12px dots spaced 12px apart.
		dotSize = (int) (6 * density + 0.5f);
		dotMargin = (int) (3 * density + 0.5f);
	}

	/**
	 * 绑定ViewPager，跟随其页数与当前页
	 */
	public void setViewPager(ViewPager viewPager) {
		// Listeners are removed from a previous pager so it no longer updates this indicator.
		if (this.viewPager != null) {
			this.viewPager.removeOnPageChangeListener(pageChangeListener);
			this.viewPager.removeOnAdapterChangeListener(adapterChangeListener);
		}
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(pageChangeListener);
		viewPager.addOnAdapterChangeListener(adapterChangeListener);
		observeAdapter(viewPager.getAdapter());
		createIndicators();
	}

	private void observeAdapter(PagerAdapter adapter) {
		// The identity check stops the same observer from being registered twice on one adapter.
		if (observedAdapter == adapter) {
			return;
		}
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(dataSetObserver);
		}
		observedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
	}

	/**
	 * 按ViewPager当前的页数重建圆点
	 */
	public void createIndicators() {
		removeAllViews();
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LayoutParams params = new LayoutParams(dotSize, dotSize);
			params.leftMargin = dotMargin;
			params.rightMargin = dotMargin;
			addView(dot, params);
		}
		// New dots have no background until selectDot gives them one.
		selectDot(viewPager.getCurrentItem());
	}

	private void selectDot(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.OVAL);
			// The current dot is opaque white and the others are white with 0x80 alpha. A position
			// outside the dot range leaves every dot faded.
			drawable.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
			getChildAt(i).setBackgroundDrawable(drawable);
		}
	}
}
