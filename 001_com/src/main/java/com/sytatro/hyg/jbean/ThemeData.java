/*
 * Wraps one Theme_Info under theme_info and adds no other state.
 */
package com.sytatro.hyg.jbean;

public class ThemeData {
	private Theme_Info theme_info;

	public Theme_Info getTheme_info() {
		return theme_info;
	}

	public void setTheme_info(Theme_Info theme_info) {
		this.theme_info = theme_info;
	}

}
