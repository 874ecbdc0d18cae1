/*
 * A tag placed on an image: ids, a title and float coordinates.
 */
package com.sytatro.hyg.jbean;

import java.io.Serializable;

/**
 * 图片标签
 */
public class Label implements Serializable {

	private String id;
	private String img_id;
	private String title;
	/**
	 * For example, x 0.25 on an image 400 px wide maps to 100 px.
	 */
	private float x; // 相对图片宽度
	/**
	 * y carries no unit note here, and nothing in this class ties it to width or height.
	 */
	private float y;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg_id() {
		return img_id;
	}

	public void setImg_id(String img_id) {
		this.img_id = img_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
