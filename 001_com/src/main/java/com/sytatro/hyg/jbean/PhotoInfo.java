package com.sytatro.hyg.jbean;

import java.io.Serializable;
import java.util.List;

/**
 * One photo to publish with its labels. Travels inside LabelBean through an Intent, so it is Serializable.
 */
public class PhotoInfo implements Serializable {
	private String path;
	private String content;
	private List<Label> labels;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<Label> getLabels() {
		return labels;
	}

	public void setLabels(List<Label> labels) {
		this.labels = labels;
	}
}
