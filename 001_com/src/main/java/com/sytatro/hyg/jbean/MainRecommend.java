/*
 * Plain Serializable holder for one item's identifiers, title and two links, whose accessors read
 * and write each field directly with no checks or derived values. Unset strings read as null and
 * unset ints as 0, so callers reading this object must allow for both.
 */
package com.sytatro.hyg.jbean;

import java.io.Serializable;

/**
 * Item shown in the floating reminder window. Passed in an Intent, so it is Serializable.
 */
public class MainRecommend implements Serializable {
	private String sn;
	/**
	 * type and model are bare int codes. No meaning is attached to any of their values in this
	 * class.
	 */
	private int type;
	private int model;
	private String title;
	private String pic_url;
	private String android_url;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getModel() {
		return model;
	}

	public void setModel(int model) {
		this.model = model;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getAndroid_url() {
		return android_url;
	}

	public void setAndroid_url(String android_url) {
		this.android_url = android_url;
	}
}
