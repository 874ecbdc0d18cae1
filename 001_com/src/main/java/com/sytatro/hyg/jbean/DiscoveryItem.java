/*
 * A single item inside a discovery post, with per-platform links, a cover image URL and labelled
 * images.
 */
package com.sytatro.hyg.jbean;

import java.io.Serializable;

/**
 * 发现内的单品
 */
public class DiscoveryItem implements Serializable {

	/**
	 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or
	 * removing a field breaks reading copies serialized before the change.
	 */
	private String id;
	private String did;
	private String detail_url;
	private String android_url;
	private String ios_url;
	private String imgurl;
	private String createtime;
	/**
	 * Serialization covers the whole graph only because ImageLabelBean and its Label entries also
	 * implement Serializable. A field of a non-serializable type would make writeObject throw
	 * NotSerializableException.
	 */
	private ImageLabelBean[] imgurls;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getAndroid_url() {
		return android_url;
	}

	public void setAndroid_url(String android_url) {
		this.android_url = android_url;
	}

	public String getIos_url() {
		return ios_url;
	}

	public void setIos_url(String ios_url) {
		this.ios_url = ios_url;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public ImageLabelBean[] getImgurls() {
		return imgurls;
	}

	public void setImgurls(ImageLabelBean[] imgurls) {
		this.imgurls = imgurls;
	}
}
