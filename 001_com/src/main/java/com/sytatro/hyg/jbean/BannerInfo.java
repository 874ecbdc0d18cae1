/*
 * Plain holder for one banner entry: a picture address, a link and a title, each read and written
 * through its own getter and setter.
 */
package com.sytatro.hyg.jbean;

/**
 * 轮播(banner)
 */
public class BannerInfo {

	private String pic;
	private String url;
	private String title;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
