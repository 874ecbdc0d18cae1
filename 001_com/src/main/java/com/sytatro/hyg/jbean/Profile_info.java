/*
 * Holds a single string, profile_bg_url, with a plain getter and setter.
 */
package com.sytatro.hyg.jbean;

public class Profile_info {
	private String profile_bg_url;

	public String getProfile_bg_url() {
		return profile_bg_url;
	}

	public void setProfile_bg_url(String profile_bg_url) {
		this.profile_bg_url = profile_bg_url;
	}

	
}
