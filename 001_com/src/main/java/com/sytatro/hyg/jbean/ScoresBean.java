package com.sytatro.hyg.jbean;

/**
 * Response envelope of one page of score records: errno 1 is success.
 */
public class ScoresBean {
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
	 * Score records and the total page count.
	 */
	public static class DataBean {
		private EventInfo scores_info;
		private int total_page;

		public EventInfo getScores_info() {
			return scores_info;
		}

		public void setScores_info(EventInfo scores_info) {
			this.scores_info = scores_info;
		}

		public int getTotal_page() {
			return total_page;
		}

		public void setTotal_page(int total_page) {
			this.total_page = total_page;
		}
	}
}
