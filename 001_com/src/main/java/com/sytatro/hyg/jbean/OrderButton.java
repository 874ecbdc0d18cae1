/*
 * Holds the text and int codes for one order button, through getters and setters that pass values
 * straight through and check nothing.
 */
package com.sytatro.hyg.jbean;

import java.io.Serializable;

/**
 * One action button of an order. ProductData is Serializable, so this is too.
 */
public class OrderButton implements Serializable {
	private String title;
	/**
	 * color is an int code rather than a resolved color, and it is not mapped to one here.
	 */
	private int color;
	/**
	 * event is an int code. This class does not define which action it triggers.
	 */
	private int event;
	/**
	 * no_contant is kept as a bare int, and its values carry no meaning inside this class.
	 */
	private int no_contant;
	private String word;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getEvent() {
		return event;
	}

	public void setEvent(int event) {
		this.event = event;
	}

	public int getNo_contant() {
		return no_contant;
	}

	public void setNo_contant(int no_contant) {
		this.no_contant = no_contant;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
