/*
 * Builds one TextView per adapter page inside a TabStrip and keeps it in step with a ViewPager
 * through a single page-change listener. setViewPager must be called after the pager has its
 * adapter, and after the text size and distribute settings, because populateTabStrip reads them
 * only at that point. Scrolling moves the indicator between tabs and scrolls the bar to keep the
 * current tab centred. Selecting a page recolours the titles, and tapping a tab sets the pager's
 * current item.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与ViewPager联动的标签栏：每页一个标题（PagerAdapter.getPageTitle），点击切页，
 * 选中的标题变色，下方指示条随翻页滑动
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private final TabStrip mTabStrip;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mPageListener;
	private int mTextSizeSp = 14;
	private int mSelectedTextColor = Color.BLACK;
	private int mNormalTextColor = Color.GRAY;
	private boolean mDistributeEvenly;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTabTitleTextSize(int sp) {
		mTextSizeSp = sp;
	}

	/**
	 * @param selectedColor 选中标题的颜色
	 * @param normalColor   其他标题的颜色
	 */
	public void setTitleTextColor(int selectedColor, int normalColor) {
		mSelectedTextColor = selectedColor;
		mNormalTextColor = normalColor;
	}

	/** 指示条颜色，多个颜色时按页依次循环使用 */
	public void setSelectedIndicatorColors(int... colors) {
		mTabStrip.colors = colors;
		mTabStrip.invalidate();
	}

	/** true时各标签平分宽度，false时按文字宽度排开并可横向滚动 */
	public void setDistributeEvenly(boolean distributeEvenly) {
		mDistributeEvenly = distributeEvenly;
	}

	public void setViewPager(ViewPager viewPager) {
		// Removing the old listener first stops a previous pager from still driving this bar.
		if (mViewPager != null && mPageListener != null) {
			mViewPager.removeOnPageChangeListener(mPageListener);
		}
		// Old tabs are cleared even when viewPager is null, which leaves an empty bar.
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		if (viewPager == null) {
			return;
		}
		mPageListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mTabStrip.onPageScrolled(position, positionOffset);
				View tab = mTabStrip.getChildAt(position);
				if (tab != null) {
					// Centres the moving tab in the bar. For example, tab left 300, width 100,
					// offset 0.5 and bar width 400 give 300 + 50 - 150 = 200.
					scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth())
							- (getWidth() - tab.getWidth()) / 2, 0);
				}
			}

			@Override
			public void onPageSelected(int position) {
				updateTitleColors(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		};
		viewPager.addOnPageChangeListener(mPageListener);
		populateTabStrip();
	}

	private void populateTabStrip() {
		PagerAdapter adapter = mViewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		// 16 dp of side padding, converted to pixels with the screen density.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
			tab.setPadding(padding, 0, padding, 0);
			tab.setText(adapter.getPageTitle(i));
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			// Zero width with weight 1 splits the strip equally. Otherwise each tab is as wide as
			// its text and the bar can scroll.
			LinearLayout.LayoutParams lp = mDistributeEvenly
					? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			mTabStrip.addView(tab, lp);
		}
		int current = mViewPager.getCurrentItem();
		// Places the indicator and sets the title colours for the pager's current page, since no
		// callback fires for the initial page.
		mTabStrip.onPageScrolled(current, 0);
		updateTitleColors(current);
	}

	private void updateTitleColors(int selected) {
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			((TextView) mTabStrip.getChildAt(i)).setTextColor(i == selected ? mSelectedTextColor : mNormalTextColor);
		}
	}

	/** 放标签的横条，在选中标签下方画指示条 */
	private static class TabStrip extends LinearLayout {
		/**
		 * Indicator colours, cycled by page index and replaced through setSelectedIndicatorColors.
		 * When the array is null or empty, nothing is drawn.
		 */
		int[] colors = {Color.BLACK};
		private final Paint paint = new Paint();
		private final int indicatorHeight;
		private int position;
		private float offset;

		TabStrip(Context context) {
			super(context);
			// A ViewGroup skips onDraw by default, so without this the indicator would never
			// appear.
			setWillNotDraw(false);
			indicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
		}

		void onPageScrolled(int position, float offset) {
			this.position = position;
			this.offset = offset;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			View tab = getChildAt(position);
			if (tab == null || colors == null || colors.length == 0) {
				return;
			}
			float left = tab.getLeft();
			float right = tab.getRight();
			View next = getChildAt(position + 1);
			// Interpolates toward the next tab. For example, offset 0.25 from a tab at 0–100 to
			// one at 100–250 gives 25–137.5.
			if (next != null && offset > 0) {
				left += offset * (next.getLeft() - left);
				right += offset * (next.getRight() - right);
			}
			// For example, three colours on page 4 use colors[1].
			paint.setColor(colors[position % colors.length]);
			// Draws a bar indicatorHeight (2 dp) tall along the bottom edge.
			canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
		}
	}
}
