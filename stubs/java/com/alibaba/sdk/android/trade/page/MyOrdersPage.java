/* Stand-in for the Alibaba Baichuan trade and login SDK (not served by any registry): only the members this app calls. */
package com.alibaba.sdk.android.trade.page;

public class MyOrdersPage extends Page {

	public MyOrdersPage(int status, boolean allOrder) {
		super("orders:" + status, null);
	}
}
