package com.sytatro.hyg.jbean;

import java.util.List;

/**
 * Response envelope of the confirm-orders page: errno 1 is success.
 */
public class OrdersBean {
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
	 * Packages grouped by seller plus the platform coupons.
	 */
	public static class DataBean {
		private List<OrderList> orderlist;
		private List<Coupons> general;

		public List<OrderList> getOrderlist() {
			return orderlist;
		}

		public void setOrderlist(List<OrderList> orderlist) {
			this.orderlist = orderlist;
		}

		public List<Coupons> getGeneral() {
			return general;
		}

		public void setGeneral(List<Coupons> general) {
			this.general = general;
		}
	}
}
