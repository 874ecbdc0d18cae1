package com.sytatro.hyg.jbean;

/**
 * Response envelope of an uploaded photo: errno 1 is success, data.url is its address.
 */
public class PostPhotoBean {
	private int errno;
	private DataBean data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * Address of the uploaded picture.
	 */
	public static class DataBean {
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
