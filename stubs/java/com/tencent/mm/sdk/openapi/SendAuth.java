/* Stand-in for the WeChat open SDK (not served by any registry): only the members this app calls. */
package com.tencent.mm.sdk.openapi;

public class SendAuth {

	public static class Req extends BaseReq {

		public String scope;
		public String state;
	}
}
