/*
 * A vertical wheel picker that draws a list of strings one per row around a center row and lets
 * the user drag or fling it. The scroll position is kept in offset, where item i is centered when
 * offset equals i times itemHeight. Drags change offset directly, flings and snaps run through a
 * Scroller, and computeScroll advances that Scroller each frame. The state field orders the
 * phases: a fling ends in a snap, and a snap ends by picking the nearest item. The listener runs
 * only when the picked index differs from the stored one; setDataList and setInitPosition change
 * the selection without calling it.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器（省、市、区）：上下滑动，停下后对齐到最近一项并回调选中位置
 */
public class LoopView extends View {

	/** 可见行数 */
	private static final int VISIBLE_COUNT = 7;
	private static final int STATE_IDLE = 0;
	private static final int STATE_FLING = 1;
	private static final int STATE_SNAP = 2;

	private List<String> dataList = new ArrayList<String>();
	private int selectedPosition;
	/** 滚动距离：第i项居中时为 i * itemHeight */
	private int offset;
	private int itemHeight;
	/**
	 * IDLE makes computeScroll do nothing; FLING and SNAP tell it what to do once the Scroller
	 * finishes.
	 */
	private int state = STATE_IDLE;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private LoopScrollListener loopListener;

	public LoopView(Context context) {
		super(context);
		init(context);
	}

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 停止滚动后回调选中的位置
	 */
	public interface LoopScrollListener {
		void onItemSelect(int item);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		// Row height follows the text size: 16sp at density 2 is 32px, and 32 × 2.2 = 70.4 casts
		// to a 70px row.
		itemHeight = (int) (textSize * 2.2f);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling or snap, so the finger takes over from the
				// current offset.
				scroller.forceFinished(true);
				state = STATE_IDLE;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up, which raises offset and brings
				// later items toward the center; clamping keeps the first and last items from
				// passing the center.
				offset = clampOffset(offset + (int) distanceY);
				invalidate();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				state = STATE_FLING;
				// Velocity is negated because an upward fling has negative velocity but must
				// increase offset; the Y bounds 0..maxOffset stop the fling at the ends of the
				// list.
				scroller.fling(0, offset, 0, (int) -velocityY, 0, 0, 0, maxOffset());
				invalidate();
				return true;
			}
		});
	}

	public void setLoopListener(LoopScrollListener listener) {
		this.loopListener = listener;
	}

	/**
	 * 设置数据，回到第一项
	 */
	public void setDataList(List<String> list) {
		// A null list becomes an empty one; any other list is kept by reference, not copied.
		dataList = list != null ? list : new ArrayList<String>();
		scroller.forceFinished(true);
		state = STATE_IDLE;
		selectedPosition = 0;
		offset = 0;
		invalidate();
	}

	/**
	 * 设置初始选中项（不回调）
	 */
	public void setInitPosition(int position) {
		// An out-of-range position falls back to the first item.
		if (position < 0 || position >= dataList.size()) {
			position = 0;
		}
		scroller.forceFinished(true);
		state = STATE_IDLE;
		selectedPosition = position;
		offset = position * itemHeight;
		invalidate();
	}

	private int maxOffset() {
		// The offset that centers the last item; 5 items at 70px give 280, and an empty list gives
		// 0 instead of -70.
		return Math.max(0, (dataList.size() - 1) * itemHeight);
	}

	private int clampOffset(int value) {
		return Math.max(0, Math.min(value, maxOffset()));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for seven rows of height, unless the parent's spec limits or fixes it.
		int height = resolveSize(itemHeight * VISIBLE_COUNT, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stops parents from intercepting the rest of the gesture, so a scrolling parent cannot
		// take over vertical drags.
		if (getParent() != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// Only a drag that ends without a fling snaps here. onFling runs inside the detector call
		// above and sets FLING first, and computeScroll snaps that fling when it ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && state == STATE_IDLE) {
			snap();
		}
		return handled || super.onTouchEvent(event);
	}

	/**
	 * 对齐到最近的一项
	 */
	private void snap() {
		if (dataList.isEmpty()) {
			return;
		}
		// Picks the nearest row: offset 100 with itemHeight 70 gives 1.43, which rounds to 1, so
		// the wheel scrolls −30px to 70 over 200 ms.
		int index = Math.round(offset / (float) itemHeight);
		index = Math.max(0, Math.min(index, dataList.size() - 1));
		int target = index * itemHeight;
		// Already aligned, so the item is selected at once with no animation.
		if (target == offset) {
			state = STATE_IDLE;
			onSelected(index);
		} else {
			state = STATE_SNAP;
			scroller.startScroll(0, offset, 0, target - offset, 200);
			invalidate();
		}
	}

	/**
	 * Repeating the same index does not notify, so the listener sees only real changes.
	 */
	private void onSelected(int index) {
		if (index != selectedPosition) {
			selectedPosition = index;
			if (loopListener != null) {
				loopListener.onItemSelect(index);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (state == STATE_IDLE) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			// Each frame copies the Scroller position into offset, clamped to the list range, and
			// redraws.
			offset = clampOffset(scroller.getCurrY());
			invalidate();
		} else if (state == STATE_FLING) {
			state = STATE_IDLE;
			snap();
		} else {
			// A finished snap selects the row at its final position.
			state = STATE_IDLE;
			offset = clampOffset(scroller.getFinalY());
			onSelected(Math.round(offset / (float) itemHeight));
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		int centerX = getWidth() / 2;
		// 中间选中行的上下分隔线
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Vertical shift that centers the text on a row's y, because ascent is negative; ascent
		// −30 and descent 8 give a shift of 11.
		float baseline = -(fm.ascent + fm.descent) / 2;
		int current = Math.round(offset / (float) itemHeight);
		for (int i = 0; i < dataList.size(); i++) {
			// Row i is drawn at its distance from the centered row; rows more than one row outside
			// the view are skipped.
			int y = centerY + i * itemHeight - offset;
			if (y < -itemHeight || y > getHeight() + itemHeight) {
				continue;
			}
			// The row nearest the center is drawn black, and the others grey.
			textPaint.setColor(i == current ? Color.BLACK : 0xFFAAAAAA);
			String text = dataList.get(i);
			canvas.drawText(text == null ? "" : text, centerX, y + baseline, textPaint);
		}
	}
}
