/*
 * Product source badge: an int id with a color string, a picture URL and a word.
 */
package com.sytatro.hyg.jbean;

/**
 * 商品来源
 */
public class From_source_d {

	private int id;
	/**
	 * color is stored as text exactly as received; nothing here parses or validates its format.
	 */
	private String color;
	private String pic_url;
	private String word;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
