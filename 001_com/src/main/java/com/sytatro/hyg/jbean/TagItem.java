package com.sytatro.hyg.jbean;

/**
 * Text and position of one photo label. The start point is where the label was first placed and
 * the last point is where it was last moved to, both in pixels.
 */
public class TagItem {
	private int type;
	private String name;
	private int mStartX;
	private int mStartY;
	private int mLastX;
	private int mLastY;

	public TagItem(int type, String name) {
		this.type = type;
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getmStartX() {
		return mStartX;
	}

	public void setmStartX(int mStartX) {
		this.mStartX = mStartX;
	}

	public int getmStartY() {
		return mStartY;
	}

	public void setmStartY(int mStartY) {
		this.mStartY = mStartY;
	}

	public int getmLastX() {
		return mLastX;
	}

	public void setmLastX(int mLastX) {
		this.mLastX = mLastX;
	}

	public int getmLastY() {
		return mLastY;
	}

	public void setmLastY(int mLastY) {
		this.mLastY = mLastY;
	}
}
