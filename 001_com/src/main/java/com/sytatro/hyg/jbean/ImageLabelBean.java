/*
 * An image URL together with the labels placed on it.
 */
package com.sytatro.hyg.jbean;

import java.io.Serializable;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 带标签的图片
 */
public class ImageLabelBean implements Serializable {

	private String img;
	/** 接口里的字段名是 label */
	@JSONField(name = "label")
	@JsonProperty("label")
	private Label[] labels;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * Returns the stored array itself, so edits through it change this bean. A null array means no
	 * labels were set.
	 */
	public Label[] getLabels() {
		return labels;
	}

	public void setLabels(Label[] labels) {
		this.labels = labels;
	}
}
