/*
 * Aggregates four parts of one express record: base info, a list of items, postman info and
 * provider info. Each part is its own object reached through its getter and is null until its
 * setter runs, so callers check each part before use.
 */
package com.sytatro.hyg.jbean;

public class ExpressData {
	private ExpressBaseInfo base_info;
	private ExpressListInfo list_info;
	private ExpressPostManInfo postman_info;
	private ExpressProviderInfo provider_info;

	public ExpressBaseInfo getBase_info() {
		return base_info;
	}

	public void setBase_info(ExpressBaseInfo base_info) {
		this.base_info = base_info;
	}

	public ExpressListInfo getList_info() {
		return list_info;
	}

	public void setList_info(ExpressListInfo list_info) {
		this.list_info = list_info;
	}

	public ExpressPostManInfo getPostman_info() {
		return postman_info;
	}

	public void setPostman_info(ExpressPostManInfo postman_info) {
		this.postman_info = postman_info;
	}

	public ExpressProviderInfo getProvider_info() {
		return provider_info;
	}

	public void setProvider_info(ExpressProviderInfo provider_info) {
		this.provider_info = provider_info;
	}

}
