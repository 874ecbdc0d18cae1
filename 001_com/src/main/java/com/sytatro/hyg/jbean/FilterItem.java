/*
 * One selectable filter option: an id, a display title and a hint text.
 */
package com.sytatro.hyg.jbean;

/**
 * 筛选项
 */
public class FilterItem {

	/**
	 * id is a String, so compare it with equals rather than ==, which tests references.
	 */
	private String id;
	private String title;
	private String hint_word;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHint_word() {
		return hint_word;
	}

	public void setHint_word(String hint_word) {
		this.hint_word = hint_word;
	}
}
