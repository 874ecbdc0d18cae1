/*
 * Plain holder for a release's version string, download url and description text. Each field is
 * null until set, and nothing here parses or compares versions.
 */
package com.sytatro.hyg.jbean;

/**
 * Latest app version info.
 */
public class VersionJson {
	private String version;
	private String url;
	private String desc;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
