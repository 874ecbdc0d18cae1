package com.sytatro.hyg.jbean;

/**
 * Response envelope of one published photo: errno 1 is success, data.order is its 1-based position.
 */
public class PublishResult {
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
	 * 1-based position of the photo in the upload.
	 */
	public static class DataBean {
		private int order;

		public int getOrder() {
			return order;
		}

		public void setOrder(int order) {
			this.order = order;
		}
	}
}
