/* Stand-in for the Alibaba Baichuan trade and login SDK (not served by any registry): only the members this app calls. */
package com.alibaba.sdk.android.trade.page;

import java.util.Map;

public class Page {

	private final String url;

	public Page(String url, Map<String, Object> exParams) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
