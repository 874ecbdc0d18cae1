package com.sytatro.hyg.jbean;

import java.io.Serializable;

/**
 * 带标签的图片
 */
public class ImageLabelBean implements Serializable {

	private String img;
	private Label[] labels;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public Label[] getLabels() {
		return labels;
	}

	public void setLabels(Label[] labels) {
		this.labels = labels;
	}
}
