/*
 * One ad item with a title, a link url and two picture addresses, pic and the smaller pic_thumb,
 * all kept as plain strings without checks.
 */
package com.sytatro.hyg.jbean;

/**
 * 广告
 */
public class AdsObj {

	private String title;
	private String pic;
	private String url;
	private String pic_thumb;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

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

	public String getPic_thumb() {
		return pic_thumb;
	}

	public void setPic_thumb(String pic_thumb) {
		this.pic_thumb = pic_thumb;
	}
}
