/*
 * Wraps one MainAd_Info in a field named activity_info, which is null until it is set.
 */
package com.sytatro.hyg.jbean;

public class MainAdData {
	private MainAd_Info activity_info;

	public MainAd_Info getActivity_info() {
		return activity_info;
	}

	public void setActivity_info(MainAd_Info activity_info) {
		this.activity_info = activity_info;
	}
}
