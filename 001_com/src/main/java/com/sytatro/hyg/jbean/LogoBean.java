/*
 * Envelope of an int errno and a nested LogoData whose sole content is an Index_Info held in
 * logo_info. The getters return the stored references. Unset fields read as 0 or null, so callers
 * must check data before reading it.
 */
package com.sytatro.hyg.jbean;

/**
 * 品牌墙
 */
public class LogoBean {

	private int errno;
	private LogoData data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public LogoData getData() {
		return data;
	}

	public void setData(LogoData data) {
		this.data = data;
	}

	public static class LogoData {

		private Index_Info logo_info;

		public Index_Info getLogo_info() {
			return logo_info;
		}

		public void setLogo_info(Index_Info logo_info) {
			this.logo_info = logo_info;
		}
	}
}
