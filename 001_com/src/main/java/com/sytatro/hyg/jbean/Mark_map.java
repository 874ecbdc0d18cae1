/*
 * Holds bg_color, word, word_color and color_word strings plus an is_enable int, each behind a
 * plain getter and setter with no checks.
 */
package com.sytatro.hyg.jbean;

public class Mark_map {
	private String bg_color;
	private int is_enable;
	private String word;
	private String word_color;
	/**
	 * color_word is a separate field from word_color, so setting one leaves the other unchanged
	 * and callers must read the one they set.
	 */
	private String color_word;
	public String getBg_color() {
		return bg_color;
	}
	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}
	public int getIs_enable() {
		return is_enable;
	}
	public void setIs_enable(int is_enable) {
		this.is_enable = is_enable;
	}
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public String getWord_color() {
		return word_color;
	}
	public void setWord_color(String word_color) {
		this.word_color = word_color;
	}
	public String getColor_word() {
		return color_word;
	}
	public void setColor_word(String color_word) {
		this.color_word = color_word;
	}
}
