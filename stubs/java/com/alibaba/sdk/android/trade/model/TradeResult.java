/* Stand-in for the Alibaba Baichuan trade and login SDK (not served by any registry): only the members this app calls. */
package com.alibaba.sdk.android.trade.model;

import java.util.List;

public class TradeResult {

	public List<Long> paySuccessOrders;
}
