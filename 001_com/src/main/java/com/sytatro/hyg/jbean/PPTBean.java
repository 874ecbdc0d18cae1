package com.sytatro.hyg.jbean;

import java.util.List;

/**
 * Response of one page of the brand sale list.
 */
public class PPTBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * Holds brand_info, null when the server sends none.
	 */
	public static class DataBean {
		private BrandInfoBean brand_info;

		public BrandInfoBean getBrand_info() {
			return brand_info;
		}

		public void setBrand_info(BrandInfoBean brand_info) {
			this.brand_info = brand_info;
		}
	}

	/**
	 * One page of brands and the total page count.
	 */
	public static class BrandInfoBean {
		private int total_page;
		private List<NewProduct> items;

		public int getTotal_page() {
			return total_page;
		}

		public void setTotal_page(int total_page) {
			this.total_page = total_page;
		}

		public List<NewProduct> getItems() {
			return items;
		}

		public void setItems(List<NewProduct> items) {
			this.items = items;
		}
	}
}
