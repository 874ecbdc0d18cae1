/*
 * A GradientDrawable set up once in the constructor as a filled or an outlined rounded rectangle.
 * A negative radius leaves the corner radius to be set at each bounds change.
 */
package com.sytatro.hyg.view;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

/**
 * 圆角矩形背景。type 为 1 时用 color 填充，为 0 时只画 color 的边框；
 * radius 小于 0 时两端为半圆（圆角取高度的一半）
 */
public class ShapeDrawable extends GradientDrawable {

	private final int radius;

	public ShapeDrawable(int color, int radius, int type) {
		this(color, radius, type, 1);
	}

	public ShapeDrawable(int color, int radius, int type, int strokeWidth) {
		this.radius = radius;
		if (type == 1) {
			setColor(color);
		} else {
			setColor(Color.TRANSPARENT);
			setStroke(strokeWidth, color);
		}
		if (radius >= 0) {
			setCornerRadius(radius);
		}
	}

	@Override
	protected void onBoundsChange(Rect r) {
		super.onBoundsChange(r);
		if (radius < 0) {
			// Half the height gives pill-shaped ends. For example, a view 40 px tall gets radius
			// 20.
			setCornerRadius(r.height() / 2f);
		}
	}
}
