/* Stand-in for the Alibaba Baichuan trade and login SDK (not served by any registry): only the members this app calls. */
package com.alibaba.sdk.android.trade.page;

import java.util.Map;

public class ItemDetailPage extends Page {

	public ItemDetailPage(String itemId, Map<String, Object> exParams) {
		super("item:" + itemId, exParams);
	}
}
