package com.sytatro.hyg.jbean;

/**
 * One topic of the search page: a picture that opens a web page.
 */
public class Topic_Item {
	private String sn;
	private String title;
	private String pic;
	private String androidurl;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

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

	public String getAndroidurl() {
		return androidurl;
	}

	public void setAndroidurl(String androidurl) {
		this.androidurl = androidurl;
	}
}
