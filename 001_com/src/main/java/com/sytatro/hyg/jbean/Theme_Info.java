/*
 * Describes one theme entry: an Android path, an int is_enable, a theme name and an int version.
 */
package com.sytatro.hyg.jbean;

public class Theme_Info {
	private String android_path;
	private int is_enable;
	private String android_theme_name;
	/**
	 * version is a plain int stored as given; any comparison against a previously applied theme is
	 * left to the caller.
	 */
	private int version;

	public String getAndroid_path() {
		return android_path;
	}

	public void setAndroid_path(String android_path) {
		this.android_path = android_path;
	}

	public int getIs_enable() {
		return is_enable;
	}

	public void setIs_enable(int is_enable) {
		this.is_enable = is_enable;
	}

	public String getAndroid_theme_name() {
		return android_theme_name;
	}

	public void setAndroid_theme_name(String android_theme_name) {
		this.android_theme_name = android_theme_name;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
