/* Stand-in for the ImageViewTouch zoomable image view (not served by any registry): only the members this app
 * calls. An ImageView drawn through a Matrix: the picture is first fitted into the view, then zoomed (getScale(),
 * kept within the min/max zoom given to setImageBitmap) by pinch or double tap and panned by dragging, without
 * leaving empty space on a side it covers. A confirmed single tap goes to the single-tap listener. */
package com.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ImageViewTouch extends ImageView {

	public interface OnImageViewTouchSingleTapListener {
		void onSingleTapConfirmed();
	}

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private float minZoom = 1f;
	private float maxZoom = 4f;
	private boolean zoomable;
	private OnImageViewTouchSingleTapListener singleTapListener;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	public ImageViewTouch(Context context) {
		super(context);
		init(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (singleTapListener != null) {
					singleTapListener.onSingleTapConfirmed();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (zoomable) {
					float target = getScale() < Math.min(maxZoom, minZoom * 2f) ? Math.min(maxZoom, minZoom * 2f) : minZoom;
					zoomBy(target / getScale(), e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (zoomable) {
					suppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (zoomable) {
					zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				}
				return true;
			}
		});
	}

	public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
		this.singleTapListener = listener;
	}

	/** Shows the bitmap fitted into the view, with {@code matrix} as the user zoom, kept within [minZoom, maxZoom]. */
	public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
		super.setImageBitmap(bitmap);
		setScaleType(ScaleType.MATRIX);
		this.minZoom = minZoom;
		this.maxZoom = Math.max(minZoom, maxZoom);
		this.zoomable = true;
		suppMatrix.set(matrix != null ? matrix : new Matrix());
		applyMatrix();
	}

	/** The user zoom over the fitted picture (1 = fitted). */
	public float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Where the picture is drawn, in view coordinates. */
	public RectF getBitmapRect() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		displayMatrix().mapRect(rect);
		return rect;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed && zoomable) {
			applyMatrix();
		}
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float target = Math.max(minZoom, Math.min(maxZoom, getScale() * factor));
		float applied = target / getScale();
		suppMatrix.postScale(applied, applied, focusX, focusY);
		applyMatrix();
	}

	private Matrix displayMatrix() {
		Matrix display = new Matrix(baseMatrix);
		display.postConcat(suppMatrix);
		return display;
	}

	/** Fits the picture into the view, brings the zoom within its limits and keeps the picture in place. */
	private void applyMatrix() {
		Drawable drawable = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		float width = drawable.getIntrinsicWidth();
		float height = drawable.getIntrinsicHeight();
		float fit = Math.min(viewWidth / width, viewHeight / height);
		baseMatrix.reset();
		baseMatrix.postScale(fit, fit);
		baseMatrix.postTranslate((viewWidth - width * fit) / 2f, (viewHeight - height * fit) / 2f);

		float scale = getScale();
		if (scale < minZoom || scale > maxZoom) {
			float applied = Math.max(minZoom, Math.min(maxZoom, scale)) / scale;
			suppMatrix.postScale(applied, applied, viewWidth / 2f, viewHeight / 2f);
		}

		RectF rect = new RectF(0, 0, width, height);
		displayMatrix().mapRect(rect);
		suppMatrix.postTranslate(shift(rect.left, rect.right, viewWidth), shift(rect.top, rect.bottom, viewHeight));
		setImageMatrix(displayMatrix());
	}

	/** Centres a side smaller than the view, or closes a gap on a side larger than the view. */
	private static float shift(float start, float end, int size) {
		float length = end - start;
		if (length <= size) {
			return (size - length) / 2f - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
